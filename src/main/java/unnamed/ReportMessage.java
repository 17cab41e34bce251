/*
 * Lite message with a name, label, timestamp, ratio, value and a repeated list of nested
 * ReportMessage items. Scalar setters and clearers are static, take the target message explicitly,
 * and pair each write with a presence bit in bitField (1 name, 2 label, 4 timestamp, 8 ratio, 16
 * value) that the has methods test. List mutators switch to a mutable list before writing. The
 * default instance is built and registered when the class loads.
 */
package unnamed;

import java.util.ArrayList;

public final class ReportMessage extends LiteMessage {
    private static final ReportMessage DEFAULT_INSTANCE;
    private int bitField;
    private String name = "";
    private String label = "";
    private long timestamp;
    private float ratio;
    /**
     * Starts as the shared ArrayProtoList.EMPTY, which every new message points at until a list
     * mutator replaces it.
     */
    private ProtoList items = ArrayProtoList.EMPTY;
    private double value;

    public static void addItem(ReportMessage reportMessage, ReportMessage item) {
        // An immutable list, such as the shared empty one, is first replaced by a mutable copy, so
        // the add never changes a list other messages hold.
        if (!((AbstractProtoList) reportMessage.items).mutable) {
            reportMessage.items = LiteMessage.mutableCopy(reportMessage.items);
        }
        reportMessage.items.add(item);
    }

    public static void addAllItems(ReportMessage reportMessage, ArrayList list) {
        if (!((AbstractProtoList) reportMessage.items).mutable) {
            reportMessage.items = LiteMessage.mutableCopy(reportMessage.items);
        }
        // Same copy step, after which MessageHelper.addAll receives the incoming list and the
        // items.
        MessageHelper.addAll(list, reportMessage.items);
    }

    public static void clearItems(ReportMessage reportMessage) {
        // Points back at the shared empty list instead of emptying in place, so a list fetched
        // earlier through getItems keeps its elements; items have no presence bit.
        reportMessage.items = ArrayProtoList.EMPTY;
    }

    public static ReportMessageBuilder newBuilder() {
        return (ReportMessageBuilder) DEFAULT_INSTANCE.newBuilderInstance();
    }

    public static void setName(ReportMessage reportMessage, String str) {
        // Throws NullPointerException on a null name before the bit or the field changes.
        str.getClass();
        reportMessage.bitField |= 1;
        reportMessage.name = str;
    }

    public static void setLabel(ReportMessage reportMessage, String str) {
        reportMessage.bitField |= 2;
        reportMessage.label = str;
    }

    public static void clearLabel(ReportMessage reportMessage) {
        // -3 has every bit set except 2, so only the label bit clears, for instance 7 becomes 5;
        // the label returns to the default instance's value.
        reportMessage.bitField &= -3;
        reportMessage.label = DEFAULT_INSTANCE.label;
    }

    public static void setTimestamp(ReportMessage reportMessage, long j) {
        reportMessage.bitField |= 4;
        reportMessage.timestamp = j;
    }

    public static void clearTimestamp(ReportMessage reportMessage) {
        // -5 clears only bit 4, for instance 7 becomes 3.
        reportMessage.bitField &= -5;
        reportMessage.timestamp = 0L;
    }

    public static void setValue(ReportMessage reportMessage, double d) {
        reportMessage.bitField |= 16;
        reportMessage.value = d;
    }

    public static void clearValue(ReportMessage reportMessage) {
        // -17 clears only bit 16, for instance 31 becomes 15.
        reportMessage.bitField &= -17;
        reportMessage.value = 0.0d;
    }

    public final boolean hasValue() {
        return (this.bitField & 16) != 0;
    }

    public final boolean hasRatio() {
        return (this.bitField & 8) != 0;
    }

    public final boolean hasTimestamp() {
        return (this.bitField & 4) != 0;
    }

    public final boolean hasName() {
        return (this.bitField & 1) != 0;
    }

    public final boolean hasLabel() {
        return (this.bitField & 2) != 0;
    }

    @Override
    public final Object dispatch(int i) {
        // Same numbering as NameListMessage: 1 returns byte 1, 3 a ComponentHandle over the
        // default instance, 4 a new message, 5 a builder and 6 the default instance. Anything else
        // returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
            default:
                return null;
            case 2:
                Object[] objArr = {"", "", "", "", "", "", "", ReportMessage.class};
                ReportMessage reportMessage = DEFAULT_INSTANCE;
                return new ComponentHandle(reportMessage, "", objArr);
            case 3:
                return new ReportMessage();
            case 4:
                return new ReportMessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
        }
    }

    static {
        // The default instance is created here rather than at its declaration, then registered in
        // the same step.
        ReportMessage reportMessage = new ReportMessage();
        DEFAULT_INSTANCE = reportMessage;
        LiteMessage.registerDefaultInstance(ReportMessage.class, reportMessage);
    }

    public final double getValue() {
        return this.value;
    }

    public final float getRatio() {
        return this.ratio;
    }

    public final int getItemsCount() {
        return this.items.size();
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final String getName() {
        return this.name;
    }

    public final String getLabel() {
        return this.label;
    }

    public final ProtoList getItems() {
        return this.items;
    }

}
