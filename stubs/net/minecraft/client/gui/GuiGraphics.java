// Stand-in for the host (Minecraft 1.21.1): one frame's drawing. Nothing is rasterised: each blit
// is kept in blits, with the alpha it was drawn at.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    public record Blit(ResourceLocation texture, float alpha) {}

    public final List<Blit> blits = new ArrayList<>();
    private float alpha = 1.0F;

    /**
     * Draws nothing here; the game fills this rectangle.
     */
    public void fill(int minX, int minY, int maxX, int maxY, int color) {
    }

    public void setColor(float red, float green, float blue, float alpha) {
        this.alpha = alpha;
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, alpha));
    }
}
