package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.Entity;

// Stand-in for the game's AbstractClientPlayer, whose skin, cape and model the Mixin changes in the game
public abstract class AbstractClientPlayer extends Entity {
    protected AbstractClientPlayer(UUID uuid) { super(uuid); }
}
