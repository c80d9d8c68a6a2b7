/*
 * Wraps a single int in an immutable object whose value is fixed at construction.
 */
package io.quanorix.hashare.contact;

public final class IntHolder {
    public final int value;
    public IntHolder(int value) {
        this.value = value;
    }
}
