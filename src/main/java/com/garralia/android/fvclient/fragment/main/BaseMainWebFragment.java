/*
 * Base class for web-view screens shown inside MainActivity. It keeps the host activity from
 * onAttach and maps commands and URL paths from the page to native navigation. Commands it does
 * not know go to AppWebViewFragment. Subclasses set pageUrl and pageTitle and may override either
 * hook.
 */
package com.garralia.android.fvclient.fragment.main;

import android.content.Context;
import android.util.Log;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.AppWebViewFragment;
import com.garralia.flyclient.R;

import java.util.LinkedHashMap;

import unnamed.StringUtils;
import unnamed.AppUtil;
import unnamed.WebPageArgs;
import unnamed.TaskRunnable2;
import unnamed.CommonParams;
import unnamed.DialogBuilder;
import unnamed.Logger2;

public class BaseMainWebFragment extends AppWebViewFragment {
  public MainActivity mainActivity;

  @Override
  public final void onAttach(Context savedInstanceState) {
    super.onAttach(savedInstanceState);

    // The cast requires the host to be a MainActivity, and any other host throws
    // ClassCastException here; mainActivity stays null until attach.
    mainActivity = (MainActivity) getActivity();
  }

  // Command receiver
  @Override
  public boolean handleCommand(String commandType, String command,
                               LinkedHashMap<String, String> paramMap) {
    // Only "cmd" commands are checked here; other types and unknown commands go to
    // super.handleCommand.
    if ("cmd".equals(commandType)) {
      switch (command) {
        case "/purchase":
          mainActivity.selectPurchaseTab();
          return true;
        case "/goToAgreement": {
          String agreementUrl = CommonParams.agreementUrl;
          WebPageArgs webPageArgs = new WebPageArgs("Agreement", agreementUrl);
          webPageArgs.setTitleRes(R.string.text_agreement);
          mainActivity.navigateWithArgs(webPageArgs);
          return true;
        }
        case "/goToPrivacy": {
          String privacyUrl = CommonParams.privacyUrl;
          WebPageArgs webPageArgs = new WebPageArgs("Privacy", privacyUrl);
          webPageArgs.setTitleRes(R.string.text_privacy_policy);
          mainActivity.navigateWithArgs(webPageArgs);
          return true;
        }
        case "/goToHelp":
          mainActivity.navigateToDestination(R.id.action_global_helpFragment);
          return true;
        case "/signOut":
          mainActivity.logout();
          return true;
        case "/reLogin": {
          // The dialog cannot be dismissed by back or by an outside touch, so the OK button and
          // its TaskRunnable2 are the only exit this dialog offers.
          DialogBuilder dialog = new DialogBuilder();
          dialog.setMessage(R.string.prompt_account_verification_failed);
          dialog.cancelable = false;
          dialog.title = null;
          dialog.canceledOnTouchOutside = false;
          dialog.setPositiveButton(R.string.action_ok, new TaskRunnable2(3, this));
          dialog.show();
          return true;
        }
        case "/innerWeb": {
          String urlPathname = paramMap.get("Path");
          if (StringUtils.isNotEmpty(urlPathname)) {
            // For example, Path "faq/list" is joined onto innerWebBaseUrl, and the page tag
            // becomes "innerWeb=" followed by the joined URL.
            String url = AppUtil.joinPath(CommonParams.innerWebBaseUrl, urlPathname);
            mainActivity.navigateWithArgs(new WebPageArgs("innerWeb=".concat(url), url));
            return true;
          }
          // break leaves the switch, so a missing Path is passed on to the superclass.
          break;
        }
      }
    }

    return super.handleCommand(commandType, command, paramMap);
  }

  @Override
  public boolean shouldOverrideUrlLoading(String url) {
    Logger2.log(Log.DEBUG, "BaseMainWebFragment",
        "onWebViewOverrideUrlLoadingListener called without handler: " + url);

    if (StringUtils.isNotEmpty(url)) {
      ModifyAccountWebViewFragment.Mode mode = null;

      // /purchase and /help act at once and return, while the three /User paths only pick a mode
      // and share the navigation below. Matches are exact, so query strings or full URLs fall
      // through to false.
      switch (url) {
        case "/User/ChangeEmail":
          mode = ModifyAccountWebViewFragment.Mode.Email;
          break;
        case "/User/ChangePassword":
          mode = ModifyAccountWebViewFragment.Mode.Password;
          break;
        case "/User/ChangePhoneNumber":
          mode = ModifyAccountWebViewFragment.Mode.PhoneNumber;
          break;
        case "/purchase":
          mainActivity.selectPurchaseTab();
          return true;
        case "/help":
          mainActivity.navigateToDestination(R.id.action_global_helpFragment);
          return true;
      }

      if (mode != null) {
        mainActivity.navigateWithArgs(new ModifyAccountWebViewAction(mode));
        return true;
      }
    }

    // false tells the caller that the path was not handled here.
    return false;
  }
}
