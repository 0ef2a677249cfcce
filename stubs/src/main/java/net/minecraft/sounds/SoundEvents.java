// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays (UI_BUTTON_CLICK is a holder, as in the game).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent SMITHING_TABLE_USE = register("block.smithing_table.use").value();
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = register("ui.button.click");

    private SoundEvents() {
    }

    private static Holder.Reference<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return ((MappedRegistry<SoundEvent>) BuiltInRegistries.SOUND_EVENT)
                .register(ResourceKey.create(BuiltInRegistries.SOUND_EVENT.key(), id), new SoundEvent(id));
    }
}
