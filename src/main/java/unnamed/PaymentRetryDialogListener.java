package unnamed;

import com.garralia.android.fvclient.activity.PaymentResultSubmitActivity;

/**
 * Buttons of the payment result retry prompt: which 1 (Yes) posts the result again, which 0 (No)
 * closes the screen; the result stays stored for a later submit.
 */
public final class PaymentRetryDialogListener implements Runnable {
    public final PaymentResultSubmitActivity activity;
    public final PaymentResult paymentResult;
    public final int which;

    public PaymentRetryDialogListener(PaymentResultSubmitActivity activity, PaymentResult paymentResult, int which) {
        this.activity = activity;
        this.paymentResult = paymentResult;
        this.which = which;
    }

    @Override
    public void run() {
        if (which == 1) {
            activity.submitResult(paymentResult);
        } else {
            activity.finish();
        }
    }
}
