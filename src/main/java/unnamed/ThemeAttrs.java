/*
 * Holds one public static array of twelve int attribute values; the abstract class has no other
 * members.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static final int[] THEME_ATTRS = {
            16842948, 16842987, 16842993,
            2130903583, 2130903584, 2130903585,
            2130903586, 2130903587, 2130903791,
            2130904171, 2130904256, 2130904336
    };
}
