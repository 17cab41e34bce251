package com.garralia.android.fvclient.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import unnamed.SourceListAdapter;

/**
 * Edit text with a drop-down list of earlier values (the account history on the login screen).
 * Picking a row puts it in the field and tells the listeners; the cross on a row removes it from
 * the list, which is the caller's own list instance, and tells the deleted-item listener.
 */
public class SpinnerEditText extends DrawableEditText {
    /** Told when a row of the drop-down list is picked. */
    public interface OnItemSelectedListener {
        void onItemSelected(SpinnerEditText view, Object item);
    }

    /** Told after a row was removed from the list. */
    public interface OnItemDeletedListener {
        void onItemDeleted(Object item);
    }

    public final Context context;
    public List items = new ArrayList();
    public final ArrayList<OnItemSelectedListener> listeners = new ArrayList<>();
    /** 0 keeps the row layout's own colour and size; the size is in pixels. */
    public int textColor;
    public float textSize;
    public OnItemDeletedListener onItemDeletedListener;
    public View anchor;
    public PopupWindow popupWindow;
    public SourceListAdapter adapter;

    public SpinnerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The list is kept, not copied, so removals show in the caller's list too. While it holds
     * values the end icon (which opens it) stays visible.
     */
    public void setList(List list) {
        items = list != null ? list : new ArrayList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setRightIconAlwaysVisible(!items.isEmpty());
    }

    public void setOnItemDeletedListener(OnItemDeletedListener listener) {
        onItemDeletedListener = listener;
    }

    /** The drop-down list opens below this view, or below the edit text when none is set. */
    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    /** The trimmed text, "" when there is none. */
    public String getValue() {
        CharSequence text = getText();
        return text == null ? "" : text.toString().trim();
    }

    /** Opens the drop-down list, or closes it when it is showing. An empty list opens nothing. */
    public void togglePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        if (items.isEmpty()) {
            return;
        }
        View anchorView = anchor != null ? anchor : this;
        if (popupWindow == null) {
            ListView listView = new ListView(context);
            adapter = new SourceListAdapter(this);
            listView.setAdapter(adapter);
            popupWindow = new PopupWindow(listView, anchorView.getWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
            popupWindow.setOutsideTouchable(true);
        }
        popupWindow.setWidth(anchorView.getWidth());
        adapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(anchorView);
    }

    /** Puts the row's value in the field and tells the listeners. */
    public void selectItem(int position) {
        Object item = items.get(position);
        String value = item.toString();
        setText(value);
        setSelection(value.length());
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        for (OnItemSelectedListener listener : listeners) {
            listener.onItemSelected(this, item);
        }
    }

    /** Removes the row from the list and tells the deleted-item listener. */
    public void deleteItem(int position) {
        Object item = items.remove(position);
        adapter.notifyDataSetChanged();
        if (items.isEmpty()) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            setRightIconAlwaysVisible(false);
        }
        if (onItemDeletedListener != null) {
            onItemDeletedListener.onItemDeleted(item);
        }
    }
}
