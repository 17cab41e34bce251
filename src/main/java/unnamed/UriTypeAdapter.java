/*
 * Type adapter that writes a URI as its ASCII string form, or null when the URI is null.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;

public class UriTypeAdapter extends TypeAdapterBase {
    @Override
    public final void write(final kw out, final Object value) throws IOException {
        URI uri = (URI) value;
        out.r(uri == null ? null : uri.toASCIIString());
    }
}
