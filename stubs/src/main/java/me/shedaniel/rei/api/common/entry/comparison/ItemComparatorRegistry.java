// Stand-in for REI's ItemComparatorRegistry: items whose entries also differ by their data components.
package me.shedaniel.rei.api.common.entry.comparison;

import net.minecraft.world.item.Item;

public interface ItemComparatorRegistry {
    void registerComponents(Item... items);
}
