/*
 * WebChromeClient bound to one AppWebViewLayout, mirroring page state into that layout. JavaScript
 * alerts appear in the app's own dialog, while confirm and prompt are left to WebView; all three
 * hide the loading indicator first. Load progress drives the progress bar, and page titles go to
 * the title view unless an error is showing. File chooser requests are launched from the hosting
 * MainActivity, with the callback parked on that activity until a result comes back.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.view.AppWebViewLayout;
import com.garralia.flyclient.R;

public final class WebChromeHandler extends WebChromeClient {
    public final AppWebViewLayout layout;

    public WebChromeHandler(AppWebViewLayout appWebViewLayout) {
        this.layout = appWebViewLayout;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        AppWebViewLayout appWebViewLayout = this.layout;
        appWebViewLayout.loadingIndicator.setVisibility(View.GONE);
        DialogBuilder dialogBuilder = new DialogBuilder();
        dialogBuilder.message = str2;
        // The dialog is non-cancelable and has no close button, leaving the OK button, which is
        // given the JsResult, as its exit. The page's script waits until that result is confirmed
        // or cancelled.
        dialogBuilder.cancelable = false;
        dialogBuilder.customView = null;
        dialogBuilder.hasCloseButton = false;
        dialogBuilder.setPositiveButton(R.string.action_ok, new TaskRunnable2(2, jsResult));
        dialogBuilder.show();
        // Returning true tells WebView the alert is handled here, so it shows no dialog of its
        // own.
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsConfirm(WebView webView, String str, String str2, JsResult jsResult) {
        this.layout.loadingIndicator.setVisibility(View.GONE);
        // Returning false leaves the confirm dialog to WebView's own handling.
        return false;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        this.layout.loadingIndicator.setVisibility(View.GONE);
        // Returning false leaves the prompt to WebView's own handling as well.
        return false;
    }

    @Override // android.webkit.WebChromeClient
    public final void onProgressChanged(WebView webView, int i) {
        ProgressBar progressBar = this.layout.progressBar;
        // At 100 the bar is hidden without updating its value; any lower value, such as 40, shows
        // the bar at that progress.
        if (i == 100) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(i);
    }

    @Override // android.webkit.WebChromeClient
    public final void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        AppWebViewLayout appWebViewLayout = this.layout;
        TextView textView = appWebViewLayout.titleView;
        // A missing title view or a set hasError flag leaves the current text unchanged.
        if (textView == null || appWebViewLayout.hasError) {
            return;
        }
        textView.setText(str);
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Activity activity = this.layout.activity;

        // Only a MainActivity host can receive the chooser result; otherwise false reports the
        // request as not handled here.
        if (activity == null || !(activity instanceof MainActivity)) {
            return false;
        }

        MainActivity mainActivity = (MainActivity) activity;

        if (valueCallback == null || fileChooserParams == null) {
            return true;
        }

        // Stored before launching because the chosen files come back later through the activity's
        // result delivery, matched by request code 1.
        mainActivity.filePathCallback = valueCallback;
        Intent createIntent = fileChooserParams.createIntent();

        try {
            mainActivity.startActivityForResult(createIntent, 1);
        } catch (ActivityNotFoundException unused) {
            // When no app can take the chooser intent, the callback gets null, which WebView
            // treats as a cancelled choice. The field is then cleared so a later request starts
            // fresh.
            mainActivity.filePathCallback.onReceiveValue(null);
            mainActivity.filePathCallback = null;
        }
        return true;
    }
}
