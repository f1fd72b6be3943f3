package network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs uploads and teardown off the log thread.
 */
public class TaskExecutor {
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
