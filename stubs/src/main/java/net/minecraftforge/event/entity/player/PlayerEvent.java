/*
 * Holds only the player, typed as a ServerPlayer.
 */
package net.minecraftforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;

// Stand-in for Forge's PlayerEvent
public class PlayerEvent {
    private final ServerPlayer player;

    public PlayerEvent(ServerPlayer player) { this.player = player; }

    public ServerPlayer getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(ServerPlayer player) { super(player); }
    }
}
