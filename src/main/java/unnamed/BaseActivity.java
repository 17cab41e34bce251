package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's activities: offers the status bar setup, takes a toolbar as the
 * action bar, and offers handleBackPress to the back-press callback (BackPressCallback).
 */
public class BaseActivity extends AppCompatActivity {

    /** Status bar setup; activities with their own look override it. */
    public void setupImmersionBar() {
        ImmersionBar.with(this).init();
    }

    /** The toolbar becomes this activity's action bar. */
    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Called by BackPressCallback. True when the press was consumed; false lets the activity's
     * default back handling run.
     */
    public boolean handleBackPress() {
        return false;
    }
}
