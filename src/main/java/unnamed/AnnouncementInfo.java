package unnamed;

/**
 * The home banner's announcement, parsed from the stored GetAnnounce answer.
 */
public final class AnnouncementInfo {
    public int id;
    /** The summary, as HTML. */
    public String content;
    public String position;
    public boolean canClose;
    public boolean haveContent;
}
