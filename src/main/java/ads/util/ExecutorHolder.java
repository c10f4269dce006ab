package ads.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The type ExecutorHolder
 */
public class ExecutorHolder {

    private static final ExecutorHolder INSTANCE = new ExecutorHolder();

    /**
     * Unbounded executor whose idle threads are released after 60 seconds
     */
    private final ExecutorService executor = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<>()
    );

    /**
     * Instantiates a new ExecutorHolder
     */
    private ExecutorHolder() {
    }

    /**
     * Gets instance
     *
     * @return the instance
     */
    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Gets executor
     *
     * @return the executor
     */
    public ExecutorService getExecutor() {
        return executor;
    }
}
