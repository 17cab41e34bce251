/*
 * Resolves a component for a class by asking the wrapped registries in order and delegating to the
 * first whose hasComponent reports support. Only indexes 0 and 1 are ever checked, so later
 * registries are ignored. With fewer than two registries, the scan throws
 * ArrayIndexOutOfBoundsException once it reaches a missing slot.
 */
package unnamed;

public final class CompositeMessageFactory implements ComponentRegistry {
    public final ComponentRegistry[] factories;

    public CompositeMessageFactory(ComponentRegistry... factories) {
        this.factories = factories;
    }

    @Override
    public final ComponentHandle getComponent(Class cls) {
        // Only the first two factories are consulted
        for (int i = 0; i < 2; i++) {
            ComponentRegistry messageFactory = this.factories[i];
            if (messageFactory.hasComponent(cls)) {
                return messageFactory.getComponent(cls);
            }
        }
        // Reached only when neither of the two registries supports cls; the message ends with the
        // class name.
        throw new UnsupportedOperationException("No factory is available for message type: ".concat(cls.getName()));
    }

    @Override
    public final boolean hasComponent(Class cls) {
        for (int i = 0; i < 2; i++) {
            if (this.factories[i].hasComponent(cls)) {
                return true;
            }
        }
        return false;
    }
}
