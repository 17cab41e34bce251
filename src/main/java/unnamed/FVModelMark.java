/*
 * Plain data holder for a mark's name, label, tip timestamp and feature, with a debug string that
 * prints all four.
 */
package unnamed;

public final class FVModelMark {

    public String markName;

    public String markLabel;

    public long tipDatetime;

    public MarkFeature markFeature;

    @Override
    public final String toString() {
        return "FVModelMark{" +
                "mMarkName='" + markName + '\'' +
                ", mMarkLabel='" + markLabel + '\'' +
                ", mTipDatetime=" + tipDatetime + "\'" +
                ", mMarkFeature=" + markFeature +
                '}';
    }

}
