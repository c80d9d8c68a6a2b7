package lorraro.commonlibs;

import android.content.Context;

/**
 * Holds the application context for the library classes. The Application sets it once in
 * onCreate through setContext; every getter returns that application context.
 */
public final class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private volatile Context context;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public static void setContext(Context context) {
        INSTANCE.context = context != null ? context.getApplicationContext() : null;
    }

    public Context getContext() {
        return context;
    }
}
