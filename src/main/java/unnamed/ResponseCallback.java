package unnamed;

import androidx.fragment.app.Fragment;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.TabFragment;
import com.garralia.android.fvcore.FVNetClient;

import org.json.JSONObject;

/**
 * Answers of MainActivity's requests: kind 0 the unread message count (Num), kind 1 the
 * announcement (stored for the home banner), kind 2 the upgrade record report (the stored record
 * is cleared once accepted).
 */
public final class ResponseCallback implements FVNetClient.ProgressCallback {
    public final MainActivity activity;
    public final int kind;

    public ResponseCallback(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        if (kind == 2) {
            activity.upgradeRequestId = MainActivity.NO_REQUEST_ID;
        }
        if (!responseInfo.isOverSucceeded()) {
            return;
        }
        JSONObject json = AppUtil.parseJsonObject(responseInfo.getResponseString());
        if (json == null || !"Success".equals(json.optString("Result"))) {
            return;
        }
        Fragment current = activity.getCurrentFragment();
        switch (kind) {
            case 0:
                AppSelectionStore.unreadCount = json.optInt("Num", 0);
                if (current instanceof TabFragment && current.isAdded()) {
                    ((TabFragment) current).updateMineBadge();
                }
                break;
            case 1:
                AppSelectionStore.announceJson = json.toString();
                AppSelectionStore.putString("JsonAnnounceString", AppSelectionStore.announceJson);
                if (current instanceof TabFragment && current.isAdded()) {
                    ((TabFragment) current).validateSelectedServer();
                }
                break;
            default:
                CommonParams.putString("UpgradeRecord", "");
                break;
        }
    }
}
