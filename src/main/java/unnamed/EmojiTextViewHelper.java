/*
 * Gates each text-view hook on EmojiCompat being configured. When it is, calls go to the wrapped
 * TextViewHelperImpl. When it is not, setAllCaps does nothing and filter arrays and transformation
 * methods come back unchanged. The enabled flag lives in the wrapped helper, so isEnabled reports
 * the value last passed to setEnabled whichever path stored it.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper extends Checks {
    public final TextViewHelperImpl textHelper;

    public EmojiTextViewHelper(TextView textView) {
        this.textHelper = new TextViewHelperImpl(textView);
    }

    // Calls are only passed on once EmojiCompat has been set up
    @Override
    public final void setAllCaps(boolean allCaps) {
        if ((EmojiCompat.isConfigured() ? 1 : 0) == 0) {
            return;
        }
        this.textHelper.setAllCaps(allCaps);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        boolean configured = EmojiCompat.isConfigured();
        if (configured) {
            this.textHelper.setEnabled(enabled);
        } else {
            // Without EmojiCompat only the flag is stored, bypassing the helper's setEnabled, so
            // isEnabled still returns the requested value.
            this.textHelper.enabled = enabled;
        }
    }

    @Override
    public final boolean isEnabled() {
        return this.textHelper.enabled;
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        // The caller's own array comes back unchanged, so existing filters stay in place before
        // EmojiCompat is set up.
        return !EmojiCompat.isConfigured() ? inputFilterArr : this.textHelper.getFilters(inputFilterArr);
    }

    @Override
    public final TransformationMethod wrapTransformationMethod(TransformationMethod transformationMethod) {
        return !EmojiCompat.isConfigured() ? transformationMethod : this.textHelper.wrapTransformationMethod(transformationMethod);
    }
}
