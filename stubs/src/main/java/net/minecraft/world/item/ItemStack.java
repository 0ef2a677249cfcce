// Stand-in for Minecraft's ItemStack: a counted item with its component changes; count <= 0 or air is empty.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, DataComponentPatch.EMPTY);
    private static final Codec<Item> ITEM_NON_AIR = BuiltInRegistries.ITEM.byNameCodec().flatXmap(ItemStack::notAir, ItemStack::notAir);
    // {"id": "ns:item", "count": n (default 1), "components": {...}}; never empty.
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(i -> i.group(
            ITEM_NON_AIR.fieldOf("id").forGetter(ItemStack::getItem),
            Codec.intRange(1, 99).optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ItemStack::getComponentsPatch)
    ).apply(i, ItemStack::new));

    private final Item item;
    private int count;
    // Changes against the item's default components; Optional.empty() removes a default.
    private final Map<DataComponentType<?>, Optional<?>> patch = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item, count, DataComponentPatch.EMPTY);
    }

    public ItemStack(ItemLike item, int count, DataComponentPatch changes) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        applyComponents(changes);
    }

    private static DataResult<Item> notAir(Item item) {
        return item == Items.AIR ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(item);
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    // Takes up to amount items off this stack into a new one.
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() {
        return copyWithCount(getCount());
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.patch.putAll(patch);
        return copy;
    }

    // The same component changes on another item.
    public ItemStack transmuteCopy(ItemLike other, int count) {
        return isEmpty() ? EMPTY : new ItemStack(other, count, getComponentsPatch());
    }

    public int getMaxStackSize() {
        return getOrDefault(DataComponents.MAX_STACK_SIZE, 1);
    }

    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) getRaw(type);
    }

    private Object getRaw(DataComponentType<?> type) {
        Optional<?> changed = patch.get(type);
        if (changed != null) return changed.orElse(null);
        return isEmpty() ? null : item.components().get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    // Sets (null removes) a component and returns the previous value; a value equal to the item's default is no change.
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        return (T) setRaw(type, value);
    }

    private Object setRaw(DataComponentType<?> type, Object value) {
        Object previous = getRaw(type);
        if (isEmpty()) return previous;
        if (Objects.equals(value, item.components().get(type))) patch.remove(type);
        else patch.put(type, Optional.ofNullable(value));
        return previous;
    }

    public DataComponentMap getComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        if (!isEmpty()) builder.addAll(item.components());
        patch.forEach((type, value) -> put(builder, type, value.orElse(null)));
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void put(DataComponentMap.Builder builder, DataComponentType<T> type, Object value) {
        builder.set(type, (T) value);
    }

    public DataComponentPatch getComponentsPatch() {
        return patch.isEmpty() ? DataComponentPatch.EMPTY : new DataComponentPatch(new LinkedHashMap<>(patch));
    }

    public void applyComponents(DataComponentPatch changes) {
        changes.changes().forEach((type, value) -> setRaw(type, value.orElse(null)));
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.is(b.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.is(b.getItem()) && (a.isEmpty() && b.isEmpty() || a.patch.equals(b.patch));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a == b || a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public Rarity getRarity() {
        // The game raises the rarity of an enchanted stack by one step (common and uncommon to
        // rare, rare to epic), but this stub never does.
        return getOrDefault(DataComponents.RARITY, Rarity.COMMON);
    }

    public Component getHoverName() {
        // The custom name component is not consulted here, while the game shows a stack's custom
        // name first.
        return getItem().getName(this);
    }

    // The name in its rarity colour, the item's own lines, then (advanced) the item id.
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName().copy().withStyle(getRarity().color()));
        getItem().appendHoverText(this, context, lines, flag);
        // The game also adds lines from the stack's components (enchantments, lore, attribute
        // modifiers and more) and, when advanced, durability and a component count.
        if (flag.isAdvanced()) {
            lines.add(Component.literal(BuiltInRegistries.ITEM.getKey(getItem()).toString()).withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    // NeoForge's addition: asks the providers registered for this stack's item (RegisterCapabilitiesEvent.registerItem).
    public <T> T getCapability(net.neoforged.neoforge.capabilities.ItemCapability<T, Void> capability) {
        return capability.getCapability(this, null);
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        // The registries argument is ignored here, while the game encodes through a registry-aware
        // context built from them.
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        // The registries argument is ignored here too, and errors go to standard error rather than
        // the game's logger.
        return CODEC.parse(NbtOps.INSTANCE, tag).resultOrPartial(e -> System.err.println("Tried to load invalid item: " + e));
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }
}
