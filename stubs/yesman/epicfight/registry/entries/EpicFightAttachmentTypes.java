// Stand-in for the Epic Fight mod: the attachment that holds an entity's patch.
package yesman.epicfight.registry.entries;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import yesman.epicfight.world.capabilities.provider.AttachmentEntityPatchProvider;

public class EpicFightAttachmentTypes {
    private static final AttachmentType<AttachmentEntityPatchProvider> ENTITY_PATCH_TYPE =
            new AttachmentType<>(AttachmentEntityPatchProvider::new);

    public static final Supplier<AttachmentType<AttachmentEntityPatchProvider>> ENTITY_PATCH = () -> ENTITY_PATCH_TYPE;
}
