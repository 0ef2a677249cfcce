package fr.zennerel.modresources.machine;

import fr.zennerel.modresources.ModResources;
import fr.zennerel.modresources.TestWorld;
import fr.zennerel.modresources.singularity.Singularities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/** Helpers of the machine tests: a shipped singularity, a machine placed and opened by the player, a face's items. */
final class Machines {
    static final BlockPos POS = new BlockPos(0, 1, 0);

    private Machines() {
    }

    static ItemStack singularity(TestWorld world, String id) {
        return Singularities.createStack(Singularities.get(world.server.registryAccess(), ModResources.id(id)).orElseThrow());
    }

    @SuppressWarnings("unchecked")
    static <T extends AbstractMachineEntity> T place(TestWorld world, ItemLike item, BlockPos pos) {
        world.place(new ItemStack(item), pos);
        return (T) world.level.getBlockEntity(pos);
    }

    /** The player uses the block with an empty hand; returns the menu it opened. */
    @SuppressWarnings("unchecked")
    static <T> T open(TestWorld world, BlockPos pos) {
        world.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        world.use(pos);
        return (T) world.player.containerMenu;
    }

    static IItemHandler items(TestWorld world, BlockPos pos, Direction side) {
        return world.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, side);
    }
}
