package lorraro.commonlibs.asyn;

/**
 * Receives the result of an asynchronous load.
 */
public interface Callback<T> {
    void onResult(T data);
}
