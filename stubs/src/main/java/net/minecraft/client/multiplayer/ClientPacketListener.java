package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

// Stand-in for the game's ClientPacketListener
public class ClientPacketListener {
    private final Connection connection;

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection m_6198_() { return connection; }
}
