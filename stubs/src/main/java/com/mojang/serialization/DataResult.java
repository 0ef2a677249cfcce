// Stand-in for DataFixerUpper's DataResult: either a decoded/encoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> {
    record Success<R>(R value) implements DataResult<R> {
    }

    /**
     * Unlike DFU's errors, this keeps no partial result, so resultOrPartial gives empty after
     * reporting the message.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }
    }

    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    default Optional<R> result() {
        return this instanceof Success<R> s ? Optional.of(s.value()) : Optional.empty();
    }

    default Optional<Error<R>> error() {
        return this instanceof Error<R> e ? Optional.of(e) : Optional.empty();
    }

    default R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    default <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (this instanceof Error<R> e) throw exception.apply(e.message());
        return ((Success<R>) this).value();
    }

    default Optional<R> resultOrPartial(Consumer<String> onError) {
        if (this instanceof Error<R> e) onError.accept(e.message());
        return result();
    }

    default <U> DataResult<U> map(Function<? super R, ? extends U> function) {
        return flatMap(value -> success(function.apply(value)));
    }

    @SuppressWarnings("unchecked")
    default <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<U>> function) {
        return this instanceof Success<R> s ? function.apply(s.value()) : (DataResult<U>) this;
    }

    default DataResult<R> mapError(Function<String, String> function) {
        return this instanceof Error<R> e ? error(() -> function.apply(e.message())) : this;
    }

    default DataResult<R> ifSuccess(Consumer<? super R> action) {
        if (this instanceof Success<R> s) action.accept(s.value());
        return this;
    }

    default DataResult<R> ifError(Consumer<? super Error<R>> action) {
        if (this instanceof Error<R> e) action.accept(e);
        return this;
    }
}
