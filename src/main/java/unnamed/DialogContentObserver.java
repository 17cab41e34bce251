/*
 * Observer that puts the fragment's root view into its dialog as the content view once a non-null
 * DialogState arrives, and only when the fragment shows a dialog. A view that already has a parent
 * makes it throw IllegalStateException, since that view cannot also be the dialog's content.
 */
package unnamed;

import android.util.Log;
import android.view.View;

public final class DialogContentObserver implements EventListener {
    public final DialogFragment2 fragment;

    public DialogContentObserver(DialogFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object value) {
        if ((DialogState) value != null) {
            DialogFragment2 fragment = this.fragment;
            if (fragment.showsDialog) {
                // requireView throws when the fragment has no view yet.
                View view = fragment.requireView();
                if (view.getParent() == null) {
                    if (fragment.dialog != null) {
                        // The log message is built only when FragmentLog.isLoggable accepts level
                        // 3, so no string work happens otherwise.
                        byte level = 3;
                        boolean loggable = FragmentLog.isLoggable(level);
                        if (loggable) {
                            StringBuilder builder = new StringBuilder();
                            builder.append("DialogFragment ");
                            builder.append(this);
                            builder.append(" setting the content view on ");
                            builder.append(fragment.dialog);
                            String message = builder.toString();
                            Log.d("FragmentManager", message);
                        }

                        fragment.dialog.setContentView(view);
                    }

                } else {
                    ObjectFactory.throwIllegalStateMessage("DialogFragment can not be attached to a container view");
                }
            }
        }
    }
}
