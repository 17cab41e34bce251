package unnamed;

import android.view.View;

import androidx.navigation.Navigation;

import com.garralia.flyclient.R;

/**
 * The help button of the server screens: opens the help page.
 */
public final class HelpClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Navigation.findNavController(v).navigate(R.id.action_global_helpFragment);
    }
}
