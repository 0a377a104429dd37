package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

// Stand-in for the game's TextureManager: keeps the texture registered under each location
public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> textures = new ConcurrentHashMap<>();

    public void m_118495_(ResourceLocation location, DynamicTexture texture) { textures.put(location, texture); }
}
