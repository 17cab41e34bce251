/*
 * Checks the per-app tunnel setting. With its switch on, apps chosen from the installed list are
 * reported to the backend in a ClientSetting request and handed to the VPN builder as allowed
 * apps. Switching it off keeps the choice, but the tunnel is built with no app entries.
 * ShadowVpnBuilder.established records the built tunnel as text with an "app <package>" entry per
 * allowed app, and install adds fake apps to Robolectric's package manager.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.garralia.android.fvclient.view.ConfigItemView;
import com.garralia.flyclient.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVpnBuilder.class)
public class SpecifyAppsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    /** Installs a launchable app. */
    private static void install(String packageName, String label) {
        // A package record alone is not enough: the MAIN/LAUNCHER filter below gives the package a
        // launchable activity.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // For "com.example.browser" the activity is named "com.example.browser.Main".
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, launcher);
    }

    private void openSpecifyApps() {
        // Mine tab, then settings, then the Specify apps item, on which the switch and the
        // add-apps entry are found.
        driver.tab(R.id.mineFragment);
        driver.click(R.id.layoutSettings);
        driver.click(R.id.menuSpecifyApps);
    }

    /** Turns the switch on and picks the apps with these labels from the list of installed ones. */
    private void switchOnAndChoose(String... labels) {
        openSpecifyApps();
        ((ConfigItemView) driver.current.findViewById(R.id.menuSpecifyApps)).switchView.performClick();
        // Opens the picker after the switch is on; the settle lets the list fill before clickText
        // looks for labels.
        driver.click(R.id.layoutAddApps);
        driver.settle(500);
        for (String label : labels) {
            driver.clickText(label);
        }
    }

    private void back(int times) {
        for (int i = 0; i < times; i++) {
            // Each back press gets its own settle so the screen it leaves is gone before the next
            // press.
            driver.current.onBackPressed();
            driver.settle(300);
        }
    }

    @Test
    public void aChosenAppIsWhatTheTunnelAllowsWhileTheSwitchIsOn() throws Exception {
        install("com.example.browser", "Example Browser");
        driver.startSignedIn();
        switchOnAndChoose("Example Browser");
        back(1);
        // The setting is reported as a JSON map from package name to label; the last report holds
        // the current choice.
        List<Map<String, String>> reports = driver.backend.requests("ClientApiClientSetting/ClientSetting");
        assertEquals("{\"com.example.browser\":\"Example Browser\"}",
                reports.get(reports.size() - 1).get("ClientSettings[SpecifiedAppsContent]"));
        assertTrue(driver.texts().contains("Example Browser"));
        // Two more backs leave the settings screens before connecting.
        back(2);
        driver.connectTo("jp-tyo-1");
        // The tunnel text is the failure message, so a failed check shows what was built.
        assertTrue(ShadowVpnBuilder.established.toString(), ShadowVpnBuilder.established.contains("app com.example.browser"));

        // switched off, the choice stays but every app uses the tunnel again
        driver.click(R.id.buttonOnOff);
        // After disconnecting, the same switch is clicked again to turn it off.
        driver.settle(2000);
        openSpecifyApps();
        ((ConfigItemView) driver.current.findViewById(R.id.menuSpecifyApps)).switchView.performClick();
        back(2);
        driver.connectTo("jp-tyo-1");
        // No "app " entry at all means the tunnel is not limited to any apps.
        assertFalse(ShadowVpnBuilder.established.toString().contains("app "));
    }

    @Test
    public void aChosenAppThatWasUninstalledLeavesTheOthersAndThisAppInTheTunnel() throws Exception {
        install("com.example.browser", "Example Browser");
        install("com.example.mail", "Example Mail");
        driver.startSignedIn();
        switchOnAndChoose("Example Browser", "Example Mail");
        // Three backs leave the picker and the settings screens in one go.
        back(3);
        // Removed after it was chosen, so the saved choice still names a package that is no longer
        // there.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.browser");
        driver.connectTo("jp-tyo-1");
        String tunnel = ShadowVpnBuilder.established.toString();
        // The app's own package is allowed next to the remaining choice.
        assertTrue(tunnel, tunnel.contains("app com.example.mail") && tunnel.contains("app " + driver.current.getPackageName()));
    }
}
