/*
 * Stateless singleton encoder that writes a log batch's request list into an EncoderContext under
 * the field key "logRequest".
 */
package unnamed;

import java.io.IOException;

public final class LogRequestEncoder implements ObjectEncoder {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldKey LOG_REQUEST_DESCRIPTOR = FieldKey.of("logRequest");

    /**
     * obj must be a LogBatchImpl and obj2 an EncoderContext; other types fail with
     * ClassCastException before anything is added.
     */
    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((EncoderContext) obj2).add(LOG_REQUEST_DESCRIPTOR, ((LogBatchImpl) ((LogBatch) obj)).requests);
    }
}
