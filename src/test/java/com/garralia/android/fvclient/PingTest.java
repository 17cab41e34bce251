package com.garralia.android.fvclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garralia.flyclient.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pinging servers: the backend stand-in's servers listen on 127.0.0.1, so a ping times a real TCP connect. */
@RunWith(RobolectricTestRunner.class)
public class PingTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void aListeningServerShowsItsLatencyAndAnUnreachableOneTheErrorCode() {
        driver.startSignedIn();
        driver.click(R.id.buttonOnOff);
        driver.clickText("Tokyo"); // the region's servers are pinged when they show
        driver.settle(1000);
        TextView result = driver.row("Tokyo #1").findViewById(R.id.textServerRowStatusResult);
        assertTrue(result.getText().toString(), result.getText().toString().matches("\\d+ ms"));
        assertEquals(driver.current.getColor(R.color.colorServerPingGood), result.getCurrentTextColor());

        // The server stops listening; tapping the result pings that server again.
        driver.backend.stop();
        result.performClick();
        driver.settle(1000);
        result = driver.row("Tokyo #1").findViewById(R.id.textServerRowStatusResult);
        assertEquals(driver.current.getString(R.string.text_server_response_error), result.getText().toString());
        assertEquals(driver.current.getColor(R.color.colorServerSubtitle), result.getCurrentTextColor());
    }
}
