package lorraro.commonlibs.cache;

/**
 * Receives a result on the main thread, or runFailOnMainThread when there is none. Both do
 * nothing unless overridden.
 */
public abstract class ResultCallback<T> {

    public void runResultOnMainThread(T result) {
    }

    public void runFailOnMainThread() {
    }
}
