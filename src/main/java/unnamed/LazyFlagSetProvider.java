/*
 * Shares one FlagSet through INSTANCE: the constructor creates it eagerly and wraps it in a
 * memoized supplier, and get delegates to that supplier.
 */
package unnamed;

public final class LazyFlagSetProvider implements ValueSupplier {
    public static final LazyFlagSetProvider INSTANCE = new LazyFlagSetProvider();
    public final ValueSupplier provider;

    @Override
    public final Object get() {
        return (FlagSet) this.provider.get();
    }

    public LazyFlagSetProvider() {
        this.provider = SupplierUtils.memoize(new InstanceSupplier(new FlagSet()));
    }
}
