package unnamed;

import com.garralia.android.fvclient.activity.GoogleBillingResultSubmitActivity;

/**
 * Buttons of the Google Play receipt retry prompt: which 1 (Yes) submits the receipts that were
 * not accepted again, which 0 (No) closes the screen.
 */
public final class RetryDialogListener implements Runnable {
    public final GoogleBillingResultSubmitActivity activity;
    public final int which;

    public RetryDialogListener(GoogleBillingResultSubmitActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public void run() {
        if (which == 1) {
            activity.submitPurchases();
        } else {
            activity.finish();
        }
    }
}
