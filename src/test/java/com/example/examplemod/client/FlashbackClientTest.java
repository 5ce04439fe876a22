/*
 * Tests the client side of flashbacks: captures taken on client ticks, the screen that plays them
 * back and closes after the loop sound, the guards that stop capturing, the fall cutscene and the
 * loop sound's volume. setUp resets the shared Minecraft instance, so each test starts with a
 * world, a player, no screen, no sounds and an all-grey frame.
 */
package com.example.examplemod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ReturnByDeath;
import com.example.examplemod.TestHost;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.FastColor;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

class FlashbackClientTest {
    /**
     * Opaque mid grey fills the frame, so a capture can be compared against it.
     */
    static final int GREY = 0xFF808080;
    final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void setUp() {
        // The empty call makes sure TestHost has loaded, which starts the mod and its client tick
        // listener.
        TestHost.start();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, new GameProfile(UUID.randomUUID(), "Subaru"));
        mc.screen = null;
        mc.getSoundManager().played.clear();
        Arrays.fill(mc.getMainRenderTarget().pixels, GREY);
    }

    /**
     * Captures are spaced by wall time, so ticks are posted every 20 ms for the given duration
     * rather than a fixed count.
     */
    private static void clientTicksFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            Thread.sleep(20);
        }
    }

    private List<SoundEvent> played() {
        return mc.getSoundManager().played.stream().map(sound -> sound.sound()).toList();
    }

    /**
     * Sums the three colour channels and ignores alpha.
     */
    private static int brightness(int abgr) {
        return FastColor.ABGR32.red(abgr) + FastColor.ABGR32.green(abgr) + FastColor.ABGR32.blue(abgr);
    }

    @Test
    void capturesArePlayedBackFilteredInTurnUntilTheLoopSoundCloses() throws InterruptedException {
        // Three captures are taken but only two shots are allowed; the finally restores the shared
        // default of 10.
        ModConfig.FLASHBACK_SHOTS.set(2);
        try {
            FlashbackClient.onTestFlashback();
            clientTicksFor(1000); // captures at about 0.2, 0.5 and 0.8 s
            FlashbackClient.onFlashback();
        } finally {
            ModConfig.FLASHBACK_SHOTS.set(10);
        }
        Screen screen = assertInstanceOf(FlashbackScreen.class, mc.screen);
        // A second call while the flashback is open keeps the same screen.
        FlashbackClient.onFlashback();
        assertSame(screen, mc.screen);

        ResourceLocation first = mc.renderFrame().blits.get(0).texture();
        NativeImage image = mc.getTextureManager().getTexture(first).getPixels();
        assertEquals(160, image.getWidth());
        // The centre of the 160-wide capture must differ from the grey source, and the corner must
        // be darker than both.
        int centre = image.getPixelRGBA(80, 45);
        assertNotEquals(GREY, centre);
        int corner = image.getPixelRGBA(0, 0);
        assertTrue(brightness(corner) < brightness(GREY) && brightness(corner) < brightness(centre));

        List<ResourceLocation> shown = new ArrayList<>(List.of(first));
        // The 200-frame cap bounds the loop if the screen never closes.
        for (int frame = 0; mc.screen != null && frame < 200; frame++) {
            Thread.sleep(10);
            for (GuiGraphics.Blit blit : mc.renderFrame().blits) {
                assertTrue(blit.alpha() >= 0 && blit.alpha() <= 1);
                // A texture is counted only when it differs from the last one, so shown lists the
                // captures in display order.
                if (!blit.texture().equals(shown.get(shown.size() - 1))) shown.add(blit.texture());
            }
        }
        assertNull(mc.screen);
        assertEquals(2, shown.size());
        assertEquals(List.of(ReturnByDeath.RE_ZERO_DEATH.get()), played());
        // After closing, every capture texture has been released from the texture manager.
        for (ResourceLocation texture : shown) assertNull(mc.getTextureManager().getTexture(texture));
    }

    @Test
    void nothingIsCapturedWithoutAWorldOrWhileAScreenIsOpenSoNoFlashbackOpens() throws InterruptedException {
        // An open screen blocks capturing, and a missing level does too below, so neither case can
        // later open a flashback.
        mc.screen = new Screen(Component.empty()) {};
        FlashbackClient.onTestFlashback();
        clientTicksFor(400);
        mc.screen = null;
        FlashbackClient.onFlashback();
        assertNull(mc.screen);

        ClientLevel level = mc.level;
        mc.level = null;
        FlashbackClient.onTestFlashback();
        clientTicksFor(400);
        mc.level = level;
        FlashbackClient.onFlashback();
        assertNull(mc.screen);
    }

    @Test
    void fallCutscenePlaysTheVoiceOfItsLanguageThenTheLoopSoundAndCloses() throws InterruptedException {
        FlashbackClient.onFallCutscene(true);
        // true plays only the English voice line.
        assertEquals(List.of(ReturnByDeath.WITCH_FALL_VOICE_EN.get()), played());
        long start = System.currentTimeMillis();
        FlashbackClient.onFallCutscene(false);
        assertInstanceOf(FallDeathScreen.class, mc.screen);
        assertEquals(ReturnByDeath.WITCH_FALL_VOICE.get(), played().get(1));

        while (mc.screen != null && System.currentTimeMillis() - start < 5000) {
            mc.renderFrame();
            Thread.sleep(50);
        }
        assertNull(mc.screen);
        // The cutscene closes no sooner than 3.6 seconds, and the loop sound plays after both
        // voice lines.
        assertTrue(System.currentTimeMillis() - start >= 3600);
        assertEquals(List.of(ReturnByDeath.WITCH_FALL_VOICE_EN.get(), ReturnByDeath.WITCH_FALL_VOICE.get(), ReturnByDeath.RE_ZERO_DEATH.get()), played());
    }

    @Test
    void loopSoundPlaysAtTheConfiguredVolume() {
        try {
            for (int setting : new int[] {0, 10}) {
                ModConfig.RBD_SOUND_VOLUME.set(setting);
                FlashbackClient.playRbdSound();
            }
        } finally {
            ModConfig.RBD_SOUND_VOLUME.set(5);
        }
        // A setting of 0 gives volume 0.0 and 10 gives 2.0; the finally restores the default of 5.
        assertEquals(List.of(0.0F, 2.0F), mc.getSoundManager().played.stream().map(sound -> sound.volume()).toList());
        assertEquals(List.of(ReturnByDeath.RE_ZERO_DEATH.get(), ReturnByDeath.RE_ZERO_DEATH.get()), played());
    }
}
