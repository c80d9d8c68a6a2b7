/*
 * Gives empty default bodies so subclasses override only the callbacks they need; being abstract,
 * it must be subclassed to be used.
 */
package io.quanorix.hashare.wallet;

public abstract class SimpleResultCallback<T> implements ResultCallback<T> {
    @Override
    public void onSuccess(final T result) {
    }

    @Override
    public void onError(final Throwable t) {
    }
}
