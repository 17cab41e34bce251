package unnamed;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.garralia.android.fvclient.adapter.FlexboxMarksAdapter;
import com.garralia.android.fvclient.fragment.main.SearchServersFragment;
import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;
import com.garralia.android.fvclient.view.DrawableEditText;
import com.garralia.android.fvclient.view.SpinnerEditText;

import java.util.ArrayList;

/**
 * Listener for several screens, told apart by kind. Kind 13: a search chip puts its text into the
 * search box of SearchServersFragment. Kind 14: a letter picked on the rail scrolls
 * ServerGroupsFragment's list to that letter's header. Kinds 6, 10, 11: the end icon of the
 * password field of login, register and reset password shows or hides the password. Kind 7: an
 * account removed from the login screen's account list; the list (target) is stored again.
 */
public final class MarkClickListener implements OnLetterSelectedListener, FlexboxMarksAdapter.OnMarkClickListener,
        RightIconClickListener, SpinnerEditText.OnItemDeletedListener {

    public final int kind;
    public final Object target;

    public MarkClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onLetterSelected(int index, String letter) {
        if (kind != 14) {
            return;
        }
        final ServerGroupsFragment fragment = (ServerGroupsFragment) target;
        if (fragment.groupAdapter == null) {
            return;
        }
        for (int i = 0; i < fragment.groupAdapter.items.size(); i++) {
            final GroupListItem item = fragment.groupAdapter.items.get(i);
            if (item.type == 0 && item.category != null && StringUtils.isEqual(item.category.mName, letter)) {
                ServerSelectFragment.scrollToPosition(fragment.groupListView, i);
                return;
            }
        }
    }

    @Override
    public void onMarkClick(View v, String mark) {
        if (kind != 13) {
            return;
        }
        final SearchServersFragment fragment = (SearchServersFragment) target;
        fragment.keywordInput.setText(mark);
        fragment.keywordInput.setSelection(fragment.keywordInput.length());
    }

    @Override
    public void onRightIconClick(DrawableEditText editText) {
        if (kind != 6 && kind != 10 && kind != 11) {
            return;
        }
        boolean hidden = editText.getTransformationMethod() instanceof PasswordTransformationMethod;
        editText.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.length());
    }

    @Override
    public void onItemDeleted(Object item) {
        if (kind != 7) {
            return;
        }
        CommonParams.putString("HistoryAccountList", AppUtil.toJsonArrayString((ArrayList) target));
    }
}
