/*
 * Menu row view that inflates an icon, a title and a prompt, fills them from the SlideMenuItemView
 * XML attributes, and makes the row focusable and clickable. The getters and setters give later
 * access to the title and prompt views.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import com.garralia.flyclient.R;

public class SlideMenuItemView extends FrameLayout {

    private TextView titleView, promptView;

    public SlideMenuItemView(Context context, AttributeSet attrs) {
        // Both constructors go through the three-argument one, which runs initView.
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_slide_menu_item, this, true);

        ImageView iconView = findViewById(R.id.itemSlideMenuIcon);
        titleView = findViewById(R.id.itemSlideMenuText);
        promptView = findViewById(R.id.itemSlideMenuPrompt);

        // Attributes are read by index within the styleable: 0 as the icon, 3 as the title, 1 as
        // the prompt and 2 as the prompt color; the array is recycled once they are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlideMenuItemView);
        Drawable icon = typedArray.getDrawable(0);
        String title = typedArray.getString(3);
        String prompt = typedArray.getString(1);
        // -1 is the default when no color is given, and the layout's own color is then kept.
        int promptTextColor = typedArray.getColor(2, -1);
        typedArray.recycle();

        if (icon != null) {
            iconView.setImageDrawable(icon);
        } else {
            // INVISIBLE keeps the icon's space in the row.
            iconView.setVisibility(View.INVISIBLE);
        }

        // An empty or missing string leaves the layout's own text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(prompt)) {
            promptView.setText(prompt);
        }

        if (promptTextColor != -1) {
            promptView.setTextColor(promptTextColor);
        }

        setFocusable(true);
        setClickable(true);
    }

    public TextView getPromptView() {
        return promptView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public SlideMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setPrompt(@StringRes int id) {
        promptView.setText(id);
    }

    public void setPromptColor(@ColorInt int color) {
        promptView.setTextColor(color);
    }

}
