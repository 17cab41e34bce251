package unnamed;

/** Asked by AppWebViewLayout whether a link the page opens is handled by the app. */
public interface WebViewOverrideUrlListener {
    /** @return true when the app handled the url and the web view must not load it */
    boolean shouldOverrideUrlLoading(String url);
}
