package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.garralia.android.fvclient.view.FVLetterRail;

/**
 * Maps a touch on the rail's letter strip to a letter: shows it in the rail's toast and tells the
 * rail's listener each time the letter under the finger changes. Lifting the finger hides the toast.
 */
public final class LetterStripTouchListener implements View.OnTouchListener {

    private final FVLetterRail rail;

    public LetterStripTouchListener(FVLetterRail rail) {
        this.rail = rail;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int count = rail.letters.size();
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            rail.selectedIndex = -1;
            rail.letterToast.setVisibility(View.GONE);
            return true;
        }
        if (count == 0 || v.getHeight() <= 0) {
            return true;
        }
        int index = (int) (event.getY() / v.getHeight() * count);
        index = Math.max(0, Math.min(count - 1, index));
        if (index != rail.selectedIndex) {
            rail.selectedIndex = index;
            final String letter = (String) rail.letters.get(index);
            rail.letterToast.setText(letter);
            rail.letterToast.setVisibility(View.VISIBLE);
            if (rail.letterSelectedListener != null) {
                rail.letterSelectedListener.onLetterSelected(index, letter);
            }
        }
        return true;
    }
}
