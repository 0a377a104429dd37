/*
 * Handles each message in process by encoding it into a fresh buffer, decoding it and calling the
 * handler at once, looked up by message class; unlike Forge, the index is ignored and nothing
 * crosses the network.
 */
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

// Stand-in for Forge's SimpleChannel: carries each message, encoded, between the client and the in-process server
public class SimpleChannel {
    private final Map<Class<?>, BiConsumer<Object, ServerPlayer>> deliveries = new HashMap<>();

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        deliveries.put(type, (message, sender) -> {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            encoder.accept(type.cast(message), buf);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            handler.accept(decoder.apply(buf), () -> context);
        });
    }

    public void sendToServer(Object message) {
        Connection connection = connection();
        if (connection != null && isRemotePresent(connection)) deliveries.get(message.getClass()).accept(message, connection.player());
    }

    // The client gets what is sent to all, or to its player
    public void send(PacketDistributor.PacketTarget target, Object message) {
        Connection connection = connection();
        if (connection != null && (target.player() == null || target.player() == connection.player())) deliveries.get(message.getClass()).accept(message, null);
    }

    public boolean isRemotePresent(Connection connection) { return connection.serverHasMod(); }

    private static Connection connection() {
        ClientPacketListener listener = Minecraft.m_91087_().m_91403_();
        return listener == null ? null : listener.m_6198_();
    }
}
