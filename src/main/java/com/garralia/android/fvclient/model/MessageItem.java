package com.garralia.android.fvclient.model;

/**
 * One message of the older tabbed message list (MessageListFragment), from
 * ClientApiMessageCenter/GetMessageList: List[{Id, Title, SubTitle, HaveRead, CreateTime, Image}].
 *
 * <p>Messages sort newest first (equal times: the higher id first), so the last one is the oldest
 * and its createTime is the lastmsgtime cursor of the next page.
 */
public class MessageItem implements Comparable<MessageItem> {
    public int id;
    /** The list it belongs to: "broadcast" or "notice". */
    public String type;
    public String title;
    public String subTitle;
    public boolean haveRead;
    /** Creation time as the server sends it (seconds). */
    public long createTime;
    /** Image URL; may be empty. */
    public String image;

    @Override
    public int compareTo(MessageItem other) {
        int diff = Long.compare(other.createTime, createTime);
        if (diff != 0) {
            return diff;
        }
        return Integer.compare(other.id, id);
    }
}
