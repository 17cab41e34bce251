/*
 * Writes a value to JSON output by casting it to String.
 */
package unnamed;

import java.io.IOException;

public class StringTypeAdapter extends TypeAdapterBase {

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        out.value((String) value);
    }
}
