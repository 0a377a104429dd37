package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;

// Stand-in for the game's client: its player, textures and connection
public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientPacketListener connection;
    private final TextureManager textureManager = new TextureManager();

    public Minecraft() { instance = this; }

    public static Minecraft m_91087_() { return instance; }
    public TextureManager m_91097_() { return textureManager; }
    public ClientPacketListener m_91403_() { return connection; }
    // The game's thread runs one task at a time
    public synchronized void execute(Runnable task) { task.run(); }
}
