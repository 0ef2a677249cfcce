/*
 * A single-stack tool. Used on a cable, it toggles one of the cable's faces on the server, picking
 * the face from the exact click point and the clicked face.
 */
package fr.zennerel.modresources.item;

import fr.zennerel.modresources.energy.CableEntity;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/** Seals or reopens the cable face whose arm was clicked; holding it shows the network HUD. */
public final class EntropyWrenchItem extends Item {
    public EntropyWrenchItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!(context.getLevel().getBlockEntity(context.getClickedPos()) instanceof CableEntity cable)) {
            // Returns PASS on anything but a cable, so the click falls through to the game's other
            // handling.
            return InteractionResult.PASS;
        }
        if (!context.getLevel().isClientSide) {
            cable.toggleSide(cable.sideAt(context.getClickLocation(), context.getClickedFace()));
        }
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
