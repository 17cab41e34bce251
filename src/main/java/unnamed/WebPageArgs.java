package unnamed;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garralia.flyclient.R;

/**
 * Opens a web page in AppWebViewFragment (global action to appWebViewFragment): name tags the
 * page (e.g. "Privacy", "MyOrders", "innerWeb=<url>"), url is loaded, titleRes is the toolbar
 * title (a string resource; when 0 none is passed and the destination's default applies).
 */
public final class WebPageArgs implements NavDirections {
    public final String name;
    public final String url;
    public int titleRes;

    public WebPageArgs(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    public int getActionId() {
        return R.id.action_global_appWebViewFragment;
    }

    @Override
    public Bundle getArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("url", url);
        if (titleRes != 0) {
            bundle.putInt("title", titleRes);
        }
        return bundle;
    }
}
