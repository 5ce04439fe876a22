// Stand-in for the host (Minecraft 1.21.1): a framebuffer, here a buffer of ABGR pixels that the
// host's side fills.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public final int width;
    public final int height;
    public final int[] pixels;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }
}
