/*
 * Supplies the dialog for this fragment. A dialog assigned to the dialog field is used as is;
 * otherwise an empty AlertDialog is built once and cached in alertDialog. Cancellation is passed
 * on to cancelListener when one is set.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class AlertDialogFragment extends DialogFragment {
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;
    public AlertDialog alertDialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // A preset dialog wins, and showsDialog is switched off only on the fallback path.
        Dialog result = this.dialog;
        if (result == null) {
            this.setShowsDialog(false);
            result = this.alertDialog;
            if (result == null) {
                Context context = this.getContext();
                // Throws NullPointerException when the fragment has no context, for example before
                // it is attached.
                Objects.requireNonNull(context);
                AlertDialog created = new AlertDialog.Builder(context).create();
                result = created;
                this.alertDialog = created;
            }
        }

        return result;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener listener = this.cancelListener;
        if (listener != null) {
            listener.onCancel(dialogInterface);
        }

    }
}
