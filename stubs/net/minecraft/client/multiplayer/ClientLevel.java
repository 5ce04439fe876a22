// Stand-in for the host (Minecraft 1.21.1): the level the client shows.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}
