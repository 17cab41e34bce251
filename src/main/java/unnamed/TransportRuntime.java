/*
 * Holds the process-wide runtime. initialize builds a RuntimeComponent once from a Context, and
 * getInstance then returns the runtime from that component's provider, failing with "Not
 * initialized!" before initialization. The constructor stores the clocks, event store and encoder
 * and hands a DispatchTask to the glyph table's executor. buildRequest turns a Destination into an
 * EventQuery addressed to the "cct" backend.
 */
package unnamed;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Executor;

public final class TransportRuntime {
    /**
     * Volatile so that the unlocked read in initialize and getInstance sees a fully built
     * component.
     */
    public static volatile RuntimeComponent instance;
    public final TabHelper wallClock;
    public final TabHelper monotonicClock;
    public final EventStore eventStore;
    public final DbTaskData eventEncoder;

    public TransportRuntime(TabHelper wallClock, TabHelper monotonicClock, EventStore eventStore, DbTaskData eventEncoder, GlyphTable glyphTable) {
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.eventStore = eventStore;
        this.eventEncoder = eventEncoder;
        ((Executor) glyphTable.executor).execute(new DispatchTask(2, glyphTable));
    }

    public static TransportRuntime getInstance() {
        RuntimeComponent component = instance;
        if (component != null) {
            return (TransportRuntime)component.runtimeProvider.get();
        }
        ObjectFactory.throwIllegalStateMessage("Not initialized!");
        return null;
    }

    public static void initialize(Context context) {
        // The unlocked check skips locking once initialized, and the second check under the class
        // lock stops two racing threads from each building a component.
        if (instance == null) {
            Class class_ = TransportRuntime.class;
            synchronized (class_) {
                if (instance == null) {
                    RuntimeComponentBuilder builder = new RuntimeComponentBuilder();
                    context.getClass();
                    builder.context = context;
                    instance = builder.build();
                }
            }
        }
    }

    public final EventQuery buildRequest(Destination destination) {
        Set set = destination instanceof Destination ? Collections.unmodifiableSet(Destination.SUPPORTED_ENCODINGS) : Collections.singleton(new PayloadEncoding("proto"));
        EventQuery builder = EventRecord.builder();
        destination.getClass();
        builder.backendName = "cct";
        String endpoint = destination.endpoint;
        String apiKey = destination.apiKey;
        // Extras are "1$", the endpoint, a backslash and the API key, encoded as UTF-8; a null key
        // becomes empty, so endpoint E with no key gives "1$E\".
        builder.extras = ("1$" + endpoint + "\\" + (apiKey == null ? "" : apiKey)).getBytes(Charset.forName("UTF-8"));
        EventRecord record = builder.build();
        return new EventQuery(set, record, this, 18);
    }
}
