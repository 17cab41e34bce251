/*
 * Shows a web page under a toolbar, taking its URL, title resource and name from navigation
 * arguments only when pageUrl was not assigned beforehand. onCreateView resolves those arguments,
 * inflates the layout, and hands the title view, post data and host activity to AppWebViewLayout.
 * It also installs the toolbar as the support action bar. onViewCreated then registers a
 * back-press callback tied to the view lifecycle and starts loading pageUrl. goBack walks the
 * WebView history, honouring a "backTo" query parameter, and falls back to popping the navigation
 * stack; handleCommand answers "cmd" messages from the page with a dialog or a toast.
 */
package com.garralia.android.fvclient.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.view.AppWebViewLayout;
import com.garralia.flyclient.R;
import com.gyf.immersionbar.ImmersionBar;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppUtil;
import unnamed.BaseFragment;
import unnamed.DialogBuilder;
import unnamed.Logger2;
import unnamed.ObjectFactory;
import unnamed.StringUtils;
import unnamed.ViewObserver;
import unnamed.WebViewOverrideUrlListener;

public class AppWebViewFragment extends BaseFragment implements WebViewOverrideUrlListener {

  /**
   * Assigned in onCreateView; goBack checks it for null before touching the WebView.
   */
  public AppWebViewLayout webViewLayout;
  /**
   * Read only in onCreateView, so a change after the view exists has no effect on the action bar.
   */
  public boolean showHomeAsUp = true;
  public String pageName;
  /**
   * When a caller assigns this before onCreateView, argument parsing is skipped, so pageName and
   * pageTitle keep whatever the caller set.
   */
  public String pageUrl;
  /**
   * When empty, the layout receives the toolbar title view so it can fill the title itself.
   */
  public String pageTitle;
  public Toolbar toolbar;
  /**
   * Handed to the layout in onCreateView, so it must be assigned before the view is created.
   */
  public String postData;

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Removes any items already in the menu, so this screen shows no options menu entries.
    menu.clear();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // resolve parameters
    Bundle arguments = getArguments();
    // Arguments are consulted only when pageUrl is still empty.
    if (StringUtils.isEmpty(pageUrl) && arguments != null) {
      AppWebViewFragmentArgs args = new AppWebViewFragmentArgs();
      // Lets the bundle unpack its values with the class loader of the args class.
      arguments.setClassLoader(AppWebViewFragmentArgs.class.getClassLoader());
      if (arguments.containsKey("url")) {
        String url = arguments.getString("url");
        if (url != null) {
          HashMap argMap = args.arguments;
          argMap.put("url", url);
          if (arguments.containsKey("title")) {
            // The title is a string resource id, not text; it is later resolved with getString.
            argMap.put("title", arguments.getInt("title"));
          } else {
            // Defaults: a bundle holding only "url" yields the title R.string.text_anti_fraud and
            // the name "AntiFraud".
            argMap.put("title", R.string.text_anti_fraud);
          }
          if (!arguments.containsKey("name")) {
            argMap.put("name", "AntiFraud");
          } else {
            String name = arguments.getString("name");
            if (name != null) {
              argMap.put("name", name);
            } else {
              ObjectFactory.argumentError("Argument \"name\" is marked as non-null but was passed a null value.");
              args = null;
            }
          }
        } else {
          ObjectFactory.argumentError("Argument \"url\" is marked as non-null but was passed a null value.");
          args = null;
        }
      } else {
        ObjectFactory.argumentError("Required argument \"url\" is missing and does not have an android:defaultValue");
        args = null;
      }
      pageName = args.getName();
      // The stored URL is the argument URL after FVApp.appendBaseParams has processed it.
      pageUrl = FVApp.appendBaseParams(args.getUrl());
      pageTitle = getString(args.getTitle());
    }

    // layout
    View view = inflater.inflate(R.layout.view_app_webview, container, false);

    toolbar = view.findViewById(R.id.toolbar);
    TextView toolbarTitle = view.findViewById(R.id.toolbarTitle);
    webViewLayout = view.findViewById(R.id.appWebViewLayout);

    // A fixed title wins; otherwise the toolbar title view is left for the layout to set.
    if (StringUtils.isNotEmpty(pageTitle)) {
      toolbarTitle.setText(pageTitle);
    } else {
      webViewLayout.titleView = toolbarTitle;
    }

    // The layout keeps a back-reference to this fragment and reports URL overrides to
    // shouldOverrideUrlLoading below.
    webViewLayout.fragment = this;
    webViewLayout.setOnWebViewOverrideUrlLoadingListener(this);

    // setup toolbar
    AppCompatActivity activity = null;
    FragmentActivity host = getActivity();
    if (host instanceof AppCompatActivity) {
      activity = (AppCompatActivity) host;
    }
    Toolbar t = toolbar;
    // The toolbar is wired only when the host is an AppCompatActivity with an action bar. showHomeAsUp
    // must be set before the view is created to take effect.
    if (t != null && activity != null) {
      activity.setSupportActionBar(t);
      ActionBar supportActionBar = activity.getSupportActionBar();
      if (supportActionBar != null) {
        supportActionBar.setDisplayShowTitleEnabled(false);
        setupToolbar(t);
        supportActionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
      }
    }

    if (webViewLayout == null) {
      throw new RuntimeException("can not find " + AppWebViewLayout.class.getName());
    }

    // requireActivity throws IllegalStateException if the fragment is not attached.
    webViewLayout.setActivity(requireActivity());
    webViewLayout.setPostData(postData);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    OnBackPressedDispatcher reg = requireActivity().getOnBackPressedDispatcher();
    // Binding the callback to the view lifecycle removes it at onDestroyView, so a recreated view
    // does not stack a second callback.
    LifecycleOwner lifecycleOwner = getView() != null ? getViewLifecycleOwner() : null;
    if (lifecycleOwner != null) {
      reg.addCallback(lifecycleOwner, new ViewObserver(0, this));

      // Loading starts only after the back callback is in place, and only for a non-empty URL.
      if (StringUtils.isNotEmpty(pageUrl)) {
        webViewLayout.loadUrl(pageUrl);
      }
      return;
    }
    // Reached only when getView() is null, in which case neither the callback is added nor the
    // page loaded.
    Logger2.warn("Can't access the Fragment View's LifecycleOwner for %s when getView() is null i.e., before onCreateView() or after onDestroyView()", this);
  }

  @Override
  public final void onPause() {
    validateName();
    super.onPause();
  }

  @Override
  public final void setupImmersionBar() {
    View view = getView();
    // Skipped under LoginActivity. Dark status-bar icons, the toolbar as title bar, and keyboard
    // handling so the page's inputs stay above the keyboard.
    if (view != null && !(getActivity() instanceof LoginActivity)) {
      View t = view.findViewById(R.id.toolbar);
      if (t != null) {
        ImmersionBar l = ImmersionBar.with(this);
        l.statusBarDarkFont(true);
        l.titleBar(t);
        l.keyboardEnable(true);
        l.init();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    validateName();
  }

  public final void validateName() {
    // name can be null!!!
    StringUtils.isNotEmpty(pageName);
  }

  /**
   * Example: currentIndex 4 and a "backTo" path matching history item 1; the loop reaches index 2,
   * checks item 1 and calls goBackOrForward(1 - 4), moving back three entries at once.
   */
  public void goBack() {
    boolean hasWebView = webViewLayout != null;
    if (hasWebView && webViewLayout.webView.canGoBack()) {
      WebView webView = webViewLayout.webView;
      String currentUrl = webView.getUrl();
      if (currentUrl != null) {
        URI currentUri = null;
        try {
          currentUri = new URI(currentUrl);
        } catch (URISyntaxException e) {
          Logger2.error("can not parse currentUrl " + currentUrl, e);
        }

        if (currentUri != null) {
          String targetPath = null;
          // Only the first "backTo" key found is used, because of the break below.
          Map<String, String> map = AppUtil.parseQueryParams(currentUri);
          for (Map.Entry<String, String> entry : map.entrySet()) {
            if (StringUtils.isEqual(entry.getKey(), "backTo")) {
              targetPath = entry.getValue();
              break;
            }
          }

          if (StringUtils.isNotEmpty(targetPath)) {
            Logger2.info("WebView back to path: %s", targetPath);
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            int currentIndex = webBackForwardList.getCurrentIndex();
            // Starts with the entry just before the current one, so the current page itself is
            // never a target and index - 1 stays at least 0.
            for (int index = currentIndex; index > 0; index--) {
              String url = webBackForwardList.getItemAtIndex(index - 1).getUrl();
              URI uri = null;
              try {
                // A history URL that fails to parse is treated as having no path.
                uri = new URI(url);
              } catch (URISyntaxException ignore) {
              }
              String path = uri != null ? uri.getPath() : null;
              if (StringUtils.isEqual(path, targetPath)) {
                webView.goBackOrForward(index - 1 - currentIndex);
                return;
              }
            }
          }
        }
      }
      // Plain one-step back when there is no "backTo", the URL does not parse, or no earlier entry
      // has the wanted path.
      webView.goBack();
      return;
    }
    // Reached when there is no layout or the WebView has no history to go back to.
    NavHostFragment.findNavController(this).popBackStack();
  }

  /**
   * Returns true for the two known "cmd" paths even when nothing is shown, for example
   * "/promptPopup" with an empty Content; any other command or path returns false.
   */
  public boolean handleCommand(String command, String path, LinkedHashMap<String, String> map) {
    if ("cmd".equals(command)) {
      if ("/promptPopup".equals(path)) {
        String title = (String) map.get("Title");
        String content = (String) map.get("Content");
        DialogBuilder b = new DialogBuilder();
        if (StringUtils.isNotEmpty(content)) {
          b.message = content;
          // The title is applied only together with a non-empty message.
          if (StringUtils.isNotEmpty(title)) {
            b.title = title;
          }
          b.setPositiveButton(R.string.action_ok, null);
          b.show();
          return true;
        }
        return true;
      } else if ("/promptSlide".equals(path)) {
        String content = (String) map.get("Content");
        if (StringUtils.isNotEmpty(content)) {
          // The toast is shown with the application context, not the fragment's activity.
          Toast.makeText(FVApp.appContext, content, Toast.LENGTH_SHORT).show();
        }
        return true;
      }
    }
    return false;
  }

  // WebViewOverrideUrlListener
  @Override
  public boolean shouldOverrideUrlLoading(String url) {
    // Only logs and returns false, signalling that this fragment does not handle the URL.
    Logger2.log(Log.DEBUG, "AppWebViewFragment", "onWebViewOverrideUrlLoadingListener called without handler: " + url);
    return false;
  }
}
