// Stand-in for Play services' Task: an already completed task, holding a result or an exception.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Throws the failed task's exception. */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (exception != null) throw type.cast(exception);
        return result;
    }
}
