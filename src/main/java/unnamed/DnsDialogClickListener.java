/*
 * Handles clicks on the custom DNS dialog's buttons. OK validates both fields with
 * DnsTextWatcher.isValid, then updates the shared AppSelectionStore list, persists a comma-joined
 * copy, marks settings changed, reports settings through FVNetClient and refreshes the fragment's
 * hint. Every click that is not rejected by validation dismisses the dialog.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garralia.android.fvclient.fragment.main.SettingsFragment;
import com.garralia.android.fvclient.view.ErrorEditText;
import com.garralia.flyclient.R;
import com.garralia.android.fvcore.FVNetClient;

import java.util.ArrayList;

/**
 * OK / Cancel of the custom DNS dialog. OK keeps the non-empty servers (only when both fields
 * are valid), stores and reports them and redraws the settings hint; Cancel only closes.
 */
public final class DnsDialogClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final ErrorEditText dns1;
    public final ErrorEditText dns2;
    public final TextView error1;
    public final TextView error2;
    public final DialogBuilder dialog;

    public DnsDialogClickListener(SettingsFragment fragment, ErrorEditText dns1, ErrorEditText dns2,
                                  TextView error1, TextView error2, DialogBuilder dialog) {
        this.fragment = fragment;
        this.dns1 = dns1;
        this.dns2 = dns2;
        this.error1 = error1;
        this.error2 = error2;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the OK button skips straight to the dismissal below.
        if (v.getId() == R.id.dialogCustomDnsServiceOk) {
            boolean valid1 = DnsTextWatcher.isValid(dns1.getText());
            boolean valid2 = DnsTextWatcher.isValid(dns2.getText());
            error1.setVisibility(valid1 ? View.GONE : View.VISIBLE);
            error2.setVisibility(valid2 ? View.GONE : View.VISIBLE);
            // Both error labels are updated before this check, so two bad fields show two errors
            // at once; returning here keeps the dialog open for correction.
            if (!valid1 || !valid2) {
                return;
            }
            ArrayList<String> servers = new ArrayList<>();
            for (ErrorEditText field : new ErrorEditText[]{dns1, dns2}) {
                String server = field.getText() == null ? "" : field.getText().toString().trim();
                if (!server.isEmpty()) {
                    servers.add(server);
                }
            }
            // Clearing and refilling the shared list in place keeps any holder of that same list
            // in step with the new servers.
            AppSelectionStore.customDnsServers.clear();
            AppSelectionStore.customDnsServers.addAll(servers);
            AppSelectionStore.putString("CustomDnsServers", TextUtils.join(",", servers));
            AppSelectionStore.settingsChanged();
            FVNetClient.Instance().reportClientSettings();
            fragment.updateCustomDnsHint();
        }
        // Reached after a successful OK and after any other click; an invalid OK has already
        // returned above.
        dialog.dismiss();
    }
}
