package unnamed;

import com.garralia.android.fvcore.FVNetClient;

/**
 * Answer of ClientApiMessageCenter/CloseAnnounce. The banner is already hidden and the stored
 * announcement cleared, so the answer is only logged.
 */
public final class AnnouncementCloseCallback implements FVNetClient.ProgressCallback {
    @Override
    public void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        Logger2.debug("CloseAnnounce: " + responseInfo.getResponseString());
    }
}
