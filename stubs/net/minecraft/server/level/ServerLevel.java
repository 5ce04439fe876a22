// Stand-in for the host (Minecraft 1.21.1): a server-side level and its saved data.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
        // Each level here uses world/data; the host keeps other dimensions' data elsewhere.
        this.dataStorage = new DimensionDataStorage(server.getWorldPath(LevelResource.ROOT).resolve("data"));
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
}
