package com.example.examplemod.client;

import com.example.examplemod.ModConfig;
import com.example.examplemod.ReturnByDeath;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

/**
 * Client side of the flashback. Periodically captures half-size screenshots
 * and reservoir-samples them into a pool of at most {@value #POOL_SIZE}. When a
 * flashback is triggered, a shuffled selection of the pool is run through a
 * stylised filter, uploaded as textures and flipped through at
 * {@link #PER_FRAME_MS} per image, after which the RBD sound plays.
 */
public final class FlashbackClient {

    private static final Random RANDOM = new Random();

    /** Time per flashback image: ~12 fps flicker. */
    static final long PER_FRAME_MS = 85L;
    /**
     * Upper bound on retained half-size screenshots, each a native image that must be closed
     * explicitly.
     */
    private static final int POOL_SIZE = 20;

    // reservoir: half-size captures, at most POOL_SIZE
    private static final List<NativeImage> pool = new ArrayList<>();
    private static int streamCount = 0;
    /**
     * Long.MAX_VALUE means capturing is off until a loop or test starts.
     */
    private static long nextCaptureMs = Long.MAX_VALUE;
    private static long captureIntervalMs = 60_000L;

    // playback
    private static final List<ResourceLocation> playingTextures = new ArrayList<>();
    private static int playW = 1;
    private static int playH = 1;
    private static long playbackStartMs = -1L;
    private static int currentShot = 0;
    private static long lastAdvanceMs = 0L;

    private FlashbackClient() {}

    /** Called when a loop begins: reset the pool and schedule captures at the configured interval. */
    public static void onLoopStart() {
        clearPool();
        streamCount = 0;
        captureIntervalMs = ModConfig.FLASHBACK_CAPTURE_INTERVAL_SECONDS.get() * 1000L;
        // Later captures follow every captureIntervalMs; the config value is in seconds.
        nextCaptureMs = System.currentTimeMillis() + 30_000L; // first capture ~30s into the loop
    }

    /** Test mode: reset the pool like a new loop, then capture quickly so a few frames are available. */
    public static void onTestFlashback() {
        clearPool();
        streamCount = 0;
        captureIntervalMs = 300L;
        nextCaptureMs = System.currentTimeMillis() + 200L;
    }

    /** Show the fall-death cutscene (black screen, witch-fall line, then the RBD sound). */
    public static void onFallCutscene(boolean english) {
        Minecraft.getInstance().setScreen(new FallDeathScreen(english));
    }

    /** Play the RBD revival sound at the configured volume (rbdSoundVolume). */
    public static void playRbdSound() {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(ReturnByDeath.RE_ZERO_DEATH.get(), 1.0f, ModConfig.soundVolume()));
    }

    /** Start playback: filter and texture up to FLASHBACK_SHOTS images from the pool.
     *  Does nothing if the pool is empty or playback has already started. */
    public static void onFlashback() {
        // playbackStartMs is positive only while playing, so a second trigger mid-playback is
        // ignored.
        if (pool.isEmpty() || playbackStartMs > 0L) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        int display = Math.min(ModConfig.FLASHBACK_SHOTS.get(), pool.size());
        // Shuffling before taking the first `display` entries gives a random subset in random
        // order.
        Collections.shuffle(pool, RANDOM);
        // All images are drawn with the first image's size; captures taken at another window size
        // get stretched.
        playW = pool.get(0).getWidth();
        playH = pool.get(0).getHeight();
        for (int i = 0; i < display; i++) {
            NativeImage img = pool.get(i);
            filterInPlace(img); // apply the flashback look
            // The texture takes the image, so images used here are not closed; the rest are closed
            // below.
            DynamicTexture dyn = new DynamicTexture(img);
            playingTextures.add(mc.getTextureManager().register("rbd_flashback_" + i, dyn));
        }
        for (int i = display; i < pool.size(); i++) {
            try { pool.get(i).close(); } catch (Throwable ignored) {}
        }
        pool.clear();
        // Stops captures during playback; they resume only when onLoopStart or onTestFlashback
        // reschedules.
        nextCaptureMs = Long.MAX_VALUE; // stop capturing
        playbackStartMs = System.currentTimeMillis();
        currentShot = 0;
        lastAdvanceMs = playbackStartMs;
        mc.setScreen(new FlashbackScreen());
    }

    /** Capture one downscaled screenshot periodically for the reservoir. */
    public static void clientTick() {
        long now = System.currentTimeMillis();
        if (now < nextCaptureMs) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Skips capture without a world, or while any screen is open, so menus and the flashback
        // itself are not recorded.
        if (mc.level == null || mc.player == null || mc.screen != null) {
            return;
        }
        // Scheduled before capturing, so a failing capture is not retried every tick.
        nextCaptureMs = now + captureIntervalMs;
        try {
            NativeImage full = Screenshot.takeScreenshot(mc.getMainRenderTarget());
            // Half size in each direction, e.g. 1920x1080 becomes 960x540, a quarter of the
            // memory.
            NativeImage half = new NativeImage(full.format(), full.getWidth() / 2, full.getHeight() / 2, false);
            full.resizeSubRectTo(0, 0, full.getWidth(), full.getHeight(), half);
            full.close();
            reservoirAdd(half);
        } catch (Throwable ignored) {
            // capture must never crash the client
        }
    }

    /** Reservoir add (fill, then random replace; frees replaced or rejected images). */
    private static void reservoirAdd(NativeImage img) {
        // streamCount counts every capture offered, including rejected ones, for the replacement
        // odds.
        streamCount++;
        if (pool.size() < POOL_SIZE) {
            pool.add(img);
            return;
        }
        // Once full, the nth capture replaces a random slot with probability POOL_SIZE/n, e.g. the
        // 40th has a 50% chance.
        int j = RANDOM.nextInt(streamCount);
        if (j < POOL_SIZE) {
            try { pool.get(j).close(); } catch (Throwable ignored) {}
            pool.set(j, img);
        } else {
            try { img.close(); } catch (Throwable ignored) {}
        }
    }

    /** Flashback look: box blur, lift toward gray, highlight glow, coloured
     *  light leaks (warm upper-left, pink lower-centre and centre, magenta
     *  right) and a vignette. */
    private static void filterInPlace(NativeImage img) {
        int w = img.getWidth();
        int h = img.getHeight();
        // box blur, radius scaled to image size
        int[] src = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                src[y * w + x] = img.getPixelRGBA(x, y);
            }
        }
        // Radius grows with size: a 960x540 image gives 540/160+1 = 4, a 9x9 box.
        int radius = Math.max(1, Math.min(w, h) / 160 + 1);
        for (int y = 0; y < h; y++) {
            float ny = y / (float) h;
            for (int x = 0; x < w; x++) {
                float nx = x / (float) w;
                float r = 0;
                float g = 0;
                float b = 0;
                int cnt = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int sy = y + dy;
                    if (sy < 0 || sy >= h) continue;
                    for (int dx = -radius; dx <= radius; dx++) {
                        int sx = x + dx;
                        if (sx < 0 || sx >= w) continue;
                        int p = src[sy * w + sx];
                        r += FastColor.ABGR32.red(p);
                        g += FastColor.ABGR32.green(p);
                        b += FastColor.ABGR32.blue(p);
                        cnt++;
                    }
                }
                // cnt is at least 1 because the centre pixel is always inside the image.
                r /= cnt;
                g /= cnt;
                b /= cnt;
                // lift toward gray
                r = r * 0.5f + 78f;
                g = g * 0.5f + 74f;
                b = b * 0.5f + 88f;
                // glow on bright areas
                float luma = 0.299f * r + 0.587f * g + 0.114f * b;
                if (luma > 150f) {
                    // Example: luma 200 adds 25 to every channel; values can pass 255 and are
                    // clamped at the end.
                    float glow = (luma - 150f) * 0.5f;
                    r += glow;
                    g += glow;
                    b += glow;
                }
                // warm leak, upper left
                r += leak(nx, ny, 0.22f, 0.34f, 0.30f) * 95f;
                g += leak(nx, ny, 0.22f, 0.34f, 0.30f) * 100f;
                b += leak(nx, ny, 0.22f, 0.34f, 0.30f) * 40f;
                // pink leaks (lower centre and centre) and a magenta leak on the right
                float pink = leak(nx, ny, 0.50f, 0.92f, 0.55f) * 1.0f + leak(nx, ny, 0.50f, 0.55f, 0.32f) * 0.8f;
                r += pink * 115f;
                g += pink * 45f;
                b += pink * 100f;
                float mag = leak(nx, ny, 0.86f, 0.46f, 0.28f);
                r += mag * 95f;
                g += mag * 45f;
                b += mag * 100f;
                // vignette (edge fall-off)
                float dx2 = nx - 0.5f;
                float dy2 = ny - 0.5f;
                // Dividing by 0.707, the centre-to-corner distance, makes dist 1 at the corners.
                float dist = (float) Math.sqrt(dx2 * dx2 + dy2 * dy2) / 0.707f;
                float vig = 1f - 0.92f * (float) Math.pow(Math.min(1f, dist), 2.0);
                // Floor keeps corners at 5% brightness rather than pure black.
                if (vig < 0.05f) vig = 0.05f;
                r *= vig;
                g *= vig;
                b *= vig;
                // The colour helper takes channels in ABGR order, so blue and red are passed
                // swapped relative to the name order.
                img.setPixelRGBA(x, y, FastColor.ABGR32.color(255, clamp(b), clamp(g), clamp(r)));
            }
        }
    }

    /** Quadratic 0..1 falloff from a normalized center, radius in normalized units. */
    private static float leak(float nx, float ny, float cx, float cy, float radius) {
        float dx = nx - cx;
        float dy = ny - cy;
        // Distance is in normalized units, so on a wide image the leak is an ellipse, not a
        // circle.
        float d2 = (dx * dx + dy * dy) / (radius * radius);
        if (d2 >= 1f) return 0f;
        float t = 1f - d2;
        return t * t;
    }

    private static int clamp(float v) {
        // Clamps to 0..255 and truncates fractions.
        return v < 0 ? 0 : (v > 255 ? 255 : (int) v);
    }

    /** @return true if a flashback is currently playing. */
    static boolean isPlaying() {
        return playbackStartMs >= 0L;
    }

    /**
     * Render the current flashback image. Called from
     * {@link FlashbackScreen}. @return false once playback has finished (caller
     * closes the screen).
     */
    static boolean render(GuiGraphics g, int screenW, int screenH) {
        if (playbackStartMs < 0L || playingTextures.isEmpty()) {
            return false;
        }
        int n = playingTextures.size();
        long now = System.currentTimeMillis();
        // Advance by as many images as the elapsed time covers, so a slow
        // frame skips ahead instead of stretching the sequence.
        while (now - lastAdvanceMs >= PER_FRAME_MS) {
            lastAdvanceMs += PER_FRAME_MS;
            currentShot++;
        }
        if (currentShot >= n) {
            playRbdSound();
            stop();
            return false;
        }
        long intoFrame = now - lastAdvanceMs;
        // Short fade in and out for each image
        float fadeMs = 22f;
        // Alpha ramps up over the first 22 ms and down over the last 22 ms; at 40 ms into an 85 ms
        // frame it is 1.
        float alpha = Math.min(Math.min(1f, intoFrame / fadeMs), Math.min(1f, (PER_FRAME_MS - intoFrame) / fadeMs));
        // opaque backdrop so no real gameplay shows through during fade gaps
        g.fill(0, 0, screenW, screenH, 0xFF000000);
        // The tint stays set for later draws, so it is reset to opaque right after the blit.
        g.setColor(1f, 1f, 1f, alpha);
        g.blit(playingTextures.get(currentShot), 0, 0, screenW, screenH, 0, 0, playW, playH, playW, playH);
        g.setColor(1f, 1f, 1f, 1f);
        return true;
    }

    /** Stop playback and release the GPU textures. */
    static void stop() {
        Minecraft mc = Minecraft.getInstance();
        for (ResourceLocation rl : playingTextures) {
            // Only the textures are released; their pool images were handed to them in
            // onFlashback.
            mc.getTextureManager().release(rl);
        }
        playingTextures.clear();
        // Marks playback over so a new flashback can start.
        playbackStartMs = -1L;
    }

    private static void clearPool() {
        for (NativeImage img : pool) {
            try { img.close(); } catch (Throwable ignored) {}
        }
        pool.clear();
    }
}
