package androidx.work;

/**
 * Stand-in for androidx.work's OneTimeWorkRequest, built with {@link Builder}. It names the worker
 * class to run, and keeps the result once {@link WorkManager} has run it.
 */
public class OneTimeWorkRequest {
    public final Class<? extends Worker> workerClass;
    /** The worker's result once run; null before. */
    public volatile Worker.Result result;

    private OneTimeWorkRequest(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }

    /** Stand-in for OneTimeWorkRequest.Builder. */
    public static class Builder {
        private final Class<? extends Worker> workerClass;

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        /** Builds the request. */
        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(workerClass);
        }
    }
}
