/*
 * Boots the game once through Main.start at class load and drives it by typing chat lines with
 * run, which captures what each line prints. Checks read the client's maps, the packets the server
 * keeps, the saved settings and pixel colors from the texture manager. All tests share one game,
 * one set of folders and one settings object, so each test sets up the state it checks.
 */
package com.example.skinss;

import static org.junit.jupiter.api.Assertions.*;

import com.example.skinss.network.SkinssNetworking;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The game as the example starts it, in target/game, with commands typed into its chat
class SkinssTest {
    static final UUID ME = Main.PLAYER.m_20148_();
    static final Minecraft GAME = Main.start();
    // 2x1, red at the left, then a blue patch at the right, 500 ms each
    static final byte[] GIF = HexFormat.of().parseHex("47494638396102000100800000ff00000000ff21f90400320000002c000000000100010000020244"
        + "010021f90400320000002c01000000010001000002024c01003b");

    /**
     * Swaps System.out for a buffer and restores it in finally; the buffer holds all the output
     * because Minecraft.execute runs the task before returning.
     */
    static String run(String line) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try { Main.handle(line); } finally { System.setOut(console); }
        return out.toString();
    }

    /**
     * Only pixel (0,0) gets the color and the rest stays black; color reads that pixel back, so a
     * file written with 0xff0000 reads as 0xff0000.
     */
    static File write(File dir, String name, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * getRGB includes an alpha byte, which is masked off here; a null or unregistered location
     * throws.
     */
    static int color(ResourceLocation location) { return GAME.m_91097_().textures.get(location).pixels().image.getRGB(0, 0) & 0xffffff; }
    static int skin(UUID uuid) { return color(SkinssClient.playerSkins.get(uuid)); }
    static SkinssNetworking.SyncTextureS2C kept(String type) { return SkinssNetworking.textures.get(ME).get(type); }

    // Runs the action with the client on another connection, or none
    static void connected(Connection connection, Runnable action) {
        // Swaps the connection on the game's thread and puts the original back in finally, so
        // later tests keep the normal connection even if the action throws.
        GAME.execute(() -> {
            ClientPacketListener own = GAME.connection;
            GAME.connection = connection == null ? null : new ClientPacketListener(connection);
            try { action.run(); } finally { GAME.connection = own; }
        });
    }

    @Test
    void startMakesFoldersRegistersCommandAndStartsTheLoop() {
        assertTrue(SkinssMod.SKIN_DIR.isDirectory() && SkinssMod.CAPE_DIR.isDirectory());
        assertTrue(run("/sk\t").contains("[skinss]"));
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().equals("skinss-apply-loop")));
    }

    @Test
    void skinCommandAppliesSavesAndUploadsWithItsModel() throws Exception {
        write(SkinssMod.SKIN_DIR, "classic.png", 0xff0000);
        write(SkinssMod.SKIN_DIR, "slim.png", 0x00ff00);
        // Choosing classic stores the model as "default", which the status line prints.
        assertTrue(run("/skinss skin classic classic.png").contains("model default"));
        assertEquals(0xff0000, skin(ME));
        assertTrue(run("/skinss skin slim slim.png").contains("Skin set: slim.png (slim)"));
        assertEquals(0x00ff00, skin(ME));
        assertEquals("slim", kept("skin").model);
        assertTrue(SkinssConfig.getInstance().isSlim());
        // A missing file only prints an error: the status line still shows a skinss:skin/ texture,
        // and the settings keep slim.png.
        assertTrue(run("/skinss skin classic missing.png").contains("File not found: missing.png\nskin skinss:skin/"));
        assertEquals("slim.png", SkinssConfig.getInstance().selectedSkin);
    }

    @Test
    void capeCommandAppliesPngAndAnimatesGifByItsDelays() throws Exception {
        write(SkinssMod.CAPE_DIR, "static.png", 0x0000ff);
        run("/skinss cape static.png");
        assertEquals(0x0000ff, color(SkinssClient.getCapeTexture(ME)));
        assertFalse(kept("cape").isGif);
        Files.write(new File(SkinssMod.CAPE_DIR, "anim.gif").toPath(), GIF);
        run("/skinss cape anim.gif");
        assertTrue(kept("cape").isGif);
        GAME.execute(SkinssClient::applySavedTextures);
        assertEquals(0xff0000, color(SkinssClient.getCapeTexture(ME)));
        // 600 ms is past the first frame's 500 ms, so the second frame is showing; it covers only
        // the right pixel, so (0,0) stays red while (1,0) turns blue.
        Thread.sleep(600);
        assertEquals(0xff0000, color(SkinssClient.getCapeTexture(ME)));
        assertEquals(0x0000ff, GAME.m_91097_().textures.get(SkinssClient.getCapeTexture(ME)).pixels().image.getRGB(1, 0) & 0xffffff);
    }

    @Test
    void removeCommandsClearLocallyInSettingsAndOnTheServer() throws Exception {
        write(SkinssMod.SKIN_DIR, "gone.png", 1);
        write(SkinssMod.CAPE_DIR, "gone.png", 2);
        run("/skinss skin classic gone.png");
        run("/skinss cape gone.png");
        assertTrue(run("/skinss remove skin").contains("Skin removed!"));
        assertTrue(run("/skinss remove cape").contains("skin null, model null, cape null"));
        assertFalse(SkinssConfig.getInstance().hasSkin() || SkinssConfig.getInstance().hasCape());
        // The player's map on the server still exists but is empty, so both removals reached it.
        assertTrue(SkinssNetworking.textures.get(ME).isEmpty());
    }

    @Test
    void tabOffersTheFilesOfEachFolder() throws Exception {
        write(SkinssMod.SKIN_DIR, "tab skin.png", 0);
        Files.write(new File(SkinssMod.CAPE_DIR, "tab.gif").toPath(), GIF);
        // The trailing space leaves an empty partial, so the dispatcher walks skinss, skin and
        // slim and asks the next node for its suggestions; the cape line walks only skinss and
        // cape.
        String skins = run("/skinss skin slim \t"), capes = run("/skinss cape \t");
        assertTrue(skins.contains("tab skin.png") && !skins.contains("tab.gif"));
        assertTrue(capes.contains("tab.gif") && !capes.contains("tab skin.png"));
    }

    @Test
    void savedTexturesComeBackAfterRestartFollowFileChangesAndFallBackForCapes() throws Exception {
        run("/skinss skin slim " + write(SkinssMod.SKIN_DIR, "saved.png", 0x111111).getName());
        run("/skinss remove cape");
        GAME.execute(() -> {
            // Dropping the instance and clearing the maps mimics a restart: the next getInstance
            // reads settings.json again, and applySavedTextures must rebuild the skin and model
            // from it.
            SkinssConfig.instance = null;
            SkinssClient.playerSkins.clear();
            SkinssClient.playerModels.clear();
            SkinssClient.applySavedTextures();
            assertEquals(0x111111, skin(ME));
            assertEquals("slim", SkinssClient.playerModels.get(ME));
        });
        File file = write(SkinssMod.SKIN_DIR, "saved.png", 0x222222);
        // Pushing the modification time 2 s ahead makes the rewritten file clearly newer than the
        // earlier write, even if both land within one timestamp tick.
        file.setLastModified(file.lastModified() + 2000);
        // With no cape selected, the cape falls back to this file; deleting it in finally keeps it
        // away from other tests.
        File fallback = write(SkinssMod.CAPE_DIR, "ExampleUserCape.png", 0x333333);
        try {
            GAME.execute(SkinssClient::applySavedTextures);
            assertEquals(0x333333, color(SkinssClient.getCapeTexture(ME)));
        } finally { fallback.delete(); }
        assertEquals(0x222222, skin(ME));
    }

    @Test
    void texturesReachOtherPlayersLaterLoginsAndRemovalsOnlyThroughTheServersMod() throws Exception {
        ServerPlayer other = new ServerPlayer(UUID.randomUUID());
        byte[] data = Files.readAllBytes(write(SkinssMod.SKIN_DIR, "other.png", 0x444444).toPath());
        // Uploads as another player over a connection whose server has the mod; the broadcast
        // comes back to this client and sets that player's model.
        connected(new Connection(other, true), () -> SkinssNetworking.CHANNEL.sendToServer(new SkinssNetworking.UploadTextureC2S("skin", "slim", false, data)));
        assertEquals("slim", SkinssClient.playerModels.get(other.m_20148_()));
        // Clearing only the client's copy and then replaying a login shows that the server's kept
        // packet restores it.
        SkinssClient.removePlayerTexture(other.m_20148_(), "skin");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(Main.PLAYER));
        assertEquals(0x444444, skin(other.m_20148_()));
        connected(new Connection(other, true), () -> SkinssNetworking.CHANNEL.sendToServer(new SkinssNetworking.RemoveTextureC2S("skin")));
        assertNull(SkinssClient.playerSkins.get(other.m_20148_()));
        // With no connection, and with a server lacking the mod, a skin still applies locally but
        // nothing is kept on the server; removing ME's entry first gives the null check its
        // meaning.
        for (Connection connection : new Connection[] {null, new Connection(Main.PLAYER, false)}) {
            connected(connection, () -> {
                SkinssNetworking.textures.remove(ME);
                run("/skinss skin classic other.png");
                assertEquals(0x444444, skin(ME));
                assertNull(SkinssNetworking.textures.get(ME));
            });
        }
    }
}
