package unnamed;

import com.garralia.android.fvclient.activity.UpdateActivity;

/**
 * "Next time" on an optional update prompt (also its dismissal): the prompt is postponed one day
 * longer than last time, counted from now (MaxUpdatePostponeDay, LastUpdateCancelTime).
 */
public final class UpdateCancelListener implements Runnable {
    public final int updateType;
    public final long maxUpdatePostponeDay;

    public UpdateCancelListener(int updateType, long maxUpdatePostponeDay) {
        this.updateType = updateType;
        this.maxUpdatePostponeDay = maxUpdatePostponeDay;
    }

    @Override
    public void run() {
        CommonParams.putLong("MaxUpdatePostponeDay", maxUpdatePostponeDay + 1);
        CommonParams.putLong("LastUpdateCancelTime", System.currentTimeMillis());
        UpdateActivity.currentDialog = null;
    }
}
