/*
 * Receives start and stop notices for a TabInfo item.
 */
package unnamed;

public interface ItemListener {
    void onStarted(TabInfo item);

    void onStopped(TabInfo item);
}
