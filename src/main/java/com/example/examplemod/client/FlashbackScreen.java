package com.example.examplemod.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Host screen for flashback playback: draws the current image via
 * {@link FlashbackClient} and closes itself once playback has finished.
 */
public class FlashbackScreen extends Screen {

    public FlashbackScreen() {
        super(Component.empty());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Playback state lives in FlashbackClient; this screen only hosts it and closes when it
        // returns false.
        boolean stillPlaying = FlashbackClient.render(g, this.width, this.height);
        if (!stillPlaying && this.minecraft != null) {
            // playback finished: close the screen
            this.minecraft.setScreen(null);
        }
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Opaque black so nothing from the world behind shows between images.
        g.fill(0, 0, this.width, this.height, 0xFF000000);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false; // plays out once; don't let the player skip the sequence
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so the game keeps running during the sequence.
        return false;
    }
}
