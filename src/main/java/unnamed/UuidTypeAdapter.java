/*
 * Writes a UUID as its standard string form, or as a JSON null when the value is null.
 */
package unnamed;

import java.io.IOException;
import java.util.UUID;

public class UuidTypeAdapter extends TypeAdapterBase {

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        UUID uuid = (UUID) value;
        out.value(uuid == null ? null : uuid.toString());
    }
}
