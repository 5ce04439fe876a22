// Stand-in for the host (Minecraft 1.21.1): a level holding entities, with no blocks. A sound that
// is played is kept in playedSounds, since the sound engine is not rebuilt.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public record PlayedSound(SoundEvent sound, SoundSource source, double x, double y, double z, float volume, float pitch) {}

    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();

    public GameRules getGameRules() { return gameRules; }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /** The entities of that class whose bounding box meets the box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box)) found.add(type.cast(entity));
        }
        return found;
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The player is ignored here; in the game that player does not hear it.
        playedSounds.add(new PlayedSound(sound, source, x, y, z, volume, pitch));
    }
}
