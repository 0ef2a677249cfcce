// Stand-in for DataFixerUpper's MapCodec: reads and writes some fields of a map (a JSON object, a CompoundTag).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface MapCodec<A> {
    /**
     * Reads from a plain string-keyed map, whereas DataFixerUpper's MapCodec decodes from a
     * MapLike and must also list its keys for compressed formats.
     */
    DataResult<A> read(DynamicOps<Object> ops, Map<String, Object> input);

    // Puts this codec's fields into out; the result only tells success or error.
    DataResult<?> write(DynamicOps<Object> ops, A value, Map<String, Object> out);

    interface Writer<A> {
        DataResult<?> write(DynamicOps<Object> ops, A value, Map<String, Object> out);
    }

    static <A> MapCodec<A> of(BiFunction<DynamicOps<Object>, Map<String, Object>, DataResult<A>> reader, Writer<A> writer) {
        return new MapCodec<>() {
            @Override
            public DataResult<A> read(DynamicOps<Object> ops, Map<String, Object> input) {
                return reader.apply(ops, input);
            }

            @Override
            public DataResult<?> write(DynamicOps<Object> ops, A value, Map<String, Object> out) {
                return writer.write(ops, value, out);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }

    default Codec<A> codec() {
        return Codec.of((ops, in) -> ops.getMap(in).flatMap(map -> read(ops, map)), (ops, value) -> {
            Map<String, Object> out = new LinkedHashMap<>();
            return write(ops, value, out).map(ignored -> ops.createMap(out));
        });
    }

    default <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((ops, map) -> read(ops, map).map(to), (ops, value, out) -> write(ops, from.apply(value), out));
    }
}
