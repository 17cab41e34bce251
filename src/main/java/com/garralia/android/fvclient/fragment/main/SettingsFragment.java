/*
 * Builds a settings screen of ConfigItemView rows whose hints, switches and click handlers mirror
 * fields of AppSelectionStore. onCreateView only binds the views. onResume adds the fragment once
 * to AppSelectionStore.listeners, sets up the toolbar and calls setupMenu, which fills every row
 * and finishes with refreshConnectionState; onStop removes the fragment again.
 * refreshConnectionState locks the routing and network-lock rows while connected and unlocks them
 * when stopped, and onRefresh repeats it. onClick serves the reconnect, protocol, DNS, app-list
 * and logout rows, and the first four refuse changes with a toast while the VPN is active.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.view.ConfigItemView;
import com.garralia.android.fvclient.view.ErrorEditText;
import com.garralia.android.fvclient.view.FVRadioGroup;
import com.garralia.android.fvclient.vpn.FVConnectionState;
import com.garralia.android.fvcore.FVClient;
import com.garralia.flyclient.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppSelectionStore;
import unnamed.BaseFragment;
import unnamed.CommonParams;
import unnamed.ConnectivityHelper;
import unnamed.DescriptionClickListener;
import unnamed.DialogActionListener;
import unnamed.DialogBuilder;
import unnamed.DnsDialogClickListener;
import unnamed.DnsTextWatcher;
import unnamed.LockedClickListener;
import unnamed.NavigateToActivityListener;
import unnamed.StringUtils;
import unnamed.SwitchChangeListener;
import unnamed.TaskRunnable2;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;

    public Toolbar toolbar;
    public ConfigItemView reconnectItem;
    public ConfigItemView networkLockItem;
    public ConfigItemView vpnModeItem;
    public ConfigItemView routingItem;
    public ConfigItemView customDnsItem;
    public ConfigItemView specifyAppsItem;
    public ConfigItemView preventDisconnectItem;
    public ConfigItemView allowRatingItem;
    public ConfigItemView allowMatchDialogItem;
    public Button logoutButton;
    /**
     * Filled lazily on the first reconnect click and reused afterwards.
     */
    LayoutInflater layoutInflater;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        reconnectItem = rootView.findViewById(R.id.menuAutomaticReconnection);
        networkLockItem = rootView.findViewById(R.id.menuNetworkLock);
        vpnModeItem = rootView.findViewById(R.id.menuVpnMode);
        customDnsItem = rootView.findViewById(R.id.menuCustomDns);
        specifyAppsItem = rootView.findViewById(R.id.menuSpecifyApps);
        preventDisconnectItem = rootView.findViewById(R.id.menuPreventDisconnect);
        allowRatingItem = rootView.findViewById(R.id.menuAllowRating);
        allowMatchDialogItem = rootView.findViewById(R.id.menuAllowMatchDialog);
        logoutButton = rootView.findViewById(R.id.buttonLogout);

        return rootView;
    }

    @Override
    public final void onResume() {
        // super.onResume() must run, or the fragment framework reports that super was not called.
        super.onResume();

        // The contains check stops repeated resumes from adding duplicates. Together with the
        // removal in onStop, the fragment is listed only between onResume and onStop.
        ArrayList listeners = AppSelectionStore.listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        setupToolbar(toolbar);
        initActionBar();

        setupMenu();
    }

    @Override
    public final void onStop() {
        AppSelectionStore.listeners.remove(this);
        super.onStop();
    }

    @Override
    public final void onRefresh() {
        refreshConnectionState();
    }

    /**
     * Reads mainActivity, so it must run after the fragment is attached. Reconnect types 0, 1 and
     * 2 map to once, continuously and same city; any other value shows off.
     */
    private void setupMenu() {
        switch (AppSelectionStore.autoReconnectType) {
            case 0:
                reconnectItem.setHint(R.string.prompt_auto_reconnect_once);
                break;
            case 1:
                reconnectItem.setHint(R.string.prompt_auto_reconnect_continuously);
                break;
            case 2:
                reconnectItem.setHint(R.string.prompt_auto_reconnect_same_city);
                break;
            default:
                reconnectItem.setHint(R.string.prompt_auto_reconnect_off);
                break;
        }

        reconnectItem.setOnClickListener(this);

        networkLockItem.setSwitchOpen(AppSelectionStore.networkLock);
        networkLockItem.setOnSwitchChangeListener(new SwitchChangeListener(0));

        updateProtocolText();
        vpnModeItem.setOnClickListener(this);

        final MainActivity activity = mainActivity;

        // routingItem is first assigned here, not in onCreateView, so refreshConnectionState skips
        // the routing row until setupMenu has run once. Route mode 0 shows a gray close hint, and
        // any other mode shows a blue open hint.
        ConfigItemView item = rootView.findViewById(R.id.menuRouting);
        item.setOnClickListener(new NavigateToActivityListener(3, activity));
		routingItem = item;
        if (AppSelectionStore.routeMode == 0) {
            item.setHint(R.string.action_close);
            routingItem.setHintColor(activity.getColor(R.color.colorDarkGray));
        } else {
            item.setHint(R.string.action_open);
            routingItem.setHintColor(activity.getColor(R.color.colorBlue));
		}
        // This row is hidden on every setup, whatever the stored state.
        preventDisconnectItem.setVisibility(View.GONE);
        updateCustomDnsHint();
        customDnsItem.setOnClickListener(this);
        specifyAppsItem.setOnClickListener(this);
        boolean isEnabled = AppSelectionStore.specifiedAppsEnabled;
        if (isEnabled) {
            specifyAppsItem.setHint(R.string.action_open);
            specifyAppsItem.setHintColor(activity.getColor(R.color.colorBlue));
        } else {
            specifyAppsItem.setHint(R.string.action_close);
            specifyAppsItem.setHintColor(activity.getColor(R.color.colorDarkGray));
        }

        allowRatingItem.setSwitchOpen(AppSelectionStore.allowRating);
        allowRatingItem.setOnSwitchChangeListener(new SwitchChangeListener(1));

        allowMatchDialogItem.setSwitchOpen(AppSelectionStore.allowMatchDialog);
        allowMatchDialogItem.setOnSwitchChangeListener(new SwitchChangeListener(2));

        logoutButton.setOnClickListener(this);

        // Must come after the listeners above. When connected, it replaces the routing row's
        // navigation listener with the locked one.
        refreshConnectionState();
    }

    public final void refreshConnectionState() {
        // Only Stopped and Connected change anything; other states leave the rows as they are.
        // networkLockItem is not null-checked, so calls through onRefresh need onCreateView to
        // have run.
        FVConnectionState connectionState = ConnectivityHelper.connectionManager.getConnectionState();
        if (routingItem != null) {
            switch (connectionState.mState) {
                case FVClient.State_Stopped: { // -> 开启
                    routingItem.setSwitchEnabled(true);
                    routingItem.setSwitchClickable(true);
                    routingItem.setOnClickListener(new NavigateToActivityListener(3, mainActivity));
                    break;
                }
                case FVClient.State_Connected: { // -> 锁住
                    routingItem.setSwitchEnabled(false);
                    routingItem.setSwitchClickable(false);
                    routingItem.setOnClickListener(new LockedClickListener(this, 1));
                    break;
                }
            }
        }
        switch (connectionState.mState) {
            case FVClient.State_Stopped: { // -> 开启
                networkLockItem.setSwitchEnabled(true);
                networkLockItem.setSwitchClickable(true);
                // When stopped, the row listener is cleared so the switch handles taps itself.
                // When connected, LockedClickListener takes row taps instead of the disabled
                // switch.
                networkLockItem.setOnClickListener(null);
                break;
            }
            case FVClient.State_Connected: { // -> 锁住
                networkLockItem.setSwitchEnabled(false);
                networkLockItem.setSwitchClickable(false);
                networkLockItem.setOnClickListener(new LockedClickListener(this, 0));
                break;
            }
        }
    }

    @Override
    public final void updateProtocolText() {
        int hint;
        // Protocol 2 shows TCP, 1 shows UDP, and any other value, including 0, shows auto.
        switch (AppSelectionStore.protocol) {
            case 2:
                hint = R.string.prompt_impl_tcp;
                break;
            case 1:
                hint = R.string.prompt_impl_udp;
                break;
            default:
                hint = R.string.prompt_impl_auto;
        }
        vpnModeItem.setHint(hint);
    }

    public final void updateCustomDnsHint() {
        // A non-empty list shows a blue open hint. A null or empty list shows a gray close hint.
        ArrayList dnsList = AppSelectionStore.customDnsServers;
        if (null != dnsList && !dnsList.isEmpty()) {
            customDnsItem.setHint(R.string.action_open);
            customDnsItem.setHintColor(mainActivity.getColor(R.color.colorBlue));
        } else {
            customDnsItem.setHint(R.string.action_close);
            customDnsItem.setHintColor(mainActivity.getColor(R.color.colorDarkGray));
        }
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = mainActivity;

        // The fragment is the single click listener for five views, so the branch is chosen by
        // view id. Ids not listed here do nothing.
        if (view.getId() == R.id.menuAutomaticReconnection) {
            if (ConnectivityHelper.connectionManager.isVpnActive()) {
                Toast.makeText(activity, R.string.prompt_disconnect_to_modify_settings, Toast.LENGTH_SHORT).show();
                return;
            }

            if (null == layoutInflater) {
                layoutInflater = getLayoutInflater();
            }
            // Inflated with no parent because the view becomes the dialog's custom content.
            LinearLayout content = (LinearLayout) layoutInflater.inflate(R.layout.view_auto_reconnect, null);
            FVRadioGroup fvRadioGroup = content.findViewById(R.id.fvRadioGroup);

            int checkedIndex = AppSelectionStore.autoReconnectType;
            // Preselects the stored reconnect type as the checked option.
            fvRadioGroup.setCheckWithoutNotifByIndex(checkedIndex);

            DialogBuilder dialogBuilder = new DialogBuilder();
            dialogBuilder.setTitle(R.string.action_auto_reconnect);
            dialogBuilder.customView = content;

            // One listener serves all four option rows and gets the builder, so a choice can act
            // on the dialog.
            DescriptionClickListener descriptionClickListener = new DescriptionClickListener(this, 5, dialogBuilder);
            content.findViewById(R.id.layoutReconnectOnce).setOnClickListener(descriptionClickListener);
            content.findViewById(R.id.layoutReconnectContinuously).setOnClickListener(descriptionClickListener);
            content.findViewById(R.id.layoutReconnectSameCity).setOnClickListener(descriptionClickListener);
            content.findViewById(R.id.layoutReconnectOff).setOnClickListener(descriptionClickListener);
            dialogBuilder.show();
        } else if (view.getId() == R.id.menuVpnMode) {
            if (ConnectivityHelper.connectionManager.isVpnActive()) {
                Toast.makeText(activity, R.string.prompt_disconnect_to_modify_settings, Toast.LENGTH_SHORT).show();
                return;
            }
            activity.showVpnProtocolDialog("setting");
        } else if (view.getId() == R.id.menuCustomDns) {
            if (ConnectivityHelper.connectionManager.isVpnActive()) {
                Toast.makeText(activity, R.string.prompt_disconnect_to_modify_settings, Toast.LENGTH_SHORT).show();
                return;
            }
            View layout = View.inflate(activity, R.layout.dialog_custom_dns_servers, null);
            //获取布局控件
            ErrorEditText dialog_customDns_edDns1 = layout.findViewById(R.id.dialogCustomDnsServiceDns1);
            ErrorEditText dialog_customDns_edDns2 = layout.findViewById(R.id.dialogCustomDnsServiceDns2);

            TextView dialog_customDns_textFormatErrorDns1 = layout.findViewById(R.id.textFormatErrorDns1);
            TextView dialog_customDns_textFormatErrorDns2 = layout.findViewById(R.id.textFormatErrorDns2);

            TextView dialog_customDns_ok = layout.findViewById(R.id.dialogCustomDnsServiceOk);
            TextView dialog_customDns_cancel = layout.findViewById(R.id.dialogCustomDnsServiceCancel);
            // Fills at most two fields, since the loop stops at the shorter of the list and the
            // array. Example: three stored addresses fill fields 1 and 2 and ignore the third.
            // Empty entries leave their field blank, and the cursor is placed after the text.
            List<String> list = AppSelectionStore.customDnsServers;
            if (null == list) {
                list = Collections.emptyList();
            }

            EditText[] views = {dialog_customDns_edDns1, dialog_customDns_edDns2};
            for (int index = 0; index < list.size() && index < views.length; index++) {
                String address = list.get(index);
                if (StringUtils.isNotEmpty(address)) {
                    EditText view2 = views[index];
                    view2.setText(address);
                    view2.setSelection(address.length());
                }
            }

            // add the textChangedListener
            dialog_customDns_edDns1.addTextChangedListener(new DnsTextWatcher(dialog_customDns_edDns1, dialog_customDns_textFormatErrorDns1));
            dialog_customDns_edDns2.addTextChangedListener(new DnsTextWatcher(dialog_customDns_edDns2, dialog_customDns_textFormatErrorDns2));

            DialogBuilder dialogBuilder = new DialogBuilder();
            // OK and Cancel share one listener that holds both fields, both error labels and the
            // builder.
            DnsDialogClickListener dnsDialogClickListener = new DnsDialogClickListener(
                    this,
                    dialog_customDns_edDns1,
                    dialog_customDns_edDns2,
                    dialog_customDns_textFormatErrorDns1,
                    dialog_customDns_textFormatErrorDns2,
                    dialogBuilder);
            dialog_customDns_ok.setOnClickListener(dnsDialogClickListener);
            dialog_customDns_cancel.setOnClickListener(dnsDialogClickListener);

            dialogBuilder.customView = layout;
            dialogBuilder.setTitle(R.string.action_customized_dns_servers);
            dialogBuilder.show();
        } else if (view.getId() == R.id.menuSpecifyApps) {
            if (ConnectivityHelper.connectionManager.isVpnActive()) {
                Toast.makeText(activity, R.string.prompt_disconnect_to_modify_settings, Toast.LENGTH_SHORT).show();
                return;
            }
            // Ask for the user's consent once before opening the app list
            if (CommonParams.promptSpecifyAppsPermission
                    && !CommonParams.getBoolean("AgreeSpecifyAppsPermission", false)) {
                DialogBuilder dialogBuilder = new DialogBuilder();
                dialogBuilder.message = activity.getString(R.string.prompt_specify_apps_permission,
                        activity.getString(R.string.app));
                dialogBuilder.setNegativeButton(R.string.action_cancel, null);
                dialogBuilder.setPositiveButton(R.string.action_ok, new DialogActionListener(activity, 2));
                dialogBuilder.show();
                return;
            }
            activity.navigateToDestination(R.id.action_global_specifyAppsFragment);
        } else if (view.getId() == R.id.buttonLogout) {
            DialogBuilder dialogBuilder = new DialogBuilder();
            // The confirmation message depends on whether the VPN is active. Only the sign-out
            // button runs the logout task; cancel just closes the dialog.
            dialogBuilder.setMessage(ConnectivityHelper.connectionManager.isVpnActive() ? R.string.prompt_sure_sign_out_connected : R.string.prompt_sure_sign_out);
            dialogBuilder.setNegativeButton(R.string.action_cancel, null);
            dialogBuilder.setPositiveButton(R.string.action_sign_out, new TaskRunnable2(28, this));
            dialogBuilder.show();
        }
    }

}
