/*
 * A settings row for a routing option. It shows a required title, an optional help icon that opens
 * a dialog with the help text, a hint whose color and check mark follow the checked state, and an
 * optional edit icon. Its look comes from XML attributes read once in the constructor. setChecked,
 * setHint and setOnClickEditListener update the row afterwards.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralia.flyclient.R;

import unnamed.DialogBuilder;
import unnamed.EditClickListener;
import unnamed.OnClickEditListener;

public class AdvancedRoutingItemView extends RelativeLayout implements View.OnClickListener {
    public final String title;
    public final ImageView checkedMark;
    public final TextView hintView;
    public final ImageView editImage;
    public final String helpText;
    public final int uncheckedColor;
    public final int checkedColor;

    public AdvancedRoutingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_advanced_routing_item, this, true);
        View itemLayout = findViewById(R.id.itemLayout);
        checkedMark = findViewById(R.id.itemImageCheckedMark);
        TextView titleView = findViewById(R.id.itemTextTitle);
        ImageView helpImage = findViewById(R.id.itemImageHelp);
        hintView = findViewById(R.id.itemTextHint);
        editImage = findViewById(R.id.itemImageEdit);
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AdvancedRoutingItemView);
        // Indexes follow R.styleable.AdvancedRoutingItemView: 0 background, 1 help text, 2 unchecked
        // color, 3 checked color, 4 editable, 5 title.
        title = t.getString(5);
        helpText = t.getString(1);
        uncheckedColor = t.getColor(2, context.getColor(R.color.colorDarkGray));
        checkedColor = t.getColor(3, context.getColor(R.color.colorBlue));
        boolean canEdit = t.getBoolean(4, false);
        int bgColor = t.getColor(0, context.getColor(R.color.colorWhite));
        t.recycle();

        // Fails fast, so every use in a layout must supply the title attribute.
        if (TextUtils.isEmpty(title)) {
            throw new RuntimeException("AdvancedRoutingItemView must set title");
        }

        titleView.setText(title);
        // The super constructor has already applied the XML clickable and focusable flags. The
        // themed selectable background is therefore added only when the row was declared
        // interactive.
        if (isClickable() || isFocusable()) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            // The ripple goes on the inner itemLayout while the plain color goes on this view, so
            // both the color and the touch feedback show.
            itemLayout.setBackgroundResource(typedValue.resourceId);
        }
        setBackgroundColor(bgColor);
        // The help icon is shown and wired only when help text exists. Otherwise it keeps its
        // layout visibility and gets no listener.
        if (!TextUtils.isEmpty(helpText)) {
            helpImage.setVisibility(VISIBLE);
            helpImage.setOnClickListener(this);
        }

        // Rows start in the unchecked look until setChecked is called.
        hintView.setTextColor(uncheckedColor);

        int visibility = canEdit ? View.VISIBLE : View.GONE;
        editImage.setVisibility(visibility);
    }

    @Override
    public final void onClick(View view) {
        // Only the help icon registers this view as its click listener, so the help id is the only
        // one handled.
        int id = view.getId();
        if (id == R.id.itemImageHelp) {
            DialogBuilder dialog = new DialogBuilder();
            dialog.title = title;
            dialog.message = helpText;
            dialog.setPositiveButton(R.string.action_ok, null);
            dialog.show();
        }
    }

    public void setChecked(boolean checked) {
        TextView hint = hintView;
        ImageView checkMark = checkedMark;
        if (checked) {
            checkMark.setVisibility(VISIBLE);
            hint.setTextColor(checkedColor);
        } else {
            // INVISIBLE, unlike GONE, keeps the mark's space, so the row does not reflow when it
            // is toggled.
            checkMark.setVisibility(INVISIBLE);
            hint.setTextColor(uncheckedColor);
        }
    }

    public void setHint(int resourceId) {
        this.hintView.setText(resourceId);
    }

    public void setHint(String hint) {
        this.hintView.setText(hint);
    }

    public void setOnClickEditListener(OnClickEditListener listener) {
        // Wraps the caller's listener together with this view and puts it on the edit icon only,
        // replacing any earlier edit listener.
        EditClickListener clickListener = new EditClickListener(this, listener);
        this.editImage.setOnClickListener(clickListener);
    }
}
