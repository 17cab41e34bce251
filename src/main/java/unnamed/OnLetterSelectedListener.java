package unnamed;

/**
 * Told by FVLetterRail which letter the finger is on.
 */
public interface OnLetterSelectedListener {

    void onLetterSelected(int index, String letter);
}
