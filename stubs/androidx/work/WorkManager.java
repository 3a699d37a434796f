package androidx.work;

import android.app.ActivityThread;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for androidx.work's WorkManager. It has no scheduler: an enqueued
 * request is recorded in {@link #enqueued} and its worker runs at once, with the application
 * context, and its result is kept on the request.
 */
public class WorkManager {
    private static WorkManager instance;
    /** Every request enqueued so far, in order. */
    public final List<OneTimeWorkRequest> enqueued = new CopyOnWriteArrayList<>();

    /** The one instance. */
    public static synchronized WorkManager getInstance() {
        if (instance == null) instance = new WorkManager();
        return instance;
    }

    /** Begins a chain with one request. */
    public WorkContinuation beginWith(OneTimeWorkRequest request) {
        return new WorkContinuation(this, request);
    }

    void run(OneTimeWorkRequest request) {
        enqueued.add(request);
        try {
            Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(ActivityThread.currentApplication(), new WorkerParameters());
            request.result = worker.doWork();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start " + request.workerClass, e);
        }
    }
}
