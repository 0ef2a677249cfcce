// Stand-in for NeoForge's IEnergyStorage: a Forge Energy (FE) buffer that can receive and give energy.
package net.neoforged.neoforge.energy;

public interface IEnergyStorage {
    // Both return the amount actually moved (or that would be, when simulating).
    int receiveEnergy(int toReceive, boolean simulate);

    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();

    boolean canExtract();

    boolean canReceive();
}
