// Stand-in for the Epic Fight mod: the packet that sends a player's skills to its client.
package yesman.epicfight.network.server;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import yesman.epicfight.world.capabilities.skill.PlayerSkills;

public record SPInitSkills(PlayerSkills skills) implements CustomPacketPayload {
}
