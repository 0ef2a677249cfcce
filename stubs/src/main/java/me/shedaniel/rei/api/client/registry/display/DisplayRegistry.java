// Stand-in for REI's DisplayRegistry: plugins add displays, filed under their category.
package me.shedaniel.rei.api.client.registry.display;

import me.shedaniel.rei.api.common.display.Display;

public interface DisplayRegistry {
    void add(Display display);
}
