/*
 * Groups connected cables into one network, which buffers incoming energy and pushes it out to
 * neighbouring blocks. build() walks breadth-first from one cable, crossing only faces open on
 * both ends. It collects a capability cache for each open face that leads to something other than
 * a cable, and uses the lowest cable rate as both throughput and buffer capacity. The network
 * registers itself with CableNetworks, whose level tick calls tick() to hand the buffer to
 * receivers. Invalidation only clears a flag, so members keep the old reference until they
 * rebuild.
 */
package fr.zennerel.modresources.energy;

import fr.zennerel.modresources.config.EntropyConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.capabilities.BlockCapabilityCache;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * A set of connected cables and the energy that crosses them.
 *
 * <p>The network is rebuilt every time a cable sitting in it is broken or a face
 * is sealed.
 *
 * <p>A rebuilt network takes over the energy still buffered in the invalidated
 * networks its cables belonged to, up to its own rate.
 */
public final class CableNetwork {
    private final ServerLevel level;
    /**
     * Holds the visited positions and is used only to report size().
     */
    private final Set<BlockPos> cables;
    private final List<BlockCapabilityCache<IEnergyStorage, Direction>> receivers;
    private final int rate;
    private int buffer;
    private boolean valid = true;

    private CableNetwork(
            ServerLevel level,
            Set<BlockPos> cables,
            List<BlockCapabilityCache<IEnergyStorage, Direction>> receivers,
            int rate) {
        this.level = level;
        this.cables = cables;
        this.receivers = receivers;
        this.rate = rate;
    }

    /**
     * The cast requires a ServerLevel, which network() checks before calling here.
     */
    static CableNetwork build(CableEntity origin) {
        ServerLevel level = (ServerLevel) origin.getLevel();
        Set<BlockPos> visited = new HashSet<>();
        List<CableEntity> members = new ArrayList<>();
        List<BlockCapabilityCache<IEnergyStorage, Direction>> receivers = new ArrayList<>();
        Deque<CableEntity> queue = new ArrayDeque<>();
        queue.add(origin);
        // Marking a cable as visited when it is queued keeps any cable from being queued twice.
        visited.add(origin.getBlockPos());

        // Starts at the maximum and shrinks to the slowest member. If cableRate gives 100 and 400
        // for two tiers, the rate is 100.
        int rate = Integer.MAX_VALUE;
        int inherited = 0;
        while (!queue.isEmpty()) {
            CableEntity cable = queue.poll();
            members.add(cable);
            rate = Math.min(rate, EntropyConfig.cableRate(cable.tier()));

            CableNetwork old = cable.currentNetwork();
            // Several members can share one old network. Zeroing its buffer after the first read
            // counts the energy once: a buffer of 50 seen by three members adds 50, then 0, then
            // 0.
            if (old != null && !old.valid && old.buffer > 0) {
                inherited += old.buffer;
                old.buffer = 0;
            }

            for (Direction direction : Direction.values()) {
                if (cable.isDisabled(direction)) continue;
                BlockPos next = cable.getBlockPos().relative(direction);
                // Unloaded neighbours are skipped, so building never loads chunks.
                if (!level.isLoaded(next)) continue;
                if (level.getBlockEntity(next) instanceof CableEntity neighbour) {
                    if (!neighbour.isDisabled(direction.getOpposite()) && visited.add(next)) {
                        queue.add(neighbour);
                    }
                } else {
                    // Every such face gets a cache, even where no capability exists yet. tick()
                    // filters out the ones that return null.
                    receivers.add(BlockCapabilityCache.create(
                            Capabilities.EnergyStorage.BLOCK, level, next, direction.getOpposite()));
                }
            }
        }

        CableNetwork network = new CableNetwork(level, visited, receivers, rate);
        // Inherited energy above the rate is dropped: 300 inherited with a rate of 100 leaves a
        // buffer of 100.
        network.buffer = Math.min(inherited, rate);
        for (CableEntity member : members) {
            member.setNetwork(network);
        }
        CableNetworks.register(level, network);
        return network;
    }

    public boolean isValid() {
        return valid;
    }

    void invalidate() {
        this.valid = false;
    }

    public int rate() {
        return rate;
    }

    public int buffer() {
        return buffer;
    }

    public int size() {
        return cables.size();
    }

    int receive(int amount, boolean simulate) {
        if (!valid || amount <= 0) return 0;
        // Takes at most the free room in the buffer. With a rate of 100, a buffer of 70 and 50
        // offered, 30 is accepted.
        int accepted = Math.min(amount, Math.max(0, rate - buffer));
        if (!simulate) buffer += accepted;
        return accepted;
    }

    void tick() {
        if (!valid || buffer <= 0) return;
        List<IEnergyStorage> targets = new ArrayList<>(receivers.size());
        for (BlockCapabilityCache<IEnergyStorage, Direction> cache : receivers) {
            IEnergyStorage target = cache.getCapability();
            if (target != null && target.canReceive()) targets.add(target);
        }
        // The buffer goes down by whatever distribute reports it delivered to the targets that can
        // receive.
        buffer -= EnergyHelper.distribute(targets, buffer);
    }

    ServerLevel level() {
        return level;
    }
}
