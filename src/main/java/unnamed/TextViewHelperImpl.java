/*
 * Each method forwards to one EmojiTextViewHelper built for the given TextView, so filters and
 * transformation methods come back wrapped by emoji2.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

/**
 * Passes a text view's emoji settings on to androidx emoji2's EmojiTextViewHelper, and remembers
 * whether emoji processing is enabled.
 */
public final class TextViewHelperImpl {
    public final androidx.emoji2.viewsintegration.EmojiTextViewHelper helper;
    /**
     * Starts true and changes only through setEnabled, which stores the value before passing it to
     * the helper, so callers can read the last state set.
     */
    public boolean enabled = true;

    public TextViewHelperImpl(TextView textView) {
        helper = new androidx.emoji2.viewsintegration.EmojiTextViewHelper(textView);
    }

    public void setAllCaps(boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        helper.setEnabled(enabled);
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return helper.getFilters(filters);
    }

    public TransformationMethod wrapTransformationMethod(TransformationMethod method) {
        return helper.wrapTransformationMethod(method);
    }
}
