/*
 * Abstract task holding a typed value and a byte payload; subclasses implement execute.
 */
package lorraro.commonlibs.net.http;

public abstract class Task<T> {

    protected final T value;
    protected final byte[] payload;

    protected Task(T listener, byte... data) {
        this.value = listener;
        this.payload = data;
    }

    public abstract void execute();
}
