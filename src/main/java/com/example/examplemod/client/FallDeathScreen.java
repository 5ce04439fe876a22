package com.example.examplemod.client;

import com.example.examplemod.ReturnByDeath;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;

/**
 * A full-screen black overlay that plays the witch-fall voice line, then,
 * once {@link #VOICE_MS} has passed, plays the Return by Death sound and
 * closes itself.
 */
public class FallDeathScreen extends Screen {

    /**
     * Delay before the second sound and closing; the voice line is expected to have finished by
     * then.
     */
    private static final long VOICE_MS = 3600L;

    private final boolean english;
    /**
     * Set in init, so render's elapsed time counts from when the screen was first shown.
     */
    private long startMs = -1L;
    private boolean rbdPlayed = false;

    public FallDeathScreen(boolean english) {
        super(Component.empty());
        this.english = english;
    }

    @Override
    protected void init() {
        // init runs again when the window is resized; only the first showing starts the timer and voice.
        if (startMs >= 0L) return;
        this.startMs = System.currentTimeMillis();
        if (minecraft != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(
                    (english ? ReturnByDeath.WITCH_FALL_VOICE_EN : ReturnByDeath.WITCH_FALL_VOICE).get(), 1.0f));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF000000);

        long elapsed = System.currentTimeMillis() - startMs;
        // The flag makes the sound and close happen once, even if another frame renders before the
        // screen is replaced.
        if (elapsed >= VOICE_MS && !rbdPlayed) {
            rbdPlayed = true;
            FlashbackClient.playRbdSound();
            if (minecraft != null) {
                minecraft.setScreen(null);
            }
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xFF000000);
    }

    /**
     * Escape cannot dismiss the overlay; it only closes on the timer.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
