/*
 * A WebView panel with a progress bar, a loading indicator and an error panel with a refresh
 * button. The constructor inflates the views, builds an X509TrustManager from a bundled root
 * certificate and adds a client tag to the user agent. loadUrl installs default chrome and view
 * clients on first use, resets urlHistory and loads the page. Loads send a bearer token when a
 * login token exists. showError swaps the WebView for the error panel, and reload hides both and
 * loads the last history entry again.
 */
package com.garralia.android.fvclient.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.fragment.AppWebViewFragment;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import unnamed.AppWebViewClient;
import unnamed.CommonParams;
import unnamed.LoginSyncData;
import unnamed.Logger2;
import unnamed.StringUtils;
import unnamed.WebChromeHandler;
import unnamed.WebViewOverrideUrlListener;

public class AppWebViewLayout extends FrameLayout implements View.OnClickListener {
    public static final int NO_FLAGS = 0;
    public ProgressBar progressBar;
    public WebView webView;
    public TextView titleView;
    public ProgressBar loadingIndicator;
    public LinearLayout errorLayout;
    public TextView errorText;
    public TextView refreshButton;
    public String currentUrl="";
    public final ArrayList urlHistory = new ArrayList<>();
    public WebViewOverrideUrlListener overrideUrlListener;
    public WebChromeClient chromeClient;
    public WebViewClient viewClient;
    public String postData;
    public X509TrustManager trustManager;
    public AppWebViewFragment fragment;
    public Activity activity;
    public boolean hasError;
    public boolean firstLoad = true;


    public AppWebViewLayout(Context context) {
        this(context, null);
    }

    public AppWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // In a layout editor preview nothing is inflated, so every view field stays null. loadUrl
        // checks webView for that reason.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.view_app_web_view_layout, this, true);
        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.fvWebView);
        loadingIndicator = findViewById(R.id.progressIndicator);
        errorLayout = findViewById(R.id.layoutReceivedError);
        errorText = findViewById(R.id.textReceivedError);
        refreshButton = findViewById(R.id.textRefresh);
        // The trust store holds only the bundled root certificate. If any step fails, the error is
        // logged, trustManager stays null and construction continues.
        try(InputStream stream = getResources().openRawResource(R.raw.isrg_root_x1)){
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            Certificate cert = factory.generateCertificate(stream);

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which must happen before an entry can
            // be added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("isrg_root_x1", cert);

            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            TrustManager tm;
            // Keeps the first X509TrustManager the factory returns.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                tm = trustManager;
                if (trustManager instanceof X509TrustManager) {
                    this.trustManager = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            Logger2.error("Exception with loadTrustedRootCertificates", e);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Tags the user agent with the client's id, version and market once
        String userAgent = webView.getSettings().getUserAgentString();
        if (!userAgent.contains(" FV (")) {
            userAgent = userAgent + " FV (" + "s=fly;" + "v=" + CommonParams.appVersion + ";"
                    + "mkt=" + CommonParams.installMarket + ";" + ")";
        }
        webView.getSettings().setUserAgentString(userAgent);
        errorText.setText(FVApp.appContext.getString(R.string.text_web_view_received_error));
        refreshButton.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public void setOnWebViewOverrideUrlLoadingListener(WebViewOverrideUrlListener listener) {
        this.overrideUrlListener = listener;
    }

    private WebChromeClient getDefaultWebChromeClient() {
        return new WebChromeHandler(this);
    }

    private WebViewClient getDefaultWebViewClient() {
        return new AppWebViewClient(this);
    }

    public void setDomStorageEnabled(boolean enable) {
        webView.getSettings().setDomStorageEnabled(enable);
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    /**
     * Clients already assigned to chromeClient or viewClient are kept. The defaults are created
     * and attached only when a field is still null.
     */
    public final void loadUrl(String url) {
        if (webView == null)return;
        this.currentUrl = url;
        if (chromeClient == null) {
            chromeClient = getDefaultWebChromeClient();
            webView.setWebChromeClient(chromeClient);
        }
        if (viewClient == null) {
            viewClient = getDefaultWebViewClient();
            webView.setWebViewClient(viewClient);
        }
        // History is reset to just this URL, so reload returns to the page most recently passed to
        // loadUrl.
        urlHistory.clear();
        urlHistory.add(url);
        webView.clearCache(true);
        loadUrlWithAuth(url);
    }

    public final void loadUrlWithAuth(String url) {
        LoginSyncData commonSyncLoginRep = FVNetClient.mResponseApiLoginSync;
        // Adds an Authorization header only when the login-sync response has a non-empty token.
        // Otherwise the URL loads with no extra headers.
        if (commonSyncLoginRep != null && !StringUtils.isEmpty(commonSyncLoginRep.loginToken)) {
            HashMap<String, String> titleMap = new HashMap<>();
            titleMap.put("Authorization", "Bearer " + FVNetClient.mResponseApiLoginSync.loginToken);
            webView.loadUrl(url, titleMap);
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Marks the failure and stops the page. It hides the WebView and loading indicator and shows
     * the error panel. The title reverts to the product name only if a titleView has been
     * assigned.
     */
    public final void showError() {
        hasError = true;
        TextView titleView = this.titleView;
        if (titleView != null) {
            titleView.setText(R.string.product_name);
        }
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public final void reload() {
        // Hides both the error panel and the WebView, and shows the loading indicator while the
        // page loads again.
        webView.clearCache(true);
        errorLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        if (!urlHistory.isEmpty()) {
            String url = (String) urlHistory.get(urlHistory.size() - 1);
            if (StringUtils.isEmpty(url)) {
                webView.loadData(null, "text/html; charset=utf-8", "base64");
            } else {
                loadUrlWithAuth(url);
            }
            return;
        }
        loadUrlWithAuth(currentUrl);
    }

    @Override
    public final void onClick(View view) {
        // Only the refresh button uses this view as its listener.
        int id = view.getId();
        if (id == R.id.textRefresh) {
            reload();
        }
    }
}
