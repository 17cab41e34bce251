/*
 * Login screen hosted by LoginActivity: it collects an account name and password and offers Google
 * sign-in when Play services are usable. It also navigates to the register and reset-password
 * screens. onCreateView wires the views and listeners, prefills the last account name from
 * FVNetClient.mAccountName and fills the history dropdown from CommonParams. submitLogin passes
 * trimmed credentials to loginActivity.startLogin and keeps the returned request id.
 * onHiddenChanged and onDestroy cancel that request through FVNetClient.
 */
package com.garralia.android.fvclient.fragment.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;

import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.view.DrawableEditText;
import com.garralia.android.fvclient.view.SpinnerEditText;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import unnamed.AccountSpinnerListener;
import unnamed.Analytics;
import unnamed.AppUtil;
import unnamed.CommonParams;
import unnamed.Checks;
import unnamed.EditorActionListener;
import unnamed.ExceptionUtil;
import unnamed.GoogleSignInClickListener;
import unnamed.IconClickListener;
import unnamed.LoginTextWatcher;
import unnamed.MarkClickListener;
import unnamed.StringUtils;
import unnamed.TaskRunnable2;

public class LoginFragment extends BaseLoginFragment implements View.OnClickListener {

  public View accountLayout;
  public SpinnerEditText accountNameEdit;
  public DrawableEditText passwordEdit;
  public TextView forgotPasswordText;
  public TextView loginButton;
  public TextView registerText;
  public TextView titleText;
  /**
   * Id returned by startLogin; it stays 0 until the first login attempt, and only the latest id is
   * kept.
   */
  public int requestId;
  public boolean firstLoad = true;

  public Drawable visibleIcon;
  public Drawable hiddenIcon;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_login, container, false);

    registerText = view.findViewById(R.id.textRegister);
    titleText = view.findViewById(R.id.textTitleLogin);
    accountLayout = view.findViewById(R.id.layoutEnterAccount);
    accountNameEdit = view.findViewById(R.id.textAccountName);
    passwordEdit = view.findViewById(R.id.textPassword);
    forgotPasswordText = view.findViewById(R.id.textForgotPassword);
    View agreeLayout = view.findViewById(R.id.layoutAgree);
    CheckBox agreeCheckBox = view.findViewById(R.id.checkBoxAgree);
    TextView agreeText = view.findViewById(R.id.textPrivacyUrlAndTerms);
    TextView antiFraud = view.findViewById(R.id.textAntiFraud);
    loginButton = view.findViewById(R.id.buttonLogin);

    // third-party sign in is only offered when the services check passes
    View thirdPartyLayout = view.findViewById(R.id.layoutThirdPartySignIn);
    // The availability check returns 0 (SUCCESS) when Play services can be used; any other result
    // hides the whole third-party section.
    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(loginActivity, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) != 0) {
      thirdPartyLayout.setVisibility(View.GONE);
    } else {
      View googleSignInButton = view.findViewById(R.id.buttonGoogleSignIn);
      // Same view as agreeText above; its terms text is replaced with the continue-to-agree
      // wording that includes the app name.
      TextView continuingAgreeText = view.findViewById(R.id.textPrivacyUrlAndTerms);
      googleSignInButton.setOnClickListener(new GoogleSignInClickListener(loginActivity, 0));
      loginActivity.setTermsText(continuingAgreeText,
          loginActivity.getString(R.string.text_continuing_agree, loginActivity.getString(R.string.app)));
    }

    registerText.setOnClickListener(this);
    accountNameEdit.setOnClickListener(this);
    accountNameEdit.listeners.add(new AccountSpinnerListener(this, 3));
    passwordEdit.setOnClickListener(this);
    loginButton.setOnClickListener(this);
    forgotPasswordText.setOnClickListener(this);

    titleText.setText(getString(R.string.title_login, getString(R.string.app)));

    String prevUserName = FVNetClient.mAccountName;
    if (StringUtils.isEmpty(prevUserName)) {
      focusEditText(accountNameEdit);
    } else {
      // strip the "+<country code>-" prefix of phone account names
      String accountNamePart = (Pattern.matches("^\\+\\d{1,4}-\\d+$", prevUserName) ? prevUserName.split("-")
          : new String[]{"", prevUserName})[1];
      // Example: "+44-12345" matches the pattern and split gives "12345"; "alice" does not match
      // and is used whole. With a name filled in, focus moves to the password field.
      boolean notEmpty = StringUtils.isNotEmpty(accountNamePart);
      if (notEmpty) {
        accountNameEdit.setText(accountNamePart);
        accountNameEdit.setSelection(accountNamePart.length());
        focusEditText(passwordEdit);
      } else {
        focusEditText(accountNameEdit);
      }
    }

    // The stored "HistoryAccountList" value is parsed as a JSON string list; the default is ""
    // when nothing is stored.
    ArrayList historyAccountNames = AppUtil.parseJsonStringList(CommonParams.getString("HistoryAccountList", ""));
    accountNameEdit.setList(historyAccountNames);
    // The deletion listener gets the same list instance that was given to setList.
    accountNameEdit.setOnItemDeletedListener(new MarkClickListener(7, historyAccountNames));
    accountNameEdit.setAnchor(accountLayout);

    accountNameEdit.setOnClickRightIconListener(new IconClickListener(25));
    passwordEdit.setOnClickRightIconListener(new MarkClickListener(6, this));
    // The keyboard action on the password field goes through EditorActionListener with a task
    // bound to this fragment.
    passwordEdit.setOnEditorActionListener(new EditorActionListener(loginActivity, new TaskRunnable2(17, this)));

    // One watcher instance listens to both fields.
    LoginTextWatcher watcher = new LoginTextWatcher(0, this);
    accountNameEdit.addTextChangedListener(watcher);
    passwordEdit.addTextChangedListener(watcher);

    return view;
  }

  @Override
  public final void onHiddenChanged(boolean hidden) {
    if (hidden) {
      // Cancels only when the fragment becomes hidden; showing it again starts nothing.
      FVNetClient.Instance().httpRequestCancel(requestId);
    }
  }

  @Override
  public final void onDestroy() {
    FVNetClient.Instance().httpRequestCancel(requestId);
    super.onDestroy();
  }

  /**
   * Both fields must be non-blank after trimming, so an input of only spaces is invalid.
   */
  public final boolean isInputValid() {
    Editable accountName = accountNameEdit.getText();
    Editable password = passwordEdit.getText();
    return accountName != null && password != null && StringUtils.isNotEmpty(accountName.toString().trim()) && StringUtils.isNotEmpty(password.toString().trim());
  }

  /**
   * Password login always passes a null Google ID token; a null field becomes "".
   */
  public final void submitLogin() {
    HashMap<String, String> googleSignInIdToken = null;
    Editable pn = accountNameEdit.getText();
    Editable pw = passwordEdit.getText();
    String name = pn == null ? "" : pn.toString().trim();
    String pass = pw == null ? "" : pw.toString().trim();
    // Overwrites the previous id, so only the most recent request is cancelled later.
    requestId = loginActivity.startLogin(name, pass, googleSignInIdToken);
  }

  @Override
  public final void onClick(View view) {
    int id = view.getId();
    if (id == R.id.textRegister) {
      Analytics.instance.logEvent("Click_SignToRegister", null);
      NavController navigator = Navigation.findNavController(loginActivity, R.id.loginContent);
      NavDestination current = navigator.getCurrentDestination();
      // The action is looked up on the current destination, or on the graph when there is none. It
      // navigates only when the action exists, since NavController.navigate throws
      // IllegalArgumentException for an unknown action.
      if ((current == null ? navigator.getGraph() : current).getAction(R.id.action_loginFragment_to_registerFragment) != null) {
        navigator.navigate(R.id.action_loginFragment_to_registerFragment, null, null);
        return;
      }
    } else if (id == R.id.textAccountName || id == R.id.textPassword) {
      Checks.showKeyboard(view);
    } else if (id == R.id.textForgotPassword) {
      // A non-null account name is passed to the reset-password screen as the "accountName"
      // argument; a null one goes to ExceptionUtil.illegalArgument.
      String accountName = accountNameEdit.getValue();
      HashMap map = new HashMap<>();
      if (accountName != null) {
        map.put("accountName", accountName);
        NavController navigator = Navigation.findNavController(loginActivity, R.id.loginContent);
        NavDestination current = navigator.getCurrentDestination();
        if ((current == null ? navigator.getGraph() : current)
            .getAction(R.id.action_loginFragment_to_resetPasswordFragment) != null) {
          Bundle bundle = new Bundle();
          if (map.containsKey("accountName")) {
            bundle.putString("accountName", (String) map.get("accountName"));
          }
          navigator.navigate(R.id.action_loginFragment_to_resetPasswordFragment, bundle, null);
        }
        return;
      }
      ExceptionUtil.illegalArgument("Argument \"accountName\" is marked as non-null but was passed a null value.");
    } else if (id == R.id.buttonLogin) {
      // The keyboard is hidden before the request is submitted.
      Checks.hideKeyboard(loginActivity);
      submitLogin();
    }
  }
}
