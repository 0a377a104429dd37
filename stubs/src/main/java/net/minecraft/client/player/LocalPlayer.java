package net.minecraft.client.player;

import java.util.UUID;

// Stand-in for the game's LocalPlayer
public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(UUID uuid) { super(uuid); }
}
