/*
 * Runs a machine that compresses a stack of one kind of input item into a single singularity item,
 * taking the recipe from the singularity registry. Starting a batch locks the material, recipe id,
 * item cost and duration, and the tick loop then advances work and pulls input items in proportion
 * to it until both reach their targets. The finished item goes to the output slot, and a new batch
 * waits until that slot is emptied. Batch state is saved under its own tag, exposed to the menu
 * through a read-only data block, and can be refunded to a player by cancelling.
 */
package fr.zennerel.modresources.machine;

import fr.zennerel.modresources.config.EntropyConfig;
import fr.zennerel.modresources.item.ModuleItem;
import fr.zennerel.modresources.item.ModuleType;
import fr.zennerel.modresources.menu.CompressorMenu;
import fr.zennerel.modresources.registry.ModBlockEntities;
import fr.zennerel.modresources.singularity.Singularities;
import fr.zennerel.modresources.singularity.SingularityDefinition;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class CompressorEntity extends AbstractMachineEntity {
  public static final int SLOT_INPUT = 0;
  public static final int SLOT_OUTPUT = 1;
  public static final int SLOT_MODULE = 2;
  public static final int SLOTS = 3;

  public static final int STATUS_IDLE = 0;
  public static final int STATUS_WAITING = 1;
  public static final int STATUS_READY = 2;
  public static final int STATUS_NO_RECIPE = 3;
  public static final int STATUS_COMPRESSING = 4;
  public static final int STATUS_REDSTONE = 5;
  /**
   * Fifteen fixed entries plus one entry for each of the six faces in SideConfig.Face.VALUES, read
   * at indices 15 to 20.
   */
  public static final int DATA_COUNT = 21;

  private static final int[] INPUT_SLOTS = {SLOT_INPUT};
  private static final int[] OUTPUT_SLOTS = {SLOT_OUTPUT};

  /**
   * One-count copy of the item that started the batch; empty when no batch is running.
   */
  private ItemStack material = ItemStack.EMPTY;
  @Nullable private ResourceLocation definitionId;
  private int stored;
  /**
   * Items the batch needs in total; a value above zero is what marks a batch as running.
   */
  private int cost;
  private int work;
  private int duration;
  private int status;

  /**
   * Menu sync values; each wide value takes two entries, split by low and high.
   */
  private final ContainerData data = new ContainerData() {
    @Override
    public int get(int index) {
      int required = required();
      int total = totalTime();
      return switch (index) {
        case 0 -> low(stored);
        case 1 -> high(stored);
        case 2 -> low(required);
        case 3 -> high(required);
        case 4 -> low(work);
        case 5 -> high(work);
        case 6 -> low(total);
        case 7 -> high(total);
        case 8 -> status;
        case 9 -> low(energy.getEnergyStored());
        case 10 -> high(energy.getEnergyStored());
        case 11 -> low(energy.getMaxEnergyStored());
        case 12 -> high(energy.getMaxEnergyStored());
        case 13 -> speedLevel();
        case 14 -> redstone.ordinal();
        default -> index >= 15 && index < DATA_COUNT
            ? sides.get(SideConfig.Face.VALUES[index - 15]).ordinal()
            : 0;
      };
    }

    // Writes from the menu are ignored, so these values only flow from the machine to the screen.
    @Override public void set(int index, int value) {}

    @Override public int getCount() { return DATA_COUNT; }
  };

  public CompressorEntity(BlockPos pos, BlockState state) {
    super(
        ModBlockEntities.COMPRESSOR.get(), pos, state, SLOTS,
        EntropyConfig::compressorCapacity,
        () -> Math.max(1, EntropyConfig.compressorCapacity() / 10),
        new SideConfig(
            SideConfig.Mode.INPUT, SideConfig.Mode.INPUT, SideConfig.Mode.INPUT,
            SideConfig.Mode.INPUT, SideConfig.Mode.INPUT, SideConfig.Mode.OUTPUT));
    this.redstone = RedstoneMode.IGNORED;
  }

  @Override
  public boolean isItemValid(int slot, ItemStack stack) {
    return switch (slot) {
      // While a batch runs, only the exact item and components of the locked material are
      // accepted, so items cannot be mixed; otherwise any item with a recipe is accepted.
      case SLOT_INPUT -> cost > 0
          ? ItemStack.isSameItemSameComponents(material, stack)
          : Singularities.forInput(level == null ? null : level.registryAccess(), stack).isPresent();
      case SLOT_MODULE -> stack.getItem() instanceof ModuleItem module
          && module.type() == ModuleType.SPEED;
      default -> false;
    };
  }

  @Override
  public int slotLimit(int slot, ItemStack stack) {
    return switch (slot) {
      case SLOT_OUTPUT -> 1;
      case SLOT_MODULE -> ModuleType.SPEED.maxLevel();
      default -> 64;
    };
  }

  @Override public int[] inputSlots() { return INPUT_SLOTS; }

  @Override public int[] outputSlots() { return OUTPUT_SLOTS; }

  /**
   * Counts the module stack as levels, clamped to the speed module's maximum level.
   */
  public int speedLevel() {
    ItemStack module = inventory.getStackInSlot(SLOT_MODULE);
    return module.getItem() instanceof ModuleItem
        ? Math.min(module.getCount(), ModuleType.SPEED.maxLevel()) : 0;
  }

  private Optional<Holder.Reference<SingularityDefinition>> pending() {
    return level == null
        ? Optional.empty()
        : Singularities.forInput(level.registryAccess(), inventory.getStackInSlot(SLOT_INPUT));
  }

  /**
   * During a batch this returns the locked cost; otherwise it previews the cost for whatever sits
   * in the input slot, or 0 if there is no recipe.
   */
  public int required() {
    return cost > 0
        ? cost
        : pending().map(holder -> holder.value().cost()).orElse(0);
  }

  public int totalTime() {
    return cost > 0
        ? duration
        : pending().map(holder -> holder.value().resolvedCompressionTime()).orElse(0);
  }

  public ItemStack preview() {
    if (level == null) return ItemStack.EMPTY;
    if (cost > 0 && definitionId != null) {
      return Singularities.get(level.registryAccess(), definitionId)
          .map(Singularities::createStack)
          .orElse(ItemStack.EMPTY);
    }
    return pending().map(Singularities::createStack).orElse(ItemStack.EMPTY);
  }

  @Override
  protected boolean tickMachine(Level level, boolean powered) {
    ItemStack input = inventory.getStackInSlot(SLOT_INPUT);
    // An occupied output slot blocks all progress until it is emptied.
    if (!inventory.getStackInSlot(SLOT_OUTPUT).isEmpty()) {
      status = STATUS_READY;
      return false;
    }
    // A started batch that has not consumed anything yet is dropped when a different item is
    // placed in the input, so the new item can start its own batch.
    if (cost > 0 && stored == 0 && !input.isEmpty()
        && !ItemStack.isSameItemSameComponents(material, input)) {
      clearBatch();
    }
    if (cost == 0) {
      if (input.isEmpty()) { status = STATUS_IDLE; return false; }
      Optional<Holder.Reference<SingularityDefinition>> definition =
          Singularities.forInput(level.registryAccess(), input);
      if (definition.isEmpty()) { status = STATUS_NO_RECIPE; return false; }
      material = input.copyWithCount(1);
      definitionId = definition.get().key().location();
      cost = definition.get().value().cost();
      duration = definition.get().value().resolvedCompressionTime();
      work = 0;
      stored = 0;
      setChanged();
    }

    // The recipe id can be missing after loading a batch, so it is looked up again from the locked
    // material.
    if (definitionId == null) {
      definitionId = Singularities.forInput(level.registryAccess(), material)
          .map(held -> held.key().location()).orElse(null);
      if (definitionId == null) { status = STATUS_NO_RECIPE; return false; }
    }
    if (stored >= cost && work >= duration) return finish(level);
    if (input.isEmpty() || !ItemStack.isSameItemSameComponents(material, input)) {
      status = STATUS_WAITING;
      return false;
    }
    if (!redstone.allows(powered)) { status = STATUS_REDSTONE; return false; }

    int speed = speedLevel();
    int steps = 1;
    // Speed only applies if the energy for every level can be paid this tick; otherwise the
    // machine still advances one step.
    if (speed > 0 && energy.consume(speed * EntropyConfig.compressorSpeedEnergy())) {
      steps += speed;
    }
    work = Math.min(work + steps, duration);
    // Items owed so far are work scaled to cost. With cost 100 and duration 200, work 24 and
    // stored 10, due is 12 - 10 = 2.
    int due = (int) ((long) work * cost / duration) - stored;
    int consumed = Math.min(input.getCount(), Math.max(0, due));
    if (consumed > 0) {
      inventory.extractItem(SLOT_INPUT, consumed, false);
      stored += consumed;
    }
    // When the input runs short, work is pulled back to match the items actually stored. In the
    // example above, with one item left, stored becomes 11 and work becomes 11 * 200 / 100 = 22.
    if (consumed < due) work = (int) ((long) stored * duration / cost);
    setChanged();
    status = STATUS_COMPRESSING;
    if (stored >= cost && work >= duration) finish(level);
    return true;
  }

  /**
   * If the recipe no longer exists the batch is kept and the status shows no recipe, so nothing
   * consumed is lost.
   */
  private boolean finish(Level level) {
    Optional<Holder.Reference<SingularityDefinition>> definition =
        Singularities.get(level.registryAccess(), definitionId);
    if (definition.isEmpty()) {
      status = STATUS_NO_RECIPE;
      return false;
    }
    inventory.setStackInSlot(SLOT_OUTPUT, Singularities.createStack(definition.get()));
    clearBatch();
    status = STATUS_READY;
    setChanged();
    return true;
  }

  private void clearBatch() {
    material = ItemStack.EMPTY;
    definitionId = null;
    stored = cost = work = duration = 0;
  }

  /**
   * Server side only: returns up to 64 input items, then the stored material split into stacks.
   * For example, 150 stored with a stack size of 64 comes back as 64, 64 and 22.
   */
  public void cancel(net.minecraft.world.entity.player.Player player) {
    if (level == null || level.isClientSide) return;
    give(player, inventory.extractItem(SLOT_INPUT, 64, false));
    while (stored > 0 && !material.isEmpty()) {
      int count = Math.min(stored, material.getMaxStackSize());
      stored -= count;
      give(player, material.copyWithCount(count));
    }
    clearBatch();
    setChanged();
  }

  private static void give(net.minecraft.world.entity.player.Player player, ItemStack stack) {
    if (stack.isEmpty()) return;
    // Whatever does not fit in the player's inventory is dropped at the player.
    if (!player.getInventory().add(stack)) player.drop(stack, false);
  }

  @Override protected boolean hasExtraContent() { return stored > 0; }

  @Override
  protected void saveExtra(CompoundTag tag, HolderLookup.Provider registries) {
    // Nothing is written when no batch is running, so loading without a Batch tag means idle.
    if (cost <= 0) return;
    CompoundTag batch = new CompoundTag();
    batch.put("Material", material.save(registries));
    if (definitionId != null) batch.putString("Singularity", definitionId.toString());
    batch.putInt("Stored", stored);
    batch.putInt("Cost", cost);
    batch.putInt("Work", work);
    batch.putInt("Duration", duration);
    tag.put("Batch", batch);
  }

  @Override
  protected void loadExtra(CompoundTag tag, HolderLookup.Provider registries) {
    // Resetting first keeps a previous batch from surviving a load whose tag has no batch.
    clearBatch();
    if (!tag.contains("Batch")) return;
    CompoundTag batch = tag.getCompound("Batch");
    material = ItemStack.parseOptional(registries, batch.getCompound("Material"));
    definitionId = batch.contains("Singularity")
        ? ResourceLocation.tryParse(batch.getString("Singularity")) : null;
    stored = Math.max(0, batch.getInt("Stored"));
    cost = Math.max(0, batch.getInt("Cost"));
    work = Math.max(0, batch.getInt("Work"));
    // Clamped to at least 1 because the tick loop divides by duration.
    duration = Math.max(1, batch.getInt("Duration"));
    if (material.isEmpty()) clearBatch();
  }

  @Override
  protected void loadLegacy(CompoundTag tag, HolderLookup.Provider registries) {
    // Reads a flat layout, with items in a two-entry list and batch fields as top-level keys; the
    // module slot is left untouched.
    NonNullList<ItemStack> old = NonNullList.withSize(2, ItemStack.EMPTY);
    ContainerHelper.loadAllItems(tag, old, registries);
    inventory.setRaw(SLOT_INPUT, old.get(0));
    inventory.setRaw(SLOT_OUTPUT, old.get(1));
    sides.loadLegacy(tag.getIntArray("SideModes"));
    redstone = RedstoneMode.IGNORED;
    clearBatch();
    material = ItemStack.parseOptional(registries, tag.getCompound("Material"));
    stored = Math.max(0, tag.getInt("Stored"));
    cost = Math.max(0, tag.getInt("BatchCost"));
    work = Math.max(0, tag.getInt("CompressionWork"));
    duration = Math.max(1, tag.getInt("BatchDuration"));
    // A batch with no material or no cost cannot resume, so it is discarded.
    if (material.isEmpty() || cost == 0) clearBatch();
  }

  @Override
  protected String summary() {
    return material.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(material.getItem()).toString();
  }

  @Override public Component getDisplayName() { return getBlockState().getBlock().getName(); }

  @Override
  public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
    return new CompressorMenu(id, playerInventory, this, data);
  }
}
