// Stand-in for the host (Minecraft 1.21.1): the game client. The window is the main render
// target, whose pixels the host fills; the renderer is not rebuilt.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final RenderTarget mainRenderTarget = new RenderTarget(320, 180);

    public static Minecraft getInstance() { return INSTANCE; }
    public SoundManager getSoundManager() { return soundManager; }
    public TextureManager getTextureManager() { return textureManager; }
    public RenderTarget getMainRenderTarget() { return mainRenderTarget; }

    /**
     * Unlike the game, null never opens a title or death screen here; it just clears.
     */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, mainRenderTarget.width, mainRenderTarget.height);
    }

    /** One frame: the open screen renders itself. Returns what was drawn. */
    public GuiGraphics renderFrame() {
        GuiGraphics graphics = new GuiGraphics();
        if (screen != null) screen.render(graphics, 0, 0, 0.0F);
        return graphics;
    }
}
