/*
 * Shares one OptionSet through INSTANCE, created eagerly in the constructor and served by get
 * through a memoized supplier.
 */
package unnamed;

public final class OptionSetProvider implements ValueSupplier {
    public static final OptionSetProvider INSTANCE = new OptionSetProvider();
    public final ValueSupplier provider;

    @Override
    public final OptionSet get() {
        return (OptionSet) this.provider.get();
    }

    public static void warmUp() {
        // getClass() throws if get returns null, so a missing value fails here early.
        INSTANCE.get().getClass();
    }

    public OptionSetProvider() {
        this.provider = SupplierUtils.memoize(new InstanceSupplier(new OptionSet()));
    }
}
