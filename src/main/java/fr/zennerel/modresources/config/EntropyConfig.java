/*
 * Builds one NeoForge config spec in a static initializer and exposes its values through static
 * getters for generators, the compressor, modules, solar panels, cables, cells and wireless
 * networks. The initializer places each setting under a section path such as
 * generator.tier3.ticksPerCycle. It keeps the handles in fields and in per-tier arrays indexed by
 * tier minus one. Every getter returns the configured value once SPEC is loaded and the declared
 * default before that, so callers may query it before the config file is read. Tier arguments are
 * clamped to the valid range instead of failing.
 */
package fr.zennerel.modresources.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Mod config: generator cadences, compressor speed, module tuning and entropy energy tiers. */
public final class EntropyConfig {

    /** Number of singularity generator tiers. */
    public static final int TIERS = 5;

    /** Default cycle length in server ticks, per tier (20 ticks = 1 second). */
    private static final int[] DEFAULT_INTERVAL = {100, 50, 20, 10, 5};

    /** Default energy cost in FE per working tick, before modules and singularity multiplier. */
    private static final int[] DEFAULT_ENERGY = {20, 30, 60, 100, 160};

    /**
     * Assigned only at the end of the static block, after every define call, so the built spec
     * holds all entries; the getters check its loaded state.
     */
    public static final ModConfigSpec SPEC;

    /**
     * Handle arrays are sized from the tier constants and created before the static block runs,
     * since static initializers execute in textual order; slot i - 1 holds tier i.
     */
    private static final ModConfigSpec.IntValue[] TIER_INTERVAL = new ModConfigSpec.IntValue[TIERS];
    private static final ModConfigSpec.IntValue[] TIER_ENERGY = new ModConfigSpec.IntValue[TIERS];
    private static final ModConfigSpec.IntValue[] TIER_ITEMS = new ModConfigSpec.IntValue[TIERS];
    /**
     * One value shared by all generator tiers, defined after the tier loop so it sits directly
     * under the generator section.
     */
    private static final ModConfigSpec.IntValue GENERATOR_CAPACITY;
    private static final ModConfigSpec.IntValue GENERATOR_RECEIVE;

    private static final ModConfigSpec.IntValue COMPRESSION_RATE;
    private static final ModConfigSpec.IntValue COMPRESSOR_CAPACITY;
    private static final ModConfigSpec.IntValue COMPRESSOR_SPEED_ENERGY;

    /**
     * With defaults the speed factor is 0.75 and the bonus 0.5; how several modules combine into a
     * final cost is decided by the callers of these getters.
     */
    private static final ModConfigSpec.DoubleValue SPEED_INTERVAL;
    private static final ModConfigSpec.DoubleValue SPEED_ENERGY;
    private static final ModConfigSpec.DoubleValue EFFICIENCY_ENERGY;
    private static final ModConfigSpec.DoubleValue YIELD_ENERGY;

    /** Ticks between two automatic pushes on a face set to auto output. */
    private static final ModConfigSpec.IntValue PUSH_INTERVAL;

    /** Tier counts of solar panels, cables and energy cells. */
    public static final int SOLAR_TIERS = 8;
    public static final int CABLE_TIERS = 4;
    public static final int CELL_TIERS = 4;

    /** Default peak production in FE/t per solar tier. */
    private static final int[] DEFAULT_SOLAR = {5, 12, 30, 80, 200, 1_000, 5_000, 25_000};
    /** Default fraction produced at night, per solar tier (0 = daylight only). */
    private static final double[] DEFAULT_SOLAR_NIGHT = {0, 0, 0, 0, 0.25, 0.25, 0.5, 1};

    /** Default FE/t a cable of each tier can move. */
    private static final int[] DEFAULT_CABLE = {4_000, 64_000, 512_000, 4_000_000};

    /** Default cell capacity and max transfer per tier. */
    private static final int[] DEFAULT_CELL = {4_000_000, 32_000_000, 256_000_000, 1_000_000_000};
    /**
     * Each default array needs at least as many entries as its tier constant, because the loops
     * read DEFAULT_x[i - 1] for i up to that count; the largest cell default, 1_000_000_000, still
     * fits in an int.
     */
    private static final int[] DEFAULT_CELL_IO = {8_000, 64_000, 512_000, 4_000_000};

    private static final ModConfigSpec.IntValue[] SOLAR_PEAK = new ModConfigSpec.IntValue[SOLAR_TIERS];
    private static final ModConfigSpec.DoubleValue[] SOLAR_NIGHT = new ModConfigSpec.DoubleValue[SOLAR_TIERS];
    /**
     * Weather factors apply to every solar tier alike, unlike peak and night rate.
     */
    private static final ModConfigSpec.DoubleValue SOLAR_RAIN;
    private static final ModConfigSpec.DoubleValue SOLAR_THUNDER;
    private static final ModConfigSpec.IntValue[] CABLE_RATE = new ModConfigSpec.IntValue[CABLE_TIERS];
    private static final ModConfigSpec.IntValue[] CELL_CAPACITY = new ModConfigSpec.IntValue[CELL_TIERS];
    private static final ModConfigSpec.IntValue[] CELL_IO = new ModConfigSpec.IntValue[CELL_TIERS];

    /** FE buffered by a network controller. */
    private static final ModConfigSpec.IntValue NETWORK_BUFFER;

    /** Default FE/t limit of a new plug or point. */
    private static final ModConfigSpec.IntValue NETWORK_DEFAULT_LIMIT;
    /**
     * Boolean handles are not covered by the int and double get overloads, so their getters repeat
     * the loaded check inline.
     */
    private static final ModConfigSpec.BooleanValue NETWORK_CROSS_DIMENSION;
    private static final ModConfigSpec.BooleanValue NETWORK_CHUNK_LOADING;
    private static final ModConfigSpec.IntValue WIRELESS_RATE;

    static {
        // The builder tracks a current path; each push is matched by a pop before the next section
        // so keys land where intended.
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        builder.comment("Singularity generators. 20 ticks = 1 second.").push("generator");
        // Loops start at 1 so section names read tier1 to tier5, while the arrays are filled at i
        // - 1.
        for (int i = 1; i <= TIERS; i++) {
            builder.push("tier" + i);
            TIER_INTERVAL[i - 1] = builder
                    .comment("Ticks per production cycle.")
                    .defineInRange("ticksPerCycle", DEFAULT_INTERVAL[i - 1], 1, 72_000);
            TIER_ENERGY[i - 1] = builder
                    .comment("FE consumed per working tick, before singularity and module multipliers. 0 = free.")
                    .defineInRange("energyPerTick", DEFAULT_ENERGY[i - 1], 0, 1_000_000);
            TIER_ITEMS[i - 1] = builder
                    .comment("Items produced per cycle, multiplied by the singularity output_count.")
                    .defineInRange("itemsPerCycle", 1, 1, 64);
            builder.pop();
        }
        GENERATOR_CAPACITY = builder
                .comment("Internal FE buffer of every generator.")
                .defineInRange("energyCapacity", 100_000, 1, 100_000_000);
        GENERATOR_RECEIVE = builder
                .comment("Maximum FE accepted per tick and per call.")
                .defineInRange("energyReceive", 5_000, 1, 100_000_000);
        // Closing the section here makes the two keys above generator.energyCapacity and
        // generator.energyReceive.
        builder.pop();

        builder.comment("Singularity compressor.").push("compressor");
        COMPRESSION_RATE = builder
                .comment("Items absorbed per second when a singularity definition has no compression_time.")
                .defineInRange("itemsPerSecond", 16, 1, 1024);
        COMPRESSOR_CAPACITY = builder
                .comment("Internal FE buffer. The compressor works without power; FE only feeds speed modules.")
                .defineInRange("energyCapacity", 50_000, 1, 100_000_000);
        COMPRESSOR_SPEED_ENERGY = builder
                .comment("FE per tick consumed by each installed speed module.")
                .defineInRange("energyPerSpeedModule", 40, 0, 1_000_000);
        builder.pop();

        builder.comment("Generator modules.").push("modules");
        SPEED_INTERVAL = builder
                .comment("Each speed module multiplies the cycle length by this factor.")
                .defineInRange("speedIntervalFactor", 0.75, 0.05, 1.0);
        SPEED_ENERGY = builder
                .comment("Each speed module adds this fraction to the energy cost.")
                .defineInRange("speedEnergyBonus", 0.5, 0.0, 10.0);
        EFFICIENCY_ENERGY = builder
                .comment("Each efficiency module removes this fraction of the energy cost (never below 10%).")
                .defineInRange("efficiencyEnergyReduction", 0.2, 0.0, 0.9);
        YIELD_ENERGY = builder
                .comment("Each yield module multiplies the energy cost by this factor and adds one item per cycle.")
                .defineInRange("yieldEnergyFactor", 2.0, 1.0, 100.0);
        builder.pop();

        builder.comment("Automation.").push("automation");
        PUSH_INTERVAL = builder
                .comment("Ticks between two automatic pushes on faces set to 'Auto output'.")
                .defineInRange("pushInterval", 10, 1, 200);
        builder.pop();

        builder.comment("Entropy solar panels. Production follows the sun; tiers with a night rate keep producing at night.")
                .push("solar");
        for (int i = 1; i <= SOLAR_TIERS; i++) {
            builder.push("tier" + i);
            SOLAR_PEAK[i - 1] = builder
                    .comment("FE/t at noon under a clear sky.")
                    .defineInRange("peakEnergy", DEFAULT_SOLAR[i - 1], 0, 100_000_000);
            SOLAR_NIGHT[i - 1] = builder
                    .comment("Fraction of the peak produced at night and in dimensions without sky.")
                    .defineInRange("nightRate", DEFAULT_SOLAR_NIGHT[i - 1], 0.0, 1.0);
            builder.pop();
        }
        SOLAR_RAIN = builder
                .comment("Production multiplier while raining.")
                .defineInRange("rainFactor", 0.4, 0.0, 1.0);
        SOLAR_THUNDER = builder
                .comment("Production multiplier during a thunderstorm.")
                .defineInRange("thunderFactor", 0.15, 0.0, 1.0);
        builder.pop();

        builder.comment("Entropy cables: FE/t a network can move (a network is as fast as its slowest cable).").push("cables");
        for (int i = 1; i <= CABLE_TIERS; i++) {
            // Cables get flat keys such as cables.tier2Rate rather than a nested tier section.
            CABLE_RATE[i - 1] = builder.defineInRange("tier" + i + "Rate", DEFAULT_CABLE[i - 1], 1, Integer.MAX_VALUE);
        }
        builder.pop();

        builder.comment("Entropy energy cells.").push("cells");
        for (int i = 1; i <= CELL_TIERS; i++) {
            builder.push("tier" + i);
            // Cells nest per tier, giving keys like cells.tier4.capacity and cells.tier4.transfer.
            CELL_CAPACITY[i - 1] = builder.defineInRange("capacity", DEFAULT_CELL[i - 1], 1, Integer.MAX_VALUE);
            CELL_IO[i - 1] = builder.comment("Max FE/t in and out.").defineInRange("transfer", DEFAULT_CELL_IO[i - 1], 1, Integer.MAX_VALUE);
            builder.pop();
        }
        builder.pop();

        builder.comment("Wireless entropy networks (controller, plugs, points).").push("network");
        NETWORK_BUFFER = builder
                .comment("FE buffered by a network controller.")
                .defineInRange("controllerBuffer", 100_000_000, 1, Integer.MAX_VALUE);
        NETWORK_DEFAULT_LIMIT = builder
                .comment("Default FE/t limit of a new plug or point.")
                .defineInRange("defaultLinkLimit", 1_000_000, 1, Integer.MAX_VALUE);
        NETWORK_CROSS_DIMENSION = builder
                .comment("Allow plugs and points in other dimensions than the controller.")
                .define("crossDimension", true);
        NETWORK_CHUNK_LOADING = builder
                .comment("Allow devices to keep their chunk loaded (per-device option).")
                .define("allowChunkLoading", true);
        WIRELESS_RATE = builder
                .comment("Max FE/t a network gives to one player's items through wireless charging.")
                .defineInRange("wirelessChargingRate", 100_000, 0, Integer.MAX_VALUE);
        builder.pop();

        // build() runs only after every section is popped; everything defined above becomes part
        // of SPEC.
        SPEC = builder.build();
    }

    /**
     * Private constructor: the class only holds static state.
     */
    private EntropyConfig() {
    }

    /**
     * While SPEC is not loaded, for example when a getter is called before the config file is
     * read, this returns the declared default instead of the configured value.
     */
    private static int get(ModConfigSpec.IntValue value) {
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    private static double get(ModConfigSpec.DoubleValue value) {
        return SPEC.isLoaded() ? value.get() : value.getDefault();
    }

    /**
     * Clamps before subtracting one, so tier 0 or a negative tier maps to index 0 and tier 9 maps
     * to index 4; tier 3 gives index 2.
     */
    private static int tierIndex(int tier) {
        return Math.clamp(tier, 1, TIERS) - 1;
    }

    public static int tierInterval(int tier) {
        // With defaults, tierInterval(3) reads index 2 and returns 20 ticks, one cycle per second.
        return get(TIER_INTERVAL[tierIndex(tier)]);
    }

    public static int tierEnergy(int tier) {
        // tierEnergy(5) returns 160 FE per working tick by default; modules and the singularity
        // multiplier are applied by callers.
        return get(TIER_ENERGY[tierIndex(tier)]);
    }

    public static int tierItems(int tier) {
        return get(TIER_ITEMS[tierIndex(tier)]);
    }

    public static int generatorCapacity() {
        return get(GENERATOR_CAPACITY);
    }

    public static int generatorReceive() {
        return get(GENERATOR_RECEIVE);
    }

    public static int compressionRate() {
        return get(COMPRESSION_RATE);
    }

    public static int compressorCapacity() {
        return get(COMPRESSOR_CAPACITY);
    }

    public static int compressorSpeedEnergy() {
        return get(COMPRESSOR_SPEED_ENERGY);
    }

    public static double speedIntervalFactor() {
        return get(SPEED_INTERVAL);
    }

    public static double speedEnergyBonus() {
        return get(SPEED_ENERGY);
    }

    public static double efficiencyEnergyReduction() {
        return get(EFFICIENCY_ENERGY);
    }

    public static double yieldEnergyFactor() {
        return get(YIELD_ENERGY);
    }

    public static int pushInterval() {
        return get(PUSH_INTERVAL);
    }

    public static int solarPeak(int tier) {
        // Solar getters clamp to SOLAR_TIERS rather than TIERS, so solarPeak(9) reads index 7 and
        // returns 25_000 by default.
        return get(SOLAR_PEAK[Math.clamp(tier, 1, SOLAR_TIERS) - 1]);
    }

    public static double solarNight(int tier) {
        // Returns a fraction, not FE; tier 7 defaults to 0.5 against a 5_000 FE/t peak.
        return get(SOLAR_NIGHT[Math.clamp(tier, 1, SOLAR_TIERS) - 1]);
    }

    public static double solarRain() {
        return get(SOLAR_RAIN);
    }

    public static double solarThunder() {
        return get(SOLAR_THUNDER);
    }

    public static int cableRate(int tier) {
        // Clamped to CABLE_TIERS; cableRate(0) yields the tier 1 default of 4_000.
        return get(CABLE_RATE[Math.clamp(tier, 1, CABLE_TIERS) - 1]);
    }

    public static int cellCapacity(int tier) {
        // By default tier 4 stores 1_000_000_000 FE, and cellTransfer(4) allows 4_000_000 FE/t.
        return get(CELL_CAPACITY[Math.clamp(tier, 1, CELL_TIERS) - 1]);
    }

    public static int cellTransfer(int tier) {
        return get(CELL_IO[Math.clamp(tier, 1, CELL_TIERS) - 1]);
    }

    public static int networkBuffer() {
        return get(NETWORK_BUFFER);
    }

    public static int networkDefaultLimit() {
        return get(NETWORK_DEFAULT_LIMIT);
    }

    public static boolean networkChunkLoading() {
        // Same loaded check as get, written inline for a BooleanValue; the default is true.
        return SPEC.isLoaded() ? NETWORK_CHUNK_LOADING.get() : NETWORK_CHUNK_LOADING.getDefault();
    }

    public static int wirelessRate() {
        return get(WIRELESS_RATE);
    }

    public static boolean networkCrossDimension() {
        // Also defaults to true, so before loading, devices in other dimensions are allowed.
        return SPEC.isLoaded() ? NETWORK_CROSS_DIMENSION.get() : NETWORK_CROSS_DIMENSION.getDefault();
    }
}
