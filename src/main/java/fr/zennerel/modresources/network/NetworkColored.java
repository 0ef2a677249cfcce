package fr.zennerel.modresources.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * A block entity that shows up in a network's colour on the client.
 */
public interface NetworkColored {

    /**
     * The colour to draw.
     */
    int networkColor();

    /** Darkens a colour to two fifths of its intensity. */
    static int dim(int rgb) {
        // Each channel is scaled on its own with integer division, e.g. 0xFF becomes 102 and 0x80
        // becomes 51.
        int r = ((rgb >> 16) & 0xFF) * 2 / 5;
        int g = ((rgb >> 8) & 0xFF) * 2 / 5;
        int b = (rgb & 0xFF) * 2 / 5;
        return (r << 16) | (g << 8) | b;
    }

    /**
     * Applies a client tag on the client and, if anything changed, makes the world render the block again.
     */
    static void read(BlockEntity device, DeviceSettings settings, CompoundTag tag) {
        // The block is re-rendered only on the client, and only when readClient reports a change.
        if (settings.readClient(tag) && device.getLevel() != null && device.getLevel().isClientSide) {
            device.getLevel().sendBlockUpdated(device.getBlockPos(), device.getBlockState(), device.getBlockState(), 8);
        }
    }
}
