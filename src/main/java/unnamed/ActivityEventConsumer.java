/*
 * Forwards a configuration change (kind 0) or a new intent (any other kind) to the host's
 * fragments by marking their state as not saved.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;

public final class ActivityEventConsumer implements EventConsumer {

    public final int kind;
    public final ActivityHost host;

    public ActivityEventConsumer(ActivityHost host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void accept(Object object) {
        // Each cast only checks the object's type, so a mismatched object throws
        // ClassCastException before the fragments are touched.
        switch (kind) {
            case 0: {
                Configuration config = (Configuration)object;
                host.fragments.noteStateNotSaved();
                return;
            }
            default: {
                Intent intent = (Intent)object;
                host.fragments.noteStateNotSaved();
                return;
            }
        }
    }

}
