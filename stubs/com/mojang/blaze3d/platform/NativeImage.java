// Stand-in for the host (Minecraft 1.21.1): an image of ABGR pixel ints that must be closed.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    public enum Format { RGBA }

    private final Format format;
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this(Format.RGBA, width, height, useCalloc);
    }

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public Format format() { return format; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public int getPixelRGBA(int x, int y) {
        // Unchecked here: the host rejects an out-of-bounds pixel with IllegalArgumentException.
        return allocated()[y * width + x];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        allocated()[y * width + x] = abgr;
    }

    /** Scales the given rectangle of this image onto the whole of target (nearest pixel). */
    public void resizeSubRectTo(int x, int y, int w, int h, NativeImage target) {
        // The host throws when the two images' formats differ; this stub does not.
        for (int ty = 0; ty < target.height; ty++) {
            for (int tx = 0; tx < target.width; tx++) {
                target.setPixelRGBA(tx, ty, getPixelRGBA(x + tx * w / target.width, y + ty * h / target.height));
            }
        }
    }

    @Override
    public void close() {
        pixels = null;
    }

    private int[] allocated() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }
}
