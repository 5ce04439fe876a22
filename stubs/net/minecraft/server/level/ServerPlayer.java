// Stand-in for the host (Minecraft 1.21.1): a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public boolean setGameMode(GameType mode) {
        // Sets only the field; the host also updates abilities and clients.
        boolean changed = gameMode != mode;
        gameMode = mode;
        return changed;
    }
}
