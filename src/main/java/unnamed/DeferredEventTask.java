/*
 * Captures the arguments of one EventRecorder.recordEvent call at construction: name, origin,
 * timestamp, parameter bundle and three flags. It makes that call when run, so the recording can
 * be handed to anything that runs a Runnable.
 */
package unnamed;

import android.os.Bundle;

public final class DeferredEventTask implements Runnable {
    public final boolean flagOne;
    public final boolean flagThree;
    public final boolean flagTwo;
    public final long timestamp;
    public final Bundle params;
    public final String eventName;
    public final String origin;
    public final EventRecorder receiver;

    public DeferredEventTask(EventRecorder receiver, String str, String str2, long j, Bundle params, boolean flagOne, boolean flagTwo, boolean flagThree) {
        this.receiver = receiver;
        this.eventName = str;
        this.origin = str2;
        this.timestamp = j;
        this.params = params;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    @Override
    public final void run() {
        EventRecorder recorder = receiver;
        // The Bundle is held by reference, so changes made to it between construction and run are
        // what gets recorded.
        recorder.recordEvent(eventName, origin, timestamp, params, flagOne, flagTwo, flagThree);
    }
}
