package io.quanorix.hashare.sync;

/**
 * Builds each persister through its no-argument constructor.
 */
final class DefaultPersistentFactory extends PersistentFactory {

    @Override
    public <T extends BasePersistent> T createPersistent(Class<T> entityClass) {
        try {
            return entityClass.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + entityClass.getName(), e);
        }
    }
}
