/*
 * Creates a sync step instance from its class; BasePersistent uses the DefaultPersistentFactory
 * subclass.
 */
package io.quanorix.hashare.sync;

abstract class PersistentFactory {

    public abstract <T extends BasePersistent> T createPersistent(Class<T> entityClass);
}
