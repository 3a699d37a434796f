package androidx.work;

/**
 * Stand-in for androidx.work's OneTimeWorkRequest (minified name n), built with {@link a}. It
 * names the worker class to run, and keeps the result once {@link v} has run it.
 */
public class n {
    public final Class<? extends Worker> workerClass;
    /** The worker's result once run; null before. */
    public volatile Worker.Result result;

    private n(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }

    /** Stand-in for OneTimeWorkRequest.Builder. */
    public static class a {
        private final Class<? extends Worker> workerClass;

        public a(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        /** Builds the request. */
        public n b() {
            return new n(workerClass);
        }
    }
}
