/*
 * Timer task whose run, called on the Timer's thread, hands a RefreshServersTask built from code
 * 15 and this task to FVApp.runOnMainThread.
 */
package unnamed;

import com.garralia.android.fvclient.FVApp;

import java.util.TimerTask;

public final class MeasurementTimerTask extends TimerTask {

    public final ServerListAdapter adapter;

    public MeasurementTimerTask(ServerListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        FVApp.runOnMainThread(new RefreshServersTask(15, this));
    }
}
