/*
 * Parse failure subtype that only forwards its message to ProtoParseException.
 */
package unnamed;

public final class ProtoException extends ProtoParseException {
    public ProtoException(String message) {
        super(message);
    }
}
