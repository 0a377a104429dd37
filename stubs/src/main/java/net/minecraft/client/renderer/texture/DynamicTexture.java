package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

// Stand-in for the game's DynamicTexture
public class DynamicTexture {
    public final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) { this.pixels = pixels; }
}
