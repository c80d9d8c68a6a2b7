/*
 * Stateless; create returns a new instance on each call and is the only way to build one.
 */
package io.quanorix.hashare.contact.group;

public final class GroupFactory {
    private GroupFactory() {
    }

    public static GroupFactory create() {
        return new GroupFactory();
    }
}
