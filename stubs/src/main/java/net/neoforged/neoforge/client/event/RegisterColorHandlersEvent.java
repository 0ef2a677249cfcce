// Stand-in for NeoForge's RegisterColorHandlersEvent (mod bus): item and block tint handlers go into the client's
// colour tables (Minecraft.ITEM_COLORS / BLOCK_COLORS).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Item extends RegisterColorHandlersEvent {
        public void register(ItemColor color, ItemLike... items) {
            Minecraft.ITEM_COLORS.register(color, items);
        }
    }

    public static class Block extends RegisterColorHandlersEvent {
        public void register(BlockColor color, net.minecraft.world.level.block.Block... blocks) {
            Minecraft.BLOCK_COLORS.register(color, blocks);
        }
    }
}
