package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

// Stand-in for the game's NativeImage: PNG only, as in the game
public class NativeImage {
    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
    /**
     * Holds pixels in a BufferedImage, not in native memory as the game does.
     */
    public final BufferedImage image;

    private NativeImage(BufferedImage image) { this.image = image; }

    public static NativeImage m_85058_(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (!Arrays.equals(SIGNATURE, 0, 8, data, 0, Math.min(8, data.length))) throw new IOException("Bad PNG file");
        return new NativeImage(ImageIO.read(new ByteArrayInputStream(data)));
    }
}
