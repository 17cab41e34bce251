/*
 * A floating status bar that inflates its child views into itself and shows one of three server
 * states: connected, disconnected or connecting. Each state method calls show to set the dot,
 * hint, server name colour and time row, then configureAction to style and reveal the action
 * button, whose click handler is set separately through setOnActionClick.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralia.flyclient.R;

public class FVStatusFloating extends LinearLayout {

    public final View statusDot;
    public final TextView hintText;
    public final TextView serverText;
    public final View timeRow;
    public final TextView timeText;
    public final TextView actionButton;

    public final int titleColor;
    public final int captionColor;

    public FVStatusFloating(Context context) {
        this(context, null);
    }

    public FVStatusFloating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.shape_bg_floating_status);
        // Start and end padding are relative, so they swap sides in right-to-left layouts;
        // vertical padding is zero.
        setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.px32), 0,
                getResources().getDimensionPixelSize(R.dimen.px28), 0);
        setElevation(getResources().getDimensionPixelSize(R.dimen.px16));
        setClickable(true);
        setFocusable(false);

        // Attaching to this view makes the inflated views its children, so the findViewById calls
        // below must come after this line.
        LayoutInflater.from(context).inflate(R.layout.view_server_status_floating, this, true);
        statusDot = findViewById(R.id.imageStatusDot);
        hintText = findViewById(R.id.textStatusHint);
        serverText = findViewById(R.id.textStatusServer);
        timeRow = findViewById(R.id.layoutStatusTime);
        timeText = findViewById(R.id.textStatusTime);
        actionButton = findViewById(R.id.buttonStatusAction);
        // Both colours are resolved once here and reused as the server name colour by the state
        // methods.
        titleColor = context.getColor(R.color.colorServerTitle);
        captionColor = context.getColor(R.color.colorServerCaption);
    }

    /**
     * All three arguments are resource ids: a string, a drawable and a colour, the colour resolved
     * through the context.
     */
    public final void configureAction(int actionText, int backgroundRes, int textColor) {
        TextView action = actionButton;
        action.setVisibility(VISIBLE);
        action.setText(actionText);
        action.setBackgroundResource(backgroundRes);
        action.setTextColor(getContext().getColor(textColor));
    }

    /**
     * Only the text changes; the time row is visible only after showConnected.
     */
    public void setDuration(String duration) {
        timeText.setText(duration);
    }

    public void setOnActionClick(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /** Connected to the named server: green dot, the time row and a Disconnect button. */
    public void showConnected(String serverName) {
        show(serverName, R.drawable.shape_dot_connected, false, titleColor, true);
        configureAction(R.string.action_disconnect, R.drawable.selector_bg_btn_disconnect, R.color.colorServerBadgeText);
    }

    /** The named server is selected but not connected: the hint and a Connect button. */
    public void showDisconnected(String serverName) {
        show(serverName, R.drawable.shape_dot_idle, true, captionColor, false);
        configureAction(R.string.action_connect, R.drawable.selector_bg_btn_connect, R.color.colorWhite);
    }

    /** Connecting to the named server. */
    public void showConnecting(String serverName) {
        show(serverName, R.drawable.shape_dot_idle, false, captionColor, false);
        // Connecting reuses the disconnect button background and text colour with its own label.
        configureAction(R.string.action_connecting, R.drawable.selector_bg_btn_disconnect, R.color.colorServerBadgeText);
    }

    private void show(String serverName, int dotRes, boolean hintShown, int serverColor, boolean timeShown) {
        // Makes the whole bar visible, so any state call reveals it even if it was hidden.
        setVisibility(VISIBLE);
        statusDot.setBackgroundResource(dotRes);
        hintText.setVisibility(hintShown ? VISIBLE : GONE);
        serverText.setText(serverName);
        serverText.setTextColor(serverColor);
        timeRow.setVisibility(timeShown ? VISIBLE : GONE);
    }
}
