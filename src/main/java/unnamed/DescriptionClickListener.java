package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.SettingsFragment;
import com.garralia.android.fvclient.fragment.main.TabFragment;
import com.garralia.android.fvclient.view.ConfigItemView;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

/**
 * Click handler of the settings rows and dialogs and of mark chips, told apart by kind.
 * Kind 0: a ConfigItemView's description icon shows its text (extra) in a dialog titled with the
 * row's title. Kind 5: a row of the automatic-reconnection dialog (extra: its DialogBuilder)
 * picks the mode (0 once, 1 continuously, 2 same city, 3 off), which is stored, reported and shown
 * on SettingsFragment's row, and closes the dialog. Kind 6: a row of MainActivity's VPN protocol
 * dialog (target: the caller's mode name, extra: its DialogBuilder) picks
 * the protocol (0 auto, 1 UDP, 2 TCP), which is stored and reported; the current page redraws it.
 * Kinds 1 and 2: a mark chip of a MultiTypeAdapter (target; extra: the chip's holder) is passed
 * to the adapter's MarkClickListener.
 */
public final class DescriptionClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;
    public final Object extra;

    public DescriptionClickListener(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                DialogBuilder dialog = new DialogBuilder();
                dialog.title = ((ConfigItemView) target).title;
                dialog.message = (String) extra;
                dialog.setPositiveButton(R.string.action_ok, null);
                dialog.show();
                break;
            }
            case 5: {
                int id = v.getId();
                int type;
                int hint;
                if (id == R.id.layoutReconnectOnce) {
                    type = 0;
                    hint = R.string.prompt_auto_reconnect_once;
                } else if (id == R.id.layoutReconnectContinuously) {
                    type = 1;
                    hint = R.string.prompt_auto_reconnect_continuously;
                } else if (id == R.id.layoutReconnectSameCity) {
                    type = 2;
                    hint = R.string.prompt_auto_reconnect_same_city;
                } else {
                    type = 3;
                    hint = R.string.prompt_auto_reconnect_off;
                }
                AppSelectionStore.autoReconnectType = type;
                AppSelectionStore.putInt("AutoReconnectType", type);
                AppSelectionStore.settingsChanged();
                FVNetClient.Instance().reportClientSettings();
                ((SettingsFragment) target).reconnectItem.setHint(hint);
                ((DialogBuilder) extra).dismiss();
                break;
            }
            case 6: {
                int id = v.getId();
                int protocol = id == R.id.layoutImplUDP ? 1 : id == R.id.layoutImplTCP ? 2 : 0;
                AppSelectionStore.protocol = protocol;
                AppSelectionStore.putInt("Protocol", protocol);
                AppSelectionStore.settingsChanged();
                FVNetClient.Instance().reportClientSettings();
                Fragment current = DialogBuilder.currentActivity instanceof MainActivity
                        ? ((MainActivity) DialogBuilder.currentActivity).getCurrentFragment() : null;
                if (current instanceof TabFragment) {
                    current = ((TabFragment) current).getCurrentFragment();
                }
                if (current instanceof BaseFragment && current.isAdded()) {
                    ((BaseFragment) current).updateProtocolText();
                }
                ((DialogBuilder) extra).dismiss();
                break;
            }
            case 1:
            case 2: {
                MarkClickListener listener = (MarkClickListener) ((MultiTypeAdapter) target).cards;
                TextView text = kind == 1
                        ? ((LegacyMarkViewHolder) extra).textView : ((MarkViewHolder) extra).textView;
                if (listener != null) {
                    listener.onMarkClick(v, text.getText().toString());
                }
                break;
            }
            default:
                break;
        }
    }
}
