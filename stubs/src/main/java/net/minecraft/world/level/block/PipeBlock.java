// Stand-in for Minecraft's PipeBlock: the one connection flag per direction of pipe-like blocks (only the table is used).
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Unlike Minecraft's PipeBlock, this class is no Block: it holds only the direction table.
 */
public abstract class PipeBlock {
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION;

    static {
        Map<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
        map.put(Direction.DOWN, BlockStateProperties.DOWN);
        map.put(Direction.UP, BlockStateProperties.UP);
        map.put(Direction.NORTH, BlockStateProperties.NORTH);
        map.put(Direction.SOUTH, BlockStateProperties.SOUTH);
        map.put(Direction.WEST, BlockStateProperties.WEST);
        map.put(Direction.EAST, BlockStateProperties.EAST);
        PROPERTY_BY_DIRECTION = Collections.unmodifiableMap(map);
    }
}
