/*
 * Checks where a fresh start lands: with no cached login, the activity AppDriver.start ends on is
 * LoginActivity, and the driver is stopped after each test.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;

import com.garralia.android.fvclient.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void withoutACachedLoginTheSplashOpensTheLoginScreen() {
        assertEquals(LoginActivity.class, driver.start().getClass());
    }
}
