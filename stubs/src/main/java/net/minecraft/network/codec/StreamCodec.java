// Stand-in for Minecraft's StreamCodec: writes a value to, and reads it back from, a network buffer.
package net.minecraft.network.codec;

import com.mojang.serialization.codecs.RecordCodecBuilder.F3;
import com.mojang.serialization.codecs.RecordCodecBuilder.F4;
import com.mojang.serialization.codecs.RecordCodecBuilder.F5;
import com.mojang.serialization.codecs.RecordCodecBuilder.F6;
import com.mojang.serialization.codecs.RecordCodecBuilder.F7;
import com.mojang.serialization.codecs.RecordCodecBuilder.F8;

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

    static <B, V> StreamCodec<B, V> ofMember(StreamMemberEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return of((buf, value) -> encoder.encode(value, buf), decoder);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buf, value) -> encode(buf, from.apply(value)), buf -> to.apply(decode(buf)));
    }

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
        return operation.apply(this);
    }

    @SuppressWarnings("unchecked")
    default <S extends B> StreamCodec<S, V> cast() {
        return (StreamCodec<S, V>) this;
    }

    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            Function<T1, C> constructor) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value));
        }, buf -> constructor.apply(c1.decode(buf)));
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

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            F4<T1, T2, T3, T4, C> constructor) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); c3.encode(buf, g3.apply(value)); c4.encode(buf, g4.apply(value));
        }, buf -> constructor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            F5<T1, T2, T3, T4, T5, C> constructor) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); c3.encode(buf, g3.apply(value)); c4.encode(buf, g4.apply(value)); c5.encode(buf, g5.apply(value));
        }, buf -> constructor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf), c5.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            StreamCodec<? super B, T6> c6, Function<C, T6> g6,
            F6<T1, T2, T3, T4, T5, T6, C> constructor) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); c3.encode(buf, g3.apply(value)); c4.encode(buf, g4.apply(value)); c5.encode(buf, g5.apply(value)); c6.encode(buf, g6.apply(value));
        }, buf -> constructor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf), c5.decode(buf), c6.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4, T5, T6, T7> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            StreamCodec<? super B, T6> c6, Function<C, T6> g6,
            StreamCodec<? super B, T7> c7, Function<C, T7> g7,
            F7<T1, T2, T3, T4, T5, T6, T7, C> constructor) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); c3.encode(buf, g3.apply(value)); c4.encode(buf, g4.apply(value)); c5.encode(buf, g5.apply(value)); c6.encode(buf, g6.apply(value)); c7.encode(buf, g7.apply(value));
        }, buf -> constructor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf), c5.decode(buf), c6.decode(buf), c7.decode(buf)));
    }

    static <B, C, T1, T2, T3, T4, T5, T6, T7, T8> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            StreamCodec<? super B, T6> c6, Function<C, T6> g6,
            StreamCodec<? super B, T7> c7, Function<C, T7> g7,
            StreamCodec<? super B, T8> c8, Function<C, T8> g8,
            F8<T1, T2, T3, T4, T5, T6, T7, T8, C> constructor) {
        return of((buf, value) -> {
            c1.encode(buf, g1.apply(value)); c2.encode(buf, g2.apply(value)); c3.encode(buf, g3.apply(value)); c4.encode(buf, g4.apply(value)); c5.encode(buf, g5.apply(value)); c6.encode(buf, g6.apply(value)); c7.encode(buf, g7.apply(value)); c8.encode(buf, g8.apply(value));
        }, buf -> constructor.apply(c1.decode(buf), c2.decode(buf), c3.decode(buf), c4.decode(buf), c5.decode(buf), c6.decode(buf), c7.decode(buf), c8.decode(buf)));
    }
}
