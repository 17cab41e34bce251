package unnamed;

import android.app.job.JobParameters;
import android.content.Intent;

/**
 * Interface for connection to {@link android.app.job.JobService} API.
 */
public interface JobCallback {

    void onStartJob(JobParameters params);

    boolean onStopJob(int jobId);

    void handleIntent(Intent intent);
}
