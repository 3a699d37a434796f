package androidx.work;

import android.content.Context;

/**
 * Stand-in for androidx.work's Worker: work that {@link WorkManager} runs through its
 * (Context, WorkerParameters) constructor and {@link #doWork()}.
 */
public abstract class Worker {
    private final Context context;
    private final WorkerParameters params;

    public Worker(Context context, WorkerParameters params) {
        this.context = context;
        this.params = params;
    }

    public abstract Result doWork();

    /** Stand-in for ListenableWorker.Result: how a run ended. */
    public static class Result {
        private final String outcome;

        private Result(String outcome) {
            this.outcome = outcome;
        }

        /** Finished successfully. */
        public static Result success() {
            return new Result("success");
        }

        @Override
        public String toString() {
            return outcome;
        }
    }
}
