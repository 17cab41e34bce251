package unnamed;

import android.content.Context;
import android.content.Intent;

import com.garralia.android.fvclient.activity.PaymentResultSubmitActivity;

/**
 * "Yes" of the unsubmitted-payment prompt: opens PaymentResultSubmitActivity. kind 1 is the only
 * kind used.
 */
public final class UnsubmittedClickListener implements Runnable {
    public final Context context;
    public final int kind;

    public UnsubmittedClickListener(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        context.startActivity(new Intent(context, PaymentResultSubmitActivity.class));
    }
}
