/*
 * Carries texture images between players through the server and keeps the server's copy of each
 * player's latest ones. A client sends UploadTextureC2S or RemoveTextureC2S; on the server the
 * handler updates textures and broadcasts SyncTextureS2C or RemoveTextureS2C to all players, the
 * sender included, and clients pass these to SkinssClient. A player who logs in gets every other
 * player's kept packets. register must run before any message is sent or received.
 */
package com.example.skinss.network;

import com.example.skinss.SkinssClient;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class SkinssNetworking {
    private static final String PROTOCOL = "1";
    /**
     * Both sides accept only the exact version "1", so a peer reporting any other version string
     * fails the check.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("skinss", "main"), () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);
    // On the server: each player's latest texture of each type, for those who log in later
    public static final Map<UUID, Map<String, SyncTextureS2C>> textures = new ConcurrentHashMap<>();

    private SkinssNetworking() {}

    public static void register() {
        // The indexes are the ids written ahead of each message, so both sides must pair each
        // index with the same class.
        CHANNEL.registerMessage(0, UploadTextureC2S.class, UploadTextureC2S::encode, UploadTextureC2S::new, handler(UploadTextureC2S::handle));
        CHANNEL.registerMessage(1, RemoveTextureC2S.class, RemoveTextureC2S::encode, RemoveTextureC2S::new, handler(RemoveTextureC2S::handle));
        CHANNEL.registerMessage(2, SyncTextureS2C.class, SyncTextureS2C::encode, SyncTextureS2C::new, handler(SyncTextureS2C::handle));
        CHANNEL.registerMessage(3, RemoveTextureS2C.class, RemoveTextureS2C::encode, RemoveTextureS2C::new, handler(RemoveTextureS2C::handle));
        // Registering the class binds only its static @SubscribeEvent methods, here
        // onPlayerLoggedIn.
        MinecraftForge.EVENT_BUS.register(SkinssNetworking.class);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        textures.forEach((uuid, kept) -> {
            // The joining player's own entry is skipped; for example, if A has a skin and a cape
            // kept, B logging in receives two SyncTextureS2C and A receives nothing.
            if (!uuid.equals(player.m_20148_())) kept.values().forEach(packet -> CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet));
        });
    }

    // Runs a message's work on the game's thread, with the player who sent it (none on the client)
    private static <M> BiConsumer<M, Supplier<NetworkEvent.Context>> handler(BiConsumer<M, ServerPlayer> work) {
        return (message, ctx) -> {
            NetworkEvent.Context context = ctx.get();
            // Packets arrive on a network thread, so the work is queued onto the game's thread;
            // getSender is null on the client, and the S2C handlers ignore it.
            context.enqueueWork(() -> work.accept(message, context.getSender()));
            context.setPacketHandled(true);
        };
    }

    public record UploadTextureC2S(String type, String model, boolean isGif, byte[] data) {
        /**
         * Reads the fields in the order encode writes them: type, model, GIF flag, then the bytes.
         */
        UploadTextureC2S(FriendlyByteBuf buf) { this(buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.m_130052_()); }
        void encode(FriendlyByteBuf buf) { buf.m_130070_(type).m_130070_(model).writeBoolean(isGif); buf.m_130087_(data); }
        void handle(ServerPlayer sender) {
            // The UUID comes from the connection, not the message, so a client can set only its
            // own textures.
            SyncTextureS2C packet = new SyncTextureS2C(sender.m_20148_(), type, model, isGif, data);
            // Packets are kept by type: a second cape upload replaces the first, while the skin
            // stays.
            textures.computeIfAbsent(sender.m_20148_(), uuid -> new ConcurrentHashMap<>()).put(type, packet);
            CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
        }
    }

    public record RemoveTextureC2S(String type) {
        RemoveTextureC2S(FriendlyByteBuf buf) { this(buf.m_130277_()); }
        void encode(FriendlyByteBuf buf) { buf.m_130070_(type); }
        void handle(ServerPlayer sender) {
            Map<String, SyncTextureS2C> kept = textures.get(sender.m_20148_());
            // With nothing kept, the removal is still broadcast.
            if (kept != null) kept.remove(type);
            CHANNEL.send(PacketDistributor.ALL.noArg(), new RemoveTextureS2C(sender.m_20148_(), type));
        }
    }

    public static final class SyncTextureS2C {
        public final UUID playerUuid;
        public final String type, model;
        public final boolean isGif;
        public final byte[] data;

        public SyncTextureS2C(UUID playerUuid, String type, String model, boolean isGif, byte[] data) {
            this.playerUuid = playerUuid; this.type = type; this.model = model; this.isGif = isGif; this.data = data;
        }
        /**
         * Same layout as the upload, with the player's UUID written first.
         */
        SyncTextureS2C(FriendlyByteBuf buf) { this(buf.m_130259_(), buf.m_130277_(), buf.m_130277_(), buf.readBoolean(), buf.m_130052_()); }
        void encode(FriendlyByteBuf buf) { buf.m_130077_(playerUuid).m_130070_(type).m_130070_(model).writeBoolean(isGif); buf.m_130087_(data); }
        void handle(ServerPlayer sender) { SkinssClient.applyFromServer(this); }
    }

    public record RemoveTextureS2C(UUID playerUuid, String type) {
        RemoveTextureS2C(FriendlyByteBuf buf) { this(buf.m_130259_(), buf.m_130277_()); }
        void encode(FriendlyByteBuf buf) { buf.m_130077_(playerUuid).m_130070_(type); }
        void handle(ServerPlayer sender) { SkinssClient.removePlayerTexture(playerUuid, type); }
    }
}
