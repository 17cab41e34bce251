/*
 * Callbacks for scroll position within a range and for reaching either end of it.
 */
package unnamed;

public interface OnScrollListener {

    void onScrollProgress(int scrollY, int minScrollY, int maxScrollY, int progress);

    void onScrollLimit(int scrollY, int minScrollY, int maxScrollY, boolean top);

}
