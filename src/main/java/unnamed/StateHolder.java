/*
 * Holds one current value and a sequence counter, in the manner of a state flow. Reads and writes
 * of _state use Unsafe volatile access at stateOffset, and null is stored as the
 * StateFlowSymbols.NULL marker so getState can map it back to null. setState ignores a value equal
 * to the current one. Otherwise it stores the value and uses the parity of sequence to mark an
 * update in progress, so concurrent setters fold into the one already running.
 */
package unnamed;

import sun.misc.Unsafe;

public final class StateHolder extends AbstractStateFlow {

    private volatile Object _state;
    public int sequence;

    public StateHolder(Object state) {
        this._state = state;
    }

    public final Object getState() {
        MarkerSymbol nullMarker = StateFlowSymbols.NULL;
        Object state = UnsafeAccess.UNSAFE.getObjectVolatile(this, stateOffset);
        return state == nullMarker ? null : state;
    }

    public final void setState(Object value) {
        Object newState;
        if (value == null) {
            newState = StateFlowSymbols.NULL;
        } else {
            newState = value;
        }

        int curSequence;
        synchronized (this) {
            Unsafe unsafe = UnsafeAccess.UNSAFE;
            Object oldState = unsafe.getObjectVolatile(this, stateOffset);
            if (EqualityHelper.areEqual(oldState, newState)) {
                return;
            }

            unsafe.putObjectVolatile(this, stateOffset, newState);
            curSequence = this.sequence;
            // An odd sequence means another setter is mid-update. Adding 2 keeps it odd but
            // changes it, so that setter's loop notices. Trace: the first setter moves 4 to 5; a
            // second setter makes it 7 and returns; the first setter sees 7 != 5, adopts 7, and on
            // its next pass sets 8.
            if ((curSequence & 1) != 0) {
                this.sequence = curSequence + 2;
                return;
            }

            curSequence++;
            this.sequence = curSequence;
        }

        // The update ends only when no setter has bumped the counter since the last check. The
        // final increment makes the counter even again.
        while (true) {
            synchronized (this) {
                int curSequenceOuter = this.sequence;

                if (curSequenceOuter == curSequence) {
                    curSequence++;
                    this.sequence = curSequence;
                    return;
                }

                curSequence = curSequenceOuter;
            }
        }
    }

    /**
     * Byte offset of _state, found once at class load. If the lookup fails, the error is rethrown
     * from the static initializer.
     */
    public static final long stateOffset;

    static {
        try {
            stateOffset = UnsafeAccess.UNSAFE.objectFieldOffset(StateHolder.class.getDeclaredField("_state"));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
