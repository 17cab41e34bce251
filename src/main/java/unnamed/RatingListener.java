package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.garralia.android.fvclient.FVApp;
import com.garralia.flyclient.R;

/**
 * Buttons of the rating prompt: kind 1 opens the app's store page, kind 3 (skip, or the dialog
 * cancelled) stops asking (PrefCommon SkipRating).
 */
public final class RatingListener implements Runnable {
    public final int kind;

    public RatingListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + FVApp.appContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                FVApp.appContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DialogBuilder.showToast(R.string.prompt_rating_failed);
            }
        } else {
            CommonParams.putBoolean("SkipRating", true);
        }
    }
}
