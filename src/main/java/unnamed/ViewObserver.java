package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.garralia.android.fvclient.fragment.AppWebViewFragment;

/**
 * Back-press callback registered for a fragment's view lifecycle. Kind 0: the back key goes to
 * the AppWebViewFragment, which steps back in the page history before leaving the page.
 */
public final class ViewObserver extends OnBackPressedCallback {
    public final int kind;
    public final Object target;

    public ViewObserver(int kind, Object target) {
        super(true);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handleOnBackPressed() {
        switch (kind) {
            case 0:
            default:
                ((AppWebViewFragment) target).goBack();
                break;
        }
    }
}
