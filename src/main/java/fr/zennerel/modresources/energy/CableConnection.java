package fr.zennerel.modresources.energy;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** What a given face of a cable connects to. */
public enum CableConnection implements StringRepresentable {
    /** Sealed off, or simply nothing to plug in. */
    NONE,
    /** Another cable: one wider network. */
    CABLE,
    /** A block exposing an energy capability. */
    BLOCK;

    /** One property per face, so the model can grow or drop each arm independently. */
    public static final Map<Direction, EnumProperty<CableConnection>> PROPERTIES = new EnumMap<>(Direction.class);

    static {
        // Each property is named after its face ("north", "up", and so on), which is the key the
        // blockstate files use.
        for (Direction direction : Direction.values()) {
            PROPERTIES.put(direction, EnumProperty.create(direction.getSerializedName(), CableConnection.class));
        }
    }

    @Override
    public String getSerializedName() {
        // Lower-case constant names ("none", "cable", "block") are the property values written in
        // blockstates.
        return name().toLowerCase(Locale.ROOT);
    }
}
