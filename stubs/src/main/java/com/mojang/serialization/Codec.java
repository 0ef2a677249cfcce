// Stand-in for DataFixerUpper's Codec: decodes a value from, and encodes it to, any DynamicOps format.
// Implementations work on the format erased to Object; parse/encodeStart give the typed view.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    /**
     * Returns the decoded value alone, whereas DataFixerUpper's decode returns it paired with
     * whatever input is left over.
     */
    DataResult<A> read(DynamicOps<Object> ops, Object input);

    /**
     * Builds the encoded value from nothing, whereas DataFixerUpper's encode also takes a prefix
     * to add the value to.
     */
    DataResult<Object> write(DynamicOps<Object> ops, A value);

    @SuppressWarnings("unchecked")
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read((DynamicOps<Object>) ops, input);
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return (DataResult<T>) write((DynamicOps<Object>) ops, value);
    }

    static <A> Codec<A> of(BiFunction<DynamicOps<Object>, Object, DataResult<A>> reader,
            BiFunction<DynamicOps<Object>, A, DataResult<Object>> writer) {
        return new Codec<>() {
            @Override
            public DataResult<A> read(DynamicOps<Object> ops, Object input) {
                return reader.apply(ops, input);
            }

            @Override
            public DataResult<Object> write(DynamicOps<Object> ops, A value) {
                return writer.apply(ops, value);
            }
        };
    }

    Codec<String> STRING = of(DynamicOps::getStringValue, (ops, v) -> DataResult.success(ops.createString(v)));
    Codec<Integer> INT = of((ops, in) -> ops.getNumberValue(in).map(Number::intValue), (ops, v) -> DataResult.success(ops.createInt(v)));
    Codec<Double> DOUBLE = of((ops, in) -> ops.getNumberValue(in).map(Number::doubleValue), (ops, v) -> DataResult.success(ops.createDouble(v)));

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, DataResult<Integer>> check = v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return INT.flatXmap(check, check);
    }

    static Codec<Double> doubleRange(double min, double max) {
        Function<Double, DataResult<Double>> check = v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]");
        return DOUBLE.flatXmap(check, check);
    }

    // Decodes to the supplied value whatever the input; encodes as an empty map.
    static <A> Codec<A> unit(Supplier<A> value) {
        // Accepts input of any shape here, whereas DataFixerUpper's unit codec is built as a map
        // codec's codec and so fails on input that is not a map.
        return of((ops, in) -> DataResult.success(value.get()), (ops, v) -> DataResult.success(ops.createMap(Map.of())));
    }

    // The value, or one error joining every message ("; ").
    static <R> DataResult<R> collect(R value, List<String> errors) {
        return errors.isEmpty() ? DataResult.success(value) : DataResult.error(() -> String.join("; ", errors));
    }

    default Codec<List<A>> listOf() {
        return of((ops, in) -> ops.getList(in).flatMap(list -> {
            List<A> result = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            // When any element fails, the result is one joined error without the elements that did
            // decode, whereas DataFixerUpper's list codec keeps those elements as a partial
            // result.
            list.forEach(element -> read(ops, element).ifSuccess(result::add).ifError(e -> errors.add(e.message())));
            return collect(result, errors);
        }), (ops, list) -> {
            List<Object> out = new ArrayList<>();
            List<String> errors = new ArrayList<>();
            list.forEach(element -> write(ops, element).ifSuccess(out::add).ifError(e -> errors.add(e.message())));
            return collect(ops.createList(out), errors);
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of((ops, in) -> read(ops, in).map(to), (ops, v) -> write(ops, from.apply(v)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, v -> DataResult.success(from.apply(v)));
    }

    @SuppressWarnings("unchecked")
    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to,
            Function<? super S, ? extends DataResult<? extends A>> from) {
        return of((ops, in) -> read(ops, in).flatMap(v -> (DataResult<S>) to.apply(v)),
                (ops, v) -> ((DataResult<A>) from.apply(v)).flatMap(a -> write(ops, a)));
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((ops, map) -> map.containsKey(name) ? read(ops, map.get(name))
                : DataResult.error(() -> "No key " + name + " in MapLike[" + map + "]"),
                (ops, value, out) -> write(ops, value).map(v -> out.put(name, v)));
    }

    // A present but invalid value is an error; an absent one decodes as empty and is not written.
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((ops, map) -> map.containsKey(name) ? read(ops, map.get(name)).map(Optional::of) : DataResult.success(Optional.empty()),
                (ops, value, out) -> value.isEmpty() ? DataResult.success(null) : write(ops, value.get()).map(v -> out.put(name, v)));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(v -> v.orElse(defaultValue),
                v -> Objects.equals(v, defaultValue) ? Optional.empty() : Optional.of(v));
    }
}
