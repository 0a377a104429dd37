/*
 * Keeps the client's view of every player's custom skin, skin model and cape in concurrent maps
 * keyed by UUID, and keeps the local player's own entries in step with the files chosen in the
 * config. A daemon loop and a one-shot login task both schedule applySavedTextures on the game
 * thread. That method reloads a file only when its name or modification time changed, or when no
 * entry exists yet. Loading a local file registers its texture and, when the server has the
 * channel, uploads the raw bytes. Sync packets from the server fill the same maps for other
 * players.
 */
package com.example.skinss;

import com.example.skinss.network.SkinssNetworking;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class SkinssClient {
    /**
     * Texture ids by player. playerModels holds only "slim" or "default", because every writer
     * normalizes the model before storing it.
     */
    public static final Map<UUID, ResourceLocation> playerSkins = new ConcurrentHashMap<>();
    public static final Map<UUID, ResourceLocation> playerCapes = new ConcurrentHashMap<>();
    public static final Map<UUID, String> playerModels = new ConcurrentHashMap<>();
    /**
     * The capes held here are disposed by whichever method replaces or removes them, which frees
     * their frame textures.
     */
    public static final Map<UUID, AnimatedCape> animatedCapes = new ConcurrentHashMap<>();

    /**
     * Name and modification time of the last applied local files. Each pass compares against them
     * to skip unchanged files; they are shared, not kept per player.
     */
    private static String lastCapeName = null;
    private static long lastCapeMtime = 0;
    private static String lastSkinName = null;
    private static long lastSkinMtime = 0;
    /**
     * Stops a second loop from starting when initClient runs again.
     */
    private static boolean loopStarted = false;

    private SkinssClient() {}

    public static void initClient() {
        try {
            // Registration failures are swallowed so the loop below still starts.
            MinecraftForge.EVENT_BUS.register(SkinssClient.class);
            MinecraftForge.EVENT_BUS.register(SkinssCommand.class);
        } catch (Throwable ignored) {}
        if (!loopStarted) {
            loopStarted = true;
            // Periodically re-applies the saved textures so file changes are picked up
            Thread thread = new Thread(() -> {
                while (true) {
                    try {
                        // Sleeping first spaces passes about 1.2 s apart. The texture work runs
                        // through execute on the game thread, not on this thread, and the daemon
                        // flag lets the JVM exit while the loop runs.
                        Thread.sleep(1200);
                        Minecraft minecraft = Minecraft.m_91087_();
                        if (minecraft != null && minecraft.f_91074_ != null) {
                            minecraft.execute(SkinssClient::applySavedTextures);
                        }
                    } catch (Throwable ignored) {}
                }
            }, "skinss-apply-loop");
            thread.setDaemon(true);
            thread.start();
        }
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        new Thread(() -> {
            // Login triggers one extra pass about 1.2 s later, so saved textures appear without
            // waiting for the loop.
            try { Thread.sleep(1200); } catch (InterruptedException ignored) {}
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft != null) minecraft.execute(SkinssClient::applySavedTextures);
        }, "skinss-apply").start();
    }

    public static void applySavedTextures() {
        try {
            SkinssConfig config = SkinssConfig.getInstance();
            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft == null || minecraft.f_91074_ == null) return;
            UUID uuid = minecraft.f_91074_.m_20148_();
            if (uuid == null) return;
            File skinFile = null;
            if (config != null && config.hasSkin()) {
                File selectedSkin = new File(SkinssMod.SKIN_DIR, config.selectedSkin);
                // Files of 50 bytes or less are treated as absent, the same as missing files.
                if (selectedSkin.exists() && selectedSkin.length() > 50) skinFile = selectedSkin;
            }
            if (skinFile != null) {
                long lastModified = skinFile.lastModified();
                String model = (config != null && config.isSlim()) ? "slim" : "default";
                // Reloads when the name differs, when the file was rewritten and its lastModified
                // changed, or when the skin map no longer has this player, for example after
                // removal.
                if (!skinFile.getName().equals(lastSkinName) || lastModified != lastSkinMtime || !playerSkins.containsKey(uuid)) {
                    lastSkinName = skinFile.getName();
                    lastSkinMtime = lastModified;
                    applySkinFromFile(skinFile, uuid, model);
                }
            }
            File capeFile = null;
            if (config != null && config.hasCape()) {
                File selectedCape = new File(SkinssMod.CAPE_DIR, config.selectedCape);
                if (selectedCape.exists() && selectedCape.length() > 50) capeFile = selectedCape;
            }
            // Fallback locations when no cape is selected
            if (capeFile == null) {
                // Tried only when no valid cape is selected. The first listed file that exists and
                // exceeds 50 bytes wins, so GIFs are tried before PNGs.
                for (String path : new String[] {
                    "config/skinss/cape/ExampleUserCape.gif",
                    "Capes/ExampleUserCape.gif",
                    "config/custom_capes/ExampleUserCape.gif",
                    "config/skinss/cape/ExampleUserCape.png",
                    "Capes/ExampleUserCape.png",
                    "config/custom_capes/ExampleUserCape.png"
                }) {
                    File candidate = new File(path);
                    if (candidate.exists() && candidate.length() > 50) { capeFile = candidate; break; }
                }
            }
            if (capeFile != null) {
                long lastModified = capeFile.lastModified();
                String name = capeFile.getName();
                // && binds tighter than ||, so the last part means that neither playerCapes nor
                // animatedCapes holds this player. Any one of the three conditions triggers a
                // reload.
                if (!name.equals(lastCapeName) || lastModified != lastCapeMtime || !playerCapes.containsKey(uuid) && !animatedCapes.containsKey(uuid)) {
                    lastCapeName = name;
                    lastCapeMtime = lastModified;
                    applyCapeFromFile(capeFile, uuid);
                }
            }
        } catch (Throwable e) { SkinssMod.LOGGER.error("applySavedTextures error: " + e.getMessage()); }
    }

    public static void applySkinFromFile(File file, UUID uuid, String model) {
        ResourceLocation location = loadAndRegisterTexture(file, "skin", uuid);
        // Nothing is stored or sent if the texture cannot be registered.
        if (location == null) return;
        playerSkins.put(uuid, location);
        playerModels.put(uuid, "slim".equalsIgnoreCase(model) ? "slim" : "default");
        byte[] bytes = readFileBytes(file);
        try {
            // Uploads only when the file could be read and the server has the channel; send errors
            // are ignored.
            if (bytes != null && canSendToServer())
                SkinssNetworking.CHANNEL.sendToServer(new SkinssNetworking.UploadTextureC2S("skin", playerModels.get(uuid), false, bytes));
        } catch (Throwable ignored) {}
    }

    public static void applyCapeFromFile(File file, UUID uuid) {
        // The extension check ignores case, so .GIF also takes the animated path.
        if (file.getName().toLowerCase().endsWith(".gif")) applyAnimatedCape(file, uuid);
        else applyStaticCape(file, uuid);
    }

    private static void applyStaticCape(File file, UUID uuid) {
        // Disposing any animated cape first makes getCapeTexture fall through to the static entry
        // stored below.
        AnimatedCape cape = animatedCapes.remove(uuid);
        if (cape != null) cape.dispose();
        ResourceLocation location = loadAndRegisterTexture(file, "cape", uuid);
        if (location == null) return;
        playerCapes.put(uuid, location);
        byte[] bytes = readFileBytes(file);
        try {
            if (bytes != null && canSendToServer())
                SkinssNetworking.CHANNEL.sendToServer(new SkinssNetworking.UploadTextureC2S("cape", "-", false, bytes));
        } catch (Throwable ignored) {}
    }

    private static void applyAnimatedCape(File file, UUID uuid) {
        // The old cape is removed and disposed before the new one loads, even if that load then
        // fails.
        AnimatedCape cape = animatedCapes.remove(uuid);
        if (cape != null) cape.dispose();
        AnimatedCape newCape = new AnimatedCape(uuid);
        if (newCape.loadFromFile(file)) {
            animatedCapes.put(uuid, newCape);
            ResourceLocation currentFrame = newCape.getCurrentFrame();
            // Copying the first frame into playerCapes gives readers of that map a frame to show.
            // The upload sets isGif to true so receivers decode the bytes as an animation.
            if (currentFrame != null) playerCapes.put(uuid, currentFrame);
            SkinssMod.LOGGER.info("[SKINSS 1.19.x] Loaded animated cape: " + file.getName());
            byte[] bytes = readFileBytes(file);
            try { if (bytes != null && canSendToServer()) SkinssNetworking.CHANNEL.sendToServer(new SkinssNetworking.UploadTextureC2S("cape", "-", true, bytes)); } catch (Throwable ignored) {}
        }
    }

    public static ResourceLocation getCapeTexture(UUID uuid) {
        AnimatedCape cape = animatedCapes.get(uuid);
        // Only capes with more than one frame advance by time. A single-frame GIF is served from
        // playerCapes, where its frame was stored at load.
        if (cape != null && cape.isAnimated()) return cape.getCurrentFrame();
        return playerCapes.get(uuid);
    }

    public static void applyFromServer(SkinssNetworking.SyncTextureS2C packet) {
        // Runs on the game thread because it registers textures and replaces entries the render
        // side reads.
        Minecraft.m_91087_().execute(() -> {
            if ("skin".equals(packet.type)) {
                playerModels.put(packet.playerUuid, "slim".equalsIgnoreCase(packet.model) ? "slim" : "default");
                loadTextureFromBytes(packet.data, packet.playerUuid, "skin");
            } else if ("cape".equals(packet.type)) {
                if (packet.isGif) {
                    AnimatedCape cape = animatedCapes.remove(packet.playerUuid);
                    if (cape != null) cape.dispose();
                    AnimatedCape newCape = new AnimatedCape(packet.playerUuid);
                    // Bytes flagged as GIF that fail to decode are retried as a static image.
                    if (newCape.loadFromBytes(packet.data)) {
                        animatedCapes.put(packet.playerUuid, newCape);
                        ResourceLocation currentFrame = newCape.getCurrentFrame();
                        if (currentFrame != null) playerCapes.put(packet.playerUuid, currentFrame);
                    } else loadTextureFromBytes(packet.data, packet.playerUuid, "cape");
                } else {
                    AnimatedCape cape = animatedCapes.remove(packet.playerUuid);
                    if (cape != null) cape.dispose();
                    loadTextureFromBytes(packet.data, packet.playerUuid, "cape");
                }
            }
        });
    }

    public static void removePlayerTexture(UUID uuid, String type) {
        // Any other type string is ignored.
        if ("skin".equals(type)) { playerSkins.remove(uuid); playerModels.remove(uuid); }
        else if ("cape".equals(type)) { playerCapes.remove(uuid); AnimatedCape cape = animatedCapes.remove(uuid); if (cape != null) cape.dispose(); }
    }

    public static void removeMySkin() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Only the runtime maps and the server are cleared here; the config entry is cleared by
        // the caller.
        if (minecraft.f_91074_ == null) return;
        UUID uuid = minecraft.f_91074_.m_20148_();
        playerSkins.remove(uuid);
        playerModels.remove(uuid);
        try { if (canSendToServer()) SkinssNetworking.CHANNEL.sendToServer(new SkinssNetworking.RemoveTextureC2S("skin")); } catch (Throwable ignored) {}
    }

    public static void removeMyCape() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) return;
        UUID uuid = minecraft.f_91074_.m_20148_();
        playerCapes.remove(uuid);
        AnimatedCape cape = animatedCapes.remove(uuid);
        if (cape != null) cape.dispose();
        try { if (canSendToServer()) SkinssNetworking.CHANNEL.sendToServer(new SkinssNetworking.RemoveTextureC2S("cape")); } catch (Throwable ignored) {}
    }

    private static ResourceLocation loadAndRegisterTexture(File file, String kind, UUID uuid) {
        try (FileInputStream in = new FileInputStream(file)) {
            NativeImage image = NativeImage.m_85058_(in);
            DynamicTexture texture = new DynamicTexture(image);
            // Ids take the form skinss:<kind>/<UUID without dashes>, one per player and kind, so a
            // new skin for the same player is registered under the same id.
            ResourceLocation location = new ResourceLocation("skinss", kind + "/" + uuid.toString().replace("-", ""));
            Minecraft.m_91087_().m_91097_().m_118495_(location, texture);
            return location;
        } catch (Exception e) { SkinssMod.LOGGER.error("Failed to load texture " + file.getName(), e); return null; }
    }

    public static ResourceLocation loadTextureFromBytes(byte[] data, UUID uuid, String kind) {
        try {
            NativeImage image = NativeImage.m_85058_(new ByteArrayInputStream(data));
            DynamicTexture texture = new DynamicTexture(image);
            ResourceLocation location = new ResourceLocation("skinss", kind + "/" + uuid.toString().replace("-", ""));
            Minecraft.m_91087_().m_91097_().m_118495_(location, texture);
            // Only "skin" and "cape" are recorded in a map; any other kind is registered but not
            // stored.
            if ("skin".equals(kind)) playerSkins.put(uuid, location);
            else if ("cape".equals(kind)) playerCapes.put(uuid, location);
            return location;
        } catch (Exception e) { SkinssMod.LOGGER.error("Failed to load texture from bytes", e); return null; }
    }

    public static byte[] readFileBytes(File file) {
        // Returns null on any read failure, and callers then skip the upload.
        try { return Files.readAllBytes(file.toPath()); } catch (Exception e) { return null; }
    }

    public static File[] getSkinFiles() {
        // Returns an empty array instead of null when the directory is unset, missing or cannot be
        // listed.
        if (SkinssMod.SKIN_DIR == null || !SkinssMod.SKIN_DIR.exists()) return new File[0];
        File[] files = SkinssMod.SKIN_DIR.listFiles((dir, name) -> name.toLowerCase().endsWith(".png"));
        return files != null ? files : new File[0];
    }

    public static File[] getCapeFiles() {
        if (SkinssMod.CAPE_DIR == null || !SkinssMod.CAPE_DIR.exists()) return new File[0];
        // Matches .png and .gif in any letter case.
        File[] files = SkinssMod.CAPE_DIR.listFiles((dir, name) -> {
            String lower = name.toLowerCase();
            return lower.endsWith(".png") || lower.endsWith(".gif");
        });
        return files != null ? files : new File[0];
    }

    // Looks up the connection reflectively under its obfuscated and mapped names
    private static boolean canSendToServer() {
        try {
            ClientPacketListener listener = Minecraft.m_91087_().m_91403_();
            if (listener == null) return false;
            Connection connection = null;
            // A later name is tried only when the earlier call throws, and the first one that
            // returns is kept.
            try { connection = (Connection) listener.getClass().getMethod("m_6198_").invoke(listener); } catch (Throwable e1) {
                try { connection = (Connection) listener.getClass().getMethod("m_104910_").invoke(listener); } catch (Throwable e2) {
                    try { connection = (Connection) listener.getClass().getMethod("getConnection").invoke(listener); } catch (Throwable ignored) {}
                }
            }
            if (connection == null) return false;
            // True only when the server side also has this channel; any throw above returns false,
            // so callers simply skip the upload.
            return SkinssNetworking.CHANNEL.isRemotePresent(connection);
        } catch (Throwable e) { return false; }
    }
}
