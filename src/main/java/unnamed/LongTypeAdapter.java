/*
 * Writes a Number as a JSON long, or a JSON null when the value is null.
 */
package unnamed;

import java.io.IOException;

public class LongTypeAdapter extends TypeAdapterBase {

    @Override
    public final void write(JsonStreamWriter out, Object value) throws IOException {
        Number number = (Number) value;
        if (number == null) {
            out.writeNull();
        } else {
            // longValue drops any fraction, so 3.9 is written as 3.
            long longValue = number.longValue();
            out.writeLong(longValue);
        }
    }
}
