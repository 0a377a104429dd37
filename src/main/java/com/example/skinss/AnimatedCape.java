/*
 * Decodes a GIF into a series of fully composited frames, registers each frame as its own texture
 * id, and returns the id that should show at the current time. loadFromFile and loadFromBytes both
 * clear the lists and pass to load. load rebuilds frames and delays as parallel lists indexed by
 * frame number and stamps the start time. getCurrentFrame then walks those lists on a clock, and
 * dispose releases every registered id.
 */
package com.example.skinss;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

public class AnimatedCape {
    /**
     * Frame texture ids; delays holds each frame's display time in milliseconds. Both are filled
     * in the same loop, so index i of one pairs with index i of the other.
     */
    private final List<ResourceLocation> frames = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();
    /**
     * current is the index of the frame now shown; last is the millisecond time it started
     * showing, set at load and on each advance.
     */
    private int current = 0;
    private long last = 0;
    /**
     * Used only to build the texture ids, so each player's frames get distinct names.
     */
    private final UUID uuid;

    public AnimatedCape(UUID uuid) {
        this.uuid = uuid;
    }

    public boolean loadFromFile(File gif) {
        try (ImageInputStream stream = ImageIO.createImageInputStream(gif)) {
            // Clearing first makes a reload replace the old frames instead of appending to them.
            // Any failure, including a stream that is not a GIF, is logged and reported as false.
            frames.clear();
            delays.clear();
            return load(stream);
        } catch (Exception e) {
            SkinssMod.LOGGER.error("GIF load error: " + gif.getName(), e);
            return false;
        }
    }

    public boolean loadFromBytes(byte[] data) {
        try (ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            frames.clear();
            delays.clear();
            return load(stream);
        } catch (Exception e) {
            SkinssMod.LOGGER.error("GIF bytes load error", e);
            return false;
        }
    }

    private boolean load(ImageInputStream stream) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try {
            reader.setInput(stream);
            // Passing true makes the reader scan the whole stream to count the frames before any
            // frame is read.
            int count = reader.getNumImages(true);
            // A frame may be a patch at an offset, drawn over what the frames before left
            IIOMetadataNode screen = find((IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            // The canvas is sized to the GIF's logical screen, not to the first frame, so patches
            // at any offset fit on it.
            BufferedImage canvas = new BufferedImage(Integer.parseInt(screen.getAttribute("logicalScreenWidth")), Integer.parseInt(screen.getAttribute("logicalScreenHeight")), BufferedImage.TYPE_INT_ARGB);
            for (int i = 0; i < count; i++) {
                BufferedImage frame = reader.read(i);
                IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = find(root, "ImageDescriptor"), control = find(root, "GraphicControlExtension");
                int x = Integer.parseInt(descriptor.getAttribute("imageLeftPosition")), y = Integer.parseInt(descriptor.getAttribute("imageTopPosition"));
                String disposal = control == null ? "none" : control.getAttribute("disposalMethod");
                // For restoreToPrevious the patch is drawn onto a copy, which leaves canvas as it
                // was before this frame. Every other disposal draws straight onto canvas, so the
                // next frame builds on it.
                BufferedImage shown = disposal.equals("restoreToPrevious") ? new BufferedImage(canvas.getColorModel(), canvas.copyData(null), false, null) : canvas;
                Graphics2D g = shown.createGraphics();
                g.drawImage(frame, x, y, null);
                delays.add(getDelay(reader, i));
                ResourceLocation id = registerFrame(shown, i);
                if (id != null) frames.add(id);
                // restoreToBackgroundColor erases only this frame's rectangle to full
                // transparency, and only after registering. The registered image still shows the
                // patch, while the next frame starts without it.
                if (disposal.equals("restoreToBackgroundColor")) { g.setBackground(new Color(0, true)); g.clearRect(x, y, frame.getWidth(), frame.getHeight()); }
                g.dispose();
            }
        } finally { reader.dispose(); }
        last = System.currentTimeMillis();
        // Success means at least one frame was registered.
        return !frames.isEmpty();
    }

    // Frame delay in milliseconds from the GIF metadata (stored in hundredths of a second)
    private int getDelay(ImageReader reader, int idx) {
        try {
            IIOMetadata metadata = reader.getImageMetadata(idx);
            IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(metadata.getNativeMetadataFormatName());
            IIOMetadataNode graphicControl = find(root, "GraphicControlExtension");
            // A missing control block gives 100 ms. For example, delayTime 5 gives 50 ms, while 0
            // or 1 would give 0 or 10 ms and is raised to the 20 ms floor. A parse error also
            // gives 100.
            if (graphicControl == null) return 100;
            int delay = Integer.parseInt(graphicControl.getAttribute("delayTime")) * 10;
            return Math.max(delay, 20);
        } catch (Exception e) { return 100; }
    }

    /**
     * Checks the direct children of root by case-insensitive name first, and only then recurses
     * into each child in order, so a shallow match wins over a deeper one. Returns null if nothing
     * matches.
     */
    private IIOMetadataNode find(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equalsIgnoreCase(name)) return (IIOMetadataNode) root.item(i);
        }
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i) instanceof IIOMetadataNode node) {
                IIOMetadataNode found = find(node, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private ResourceLocation registerFrame(BufferedImage frame, int idx) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The composited frame is turned into PNG bytes so it can be read by
            // NativeImage.m_85058_, the same call used for static textures.
            ImageIO.write(frame, "PNG", baos);
            NativeImage img = NativeImage.m_85058_(new ByteArrayInputStream(baos.toByteArray()));
            DynamicTexture tex = new DynamicTexture(img);
            // Ids take the form skinss:cape_anim/<uuid without dashes>_<index>, so frame 3 ends in
            // _3 and a reload for the same player reuses the same names.
            ResourceLocation id = new ResourceLocation("skinss", "cape_anim/" + uuid.toString().replace("-", "") + "_" + idx);
            Minecraft.m_91087_().m_91097_().m_118495_(id, tex);
            return id;
        } catch (Exception e) { SkinssMod.LOGGER.error("Frame register error " + idx, e); return null; }
    }

    public ResourceLocation getCurrentFrame() {
        if (frames.isEmpty()) return null;
        long now = System.currentTimeMillis();
        // Advances at most one step per call. With delays of 100 and 50 ms, a call 130 ms after
        // last moves from frame 0 to frame 1 and resets last, so frame 1 still gets its full time.
        // The modulo wraps the last frame back to 0.
        if (now - last >= delays.get(current)) { current = (current + 1) % frames.size(); last = now; }
        return frames.get(current);
    }

    /**
     * A single-frame GIF counts as not animated.
     */
    public boolean isAnimated() { return frames.size() > 1; }
    /**
     * Each id is passed to m_118513_ on the same object the frames were registered with. Emptying
     * the lists makes getCurrentFrame return null afterwards.
     */
    public void dispose() { frames.forEach(Minecraft.m_91087_().m_91097_()::m_118513_); frames.clear(); delays.clear(); }
}
