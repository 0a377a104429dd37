package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for Forge's PacketDistributor: ALL players, or one PLAYER
public class PacketDistributor<T> {
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();

    public PacketTarget noArg() { return new PacketTarget(null); }
    public PacketTarget with(Supplier<T> player) { return new PacketTarget((ServerPlayer) player.get()); }

    // A null player stands for all players
    public record PacketTarget(ServerPlayer player) {}
}
