package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garralia.android.fvclient.view.AppWebViewLayout;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;

/**
 * The default WebViewClient of AppWebViewLayout.
 *
 * <p>A link with the "cmd" scheme (e.g. {@code cmd:/purchase?payMethod=x}) is a command from the
 * page: its path and query parameters go to the hosting fragment's handleCommand (one it does not
 * handle is left to the WebView). Other web links
 * are first offered to the layout's override listener (with their path when they stay on the
 * current page's host), then loaded with the login token. Links of other schemes (mailto:, tel:,
 * market:...) open in the app that handles them.
 */
public final class AppWebViewClient extends WebViewClient {
    public final AppWebViewLayout layout;

    public AppWebViewClient(AppWebViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleUrl(request.getUrl().toString());
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(url);
    }

    private boolean handleUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("cmd".equals(scheme)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            if (!uri.isOpaque()) {
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
            }
            // A command the fragment does not handle is left to the WebView.
            return layout.fragment != null
                    && layout.fragment.handleCommand(scheme, uri.isOpaque() ? uri.getSchemeSpecificPart() : uri.getPath(), params);
        }
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            try {
                layout.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException e) {
                Logger2.warn("no app for %s", url);
            }
            return true;
        }
        if (layout.overrideUrlListener != null) {
            String current = layout.webView.getUrl();
            String host = current != null ? Uri.parse(current).getHost() : null;
            String key = host != null && host.equals(uri.getHost()) ? uri.getPath() : url;
            if (layout.overrideUrlListener.shouldOverrideUrlLoading(key)) {
                return true;
            }
        }
        layout.urlHistory.add(url);
        layout.loadUrlWithAuth(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        layout.hasError = false;
        if (layout.firstLoad) {
            layout.loadingIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        layout.firstLoad = false;
        layout.loadingIndicator.setVisibility(View.GONE);
        if (!layout.hasError) {
            layout.errorLayout.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            Logger2.warn("web page error %s: %s", request.getUrl(), error.getDescription());
            layout.showError();
        }
    }

    /**
     * Certificates the system does not trust are checked against the bundled ISRG Root X1 (older
     * devices lack it); anything else is refused and the error panel shown.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (layout.trustManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !error.hasError(SslError.SSL_IDMISMATCH)) {
            X509Certificate cert = error.getCertificate().getX509Certificate();
            if (cert != null) {
                try {
                    layout.trustManager.checkServerTrusted(new X509Certificate[]{cert}, "RSA");
                    handler.proceed();
                    return;
                } catch (Exception e) {
                    Logger2.warn("untrusted certificate for %s", error.getUrl());
                }
            }
        }
        handler.cancel();
        layout.showError();
    }
}
