/*
 * Tests the feedback page over a signed-in main screen, covering the counter, the contact email,
 * the submit button's enabling and the backend's received fields. It also covers the thanks dialog
 * and the toast shown once the backend is down.
 */
package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.FeedbackFragment;
import com.garralia.flyclient.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void feedbackArrivesAtTheBackendShortContentIsRefusedAndAFailureIsTold() {
        MainActivity main = (MainActivity) driver.startSignedIn();
        // nothing in the app navigates to the feedback page: it is shown over the signed-in main screen
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedbackFragment()).commitNow();
        // commitNow adds the fragment synchronously, and the short settle lets its views finish
        // loading before they are clicked and read.
        driver.settle(200);
        driver.click(R.id.radio_button_issue);
        assertTrue(driver.texts().containsAll(List.of("0/240", "Email: demo@example.com")));
        assertFalse(main.findViewById(R.id.button_submit).isEnabled());
        // "too short" is 9 characters and keeps submit disabled. The 42-character sentence below
        // enables it and shows 42/240.
        driver.type(R.id.edit_text_content, "too short");
        assertFalse(main.findViewById(R.id.button_submit).isEnabled());

        driver.type(R.id.edit_text_content, "The Frankfurt server drops after a minute.");
        assertTrue(driver.texts().contains("42/240"));
        driver.click(R.id.button_submit);
        driver.settle(1000);
        // The backend logs each request's fields by name. Contact carries the signed-in account's
        // email even though only the content was typed.
        List<Map<String, String>> sent = driver.backend.requests("ClientApiFeedback/Feedback");
        assertEquals(1, sent.size());
        assertEquals("issue", sent.get(0).get("Type"));
        assertEquals("The Frankfurt server drops after a minute.", sent.get(0).get("Content"));
        assertEquals("demo@example.com", sent.get(0).get("Contact"));
        assertEquals("Thank you, we received your feedback.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // With the backend stopped, the same submit fails, and the app tells the user with a toast
        // instead of a dialog.
        driver.backend.stop();
        driver.click(R.id.button_submit);
        driver.settle(1000);
        assertEquals("Feedback could not be sent. Check the network and try again.", ShadowToast.getTextOfLatestToast());
    }
}
