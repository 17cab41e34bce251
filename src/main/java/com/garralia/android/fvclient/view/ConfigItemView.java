/*
 * Inflates a settings-row layout into this RelativeLayout and sets it up once from XML attributes:
 * the title, an optional description icon, a background color, at most one of a switch or a hint
 * text, and an optional right indicator. The constructor copies the switch and hint flags into
 * final fields, and the later hint and switch setters do nothing unless the matching flag was set
 * in XML. Enabling both switch and hint throws at construction time, after title and description
 * have already been applied.
 */
package com.garralia.android.fvclient.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.garralia.flyclient.R;

import unnamed.DescriptionClickListener;
import unnamed.StringUtils;

public class ConfigItemView extends RelativeLayout {
  public static final int DEFAULT_FLAG = 0;

  public final TextView titleView;
  public final ImageView descriptionView;
  public final SwitchCompat switchView;
  public final TextView hintView;
  public final String title;
  public final boolean switchEnabled;
  public final boolean hintEnabled;

  public ConfigItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    final LayoutInflater inflater = LayoutInflater.from(context);
    inflater.inflate(R.layout.view_config_item, this, true);
    final View vRoot = findViewById(R.id.configItemLayout);
    titleView = findViewById(R.id.configItemTitle);
    descriptionView = findViewById(R.id.configItemDescription);
    final ImageView itemDot = findViewById(R.id.configItemDot);
    switchView = findViewById(R.id.configItemSwitchCompat);
    hintView = findViewById(R.id.configItemHint);
    final View rightIndicator = findViewById(R.id.configItemRightIndicator);
    final ImageView itemCheck = findViewById(R.id.configItemCheck);

    // attribute indices follow the order of R.styleable.ConfigItemView
    final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConfigItemView);
    title = a.getString(2);
    final String description = a.getString(1);
    switchEnabled = a.getBoolean(5, false);
    hintEnabled = a.getBoolean(3, false);
    boolean showRightIndicator = a.getBoolean(4, false);
    int backgroundColor;
    final int defaultBackgroundColor = context.getColor(R.color.colorWhite);
    backgroundColor = a.getColor(0, defaultBackgroundColor);
    // All attribute values have already been copied into fields or locals, so the TypedArray can
    // be released here.
    a.recycle();

    // The ripple goes on the inner root view, while the color below goes on this outer layout, so
    // the ripple draws above the color. Whether to add it depends only on the clickable and
    // focusable attributes read by the superclass constructor.
    if (isClickable() || isFocusable()) {
      final TypedValue ta = new TypedValue();
      context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ta, true);
      vRoot.setBackgroundResource(ta.resourceId);
    }
    setBackgroundColor(backgroundColor);

    // A null or empty title leaves whatever text the inflated layout already holds.
    if (StringUtils.isNotEmpty(title)) {
      titleView.setText(title);
    }
    setDescription(description);

    if (switchEnabled && hintEnabled) {
      throw new RuntimeException("Can not show CheckBox and Hint at the same time");
    }
    if (switchEnabled) {
      switchView.setVisibility(VISIBLE);
    } else {
      if (hintEnabled) {
        hintView.setVisibility(VISIBLE);
      }
      // The right indicator is only considered when the switch is off, so a row with a switch
      // never shows it.
      if (showRightIndicator) {
        rightIndicator.setVisibility(VISIBLE);
      }
    }
  }

  public void setItemName(int title) {
    this.titleView.setText(title);
  }

  public void setItemName(String title) {
    this.titleView.setText(title);
  }

  /**
   * Takes a string resource id and is ignored unless the hint was enabled in XML.
   */
  public void setHint(int hint) {
    if (this.hintEnabled) {
      this.hintView.setText(hint);
    }
  }

  public void setHintColor(int color) {
    if (this.hintEnabled) {
      this.hintView.setTextColor(color);
    }
  }

  public void setHint(String hint) {
    if (this.hintEnabled) {
      this.hintView.setText(hint);
    }
  }

  /**
   * An empty or null string leaves the icon as it was, and nothing here hides it again once shown.
   * A second call replaces the click listener, so the newest text is the one passed on.
   */
  public void setDescription(String str) {
    if (StringUtils.isNotEmpty(str)) {
      descriptionView.setVisibility(VISIBLE);
      descriptionView.setOnClickListener(new DescriptionClickListener(this, DEFAULT_FLAG, str));
    }
  }

  public void setDescription(int descriptionRes) {
    String desc = getContext().getResources().getString(descriptionRes);
    setDescription(desc);
  }

  public void setSwitchClickable(boolean clickable) {
    if (this.switchEnabled) {
      this.switchView.setClickable(clickable);
    }
  }

  public void setSwitchEnabled(boolean enabled) {
    if (this.switchEnabled) {
      this.switchView.setEnabled(enabled);
    }
  }

  /**
   * The Boolean is unboxed by setChecked, so passing null throws a NullPointerException when the
   * switch is enabled.
   */
  public void setSwitchOpen(Boolean open) {
    if (this.switchEnabled) {
      this.switchView.setChecked(open);
    }
  }

  public void setOnSwitchChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    if (this.switchEnabled) {
      this.switchView.setOnCheckedChangeListener(listener);
    }
  }
}
