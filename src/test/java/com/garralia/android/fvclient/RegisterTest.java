/*
 * Covers registration from a first start. It checks the register screen and its captcha image, the
 * email-code request and the countdown that disables its button, then submits the form and signs
 * in with the new account. fillIn reads the captcha text and the emailed code straight from the
 * backend, so it must follow driver.start and wait for the code request before typing the code.
 * The second test shows that invalid input is flagged on screen and never reaches the backend.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.flyclient.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CommonParams;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private void fillIn(String account, String password) {
        driver.type(R.id.textAccount, account);
        // The captcha answer goes in before the code is requested; the 1500 ms settle lets that
        // request finish so verifyCode has a code for the account.
        driver.type(R.id.textCaptcha, driver.backend.captchaText());
        driver.click(R.id.buttonGetVerificationCode);
        driver.settle(1500);
        driver.type(R.id.textVerificationCode, driver.backend.verifyCode(account));
        driver.type(R.id.textPassword, password);
    }

    @Test
    public void theFirstStartOpensRegisterAndTheNewAccountThenSignsIn() {
        driver.start();
        assertTrue(driver.fragments().contains("RegisterFragment"));
        ImageView captcha = driver.current.findViewById(R.id.imageCaptcha);
        assertEquals(View.VISIBLE, captcha.getVisibility());
        assertNotNull(captcha.getDrawable());

        fillIn("new@example.com", "secret99");
        assertEquals("A verification code has been sent to new@example.com", message());
        // The countdown end is stored against elapsedRealtime; being more than 50 s ahead shows
        // that a countdown of at least that length began.
        assertTrue(CommonParams.getLong("RegisterVerificationCountdownEndTimeV2") > SystemClock.elapsedRealtime() + 50_000);
        assertFalse(driver.current.findViewById(R.id.buttonGetVerificationCode).isEnabled());

        driver.click(R.id.buttonRegister);
        driver.settle(1500);
        Map<String, String> sent = driver.backend.requests("ClientApiRegister/Register").get(0);
        assertEquals("email", sent.get("Mode"));
        assertEquals("secret99", sent.get("Password"));
        assertEquals("Registration succeeded, please sign in.", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        driver.settle(300);
        assertTrue(driver.fragments().contains("LoginFragment"));
        // signIn returns the activity reached, and MainActivity means the new credentials were
        // accepted.
        assertEquals(MainActivity.class, driver.signIn("new@example.com", "secret99").getClass());
    }

    @Test
    public void aMalformedAccountAndAShortPasswordAreShownAndNothingIsSent() {
        driver.start();
        // The account lacks a top-level domain and the password has only three characters.
        fillIn("new@example", "abc");
        driver.click(R.id.buttonRegister);
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.textAccountInvalid).getVisibility());
        assertEquals(View.VISIBLE, driver.current.findViewById(R.id.textPasswordInvalid).getVisibility());
        List<Map<String, String>> sent = driver.backend.requests("ClientApiRegister/Register");
        // Validation happens before any request, so the Register endpoint gets nothing.
        assertTrue(sent.isEmpty());
    }
}
