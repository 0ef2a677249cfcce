package fr.zennerel.modresources.network;

import net.minecraft.nbt.CompoundTag;

/**
 * Débits, réserves et statuts d'un réseau : instantanés + historique pour les graphiques.
 * Un échantillon moyen est pris toutes les 20 ticks.
 */
public final class NetworkStats {
	public static final int HISTORY = 300; // nombre d'échantillons conservés

	public int lastIn;   // entrée du dernier tick
	public int lastOut;  // sortie du dernier tick
	public long energy;   // tampon du routeur + contenu des stockages
	public long capacity; // capacités correspondantes
	public int plugs;
	public int points;
	public int storages;
	public boolean controller;
	public int outOfRange; // appareils hors de portée du routeur
	public int fullTicks;  // ticks (sur le dernier cycle) où le réseau était plein
	public int starvingTicks; // ticks (sur le dernier cycle) où des points n'ont pas été servis

	private long sumIn;
	private long sumOut;
	private int ticks;
	private int fullCounter;
	private int starvingCounter;
	private final long[] inHistory = new long[HISTORY];
	private final long[] outHistory = new long[HISTORY];
	private final long[] energyHistory = new long[HISTORY];
	private int index;

	/** Toutes les 20 ticks : échantillon moyen dans l'historique, compteurs copiés puis remis à zéro. */
	void endTick(int in, int out, boolean full, boolean starving) {
		lastIn = in;
		lastOut = out;
		sumIn += in;
		sumOut += out;
		if (full) {
			fullCounter++;
		}
		if (starving) {
			starvingCounter++;
		}
		// Averages use integer division: a 20-tick sum of 1990 is stored as 99.
		if (++ticks >= 20) {
			inHistory[index] = sumIn / ticks;
			outHistory[index] = sumOut / ticks;
			// Energy is the value at sampling time, not an average.
			energyHistory[index] = energy;
			// index always points at the oldest slot of the ring.
			index = (index + 1) % HISTORY;
			fullTicks = fullCounter;
			starvingTicks = starvingCounter;
			sumIn = sumOut = 0;
			ticks = fullCounter = starvingCounter = 0;
		}
	}

	private long[] ordered(long[] source) {
		long[] result = new long[HISTORY];
		for (int i = 0; i < HISTORY; i++) {
			// Oldest sample first. Unfilled slots read as 0.
			result[i] = source[(index + i) % HISTORY];
		}
		return result;
	}

	/** Instantanés toujours ; historique sur demande. */
	public CompoundTag save(boolean withHistory) {
		CompoundTag tag = new CompoundTag();
		tag.putInt("In", lastIn);
		tag.putInt("Out", lastOut);
		tag.putLong("Energy", energy);
		tag.putLong("Capacity", capacity);
		tag.putInt("Plugs", plugs);
		tag.putInt("Points", points);
		tag.putInt("Storages", storages);
		tag.putBoolean("Controller", controller);
		tag.putInt("OutOfRange", outOfRange);
		tag.putInt("Full", fullTicks);
		tag.putInt("Starving", starvingTicks);
		if (withHistory) {
			tag.putLongArray("HistIn", ordered(inHistory));
			tag.putLongArray("HistOut", ordered(outHistory));
			tag.putLongArray("HistEnergy", ordered(energyHistory));
		}
		return tag;
	}
}
