package lorraro.commonlibs.asyn;

/**
 * Runs work on the shared background pool of AsyncUtils.
 */
public final class AsyncTask {

    private AsyncTask() {
    }

    public static void execute(Runnable runnable) {
        AsyncUtils.executeBackground(runnable);
    }
}
