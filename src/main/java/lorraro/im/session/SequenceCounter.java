/*
 * Hands out short ids from one shared counter that counts up under a lock and wraps.
 */
package lorraro.im.session;

public final class SequenceCounter {
    private volatile short value;

    private static SequenceCounter INSTANCE = new SequenceCounter();

    private SequenceCounter() {
    }

    public static SequenceCounter getInstance() {
        return INSTANCE;
    }

    public short nextId() {
        synchronized (this) {
            ++value;
            // Reaching 32766 resets the counter to 0, so ids run 1 through 32765, then 0, 1, and
            // so on.
            if (value >= Short.MAX_VALUE - 1) {
                value = 0;
            }
            return value;
        }
    }
}
