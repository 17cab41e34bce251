/*
 * Supplies a DateTypeAdapter only when the requested raw type is exactly java.util.Date, and
 * returns null for every other type, so a Date subclass falls through to other factories.
 */
package unnamed;

import java.util.Date;

public class DefaultDateAdapterFactory implements TypeAdapterFactory {
    @Override
    public final TypeAdapterBase create(JsonContext gson, GenericTypeKey typeToken) {
        if (typeToken.rawType == Date.class) {
            return new DateTypeAdapter(DateKind.DATE, 0);
        }
        return null;
    }

    @Override
    public final String toString() {
        return "DefaultDateTypeAdapter#DEFAULT_STYLE_FACTORY";
    }
}
