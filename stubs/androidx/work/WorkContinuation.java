package androidx.work;

/**
 * Stand-in for androidx.work's WorkContinuation: a chain begun with one request, queued by
 * {@link #a()}.
 */
public class WorkContinuation {
    private final v workManager;
    private final n request;

    WorkContinuation(v workManager, n request) {
        this.workManager = workManager;
        this.request = request;
    }

    /** Enqueues the chain (enqueue). */
    public void a() {
        workManager.run(request);
    }
}
