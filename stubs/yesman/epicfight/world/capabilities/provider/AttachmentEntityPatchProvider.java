// Stand-in for the Epic Fight mod: gives an entity's patch; only server players have one here.
package yesman.epicfight.world.capabilities.provider;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class AttachmentEntityPatchProvider {
    private final Object patch;

    public AttachmentEntityPatchProvider(Entity entity) {
        this.patch = entity instanceof ServerPlayer ? new ServerPlayerPatch() : null;
    }

    public Object getCapability() { return patch; }
}
