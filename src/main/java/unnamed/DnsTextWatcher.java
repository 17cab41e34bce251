/*
 * Checks a DNS server field as the user types and toggles both the field's error look and a
 * separate error label. The same static check is reused by the dialog's OK handler, so live
 * feedback and the final validation agree.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.garralia.android.fvclient.view.ErrorEditText;

/** Shows a DNS field's format error while its text is neither empty nor an IP address. */
public final class DnsTextWatcher implements TextWatcher {
    public final ErrorEditText editText;
    public final TextView errorText;

    public DnsTextWatcher(ErrorEditText editText, TextView errorText) {
        this.editText = editText;
        this.errorText = errorText;
    }

    /** Empty or an IP address. */
    public static boolean isValid(CharSequence text) {
        // A null text counts as empty, and trimming means surrounding spaces alone never fail the
        // check.
        String s = text == null ? "" : text.toString().trim();
        return s.isEmpty() || Patterns.IP_ADDRESS.matcher(s).matches();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the error state always follows the current text instead of
        // waiting for focus loss.
        boolean valid = isValid(s);
        editText.setErrorMode(!valid);
        errorText.setVisibility(valid ? View.GONE : View.VISIBLE);
    }
}
