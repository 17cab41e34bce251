/*
 * Checks the settings screen, with ShadowVpnBuilder in place so a connect can build a tunnel under
 * Robolectric. A changed reconnect mode or custom DNS is reported to the backend's ClientSetting
 * endpoint, re-picking an unchanged mode sends nothing, and the next connect uses the saved
 * values. While connected the settings are locked and a toast asks to disconnect. An invalid DNS
 * address shows its error and is neither stored nor reported. Dialog views are looked up in the
 * last dialog built by DialogBuilder.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garralia.android.fvclient.view.ConfigItemView;
import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.flyclient.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppSelectionStore;
import unnamed.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class SettingsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private void openSettings() {
        driver.tab(R.id.mineFragment);
        driver.click(R.id.layoutSettings);
    }

    private static View inDialog(int id) {
        // Custom view of the newest DialogBuilder dialog; it is only meaningful right after a
        // click that opened one.
        return DialogBuilder.dialogs.get(DialogBuilder.dialogs.size() - 1).customView.findViewById(id);
    }

    private void tap(View view) {
        // Settles after each tap because a report to the backend may follow it.
        view.performClick();
        driver.settle(500);
    }

    private List<Map<String, String>> reports() {
        return driver.backend.requests("ClientApiClientSetting/ClientSetting");
    }

    @Test
    public void aChangedSettingIsReportedAndIsWhatTheNextConnectUses() {
        driver.startSignedIn();
        openSettings();
        driver.click(R.id.menuAutomaticReconnection);
        tap(inDialog(R.id.layoutReconnectContinuously));
        driver.click(R.id.menuCustomDns);
        ((TextView) inDialog(R.id.dialogCustomDnsServiceDns1)).setText("1.1.1.1");
        tap(inDialog(R.id.dialogCustomDnsServiceOk));
        // Both changes show in the last report.
        Map<String, String> last = reports().get(reports().size() - 1);
        assertEquals("continuously", last.get("ClientSettings[Reconnect]"));
        assertEquals("{\"dns1\":\"1.1.1.1\"}", last.get("ClientSettings[CustomDns]"));
        // picking the same mode again changes nothing, so nothing more is reported
        int sent = reports().size();
        driver.click(R.id.menuAutomaticReconnection);
        tap(inDialog(R.id.layoutReconnectContinuously));
        assertEquals(sent, reports().size());

        driver.current.onBackPressed();
        driver.settle(300);
        // connectTo brings up FVService, whose reconnect type 1 is the continuous mode picked
        // above, and the shadow records the tunnel's DNS servers.
        driver.connectTo("jp-tyo-1");
        assertEquals(1, FVService.instance.autoReconnectType);
        assertTrue(ShadowVpnBuilder.established.toString(), ShadowVpnBuilder.established.contains("dns 1.1.1.1"));

        // while connected the settings are locked
        openSettings();
        // While connected, the network-lock switch is disabled and the DNS dialog does not open.
        assertFalse(((ConfigItemView) driver.current.findViewById(R.id.menuNetworkLock)).switchView.isEnabled());
        int dialogs = DialogBuilder.dialogs.size();
        driver.click(R.id.menuCustomDns);
        assertEquals(dialogs, DialogBuilder.dialogs.size());
        assertEquals(driver.current.getString(R.string.prompt_disconnect_to_modify_settings), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInvalidDnsServerIsRefused() {
        driver.startSignedIn();
        openSettings();
        int sent = reports().size();
        driver.click(R.id.menuCustomDns);
        ((TextView) inDialog(R.id.dialogCustomDnsServiceDns2)).setText("8.8.8");
        tap(inDialog(R.id.dialogCustomDnsServiceOk));
        assertEquals(View.VISIBLE, inDialog(R.id.textFormatErrorDns2).getVisibility());
        // Nothing is stored in the selection store and no report is sent.
        assertTrue(AppSelectionStore.customDnsServers.isEmpty());
        assertEquals(sent, reports().size());
    }
}
