/*
 * Compound status row: it inflates an icon and a label into this LinearLayout and offers setters
 * that pass resource ids and a color straight to those two views.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.garralia.flyclient.R;

public class ServerStatus extends LinearLayout {

    private ImageView icon;
    private TextView text;

    public ServerStatus(Context context, AttributeSet attrs) {
        // Both constructors end in the three-argument one, so initView always runs and the setters
        // can rely on icon and text being set.
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated children are added directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.view_server_status, this, true);

        icon = findViewById(R.id.serverStatusIcon);
        text = findViewById(R.id.serverStatusText);
    }

    public ServerStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setImage(@DrawableRes int id) {
        icon.setImageResource(id);
    }

    public void setText(@StringRes int id) {
        text.setText(id);
    }

    public void setTextColor(@ColorInt int color) {
        text.setTextColor(color);
    }
}
