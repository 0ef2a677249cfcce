// Stand-in for Minecraft's StringRepresentable: a value with a fixed serialized name; enums get a by-name codec.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.comapFlatMap(name -> Arrays.stream(all).filter(e -> e.getSerializedName().equals(name)).findFirst()
                .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown element name:" + name)), StringRepresentable::getSerializedName);
    }
}
