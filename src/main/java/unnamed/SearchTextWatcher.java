package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.garralia.android.fvclient.fragment.main.SearchServersFragment;

/**
 * Follows the search box of SearchServersFragment: the clear button shows while there is text;
 * outside scope mode the quick-search chips show while the box is empty and the results while it
 * is not; the result list is filtered by the trimmed text.
 */
public final class SearchTextWatcher implements TextWatcher {

    private final SearchServersFragment fragment;

    public SearchTextWatcher(SearchServersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final String keyword = s.toString().trim();
        fragment.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        if (fragment.scopeCategory == null) {
            fragment.quickSearchLayout.setVisibility(keyword.isEmpty() ? View.VISIBLE : View.GONE);
            fragment.searchResultLayout.setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (fragment.adapter != null) {
            fragment.adapter.getFilter().filter(keyword);
        }
    }
}
