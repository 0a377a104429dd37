package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

// Stand-in for the game's DynamicTexture
public record DynamicTexture(NativeImage pixels) {}
