package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

// Stand-in for the game's ServerPlayer
public class ServerPlayer extends Entity {
    public ServerPlayer(UUID uuid) { super(uuid); }
}
