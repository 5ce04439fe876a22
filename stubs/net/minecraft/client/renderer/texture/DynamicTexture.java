// Stand-in for the host (Minecraft 1.21.1): a texture made from an image, which it owns.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture implements AutoCloseable {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    public NativeImage getPixels() { return pixels; }

    @Override
    public void close() {
        pixels.close();
    }
}
