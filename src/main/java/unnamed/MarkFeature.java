package unnamed;

/**
 * One entry of the login sync's MarkFeature section: how servers carrying the mark of this name
 * are shown and whether they can be connected to.
 */
public final class MarkFeature {

    public String name;

    /** DisplayOrder */
    public int displayOrder;

    /** Level: the mark's colour class (important, warning, notice, info). */
    public String level;

    /** HoverTip: a format with one "%s" for the mark's TipDatetime. */
    public String hoverTip;

    /** Connectable: false when connecting needs the user's confirmation first. */
    public boolean connectable;

    /** ConnectTip: the text shown before connecting. */
    public String connectTip;
}
