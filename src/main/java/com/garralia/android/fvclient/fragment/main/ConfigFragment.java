/*
 * Lets the user view and change connection settings held in AppSettings. Switches for
 * auto-reconnect and network lock write their new state straight back. The protocol, DNS and
 * routing entries open a dialog or another screen. Hint texts and colours show the current
 * setting. This fragment is registered with AppSettings from onStart to onStop, and the routing
 * hint is refreshed on each resume. The custom DNS dialog checks its two fields as IPv4 addresses
 * before saving them as a list.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garralia.android.fvclient.settings.AppSettings;
import com.garralia.android.fvclient.view.ConfigItemView;
import com.garralia.android.fvclient.view.ErrorEditText;
import com.garralia.android.support.DialogBuilder;
import com.garralia.android.support.StringUtils;
import com.garralia.flyclient.R;

import java.util.ArrayList;
import java.util.List;

public class ConfigFragment extends BaseMainFragment implements View.OnClickListener {

    private ConfigItemView automaticReconnectionItem;
    private ConfigItemView vpnProtocolItem;
    private ConfigItemView customDnsItem;
    private ConfigItemView advancedRoutingItem;
    private ConfigItemView networkLockItem;
    private String ipAddressPattern = "^((25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|\\d)$";

    private void showCustomDnsDialog() {
        View contentView = View.inflate(mainActivity, R.layout.dialog_custom_dns_servers, null);
        final ErrorEditText dns1Edit = contentView.findViewById(R.id.dialogCustomDnsServiceDns1);
        final ErrorEditText dns2Edit = contentView.findViewById(R.id.dialogCustomDnsServiceDns2);
        final TextView dns1ErrorText = contentView.findViewById(R.id.textFormatErrorDns1);
        final TextView dns2ErrorText = contentView.findViewById(R.id.textFormatErrorDns2);
        TextView okButton = contentView.findViewById(R.id.dialogCustomDnsServiceOk);
        TextView cancelButton = contentView.findViewById(R.id.dialogCustomDnsServiceCancel);
        // At most two saved servers fill the two fields in order, and any further entries are not
        // shown.
        List<String> dnsList = AppSettings.customDnsServers;

        EditText[] dnsEdits = new EditText[]{dns1Edit, dns2Edit};
        for (int i = 0; i < dnsList.size() && i < dnsEdits.length; i++) {
            String dnsStr = dnsList.get(i);
            if (StringUtils.isNotEmpty(dnsStr)) {
                dnsEdits[i].setText(dnsStr);
                // Puts the cursor after the pre-filled text.
                dnsEdits[i].setSelection(dnsStr.length());
            }
        }

        dns1Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A field's error state clears on its first edit after a failed OK, so the user is
                // not flagged while retyping.
                if (dns1Edit.isErrorMode()) {
                    dns1Edit.setErrorMode(false);
                    dns1ErrorText.setVisibility(View.INVISIBLE);
                }
            }
        });

        dns2Edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (dns2Edit.isErrorMode()) {
                    dns2Edit.setErrorMode(false);
                    dns2ErrorText.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Created before the click listener so the listener can dismiss it.
        final DialogBuilder dialog = DialogBuilder.create();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialogCustomDnsServiceCancel) {
                    dialog.dismiss();
                } else if (id == R.id.dialogCustomDnsServiceOk) {
                    String dns1Str = dns1Edit.getText().toString();
                    String dns2Str = dns2Edit.getText().toString();
                    // an empty field is allowed, anything else must be an IPv4 address; null marks invalid input
                    if (!(StringUtils.isEmpty(dns1Str) || dns1Str.matches(ipAddressPattern))) {
                        dns1Str = null;
                    }

                    if (!(StringUtils.isEmpty(dns2Str) || dns2Str.matches(ipAddressPattern))) {
                        dns2Str = null;
                    }

                    // Both fields are flagged in the same pass, so one OK press shows every
                    // invalid field at once.
                    dns1Edit.setErrorMode(dns1Str == null);
                    dns1ErrorText.setVisibility(dns1Str == null ? View.VISIBLE : View.INVISIBLE);
                    dns2Edit.setErrorMode(dns2Str == null);
                    dns2ErrorText.setVisibility(dns2Str == null ? View.VISIBLE : View.INVISIBLE);
                    if (dns1Str != null && dns2Str != null) {
                        List<String> dnsList = new ArrayList<>();
                        if (StringUtils.isNotEmpty(dns1Str)) {
                            dnsList.add(dns1Str);
                        }
                        if (StringUtils.isNotEmpty(dns2Str)) {
                            dnsList.add(dns2Str);
                        }

                        AppSettings.setCustomDnsServers(dnsList);
                        updateCustomDnsHint();
                        dialog.dismiss();
                    }
                }
            }
        };

        okButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);

        dialog.setView(contentView);
        dialog.setTitle(R.string.action_customized_dns_servers);
        dialog.show();
    }

    private void updateAdvancedRoutingHint() {
        // A routingMode of 0 shows disabled, and any other value shows enabled in blue.
        if (AppSettings.routingMode == 0) {
            advancedRoutingItem.setHint(R.string.text_disabled);
            advancedRoutingItem.setHintColor(ContextCompat.getColor(mainActivity, R.color.color_text_hint_2));
        } else {
            advancedRoutingItem.setHint(R.string.text_enabled);
            advancedRoutingItem.setHintColor(ContextCompat.getColor(mainActivity, R.color.color_blue));
        }
    }

    private void updateCustomDnsHint() {
        // Shows enabled exactly when at least one custom server is saved.
        if (AppSettings.customDnsServers.size() > 0) {
            customDnsItem.setHint(R.string.text_enabled);
            customDnsItem.setHintColor(ContextCompat.getColor(mainActivity, R.color.color_blue));
        } else {
            customDnsItem.setHint(R.string.text_disabled);
            customDnsItem.setHintColor(ContextCompat.getColor(mainActivity, R.color.color_text_hint_2));
        }
    }

    @Override
    public void onClick(View v) {
        AdvancedRoutingFragment fragment = null;
        int id = v.getId();
        if (id == R.id.menuVpnProtocol) {
            mainActivity.showProtocolDialog("setting");
        } else if (id == R.id.menuCustomDnsServers) {
            showCustomDnsDialog();
        } else if (id == R.id.menuAdvancedRouting) {
            // The static source is set before the fragment is created, so the new screen can see
            // where it was opened from.
            AdvancedRoutingFragment.source = "Config";
            fragment = new AdvancedRoutingFragment();
        }

        if (fragment != null) {
            mainActivity.showFragment(fragment);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setToolbarTitle(R.string.action_advanced_settings);

        View rootView = inflater.inflate(R.layout.fragment_config, container, false);
        automaticReconnectionItem = rootView.findViewById(R.id.menuAutomaticReconnection);
        vpnProtocolItem = rootView.findViewById(R.id.menuVpnProtocol);
        customDnsItem = rootView.findViewById(R.id.menuCustomDnsServers);
        advancedRoutingItem = rootView.findViewById(R.id.menuAdvancedRouting);
        networkLockItem = rootView.findViewById(R.id.menuNetworkLock);

        // The saved value is applied before the listener is attached, so loading it does not call
        // setAutoReconnect.
        automaticReconnectionItem.setSwitchOpen(AppSettings.autoReconnect);
        automaticReconnectionItem.setOnSwitchChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.setAutoReconnect(isChecked);
            }
        });

        updateVpnProtocolHint();
        updateCustomDnsHint();
        updateAdvancedRoutingHint();

        networkLockItem.setSwitchOpen(AppSettings.networkLock);
        networkLockItem.setOnSwitchChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.setNetworkLock(isChecked);
            }
        });

        // Auto-reconnect and network lock get no click listener; they act only through their
        // switches.
        vpnProtocolItem.setOnClickListener(this);
        customDnsItem.setOnClickListener(this);
        advancedRoutingItem.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The routing hint is updated only here and in onCreateView, so a change made on another
        // screen shows when this one resumes.
        updateAdvancedRoutingHint();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, and unregistering comes before super.onStop.
        AppSettings.registerListener(this);
    }

    @Override
    public void onStop() {
        AppSettings.unregisterListener(this);
        super.onStop();
    }

    @Override
    public void updateVpnProtocolHint() {
        int textId;
        // Holds the colour value returned by getColor, which setHintColor takes directly, not a
        // resource id.
        int colorId;
        // 1 = UDP, 2 = TCP, anything else = automatic
        switch (AppSettings.protocol) {
            case 1:
                textId = R.string.impl_text_udp;
                colorId = ContextCompat.getColor(mainActivity, R.color.color_green);
                break;
            case 2:
                textId = R.string.impl_text_tcp;
                colorId = ContextCompat.getColor(mainActivity, R.color.color_blue);
                break;
            default:
                textId = R.string.impl_text_auto;
                colorId = ContextCompat.getColor(mainActivity, R.color.color_text_hint);
                break;
        }
        vpnProtocolItem.setHint(textId);
        vpnProtocolItem.setHintColor(colorId);
    }

}
