/*
 * Callback for an asynchronous result, receiving either the result value or the error.
 */
package io.quanorix.hashare.wallet;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(Throwable t);
}
