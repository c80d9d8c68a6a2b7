package lorraro.commonlibs.asyn;

/**
 * Runs work on the shared background pool of AsyncUtils.
 */
public final class AsyncExecutor {

    private AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        AsyncUtils.executeBackground(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        AsyncUtils.executeBackground(runnable);
    }
}
