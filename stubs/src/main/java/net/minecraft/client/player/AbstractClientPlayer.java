package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

// Stand-in for the game's AbstractClientPlayer: the game's own skin, cape and model for a player
public abstract class AbstractClientPlayer extends Entity {
    protected AbstractClientPlayer(UUID uuid) { super(uuid); }

    public ResourceLocation m_108560_() { return new ResourceLocation("minecraft", "textures/entity/steve.png"); }
    public ResourceLocation m_108561_() { return null; }
    public String m_108564_() { return "default"; }
}
