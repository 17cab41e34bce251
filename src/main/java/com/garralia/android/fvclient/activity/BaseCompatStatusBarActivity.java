/*
 * Base activity for the app's screens. It forces the resource font scale back to 1.0 on creation
 * and after every configuration change. It also gives subclasses a status-bar setup through
 * ImmersionBar and a check comparing the display density with a bucket taken from the physical
 * xdpi.
 */
package com.garralia.android.fvclient.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

import com.garralia.flyclient.R;

public abstract class BaseCompatStatusBarActivity extends AppCompatActivity {
    // Keeps the UI at the default font scale regardless of the system setting.
    private void resetFontScale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // Skips the update when the scale is already 1.0, so default-scale devices do no extra
        // work.
        if (configuration.fontScale != 1.0f) {
            Configuration newConfiguration = new Configuration();
            newConfiguration.fontScale = 1.0f;
            resources.updateConfiguration(newConfiguration, resources.getDisplayMetrics());
        }
    }

    /**
     * Looks up R.id.titleBar, so subclasses must call this after their layout is set.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true)
                .titleBar((findViewById(R.id.titleBar)))
                .keyboardEnable(true)
                .init();
    }

    // True when the display density exceeds the standard bucket matching the physical xdpi.
    public boolean hasDensityMismatch() {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Stays 0 when xdpi exceeds 640, which makes the method return false. For example, xdpi
        // 300 maps to 320, and densityDpi 420 then gives true.
        int fixedDensity = 0;
        if (dm.xdpi <= 120) {
            fixedDensity = 120;
        } else if (dm.xdpi <= 160) {
            fixedDensity = 160;
        } else if (dm.xdpi <= 240) {
            fixedDensity = 240;
        } else if (dm.xdpi <= 320) {
            fixedDensity = 320;
        } else if (dm.xdpi <= 480) {
            fixedDensity = 480;
        } else if (dm.xdpi <= 640) {
            fixedDensity = 640;
        }

        if (fixedDensity != 0 && dm.densityDpi > fixedDensity) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplied after super because a configuration change can carry the system font scale
        // again.
        resetFontScale();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so layouts a subclass inflates afterwards use scale
        // 1.0.
        resetFontScale();
    }
}
