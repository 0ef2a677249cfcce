/*
 * Holds a machine's energy in one int. It reads capacity and receive rate from suppliers on each
 * call and runs onChange after each stored change made by receiveEnergy or consume. Extraction
 * always yields nothing.
 */
package fr.zennerel.modresources.machine;

import java.util.function.IntSupplier;

import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Internal energy buffer. It accepts energy up to a configured rate and never lets it be extracted.
 */
public final class MachineEnergy implements IEnergyStorage {

    private final IntSupplier capacity;
    private final IntSupplier maxReceive;
    private final Runnable onChange;
    private int energy;

    public MachineEnergy(IntSupplier capacity, IntSupplier maxReceive, Runnable onChange) {
        this.capacity = capacity;
        this.maxReceive = maxReceive;
        this.onChange = onChange;
    }

    @Override
    public int receiveEnergy(int amount, boolean simulate) {
        if (amount <= 0) {
            return 0;
        }
        // Accepts the smallest of the offer, the rate and the free room. Example: with 950 of 1000
        // stored and a rate of 100, an offer of 200 accepts 50.
        int accepted = Math.min(Math.min(amount, maxReceive.getAsInt()), getMaxEnergyStored() - getEnergyStored());
        if (!simulate && accepted > 0) {
            energy = getEnergyStored() + accepted;
            onChange.run();
        }
        // A negative rate yields a negative accepted value, which is reported as 0 with nothing
        // stored.
        return Math.max(0, accepted);
    }

    @Override
    public int extractEnergy(int amount, boolean simulate) {
        return 0;
    }

    /** Consumes exactly {@code amount}, or nothing. */
    public boolean consume(int amount) {
        if (amount <= 0) {
            return true;
        }
        if (getEnergyStored() < amount) {
            return false;
        }
        energy = getEnergyStored() - amount;
        onChange.run();
        return true;
    }

    @Override
    public int getEnergyStored() {
        // Clamped on read, so a lowered capacity hides the surplus until the next write drops it.
        return Math.clamp(energy, 0, getMaxEnergyStored());
    }

    @Override
    public int getMaxEnergyStored() {
        return Math.max(1, capacity.getAsInt());
    }

    @Override
    public boolean canExtract() {
        return false;
    }

    @Override
    public boolean canReceive() {
        return true;
    }

    public void set(int value) {
        // Sets the value directly without running onChange.
        this.energy = Math.max(0, value);
    }
}
