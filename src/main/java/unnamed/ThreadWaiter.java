/*
 * Node in a linked chain of waiting threads. The no-argument constructor records the current
 * thread through ThreadSupport.helper, while the int constructor leaves it unset, as SENTINEL
 * does. Both fields are volatile, so a write by one thread is seen by the others.
 */
package unnamed;

public final class ThreadWaiter {
    
    public static final ThreadWaiter SENTINEL = new ThreadWaiter(0);
    
    public volatile  Thread waiter;
    
    public volatile  ThreadWaiter next;
    
    public ThreadWaiter() {
        super();
        ThreadSupport.helper.putThread(this, Thread.currentThread());
    }

    /** Creates a waiter without registering the current thread. */
    public ThreadWaiter(int i) {
    }
}
