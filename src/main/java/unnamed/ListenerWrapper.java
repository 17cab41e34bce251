/*
 * Adapts an EventSource to EventListener by passing each event to the source's handle method. Two
 * wrappers are equal only when they wrap the very same source object.
 */
package unnamed;

public final class ListenerWrapper implements EventListener {

    public final EventSource target;

    public ListenerWrapper(EventSource target) {
        this.target = target;
    }

    @Override
    public final void onEvent(Object event) {
        target.handle(event);
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof EventListener) || !(obj instanceof ListenerWrapper)) {
            return false;
        }
        EventSource target1 = ((ListenerWrapper)obj).target;
        // Equality is reference identity, not equals, while hashCode uses the target's own
        // hashCode, so equal wrappers always hash alike.
        if (target == target1) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return target.hashCode();
    }

}
