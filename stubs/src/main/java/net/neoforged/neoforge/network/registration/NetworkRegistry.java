// Stand-in for NeoForge's payload registry: the registered payload types per direction; delivering a payload encodes
// it with its stream codec into a buffer, decodes it back and runs the receiving side's handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Registration<?>> TO_CLIENT = new HashMap<>();

    static <T extends CustomPacketPayload> void register(boolean toServer, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        (toServer ? TO_SERVER : TO_CLIENT).put(type.id(), new Registration<>(codec, handler));
    }

    /** Runs the payload on the receiving side; {@code receiver} is the context's player there. */
    public static void deliver(boolean toServer, CustomPacketPayload payload, RegistryAccess registries, Player receiver) {
        Registration<?> registration = (toServer ? TO_SERVER : TO_CLIENT).get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for this direction");
        }
        registration.deliver(payload, registries, receiver);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, RegistryAccess registries, Player receiver) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
            codec.encode(buffer, (T) payload);
            T decoded = codec.decode(buffer);
            handler.handle(decoded, () -> receiver);
        }
    }
}
