package io.quanorix.hashare.chat;

/**
 * Holds a long value.
 */
public final class LongHolder {
    /**
     * Final, so the held value never changes after construction.
     */
    public final long value;

    public LongHolder(long value) {
        this.value = value;
    }
}
