package io.quanorix.hashare;

import android.app.Application;
import android.content.Context;

import io.quanorix.hashare.mdex.MultiDexUtils;
import io.quanorix.hashare.mobileMiner.MinerEvent;
import io.quanorix.hashare.push.getui.PushInitializer;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ForegroundNotifier;
import lorraro.miner.monero.XmrMiner;

/**
 * The application object. It holds the app context and version for the rest of the code, and
 * sets up multidex, the crash handler, the foreground tracker and push at start. It hears the
 * mobile miner's state and hands it on to the miner screen as MinerEvents.
 */
public class Lorraro extends Application implements XmrMiner.StateObserver {

    private static Context appContext;
    /**
     * Set once a login is restored or made; ErrorCodeHandler reads the first one.
     */
    private static boolean flagOne;
    private static boolean flagTwo;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        MultiDexUtils.install(this, base.getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
        // The ":mini" process only loads the secondary dex; nothing else runs there.
        if (MultiDexUtils.isMiniProcess(this)) return;
        CrashHandler.create().install();
        ForegroundNotifier.init(this);
        PushInitializer.initPush();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppPackageName() {
        return appContext.getPackageName();
    }

    public static String getVersionName() {
        return BuildInfo.VERSION_NAME;
    }

    /**
     * "1.0.3" gives 1, 0 and 3; a missing part counts as 0.
     */
    public static int getMajorVersion() {
        return versionPart(0);
    }

    public static int getMinorVersion() {
        return versionPart(1);
    }

    public static int getPatchVersion() {
        return versionPart(2);
    }

    private static int versionPart(int index) {
        String[] parts = getVersionName().split("\\.");
        return index < parts.length ? Integer.parseInt(parts[index]) : 0;
    }

    public static boolean isFlagOne() {
        return flagOne;
    }

    public static void setFlagOne(boolean flag) {
        flagOne = flag;
    }

    public static void setFlagTwo(boolean flag) {
        flagTwo = flag;
    }

    @Override
    public void onStatusChanged(String status) {
        AppHelper.postEvent(new MinerEvent(0, status, null));
    }

    @Override
    public void onHashRateChanged(String hashRate) {
        AppHelper.postEvent(new MinerEvent(1, null, hashRate));
    }
}
