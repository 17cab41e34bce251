package unnamed;

/**
 * Plain mutable holder; every field may be null or zero, and toString prints nulls as "null".
 */
public final class FVModelMark {

    public String mMarkName;

    public String mMarkLabel;

    public long mTipDatetime;

    public MarkFeature mMarkFeature;

    @Override
    public final String toString() {
        return "FVModelMark{" +
                "mMarkName='" + mMarkName + '\'' +
                ", mMarkLabel='" + mMarkLabel + '\'' +
                ", mTipDatetime=" + mTipDatetime + "\'" +
                ", mMarkFeature=" + mMarkFeature +
                '}';
    }

}
