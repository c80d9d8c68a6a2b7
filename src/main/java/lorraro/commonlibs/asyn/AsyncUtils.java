package lorraro.commonlibs.asyn;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lorraro.commonlibs.structure.NamedThreadFactory;

/**
 * Runs work off the main thread. executeBackground uses one cached pool;
 * execute runs its tasks one at a time in the order given; execute4 uses a pool of four threads.
 */
public final class AsyncUtils {

    private static final ExecutorService BACKGROUND =
            Executors.newCachedThreadPool(new NamedThreadFactory(5, "async"));

    private static final ExecutorService SERIAL =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(5, "async-serial"));

    private static final ExecutorService FIXED_4 =
            Executors.newFixedThreadPool(4, new NamedThreadFactory(5, "async4"));

    private AsyncUtils() {
    }

    public static void executeBackground(Runnable runnable) {
        if (runnable != null) BACKGROUND.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        if (runnable != null) SERIAL.execute(runnable);
    }

    public static void execute4(Runnable runnable) {
        if (runnable != null) FIXED_4.execute(runnable);
    }
}
