// Stand-in for REI's Slot widget: records its position, the entries it cycles through and its input mark;
// rendering draws its first item entry.
package me.shedaniel.rei.api.client.gui.widgets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.math.Point;
import me.shedaniel.rei.api.common.entry.EntryStack;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public final class Slot extends Widget {
    public final Point point;
    public final List<EntryStack<?>> entries = new ArrayList<>();
    public boolean input;

    Slot(Point point) {
        this.point = point;
    }

    public Slot entries(Collection<? extends EntryStack<?>> stacks) {
        entries.addAll(stacks);
        return this;
    }

    public Slot markInput() {
        input = true;
        return this;
    }

    public Slot markOutput() {
        return this;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        if (!entries.isEmpty() && entries.getFirst().getValue() instanceof ItemStack stack) graphics.renderItem(stack, point.x, point.y);
    }
}
