package unnamed;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.garralia.android.fvclient.activity.UpdateActivity;

/**
 * UpdateActivity's dialog actions: kind 0 (progress dialog closed) and 1 (storage permission
 * denied) close the activity; kind 2 (permission rationale, OK) asks for storage permission.
 */
public final class UpdateDialogListener implements Runnable {
    public final UpdateActivity activity;
    public final int kind;

    public UpdateDialogListener(UpdateActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, UpdateActivity.REQUEST_STORAGE_PERMISSION);
        } else {
            activity.finish();
        }
    }
}
