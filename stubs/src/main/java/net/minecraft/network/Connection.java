package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for the game's Connection: the client's player on an in-process server, with the mod or not
public record Connection(ServerPlayer player, boolean serverHasMod) {}
