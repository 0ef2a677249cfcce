/*
 * Makes a single-stack item that stores a network id in a data component. Using it from the hand
 * opens the network menu for that stack on the server.
 */
package fr.zennerel.modresources.item;

import fr.zennerel.modresources.menu.NetworkMenu;
import fr.zennerel.modresources.registry.ModComponents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Opens the network screen anywhere, watching the network bound to the stack. */
public final class EntropyTabletItem extends Item {
    public EntropyTabletItem() {
        super(new Properties().stacksTo(1));
    }

    /** The bound network id, -1 when unbound. */
    public static int network(ItemStack stack) {
        // A stack that has never had the component set reads as unbound.
        return stack.getOrDefault(ModComponents.NETWORK.get(), -1);
    }

    public static void setNetwork(ItemStack stack, int network) {
        stack.set(ModComponents.NETWORK.get(), network);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Only the server player opens the menu; on the client the same call just returns success.
        if (player instanceof ServerPlayer serverPlayer) {
            NetworkMenu.openTablet(serverPlayer, stack);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }
}
