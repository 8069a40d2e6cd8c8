/*
 * Holds either a value or an error, and no constructor sets both. isSuccess only tests that error
 * is null, so ofError(null) still counts as success.
 */
package com.lib.trans.event.queue;

public class Result<T> {
    public interface ErrorListener {
        void onError(Throwable error);
    }

    public interface Listener<T> {
        void onResult(T result);
    }

    public final Throwable error;
    public final T value;

    public Result(T value) {
        this.value = value;
        this.error = null;
    }

    public Result(Throwable error) {
        this.value = null;
        this.error = error;
    }

    public static <T> Result<T> of(T value) {
        return new Result<T>(value);
    }

    public static <T> Result<T> ofError(Throwable error) {
        return new Result<T>(error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
