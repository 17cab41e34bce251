/*
 * Writes a Locale through the JSON writer as its toString text; a null Locale is passed on as a
 * null string.
 */
package unnamed;

import java.io.IOException;
import java.util.Locale;

public class LocaleTypeAdapter extends TypeAdapterBase {
    @Override
    public final void write(JsonWriter writer, Object object) throws IOException {
        final Locale value = (Locale) object;
        writer.value(value == null ? null : value.toString());
    }
}
