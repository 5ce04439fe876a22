// Stand-in for the host (Minecraft 1.21.1): the registered textures.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private int registered;

    public ResourceLocation register(String name, DynamicTexture texture) {
        // One counter serves all names here; the host counts each name separately.
        ResourceLocation location = ResourceLocation.withDefaultNamespace("dynamic/" + name + "_" + ++registered);
        textures.put(location, texture);
        return location;
    }

    /** The texture registered under location, or null. */
    public DynamicTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }

    public void release(ResourceLocation location) {
        DynamicTexture texture = textures.remove(location);
        if (texture != null) texture.close();
    }
}
