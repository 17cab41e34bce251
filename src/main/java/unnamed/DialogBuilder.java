package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.android.fvclient.FVApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A dialog shown over the current activity. A shown builder stays in {@link #dialogs} until it is
 * dismissed or its activity is destroyed: FVApp hides its dialog when the activity pauses and
 * {@link #onResume()} shows it again in the next resumed activity.
 *
 * <p>Button actions and listeners are Runnables. onDismissListener runs when the user cancels the
 * dialog (back key or touch outside), not after a button.
 */
public class DialogBuilder {
    /** Every shown builder, in show order. */
    public static final List<DialogBuilder> dialogs = new CopyOnWriteArrayList<>();
    /** The resumed activity, kept by FVApp; null while none is resumed. */
    public static Activity currentActivity;

    /** The activity (instance or class) the dialog belongs to; null: any activity. */
    public Object activity;
    /** The dialog now on screen, or null. */
    public AlertDialog dialog;
    public CharSequence title;
    public CharSequence message;
    public View customView;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean negativeButtonVisible = true;
    /** Shows the positive button's text in bold. */
    public boolean emphasized;
    /** Adds a neutral button that only closes the dialog. */
    public boolean hasCloseButton;
    /** When false, the positive button runs its action but leaves the dialog open. */
    public boolean autoDismiss = true;
    /** Dialog width in pixels; 0 keeps the default. */
    public int width;
    public Runnable onDismissListener;

    private CharSequence positiveText;
    private Runnable positiveAction;
    private CharSequence negativeText;
    private Runnable negativeAction;

    public DialogBuilder setTitle(int resId) {
        this.title = FVApp.appContext.getString(resId);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        this.message = FVApp.appContext.getString(resId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /** action may be null: the button then only closes the dialog. */
    public DialogBuilder setPositiveButton(int textId, Runnable action) {
        this.positiveText = FVApp.appContext.getString(textId);
        this.positiveAction = action;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, Runnable action) {
        this.negativeText = FVApp.appContext.getString(textId);
        this.negativeAction = action;
        return this;
    }

    /** A view shown as the dialog's content. */
    public DialogBuilder setView(View view) {
        this.customView = view;
        return this;
    }

    /** Keeps the builder and shows its dialog over the current activity (or at the next resume). */
    public void show() {
        if (!dialogs.contains(this)) {
            dialogs.add(this);
        }
        onResume();
    }

    /** Closes the dialog for good. */
    public void dismiss() {
        dialogs.remove(this);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        detachCustomView();
    }

    /** Shows the dialog again if it is not on screen and belongs to the current activity. */
    public void onResume() {
        Activity current = currentActivity;
        if (dialog != null || current == null || current.isFinishing()) {
            return;
        }
        if (activity != null && activity != current && activity != current.getClass()) {
            return;
        }
        detachCustomView();
        AlertDialog.Builder b = new AlertDialog.Builder(current);
        if (title != null) {
            b.setTitle(title);
        }
        if (message != null) {
            b.setMessage(message);
        }
        if (customView != null) {
            b.setView(customView);
        }
        b.setCancelable(cancelable);
        if (positiveText != null) {
            b.setPositiveButton(positiveText, (d, which) -> onButton(positiveAction));
        }
        if (negativeText != null && negativeButtonVisible) {
            b.setNegativeButton(negativeText, (d, which) -> onButton(negativeAction));
        }
        if (hasCloseButton) {
            b.setNeutralButton(android.R.string.cancel, (d, which) -> onButton(null));
        }
        b.setOnCancelListener(d -> {
            dialogs.remove(this);
            dialog = null;
            detachCustomView();
            if (onDismissListener != null) {
                onDismissListener.run();
            }
        });
        AlertDialog shown = b.create();
        shown.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);
        dialog = shown;
        shown.show();
        Button positive = shown.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null) {
            if (emphasized) {
                positive.setTypeface(Typeface.DEFAULT_BOLD);
            }
            if (!autoDismiss) {
                // replaces the click handler so the dialog stays open
                positive.setOnClickListener(v -> {
                    if (positiveAction != null) {
                        positiveAction.run();
                    }
                });
            }
        }
        if (width > 0 && shown.getWindow() != null) {
            shown.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** The dialog's activity is destroyed: the dialog is closed for good. */
    public void onDestroy() {
        dismiss();
    }

    private void onButton(Runnable action) {
        dismiss();
        if (action != null) {
            action.run();
        }
    }

    private void detachCustomView() {
        if (customView != null && customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
    }

    /** Drops the builders whose activity is finishing or destroyed. */
    public static void cleanup() {
        for (DialogBuilder builder : dialogs) {
            if (builder.activity instanceof Activity) {
                Activity a = (Activity) builder.activity;
                if (a.isFinishing() || a.isDestroyed()) {
                    builder.dismiss();
                }
            }
        }
    }

    /** A message dialog with an OK button. */
    public static DialogBuilder showMessage(CharSequence message) {
        DialogBuilder builder = new DialogBuilder();
        builder.message = message;
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
        return builder;
    }

    public static DialogBuilder showMessage(int messageId) {
        return showMessage(FVApp.appContext.getString(messageId));
    }

    public static void showToast(int textId) {
        Toast.makeText(FVApp.appContext, textId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A spinner with a message; the user may cancel it (back key), which runs onCancel. The caller
     * dismisses it when the work is over.
     */
    public static DialogBuilder showProgress(int messageId, Runnable onCancel) {
        DialogBuilder builder = new DialogBuilder();
        Activity current = currentActivity;
        if (current != null) {
            LinearLayout layout = new LinearLayout(current);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            int pad = (int) (16 * current.getResources().getDisplayMetrics().density);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(current));
            TextView text = new TextView(current);
            text.setText(messageId);
            text.setPadding(pad, 0, 0, 0);
            layout.addView(text);
            builder.customView = layout;
        } else {
            builder.setMessage(messageId);
        }
        builder.canceledOnTouchOutside = false;
        builder.onDismissListener = onCancel;
        builder.show();
        return builder;
    }
}
