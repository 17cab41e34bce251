/*
 * Builds the account ("mine") tab: the account name, membership expiry or remaining free usages,
 * and a set of menu rows. onCreateView inflates the layout, caches the views, registers this
 * fragment as click listener, then fills the server-page toggle, the account block and the message
 * dot. updateAccountInfo reads the static FVNetClient.mResponseApiLoginSync and turns it into
 * texts, icons and dot visibility, so it needs the views bound first. onClick routes each row to a
 * navigation action, a web page or the purchase tab through mainActivity.
 */
package com.garralia.android.fvclient.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.gyf.immersionbar.ImmersionBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.AppSelectionStore;
import unnamed.AppUtil;
import unnamed.BaseFragment;
import unnamed.CommonParams;
import unnamed.LoginSyncData;
import unnamed.StringUtils;
import unnamed.WebPageArgs;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    public View rootView;
    public View accountInfoLayout;
    public TextView accountNameText;
    public TextView expirationDateText;
    public TextView deviceCountText;
    public View membershipGoPurchaseLayout;
    public ImageView membershipVipImage;
    public TextView membershipStatusText;
    public TextView goPurchaseText;
    public ImageView bannerImage;
    public View connectionManagementLayout;
    public View orderRecordLayout;
    public View messageCenterLayout;
    public ImageView messageCenterDotImage;
    public View usingHelpLayout;
    public View contactSupportLayout;
    public ImageView contactSupportDotImage;
    public View aboutUsLayout;
    public ImageView aboutUsDotImage;
    public View settingsLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);

        accountInfoLayout = rootView.findViewById(R.id.layoutAccountInfo);
        accountNameText = rootView.findViewById(R.id.textAccountName);
        expirationDateText = rootView.findViewById(R.id.textExpirationDate);
        deviceCountText = rootView.findViewById(R.id.textDeviceCount);
        membershipGoPurchaseLayout = rootView.findViewById(R.id.layoutMembershipGoPurchase);
        membershipVipImage = rootView.findViewById(R.id.imageMembershipVip);
        membershipStatusText = rootView.findViewById(R.id.textMemberShipStatus);
        goPurchaseText = rootView.findViewById(R.id.textGoPurchase);
        bannerImage = rootView.findViewById(R.id.imageBanner);
        connectionManagementLayout = rootView.findViewById(R.id.layoutConnectionManagement);
        orderRecordLayout = rootView.findViewById(R.id.layoutOrderRecord);
        messageCenterLayout = rootView.findViewById(R.id.layoutMessageCenter);
        messageCenterDotImage = rootView.findViewById(R.id.imageMessageCenterDot);
        usingHelpLayout = rootView.findViewById(R.id.layoutUsingHelp);
        contactSupportLayout = rootView.findViewById(R.id.layoutContactSupport);
        contactSupportDotImage = rootView.findViewById(R.id.imageContactSupportDot);
        aboutUsLayout = rootView.findViewById(R.id.layoutAboutUs);
        aboutUsDotImage = rootView.findViewById(R.id.imageAboutUsDot);
        settingsLayout = rootView.findViewById(R.id.layoutSettings);
        rootView.findViewById(R.id.layoutDebug);

        accountInfoLayout.setOnClickListener(this);
        membershipGoPurchaseLayout.setOnClickListener(this);
        bannerImage.setOnClickListener(this);
        orderRecordLayout.setOnClickListener(this);
        messageCenterLayout.setOnClickListener(this);
        usingHelpLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);

        contactSupportLayout.setVisibility(View.GONE);
        connectionManagementLayout.setVisibility(View.GONE);

        updateServerUiButton();

        updateAccountInfo();

        // INVISIBLE rather than GONE keeps the dot's space in the row, so the layout does not
        // shift when unread messages appear.
        messageCenterDotImage.setVisibility(AppSelectionStore.unreadCount <= 0 ? View.INVISIBLE : View.VISIBLE);

        return rootView;
    }

    /**
     * Applies light (non-dark) status bar icons to this tab.
     */
    @Override
    public final void setupImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(false);
        immersionBar.init();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void updateAccountInfo() {
        // Every field used below comes from the last login-sync response, so this must run after
        // that response is available and after onCreateView has bound the text views.
        LoginSyncData loginSync = FVNetClient.mResponseApiLoginSync;
        String accountName = loginSync.email;
        if (StringUtils.isEmpty(accountName)) {
            // Fall back to the local part of a "+<code>-<number>" phone number
            String phoneNumber = loginSync.phoneNumber;
            // Only a number matching the pattern is split on the first dash, e.g. "+44-7000" gives
            // ["+44","7000"] and shows "7000"; any other value is wrapped as {"", value} so index
            // 1 yields it unchanged.
            accountName = (Pattern.matches("^\\+\\d{1,4}-\\d+$", phoneNumber)
                    ? phoneNumber.split("-")
                    : new String[]{"", phoneNumber})[1];
        }
        // The stored account name is the last fallback when both email and phone are empty.
        if (StringUtils.isEmpty(accountName)) accountName = FVNetClient.mAccountName;
        accountNameText.setText(accountName);
        boolean isTrial = "Trial".equals(loginSync.membershipStatus);
        boolean expired = loginSync.expired;
        // A trial membership is treated exactly like an expired one for everything below.
        if (isTrial || expired) expired = true;
        boolean isFreeUsage = "Free".equals(loginSync.membershipStatus);

        int deviceOrFreeUsageCount = loginSync.useCount;
        // When expired or trial, the device line always shows 1 instead of the synced use count.
        if (expired) deviceOrFreeUsageCount = 1;
        final int totalDeviceCountOrFreeUsageCount = deviceOrFreeUsageCount;
        BaseFragment fragment = MineFragment.this;
        deviceCountText.setText(
                fragment.getFormattedString(
                        R.string.text_number_of_devices_mine,
                        totalDeviceCountOrFreeUsageCount
                )
        );


        long expirationTime = loginSync.expireTime;
        long now = System.currentTimeMillis();
        // A negative or zero diff means already past expiry and yields 1 day; otherwise partial
        // days round up, e.g. 129,600,000 ms is 1.5 days and becomes 2.
        long diff = expirationTime - now;
        // 8.64E7 milliseconds per day
        int days = diff <= 0 ? 1 : (int) Math.ceil(diff / 8.64E7);

        // Ten days or fewer switches the date line to a countdown and the status to "about to
        // expire" for paid members.
        boolean daysSoonToZero = days <= 10;

        // Expired and trial accounts see remaining free usages instead of a date; the plural
        // string is chosen only above 1, so 0 and 1 both use the singular.
        if (expired) {
            BaseFragment baseFragment = MineFragment.this;
            LoginSyncData sync = FVNetClient.mResponseApiLoginSync;
            int leftCount = sync.freeUsageLeft;
            int resId = leftCount > 1 ?
                    R.string.text_usage_allowed_left_plural :
                    R.string.text_usage_allowed_left_singular;
            String usageCountLeftText = baseFragment.mainActivity.getString(
                    resId,
                    leftCount
            );
            expirationDateText.setText(usageCountLeftText);
        } else {
            // Free members always get the countdown, whatever the number of days.
            if (isFreeUsage || daysSoonToZero) {
                String expirationDateCountdownText;
                // With one day or less left the countdown switches to hours.
                if (days > 1) {
                    expirationDateCountdownText = getFormattedString(
                            R.string.text_expiration_date_countdown_days, days);
                } else {
                    float hours = loginSync.getRemainingHours();
                    String hoursStr = String.valueOf(hours);
                    // Strips a trailing ".0" from the float text, e.g. 3.0 becomes "3" and 10.0
                    // becomes "10", while 2.5 stays "2.5".
                    int index = hoursStr.lastIndexOf("0");
                    if (index == hoursStr.length() - 1) {
                        hoursStr = hoursStr.substring(0, hoursStr.length() - 2);
                    }
                    // The plural hours string is used only above 1, so exactly 1.0 shows the
                    // singular form.
                    expirationDateCountdownText =
                            getFormattedString(
                                    hours > 1
                                            ? R.string.text_expiration_date_countdown_hours
                                            : R.string.text_expiration_date_countdown_hour,
                                    hoursStr);
                }
                expirationDateText.setText(expirationDateCountdownText);
            } else {
                // The local variable shadows the field of the same name, which is why the next
                // line needs this.
                String expirationDateText = getFormattedString(
                        R.string.text_expiration_date_mine,
                        new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(expirationTime))
                );
                this.expirationDateText.setText(expirationDateText);
            }
        }

        // Free and expired accounts get the free icon and a purchase prompt; paid accounts get the
        // VIP icon and a renew prompt.
        if (isFreeUsage || expired) {
            membershipStatusText.setText(
                    getFormattedString(
                            R.string.text_membership_status,
                            getStringResource(R.string.app)
                    )
            );
            membershipVipImage.setImageResource(R.drawable.ic_membership_free);
            goPurchaseText.setText(R.string.action_purchase_now);
        } else {
            if (daysSoonToZero) {
                membershipStatusText.setText(R.string.text_membership_status_about_to_expire);
            } else {
                membershipStatusText.setText(
                        getFormattedString(
                                R.string.text_membership_status_paid,
                                getStringResource(R.string.app)
                        )
                );

            }
            membershipVipImage.setImageResource(R.drawable.ic_membership_vip);
            goPurchaseText.setText(R.string.action_renew_now);
        }

        membershipStatusText.setText(loginSync.groupTitle);

        messageCenterLayout.setVisibility(loginSync.messageCenterDisplay ? View.VISIBLE : View.GONE);

        // The support dot is set here even though onCreateView hides the whole support row.
        contactSupportDotImage.setVisibility(loginSync.ticketUnreadCount > 0 ? View.VISIBLE : View.INVISIBLE);

        // The update dot shows only while the latest version differs from the one stored under
        // "LastVersionHaveRead"; the empty default means no version has been marked read yet.
        boolean updateAvailable = loginSync.hasUpdate() && !StringUtils.isEqual(loginSync.latestVersion, CommonParams.getString("LastVersionHaveRead", ""));
        aboutUsDotImage.setVisibility(updateAvailable ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public final void onClick(View v) {
        // Builds the usage-records URL by appending the client's unique id as the "_uid" query
        // parameter.
        if (v.getId() == R.id.layoutConnectionManagement) {
            String url = AppUtil.appendQuery(
                    CommonParams.usageRecordsUrl,
                    "_uid=" + FVNetClient.Instance().appClientUniqueId()
            );
            WebPageArgs pageRoute = new WebPageArgs("UsageRecords", url);
            pageRoute.setTitleRes(R.string.action_connection_management);
            mainActivity.navigateWithArgs(pageRoute);
        } else if (v.getId() == R.id.layoutOrderRecord) {
            WebPageArgs pageRoute = new WebPageArgs("MyOrders", CommonParams.myOrdersUrl);
            pageRoute.setTitleRes(R.string.action_order_records);
            mainActivity.navigateWithArgs(pageRoute);
        } else if (v.getId() == R.id.layoutAccountInfo) {
            mainActivity.navigateToDestination(R.id.action_tabFragment_to_accountSecurityFragment);
        } else if (v.getId() == R.id.layoutMembershipGoPurchase) {
            // Switches tabs inside the main activity rather than opening a new destination.
            mainActivity.selectPurchaseTab();
        } else if (v.getId() == R.id.imageBanner) {
            mainActivity.navigateToDestination(R.id.action_tabFragment_to_invitationFragment);
        } else if (v.getId() == R.id.layoutMessageCenter) {
            // Navigation happens only while the login sync still allows the message center,
            // matching the row's visibility set in updateAccountInfo.
            LoginSyncData loginSync = FVNetClient.mResponseApiLoginSync;
            if (loginSync.messageCenterDisplay) {
                mainActivity.navigateToDestination(R.id.action_tabFragment_to_messageCenterFragment);
            }
        } else if (v.getId() == R.id.layoutUsingHelp) {
            mainActivity.navigateToDestination(R.id.action_global_helpFragment);
        } else if (v.getId() == R.id.layoutContactSupport) {
            mainActivity.navigateToDestination(R.id.action_tabFragment_to_supportFragment);
        } else if (v.getId() == R.id.layoutAboutUs) {
            mainActivity.navigateToDestination(R.id.action_tabFragment_to_aboutUsFragment);
        } else if (v.getId() == R.id.layoutSettings) {
            mainActivity.navigateToDestination(R.id.action_tabFragment_to_settingsFragment);


        }
    }

    /**
     * The label names the mode a tap would switch to: with the legacy flag set it offers the new
     * server pages, and otherwise it offers the legacy ones.
     */
    void updateServerUiButton() {
        TextView buttonToggleServerUi = rootView.findViewById(R.id.buttonToggleServerUi);
        boolean useLegacyServerUi = AppSelectionStore.getBoolean("UseLegacyServerPages", false);
        buttonToggleServerUi.setText(useLegacyServerUi ? R.string.action_switch_to_new_server_ui : R.string.action_switch_to_legacy_server_ui);
        // Each tap inverts the stored flag and then calls this method again, which refreshes the
        // label and installs a fresh listener in place of the old one.
        buttonToggleServerUi.setOnClickListener(iView -> {
            boolean useLegacy = !AppSelectionStore.getBoolean("UseLegacyServerPages", false);
            AppSelectionStore.putBoolean("UseLegacyServerPages", useLegacy);
            updateServerUiButton();
        });
    }
}
