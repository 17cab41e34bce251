/*
 * Runs the app once outside the test suite. main hands this class to JUnitCore, whose single test
 * starts the app through AppDriver under Robolectric on a fixed 411x891 dp xxhdpi screen. The test
 * prints the backend URL, the shown activity, its fragments and its texts, then draws the window
 * into a PNG. Robolectric's native graphics mode renders real pixels into that bitmap. The driver
 * is stopped in a finally block, so it shuts down even when a step throws.
 */
package com.garralia.android.fvclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn test-compile exec:exec@run): starts the app under Robolectric with the backend
 * stand-in, prints the activity and fragments shown with their texts, and writes a screenshot.
 * Not named *Test, so surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class AppLauncher {
    public static void main(String[] args) {
        // Running through JUnitCore applies the @RunWith Robolectric runner, so the test gets an
        // Android environment that a plain call to run() would lack.
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Exits with 0 when the run passed and 1 otherwise, after the failure traces above are
        // printed to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        try {
            Activity shown = driver.start();
            System.out.println("APP: backend " + driver.backend.url());
            System.out.println("APP: activity " + shown.getClass().getName());
            System.out.println("APP: fragments " + driver.fragments());
            System.out.println("APP: texts " + driver.texts());
            View root = shown.getWindow().getDecorView();
            int w = root.getWidth(), h = root.getHeight();
            // A window that has not been laid out reports 0 size, and createBitmap rejects a 0
            // width or height. The root is therefore measured and laid out at the display size:
            // 411 dp times 3 for xxhdpi gives 1233 px wide, and 891 dp gives 2673 px high.
            if (w == 0 || h == 0) {
                w = shown.getResources().getDisplayMetrics().widthPixels;
                h = shown.getResources().getDisplayMetrics().heightPixels;
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, w, h);
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The screenshot system property overrides the default target/run/app.png, and mkdirs
            // creates its folder on first use.
            File png = new File(System.getProperty("screenshot", "target/run/app.png"));
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("APP: screenshot " + png.getAbsolutePath());
        } finally {
            driver.stop();
        }
    }
}
