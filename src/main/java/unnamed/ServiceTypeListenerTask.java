package unnamed;

/**
 * Runs a service listener call on the main thread: kind 0 the service stopped, 1 it started,
 * 2 the connection state changed. Each tells the connection manager's state listeners.
 */
public final class ServiceTypeListenerTask implements Runnable {
    public final ServiceTypeListenerStub stub;
    public final int kind;

    public ServiceTypeListenerTask(ServiceTypeListenerStub stub, int kind) {
        this.stub = stub;
        this.kind = kind;
    }

    @Override
    public void run() {
        stub.listener.notifyStateListeners();
    }
}
