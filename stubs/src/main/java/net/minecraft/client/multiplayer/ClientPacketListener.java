package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

// Stand-in for the game's ClientPacketListener
public record ClientPacketListener(Connection m_6198_) {}
