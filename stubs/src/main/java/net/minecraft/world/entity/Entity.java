package net.minecraft.world.entity;

import java.util.UUID;

// Stand-in for the game's Entity: its UUID
public abstract class Entity {
    private final UUID uuid;

    protected Entity(UUID uuid) { this.uuid = uuid; }

    public UUID m_20148_() { return uuid; }
}
