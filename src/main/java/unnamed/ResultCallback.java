/*
 * Single-method callback that is handed an ActionMenu through onResult.
 */
package unnamed;

public interface ResultCallback {

    void onResult(ActionMenu menu);
}
