/*
 * Tests password reset from the login screen. The setup clears the never-logged-in flag so start
 * opens login rather than registration. It then enters the account, opens the forgot-password
 * page, types the captcha, requests a code and types the new password. Each test supplies a code:
 * the right one resets the password so only the new one signs in, and a wrong one shows the
 * backend's message and fetches a new captcha.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.flyclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void openResetPassword() {
        // Committed before driver.start so the app sees the flag at launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefCommon", Context.MODE_PRIVATE).edit()
                .putBoolean("IsNeverLoggedIn", false).commit();
        driver.start();
        driver.type(R.id.textAccountName, "demo@example.com");
        driver.click(R.id.textForgotPassword);
        driver.settle(1000);
        driver.type(R.id.textCaptcha, driver.backend.captchaText());
        driver.click(R.id.buttonGetVerificationCode);
        driver.settle(1500);
        driver.type(R.id.textPassword, "newpass9");
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void afterTheResetTheNewPasswordSignsInAndTheOldIsRefused() {
        // The first captcha request was made for the ResetPassword usage.
        assertEquals("ResetPassword", driver.backend.requests("ClientApiVerifyCode/Captcha").get(0).get("Usage"));
        assertNotNull(((ImageView) driver.current.findViewById(R.id.imageCaptcha)).getDrawable());
        assertEquals("A verification code has been sent to demo@example.com", message());
        driver.type(R.id.textVerificationCode, driver.backend.verifyCode("demo@example.com"));
        driver.click(R.id.buttonResetPassword);
        driver.settle(1500);
        assertEquals("Your password has been reset, please sign in with the new one.", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(300);

        // The old password now lands back on LoginActivity with the backend's refusal shown.
        assertEquals(LoginActivity.class, driver.signIn("demo@example.com", "demo1234").getClass());
        assertEquals("Wrong account name or password", message());
        assertEquals(MainActivity.class, driver.signIn("demo@example.com", "newpass9").getClass());
    }

    @Test
    public void aWrongCodeShowsTheBackendsMessageAndFetchesANewCaptcha() {
        driver.type(R.id.textVerificationCode, "000000");
        driver.click(R.id.buttonResetPassword);
        driver.settle(1500);
        assertEquals("Wrong or expired verification code", message());
        // Two captcha requests: the one made when the page opened and a fresh one after the
        // failure.
        assertEquals(2, driver.backend.requests("ClientApiVerifyCode/Captcha").size());
        assertTrue(driver.fragments().contains("ResetPasswordFragment"));
    }
}
