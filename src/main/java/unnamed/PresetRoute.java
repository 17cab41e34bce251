package unnamed;

/**
 * A preset route list from the login sync (PresetRoute.List): its code, the title shown to the
 * user and the checksum of the route file.
 */
public final class PresetRoute {
    public final String code;
    public final String title;
    public final String checkSum;

    public PresetRoute(String code, String title, String checkSum) {
        this.code = code;
        this.title = title;
        this.checkSum = checkSum;
    }

    /** The title, as list adapters show it. */
    @Override
    public String toString() {
        return title;
    }
}
