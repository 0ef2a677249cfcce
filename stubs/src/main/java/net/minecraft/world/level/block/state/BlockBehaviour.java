// Stand-in for Minecraft's BlockBehaviour: block properties and the overridable behaviour a BlockState forwards to.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected abstract MapCodec<? extends Block> codec();

    /** The loot table id {@code <ns>:blocks/<path>}, or null for a block built with noLootTable(). */
    @Nullable
    public final ResourceLocation getLootTable() {
        if (properties.noLootTable) {
            // The game gives the id of its empty loot table for such a block rather than null.
            return null;
        }
        ResourceLocation key = BuiltInRegistries.BLOCK.getKey((Block) this);
        return ResourceLocation.fromNamespaceAndPath(key.getNamespace(), "blocks/" + key.getPath());
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return RecordCodecBuilder.mapCodec(instance -> instance.group(BlockBehaviour.<B>propertiesCodec()).apply(instance, factory));
    }

    protected static <B extends Block> RecordCodecBuilder<B, Properties> propertiesCodec() {
        return Properties.CODEC.fieldOf("properties").forGetter(BlockBehaviour::properties);
    }

    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    /** Called on this block when the neighbour in {@code direction} changed; returns the state to keep. */
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock,
            BlockPos neighborPos, boolean movedByPiston) {
    }

    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** By default a block entity goes away with its block (not when only the state of the same block changes). */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.hasBlockEntity() && !state.is(newState.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected boolean hasAnalogOutputSignal(BlockState state) {
        return false;
    }

    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        return 0;
    }

    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return 0;
    }

    /** What a block is made of; only what the host reads (replaceable, air, loot table) is kept. */
    public static class Properties {
        public static final Codec<Properties> CODEC = Codec.unit(Properties::of);

        boolean replaceable;
        boolean isAir;
        boolean noLootTable;

        public static Properties of() {
            return new Properties();
        }

        /**
         * Both values are ignored, unlike the game, which stores the destroy time and explosion
         * resistance for mining speed and blast checks.
         */
        public Properties strength(float destroyTime, float explosionResistance) {
            return this;
        }

        public Properties strength(float strength) {
            return strength(strength, strength);
        }

        /**
         * The flag is not stored, so nothing here ties drops to the right tool as the game does.
         */
        public Properties requiresCorrectToolForDrops() {
            return this;
        }

        /**
         * The light function is dropped, so states in this stub never emit light as they can in
         * the game.
         */
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            return this;
        }

        public Properties noLootTable() {
            this.noLootTable = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.isAir = true;
            return this;
        }

        /**
         * Sound, map colour and occlusion settings are all discarded here; the game keeps each one
         * on the properties.
         */
        public Properties sound(SoundType soundType) {
            return this;
        }

        public Properties mapColor(MapColor mapColor) {
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }
    }
}
