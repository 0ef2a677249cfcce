package fr.zennerel.modresources.energy;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.menu.SolarMenu;
import fr.zennerel.modresources.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * Solar panel: produces Forge Energy into an internal buffer and pushes it
 * out of every face except the top.
 *
 * <p>Production follows the day/night clock, weather and sky visibility, with
 * a per-tier night floor from {@link EntropyConfig}.</p>
 */
public final class SolarPanelEntity extends BlockEntity implements MenuProvider {
    // Status indices shown in the menu.
    public static final int STATUS_SUN = 0;
    public static final int STATUS_NIGHT = 1;
    public static final int STATUS_ENTROPY = 2;
    public static final int STATUS_RAIN = 3;
    public static final int STATUS_STORM = 4;
    public static final int STATUS_NO_SKY = 5;

    /** What the screen reads: the live output, the tier peak, the buffer, the
     *  buffer ceiling, the status index, and the tier. */
    public static final int DATA_COUNT = 10;

    /**
     * Every face except UP, matching energyHandler.
     */
    private static final List<Direction> OUTPUTS = List.of(
            Direction.DOWN, Direction.NORTH, Direction.SOUTH,
            Direction.EAST, Direction.WEST);

    private int energy;
    private int production;
    private int status;
    private boolean skyVisible = true;
    private int skyCheck;

    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            return switch (index) {
                // Ints are split into 16-bit halves, since each menu data slot carries only 16
                // bits.
                case 0 -> production & 0xFFFF;
                case 1 -> production >>> 16;
                case 2 -> peak() & 0xFFFF;
                case 3 -> peak() >>> 16;
                case 4 -> energy & 0xFFFF;
                case 5 -> energy >>> 16;
                case 6 -> capacity() & 0xFFFF;
                case 7 -> capacity() >>> 16;
                case 8 -> status;
                case 9 -> tier();
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // Read-only.
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    private final IEnergyStorage handler = new IEnergyStorage() {
        @Override
        public int receiveEnergy(int amount, boolean simulate) {
            return 0; // pure producer — nothing ever pushes in
        }

        @Override
        public int extractEnergy(int amount, boolean simulate) {
            // Extraction is limited only by what is buffered, with no per-call rate cap.
            int given = Math.min(amount, energy);
            if (!simulate && given > 0) {
                energy -= given;
                setChanged();
            }
            return given;
        }

        @Override
        public int getEnergyStored() {
            return energy;
        }

        @Override
        public int getMaxEnergyStored() {
            return capacity();
        }

        @Override
        public boolean canExtract() {
            return true;
        }

        @Override
        public boolean canReceive() {
            return false;
        }
    };

    public SolarPanelEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SOLAR_PANEL.get(), pos, state);
    }

    public int tier() {
        return getBlockState().getBlock() instanceof SolarPanelBlock block ? block.tier() : 1;
    }

    /** Base FE per tick this panel makes at full sun, from the tier config. */
    public int peak() {
        return EntropyConfig.solarPeak(tier());
    }

    /** Forty ticks of peak output, and never below 1000. */
    public int capacity() {
        // Long arithmetic avoids overflow before the int cap. A peak of 20 gives 800, raised to
        // 1000, and a peak of 100 gives 4000.
        return (int) Math.min(Integer.MAX_VALUE, Math.max(1000L, peak() * 40L));
    }

    public IEnergyStorage energyHandler(Direction side) {
        // The top face exposes nothing; every other face exposes the buffer.
        return side == Direction.UP ? null : handler;
    }

    // ---- production ----

    /** The production factor for right now, and the status to show. */
    private double factor(Level level) {
        // The per-tier night floor, used when it beats the sun and as the only output without sky
        // light.
        double night = EntropyConfig.solarNight(tier());

        // Without sky light only the night floor can ever be produced.
        if (!level.dimensionType().hasSkyLight()) {
            // Without sky light, weather is never applied. Status is ENTROPY if a floor exists,
            // otherwise NO_SKY.
            status = night > 0 ? STATUS_ENTROPY : STATUS_NO_SKY;
            return night;
        }
        // Uses the cached visibility refreshed in serverTick.
        if (!skyVisible) {
            status = STATUS_NO_SKY;
            return 0;
        }

        // Rises from 0 to 1 and back to 0 over the day, 0 all night.
        long time = level.getDayTime() % 24000L;
        double sun = time < 12000L ? Math.max(0.0, Math.sin(Math.PI * time / 12000.0)) : 0.0;

        double factor;
        // Ties go to the sun, so with a zero floor at night the factor is 0 and the status is
        // NIGHT.
        if (sun >= night) {
            factor = sun;
            status = sun > 0 ? STATUS_SUN : STATUS_NIGHT;
        } else {
            // The configured night floor outweighs the sun.
            factor = night;
            status = STATUS_ENTROPY;
        }

        // Rain and thunder reduce the output.
        if (level.isRainingAt(worldPosition.above())) {
            if (level.isThundering()) {
                factor *= EntropyConfig.solarThunder();
                status = STATUS_STORM;
            } else {
                factor *= EntropyConfig.solarRain();
                status = STATUS_RAIN;
            }
        }
        if (factor <= 0 && status == STATUS_SUN) {
            status = STATUS_NIGHT;
        }
        return factor;
    }

    // ---- ticking ----

    public static void serverTick(Level level, BlockPos pos, BlockState state, SolarPanelEntity panel) {
        // Re-check sky visibility once a second to keep the tick cheap.
        if (--panel.skyCheck <= 0) {
            panel.skyCheck = 20;
            panel.skyVisible = level.canSeeSky(pos.above());
        }

        // Rounded to the nearest unit. A peak of 15 at a factor of 0.71 gives 11.
        panel.production = (int) Math.round(panel.peak() * panel.factor(level));
        if (panel.production > 0) {
            // Adding in long avoids overflow before clamping to capacity.
            panel.energy = (int) Math.min(panel.capacity(), (long) panel.energy + panel.production);
            panel.setChanged();
        }

        if (panel.energy > 0) {
            // The whole buffer is offered each tick, with no transfer cap.
            int sent = EnergyHelper.pushToSides(level, pos, OUTPUTS, panel.energy);
            if (sent > 0) {
                panel.energy -= sent;
                panel.setChanged();
            }
        }
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("Energy", energy);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Negative saved values load as 0.
        energy = Math.max(0, tag.getInt("Energy"));
    }

    // ---- menu ----

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        return new SolarMenu(id, inventory, this, data);
    }
}
