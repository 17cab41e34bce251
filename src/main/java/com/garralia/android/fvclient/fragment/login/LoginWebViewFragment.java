/*
 * Shows a login-related web page, such as password retrieval, with close and refresh buttons.
 * newInstance joins the relative path onto the web base url, adds base parameters and stores the
 * result in the arguments. onCreateView reads the url and title back so a recreated fragment still
 * finds them. Page links reach shouldOverrideUrlLoading, which passes them to handleCallback.
 * There the "/retrievePasswordSuccess" path shows a confirmation dialog and then pops this
 * fragment off the back stack.
 */
package com.garralia.android.fvclient.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.view.AppWebViewLayout;
import com.garralia.flyclient.R;

import java.util.Map;

import unnamed.AppUtil;
import unnamed.CommonParams;
import unnamed.DialogBuilder;
import unnamed.StringUtils;
import unnamed.WebViewOverrideUrlListener;

public class LoginWebViewFragment extends BaseLoginFragment implements View.OnClickListener,
        WebViewOverrideUrlListener {

    protected ImageView closeButton;
    protected TextView titleView;
    protected ImageView refreshButton;
    protected AppWebViewLayout webView;

    /**
     * Absolute page address, set by newInstance and re-read from the arguments in onCreateView.
     * The refresh button reloads it.
     */
    protected String url;
    /**
     * String resource for the toolbar title. 0 means none is set, so the layout's own text stays.
     */
    @StringRes
    protected int titleRes;

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE_RES = "titleRes";

    public static LoginWebViewFragment newInstance(String relativeUrl) {
        LoginWebViewFragment fragment = new LoginWebViewFragment();
        // The path is joined onto CommonParams.webUrl first, and the base parameters are appended
        // to the joined address.
        fragment.url = FVApp.appendBaseParams(AppUtil.joinPath(CommonParams.webUrl, relativeUrl));
        Bundle args = new Bundle();
        // Stored in the arguments because a fragment the system recreates is built without
        // newInstance, so only the arguments carry the url.
        args.putString(ARG_URL, fragment.url);
        fragment.setArguments(args);
        return fragment;
    }

    public boolean handleCallback(String scheme, String reqType, Map<String, String> params) {
        if ("cmd".equals(scheme)) {
            if ("/retrievePasswordSuccess".equals(reqType)) {
                // One Runnable serves both the OK button and dialog dismissal, so either way of
                // closing the dialog leaves the page.
                Runnable onClose = new Runnable() {
                    @Override
                    public void run() {
                        goBack();
                    }
                };

                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.setMessage(R.string.prompt_changed_successfully);
                dialogBuilder.onDismissListener = onClose;
                dialogBuilder.setPositiveButton(R.string.action_ok, onClose);
                dialogBuilder.show();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menuRefresh) {
            if (StringUtils.isNotEmpty(url)) {
                webView.loadUrl(url);
            }
        } else if (id == R.id.menuWebViewClose) {
            goBack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // The current field value is the default, so a missing key keeps what newInstance or
            // setTitleRes set.
            url = args.getString(ARG_URL, url);
            titleRes = args.getInt(ARG_TITLE_RES, titleRes);
        }

        View view = inflater.inflate(R.layout.fragment_login_web, container, false);
        closeButton = view.findViewById(R.id.menuWebViewClose);
        titleView = view.findViewById(R.id.textToolbarTitle);
        refreshButton = view.findViewById(R.id.menuRefresh);
        webView = view.findViewById(R.id.loginAppWebViewLayout);

        if (titleRes != 0) {
            titleView.setText(titleRes);
        }

        // Link loads go to shouldOverrideUrlLoading below, not to the web-view callback used by
        // the other screens.
        webView.setOnWebViewOverrideUrlLoadingListener(this);
        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Loading waits until the view exists, because webView is assigned in onCreateView.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * A link of the page, given as its path when it stays on the same site: the
     * /retrievePasswordSuccess page ends the flow (handleCallback); other links load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        return handleCallback("cmd", url, null);
    }

    /**
     * Leaves this page: it is taken off its fragment manager's back stack.
     */
    public void goBack() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * The title is also written into the arguments when they exist, so it survives recreation. It
     * must be called before onCreateView to take effect on the first showing.
     */
    public void setTitleRes(@StringRes int resId) {
        this.titleRes = resId;
        if (getArguments() != null) {
            getArguments().putInt(ARG_TITLE_RES, resId);
        }
    }

}
