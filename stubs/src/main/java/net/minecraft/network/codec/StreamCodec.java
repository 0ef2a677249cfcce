// Stand-in for Minecraft's StreamCodec: writes a value to, and reads it back from, a network buffer.
package net.minecraft.network.codec;

import com.mojang.serialization.codecs.RecordCodecBuilder.F3;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }
        };
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buf, value) -> encode(buf, from.apply(value)), buf -> to.apply(decode(buf)));
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            BiFunction<T1, T2, C> constructor) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value));
        }, buf -> constructor.apply(c1.decode(buf), c2.decode(buf)));
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            F3<T1, T2, T3, C> constructor) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); c3.encode(buf, g3.apply(value));
        }, buf -> constructor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf)));
    }
}
