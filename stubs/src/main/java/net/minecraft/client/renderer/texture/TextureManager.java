package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

// Stand-in for the game's TextureManager: the textures registered
public class TextureManager {
    public final Map<ResourceLocation, DynamicTexture> textures = new ConcurrentHashMap<>();

    public void m_118495_(ResourceLocation location, DynamicTexture texture) { textures.put(location, texture); }

    /**
     * Only drops the map entry, unlike the game, which also frees the texture's GPU memory.
     */
    public void m_118513_(ResourceLocation location) { textures.remove(location); }
}
