package fr.zennerel.modresources.energy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

import org.jetbrains.annotations.Nullable;

/**
 * Pushes Forge Energy into neighbouring blocks.
 */
public final class EnergyHelper {
    private EnergyHelper() {}

    /** Looks up the Energy capability a neighbour exposes on the shared face. */
    @Nullable
    public static IEnergyStorage neighbour(Level level, BlockPos pos, Direction side) {
        BlockPos target = pos.relative(side);
        // Unloaded positions are skipped, so pushing never touches unloaded chunks.
        if (!level.isLoaded(target)) return null;
        // Asks for the neighbour's face that touches this block.
        return level.getCapability(Capabilities.EnergyStorage.BLOCK, target, side.getOpposite());
    }

    /** Splits {@code amount} across the given neighbour directions with the
     *  fair rule, returning how much all of them together accepted. */
    public static int pushToSides(Level level, BlockPos pos, Iterable<Direction> sides, int amount) {
        if (amount <= 0) return 0;
        List<IEnergyStorage> targets = new ArrayList<>();
        for (Direction side : sides) {
            IEnergyStorage target = neighbour(level, pos, side);
            // Neighbours that cannot receive are left out of the split.
            if (target != null && target.canReceive()) targets.add(target);
        }
        return distribute(targets, amount);
    }

    /**
     * Fair distribution by rolling remainder: each target is offered an equal
     * slice of what is left, then a second pass offers the leftover to each
     * target in turn.
     */
    public static int distribute(List<IEnergyStorage> targets, int amount) {
        if (targets.isEmpty() || amount <= 0) return 0;
        int sent = 0;
        int remaining = amount;
        for (int i = 0; i < targets.size() && remaining > 0; i++) {
            // Each target is offered an equal part of what remains. For example, 100 over three
            // targets is offered as 33, 33, then 34. The minimum of 1 still offers something when
            // fewer units remain than targets.
            int share = Math.max(1, remaining / (targets.size() - i));
            int accepted = targets.get(i).receiveEnergy(Math.min(share, remaining), false);
            sent += accepted;
            remaining -= accepted;
        }
        // Mop up leftovers from targets that could not take their full share.
        for (int i = 0; i < targets.size() && remaining > 0; i++) {
            // The second pass offers everything still left to each target in order.
            int accepted = targets.get(i).receiveEnergy(remaining, false);
            sent += accepted;
            remaining -= accepted;
        }
        return sent;
    }
}
