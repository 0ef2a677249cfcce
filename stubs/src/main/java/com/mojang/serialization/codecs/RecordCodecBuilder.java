// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from fields (MapCodec + getter).
// instance.group(f1, ..., fN).apply(instance, constructor) for the field counts used (1, 2, 3, 9); every field error is reported.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec;
    }

    private DataResult<?> writeField(DynamicOps<Object> ops, O object, Map<String, Object> out) {
        return codec.write(ops, getter.apply(object), out);
    }

    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(List.of(t1));
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(List.of(t1, t2));
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            return new P3<>(List.of(t1, t2, t3));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8, T9> P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4, RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6, RecordCodecBuilder<O, T7> t7, RecordCodecBuilder<O, T8> t8, RecordCodecBuilder<O, T9> t9) {
            return new P9<>(List.of(t1, t2, t3, t4, t5, t6, t7, t8, t9));
        }
    }

    public static class P<O> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        P(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        RecordCodecBuilder<O, O> build(Function<Object[], O> constructor) {
            return new RecordCodecBuilder<>(Function.identity(), MapCodec.of((ops, map) -> {
                Object[] values = new Object[fields.size()];
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    int index = i;
                    fields.get(i).codec.read(ops, map).ifSuccess(v -> values[index] = v).ifError(e -> errors.add(e.message()));
                }
                return Codec.collect(values, errors).map(constructor);
            }, (ops, value, out) -> {
                List<String> errors = new ArrayList<>();
                fields.forEach(field -> field.writeField(ops, value, out).ifError(e -> errors.add(e.message())));
                return Codec.collect(value, errors);
            }));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P1<O, T1> extends P<O> {
        P1(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        /**
         * The instance argument is ignored here, whereas in DataFixerUpper it is the applicative
         * that combines the field results.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> f) {
            return build(a -> f.apply((T1) a[0]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P2<O, T1, T2> extends P<O> {
        P2(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        /**
         * Ignores the instance argument, as P1 does.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> f) {
            return build(a -> f.apply((T1) a[0], (T2) a[1]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P3<O, T1, T2, T3> extends P<O> {
        P3(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        /**
         * Ignores the instance argument, as P1 does.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, F3<T1, T2, T3, O> f) {
            return build(a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2]));
        }
    }

    @SuppressWarnings("unchecked")
    public static final class P9<O, T1, T2, T3, T4, T5, T6, T7, T8, T9> extends P<O> {
        P9(List<RecordCodecBuilder<O, ?>> fields) {
            super(fields);
        }

        /**
         * Ignores the instance argument, as P1 does.
         */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, F9<T1, T2, T3, T4, T5, T6, T7, T8, T9, O> f) {
            return build(a -> f.apply((T1) a[0], (T2) a[1], (T3) a[2], (T4) a[3], (T5) a[4], (T6) a[5], (T7) a[6], (T8) a[7], (T9) a[8]));
        }
    }

    public interface F3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    public interface F9<T1, T2, T3, T4, T5, T6, T7, T8, T9, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8, T9 t9);
    }
}
