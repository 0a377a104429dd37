package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for the game's Connection: links the local client to its player on an in-process server, which has the mod or not
public class Connection {
    public final ServerPlayer player;
    public final boolean serverHasMod;

    public Connection(ServerPlayer player, boolean serverHasMod) { this.player = player; this.serverHasMod = serverHasMod; }
}
