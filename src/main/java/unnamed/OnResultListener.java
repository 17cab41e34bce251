/*
 * Callback interface that delivers one PingResult to its implementer.
 */
package unnamed;

public interface OnResultListener {
    void onResult(PingResult pingResult);
}
