package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * A clickable link span; kind says what a tap does. Kind 0 (HomeFragment's announcement links)
 * opens the URLSpan payload. Kind 1 (LoginActivity's terms and privacy
 * links) runs the Runnable payload. The owner is the screen the span belongs to.
 */
public final class UrlClickListener extends ClickableSpan {
    public final Object owner;
    public final int kind;
    public final Object payload;

    public UrlClickListener(Object owner, int kind, Object payload) {
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onClick(View widget) {
        switch (kind) {
            case 1:
                ((Runnable) payload).run();
                break;
            case 0:
                // HomeFragment's announcement links open as a plain link would.
                ((URLSpan) payload).onClick(widget);
                break;
            default:
                break;
        }
    }

    /** Links keep the text colour and get no underline. */
    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
