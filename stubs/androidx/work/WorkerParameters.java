package androidx.work;

import java.util.UUID;

/**
 * Stand-in for androidx.work's WorkerParameters: what a worker is started with (here its run id).
 */
public class WorkerParameters {
    private final UUID id = UUID.randomUUID();
}
