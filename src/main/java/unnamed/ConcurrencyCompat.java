/*
 * Builds ordered, non-null, immutable spliterators over two collection types, and shuts down an
 * executor while blocking until it terminates.
 */
package unnamed;

import android.os.Build;

import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public abstract class ConcurrencyCompat {
    public static Spliterator spliteratorOf(ObjectCollection collection) {
        // Spliterators.spliterator takes its size from the collection, so the collection should
        // not change while this spliterator is in use.
        return Spliterators.spliterator(collection, Spliterator.ORDERED | Spliterator.NONNULL
                | Spliterator.IMMUTABLE);
    }

    public static Spliterator spliteratorOf(LongCollection collection) {
        return Spliterators.spliterator(collection, Spliterator.ORDERED | Spliterator.NONNULL
                | Spliterator.IMMUTABLE);
    }

    public static void shutdownAndAwait(ExecutorService executor) {
        // avoid calling shutdown on the system thread pool
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && executor == ForkJoinPool.commonPool()) return;

        if (executor.isTerminated()) return;

        boolean termInterrupted = false;
        executor.shutdown();

        boolean terminated = false;
        while (!terminated) {
            try {

                // Waits in one-day slices; when a wait times out, the loop simply waits again.
                terminated = executor.awaitTermination(1, TimeUnit.DAYS);

            } catch (InterruptedException e) {
                // interrupt the workers at most once, then keep waiting for them
                if (!termInterrupted) {
                    // The first interrupt escalates to shutdownNow. Later interrupts only resume
                    // waiting, and the interrupt flag is set again once termination is seen.
                    executor.shutdownNow();
                    termInterrupted = true;
                }
            }
        }
        // restore the interrupt state for the surrounding code
        if (termInterrupted) Thread.currentThread().interrupt();
    }
}
