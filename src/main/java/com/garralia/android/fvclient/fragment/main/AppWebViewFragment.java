/*
 * Shows a web page inside the main screen and bridges it to native screens. newInstance builds the
 * absolute url through the navigator and stores it in the arguments. A subclass may give its own
 * content through createContentView, in which the first AppWebViewLayout is found by search.
 * Otherwise a bare layout is created and this fragment is attached as its listener. Certain link
 * paths open native fragments or the purchase screen, and "cmd" callbacks show dialogs or toasts
 * or sign out. Back goes through web history first, then the back callback, then the home screen.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.view.AppWebViewLayout;
import com.garralia.android.support.DialogBuilder;
import com.garralia.android.support.Logger;
import com.garralia.android.support.StringUtils;
import com.garralia.flyclient.R;

import java.util.Map;

public class AppWebViewFragment extends BaseMainFragment implements
        AppWebViewLayout.WebViewCallback, AppWebViewLayout.OverrideUrlLoadingListener, AppWebViewLayout.PageFinishedListener {

    protected AppWebViewLayout webView;
    protected String url;
    @StringRes
    protected int titleRes;

    /**
     * Searches depth-first in child order and returns the first view whose class is targetClass or
     * a subclass of it. A nested group is searched before its later siblings, a matching group is
     * returned without looking inside it, and null means there is no match anywhere. The cast
     * holds because isAssignableFrom was checked.
     */
    private <T> T findChildView(ViewGroup viewGroup, Class<T> targetClass) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (targetClass.isAssignableFrom(childView.getClass())) {
                return (T) childView;
            } else if (childView instanceof ViewGroup) {
                T found = findChildView((ViewGroup) childView, targetClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static AppWebViewFragment newInstance(String relativeUrl) {
        AppWebViewFragment fragment = new AppWebViewFragment();
        // The url comes from the navigator, and the arguments keep it for a recreated fragment.
        fragment.url = FVApp.navigator.buildUrl(relativeUrl);
        Bundle args = new Bundle();
        args.putString("url", fragment.url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only the field is set, and it is read in onCreateView, so this must be called before the
     * view is created.
     */
    public void setTitleRes(@StringRes int resId) {
        this.titleRes = resId;
    }

    @Override
    public boolean handleUrlOverride(String url) {
        Logger.debug("AppWebViewFragment", "onWebViewOverrideUrlLoadingListener called without handler: " + url);
        if (StringUtils.isNotEmpty(url)) {
            BaseMainFragment fragment = null;
            // The match is on the exact string. For example "/help?x=1" matches no case and falls
            // through to return false. "/share" and "/invitation" open the same screen.
            switch (url) {
                case "/share":
                case "/invitation":
                    fragment = new InvitationFragment();
                    break;
                case "/User/Profile":
                    fragment = new MyAccountFragment();
                    break;
                case "/help":
                    fragment = new HelpFragment();
                    break;
                case "/purchase":
                    // Purchase opens through the navigator instead of a fragment, so it returns
                    // here without setting a back callback.
                    FVApp.navigator.openPurchase(mainActivity, null);
                    return true;
            }

            if (fragment != null) {
                // Back from the opened native screen returns to this web fragment instance.
                fragment.setBackCallback(new BaseMainFragment.FragmentCallback() {
                    @Override
                    public void onBack() {
                        mainActivity.backToFragment(AppWebViewFragment.this, true);
                    }
                });
                mainActivity.showFragment(fragment);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished() {
        Logger.debug("AppWebViewFragment", "onPageFinishedSuccess called");
    }

    @Override
    public boolean handleCallback(String scheme, String reqType, final Map<String, String> params) {
        Logger.debug("AppWebViewFragment", "onWebViewCallback called without handler: " + scheme + ", " + reqType);
        if ("cmd".equals(scheme)) {
            // A failed verification can only be acknowledged, and OK signs the user out.
            if ("/reLogin".equals(reqType)) {
                DialogBuilder dialogBuilder = DialogBuilder.create();
                dialogBuilder.setMessage(R.string.prompt_account_verification_failed);
                dialogBuilder.setPositiveButton(R.string.action_ok, new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.signOut();
                    }
                });
                dialogBuilder.show();
                return true;
            } else if ("/promptPopup".equals(reqType)) {
                // Title and Content come from the callback parameters. An empty Content shows no
                // dialog, yet the callback still counts as handled.
                String content = params.get("Content");
                String title = params.get("Title");

                DialogBuilder dialogBuilder = DialogBuilder.create();
                if (StringUtils.isNotEmpty(content)) {
                    dialogBuilder.setMessage(content);
                    if (StringUtils.isNotEmpty(title)) {
                        dialogBuilder.setTitle(title);
                    }

                    dialogBuilder.setPositiveButton(R.string.action_ok, null);
                    dialogBuilder.show();
                }
                return true;
            } else if ("/promptSlide".equals(reqType)) {
                String content = params.get("Content");

                if (StringUtils.isNotEmpty(content)) {
                    // Uses the application context, so the toast does not depend on this fragment
                    // being attached. An empty Content shows nothing.
                    Toast.makeText(FVApp.appContext, content, Toast.LENGTH_SHORT)
                            .show();
                }
                return true;
            } else if ("/signOut".equals(reqType)) {
                mainActivity.signOut();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refresh, menu);
    }

    /**
     * Hook for subclasses. Returning null, as here, makes onCreateView build a bare
     * AppWebViewLayout as the whole content.
     */
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment the system recreated gets its url back from the arguments.
        if (getArguments() != null) {
            url = getArguments().getString("url", url);
        }
        if (titleRes != 0) {
            setToolbarTitle(titleRes);
        }
        // Needed for onCreateOptionsMenu to be called, which adds the refresh item.
        setHasOptionsMenu(true);

        View contentView = createContentView(inflater, container);
        if (contentView == null) {
            webView = new AppWebViewLayout(getContext());
            webView.setOnWebViewCallbackListener(this);
            webView.setOnWebViewOverrideUrlLoadingListener(this);
            webView.setOnPageFinishedSuccessListener(this);
            contentView = webView;
        } else if (contentView instanceof ViewGroup) {
            webView = findChildView((ViewGroup) contentView, AppWebViewLayout.class);
        }

        // After this check webView is non-null, and onViewCreated, refresh and back handling rely
        // on it.
        if (webView == null) {
            throw new RuntimeException("can not find " + AppWebViewLayout.class.getName());
        }
        return contentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_refresh) {
            if (StringUtils.isNotEmpty(url)) {
                webView.loadUrl(url);
            }
            // The refresh item counts as handled even when the url is empty and nothing reloads.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used first. With no page to go back to, the back callback set by the
        // opening screen runs, and the home screen is shown only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (backCallback != null) {
                backCallback.onBack();
            } else if (mainActivity != null) {
                mainActivity.showFragment(new HomeFragment());
            }
        }
    }

}
