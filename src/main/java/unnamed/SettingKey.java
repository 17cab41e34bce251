/*
 * Numbered keys whose getValue reads one flag each: the kind picks a flag group, the group's
 * provider is fetched first, and the flag's current value comes back boxed as Long, Integer,
 * Double, Boolean or String. The class also implements a menu callback with a no-op change that
 * never asks to skip.
 */
package unnamed;

import java.util.List;

public class SettingKey implements ValueSupplier, ActionMenuCallback {
    /**
     * Kinds 1 through 27 are created, but the switch has no case for 1 or 27, so those two keys
     * read the default flag.
     */
    public static final SettingKey KEY_1 = new SettingKey(1);
    public static final SettingKey KEY_2 = new SettingKey(2);
    public static final SettingKey KEY_3 = new SettingKey(3);
    public static final SettingKey KEY_4 = new SettingKey(4);
    public static final SettingKey KEY_5 = new SettingKey(5);
    public static final SettingKey KEY_6 = new SettingKey(6);
    public static final SettingKey KEY_7 = new SettingKey(7);
    public static final SettingKey KEY_8 = new SettingKey(8);
    public static final SettingKey KEY_9 = new SettingKey(9);
    public static final SettingKey KEY_10 = new SettingKey(10);
    public static final SettingKey KEY_11 = new SettingKey(11);
    public static final SettingKey KEY_12 = new SettingKey(12);
    public static final SettingKey KEY_13 = new SettingKey(13);
    public static final SettingKey KEY_14 = new SettingKey(14);
    public static final SettingKey KEY_15 = new SettingKey(15);
    public static final SettingKey KEY_16 = new SettingKey(16);
    public static final SettingKey KEY_17 = new SettingKey(17);
    public static final SettingKey KEY_18 = new SettingKey(18);
    public static final SettingKey KEY_19 = new SettingKey(19);
    public static final SettingKey KEY_20 = new SettingKey(20);
    public static final SettingKey KEY_21 = new SettingKey(21);
    public static final SettingKey KEY_22 = new SettingKey(22);
    public static final SettingKey KEY_23 = new SettingKey(23);
    public static final SettingKey KEY_24 = new SettingKey(24);
    public static final SettingKey KEY_25 = new SettingKey(25);
    public static final SettingKey KEY_26 = new SettingKey(26);
    public static final SettingKey KEY_27 = new SettingKey(27);
    /**
     * Fixed at construction and the only state, so two keys with the same kind behave identically.
     */
    public final int kind;

    public SettingKey(int kind) {
        this.kind = kind;
    }

    @Override
    public Object getValue() {
        // Touches the flag registry before any flag is read.
        List flags = FlagRegistry.flags;
        // Each branch calls its group's provider before reading the flag and discards the result;
        // new branches should keep that order.
        switch (this.kind) {
            case 2:
                MeasurementFlagsProvider.INSTANCE.get();
                return (Long)MeasurementFlags.flagForKey2.get();
            case 3:
                MeasurementFlagsProvider.INSTANCE.get();
                return (Long)MeasurementFlags.flagForKey3.get();
            case 4:
                MeasurementFlagsProvider.INSTANCE.get();
                return (Long)MeasurementFlags.flagForKey4.get();
            case 5:
                MeasurementFlagsProvider.INSTANCE.get();
                return (Long)MeasurementFlags.flagForKey5.get();
            case 6:
                MeasurementFlagsProvider.INSTANCE.get();
                return (Long)MeasurementFlags.flagForKey6.get();
            case 7:
                MeasurementFlagsProvider.INSTANCE.get();
                // Kinds 7, 17 and 26 read a Long flag and narrow it to int, keeping only the low
                // 32 bits, so a stored 4294967297 comes back as 1.
                return (int)((long)(Long)MeasurementFlags.flagForKey7.get());
            case 8:
                MeasurementFlagsProvider.INSTANCE.get();
                return (Long)MeasurementFlags.flagForKey8.get();
            case 9:
                NumericFlagsProvider.INSTANCE.get();
                return (Long)NumericFlags.flagForKey9.get();
            case 10:
                NumericFlagsProvider.INSTANCE.get();
                // Kind 10 is the only Double flag; a flag holding another type fails this cast
                // with ClassCastException.
                return (Double)NumericFlags.flagForKey10.get();
            case 11:
                MeasurementFlagsProvider.INSTANCE.get();
                return (Long)MeasurementFlags.flagForKey11.get();
            case 12:
                // The groups for kinds 12 to 16, 18 and 22 expose their provider through a
                // supplier field rather than a direct get.
                MeasurementFlags2Provider.INSTANCE.supplier.get();
                return (Boolean)MeasurementFlags2.logEventAndBundleV2Flag.get();
            case 13:
                Key13FlagsProvider.INSTANCE.supplier.get();
                return (Boolean)Key13Flags.flag.get();
            case 14:
                Key14FlagsProvider.INSTANCE.supplier.get();
                return (Boolean)Key14Flags.flag.get();
            case 15:
                Key15FlagsProvider.INSTANCE.supplier.get();
                return (Boolean)Key15Flags.flag.get();
            case 16:
                Key16FlagsProvider.INSTANCE.supplier.get();
                return (Boolean)Key16Flags.flag.get();
            case 17:
                MeasurementFlagsProvider.INSTANCE.get();
                return (int)((long)(Long)MeasurementFlags.flagForKey17.get());
            case 18:
                Key18FlagsProvider.INSTANCE.supplier.get();
                return (Boolean)Key18Flags.flag.get();
            case 19:
                // Kinds 19 to 21 and 23 to 25 share this boolean flag group.
                FeatureFlagsProvider.INSTANCE.get();
                return (Boolean)FeatureFlags.flagForKey19.get();
            case 20:
                FeatureFlagsProvider.INSTANCE.get();
                return (Boolean)FeatureFlags.flagForKey20.get();
            case 21:
                FeatureFlagsProvider.INSTANCE.get();
                return (Boolean)FeatureFlags.flagForKey21.get();
            case 22:
                Key22FlagsProvider.INSTANCE.supplier.get();
                return (Boolean)Key22Flags.flag.get();
            case 23:
                FeatureFlagsProvider.INSTANCE.get();
                return (Boolean)FeatureFlags.flagForKey23.get();
            case 24:
                FeatureFlagsProvider.INSTANCE.get();
                return (Boolean)FeatureFlags.flagForKey24.get();
            case 25:
                FeatureFlagsProvider.INSTANCE.get();
                return (Boolean)FeatureFlags.flagForKey25.get();
            case 26:
                MeasurementFlagsProvider.INSTANCE.get();
                return (int)((long)(Long)MeasurementFlags.flagForKey26.get());
            default:
                // Reached by kinds 1 and 27 and by any other unmatched kind; this is the only
                // branch returning a String.
                MeasurementFlagsProvider.INSTANCE.get();
                return (String)MeasurementFlags.flagForDefaultKey.get();
        }
    }

    @Override
    public void applyChange(ActionMenu menu, boolean isSet) {

    }

    @Override
    public boolean shouldSkip(ActionMenu menu) {
        return false;
    }
}
