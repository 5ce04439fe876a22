// Stand-in for the Epic Fight mod: a server player's patch, holding its skills.
package yesman.epicfight.world.capabilities.entitypatch.player;

import yesman.epicfight.world.capabilities.skill.PlayerSkills;

public class ServerPlayerPatch {
    private final PlayerSkills playerSkills = new PlayerSkills();

    public PlayerSkills getPlayerSkills() { return playerSkills; }
}
