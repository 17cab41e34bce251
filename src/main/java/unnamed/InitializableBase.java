/*
 * Base for components that may be initialized only once, with the registry counting how many were
 * created and how many finished initializing.
 */
package unnamed;

public abstract class InitializableBase extends ComponentBase {
    public boolean initialized;

    public InitializableBase(ComponentRegistry registry) {
        super(registry);
        this.registry.createdCount++;
    }

    public final void checkInitialized() {
        if (!this.initialized) {
            ObjectFactory.throwIllegalStateMessage("Not initialized");
        }
    }

    public final void initialize() {
        if (this.initialized) {
            ObjectFactory.throwIllegalStateMessage("Can't initialize twice");
            return;
        }
        onInitialize();
        // The counter and flag change only after onInitialize returns, so if it throws, the object
        // stays uninitialized.
        this.registry.initializedCount++;
        this.initialized = true;
    }

    public abstract void onInitialize();
}
