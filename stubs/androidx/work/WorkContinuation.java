package androidx.work;

/**
 * Stand-in for androidx.work's WorkContinuation: a chain begun with one request, queued by
 * {@link #enqueue()}.
 */
public class WorkContinuation {
    private final WorkManager workManager;
    private final OneTimeWorkRequest request;

    WorkContinuation(WorkManager workManager, OneTimeWorkRequest request) {
        this.workManager = workManager;
        this.request = request;
    }

    /** Enqueues the chain. */
    public void enqueue() {
        workManager.run(request);
    }
}
