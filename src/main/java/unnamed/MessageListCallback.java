/*
 * Turns a finished GetNotificationList request into FVMessageCard objects and passes them to
 * LinkClickHandler.onResult, which updates the fragment. Progress calls made before the end are
 * ignored, so the handler is called once per finished request. It gets null when the request
 * failed, the reply carried an Error, or the reply was not valid JSON; otherwise it gets a list,
 * which may be empty.
 */
package unnamed;

import com.garralia.android.fvclient.fragment.main.MessageCenterFragment;
import com.garralia.android.fvclient.model.FVMessageCard;
import com.garralia.android.fvcore.FVNetClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of ClientApiMessageCenter/GetNotificationList: List[{Id, NotificationTitle,
 * NotificationContent, NotificationImage, CreateTimestamp (seconds)}] becomes message cards for
 * the handler; a failed request or an Error in the reply gives null.
 */
public final class MessageListCallback implements FVNetClient.ProgressCallback {
    public final MessageCenterFragment fragment;
    public final LinkClickHandler handler;

    public MessageListCallback(MessageCenterFragment fragment, LinkClickHandler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        if (!responseInfo.isOver) {
            return;
        }
        ArrayList<FVMessageCard> cards = null;
        if (responseInfo.isOverSucceeded()) {
            try {
                JSONObject reply = new JSONObject(responseInfo.getResponseString());
                // optString gives an empty string for a missing Error member, so a reply without
                // Error counts as success.
                if (StringUtils.isEmpty(reply.optString("Error"))) {
                    cards = new ArrayList<>();
                    JSONArray list = reply.optJSONArray("List");
                    // A missing List leaves an empty but non-null list, so the handler shows the
                    // empty view rather than treating the reply as a failure.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        FVMessageCard card = new FVMessageCard();
                        card.mId = item.optInt("Id");
                        card.mNotificationTitle = item.optString("NotificationTitle");
                        card.mNotificationContent = item.optString("NotificationContent");
                        card.mNotificationImage = item.optString("NotificationImage");
                        card.mCreateTimestamp = item.optLong("CreateTimestamp");
                        cards.add(card);
                    }
                } else {
                    Logger2.warn("message list error: %s", reply.optString("ErrorMessage"));
                }
            } catch (Exception e) {
                // Once cards exists, an item that is not an object stops the loop here; the cards
                // read before it are still passed on rather than null.
                Logger2.error("message list reply not understood", e);
            }
        }
        handler.onResult(cards);
    }
}
