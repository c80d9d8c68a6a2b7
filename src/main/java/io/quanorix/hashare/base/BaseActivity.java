/*
 * A base activity that connects each screen to shared app services. On create it records the
 * device locale if no language has been chosen, applies the saved language, registers itself with
 * SecurityChecker, inflates the subclass layout and binds views with ButterKnife. Delegates
 * registered through the ActivityCallback methods are kept in groups, receive activity results,
 * and are unregistered and detached on destroy. SecurityChecker's confirm and reject results are
 * posted to the onDataLoad and onDataRefresh hooks, and getResources pins font scale to 1.
 */
package io.quanorix.hashare.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.DisplayMetrics;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.security.ResultListener;
import io.quanorix.hashare.security.SecurityChecker;
import io.quanorix.hashare.tab.TabActivity;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ForegroundNotifier;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.baseui.ActivityCallback;
import lorraro.uxkit.baseui.ActivityDelegate;

public abstract class BaseActivity extends lorraro.uxkit.baseui.activity.BaseActivity implements ResultListener, ActivityCallback {
    protected boolean keepAlive;
    protected final Context appContext = Lorraro.getAppContext();
    protected final Context mContext = this;
    private Unbinder unbinder;
    /**
     * Codes queued here have their SocketManager callbacks removed by flushShortCodes, which
     * onDestroy calls.
     */
    private LinkedList<Short> pendingShortCodes = new LinkedList<>();
    /**
     * The activity that last registered with SecurityChecker; onDestroy resets the checker only
     * while this activity still owns it, so a finishing screen does not clear the registration of
     * the screen now in front.
     */
    private static BaseActivity checkerOwner;
    /**
     * Group 0 is created in onCreate and onAttach always uses it; the select and unselect methods
     * index by groupId, so that group must already exist or get throws IndexOutOfBoundsException.
     */
    List<List<ActivityDelegate>> pluginGroups = new ArrayList<>();
    protected boolean needsReload = true;
    @Override
    public void onItemSelected(ActivityDelegate plugin, int groupId) {
        pluginGroups.get(groupId).add(plugin);
    }

    @Override
    public void onAttach(ActivityDelegate delegate) {
        pluginGroups.get(0).add(delegate);
    }

    @Override
    public void onItemUnselected(ActivityDelegate delegate, int groupId) {
        pluginGroups.get(groupId).remove(delegate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the framework's own handling, every delegate in every group receives the result.
        if (pluginGroups != null && !pluginGroups.isEmpty()) {
            for (List<ActivityDelegate> plugins : pluginGroups) {
                for (ActivityDelegate delegate : plugins) {
                    delegate.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    //  结束除TabActivity外的所有Activity
    public static void finishAllActivities() {
        // Iterates activityStack while holding the class lock, finishing everything except
        // TabActivity instances.
        synchronized (BaseActivity.class) {
            for (Activity activity : activityStack) {
                if (!(activity instanceof TabActivity)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Queuing and flushing both lock the instance, so the two cannot interleave on the list.
     */
    public final synchronized void queueShortCode(short s) {
        pendingShortCodes.add(s);
    }

    public final void flushShortCodes() {
        synchronized (this) {
            if (!pendingShortCodes.isEmpty()) {
                SocketManager socketManager = SocketManager.getInstance();
                for (short s : pendingShortCodes) {
                    socketManager.removeCallback(s);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);

        // Until the isSetLanguage flag is true, the device's language code and display name are
        // stored on every create.
        if (!AppPreferences.getInstance().getBoolean("isSetLanguage", false)) {
            Locale mLocale = Locale.getDefault();
            if (mLocale != null) {
                AppPreferences.getInstance().putString("language_", mLocale.getLanguage());
                AppPreferences.getInstance().putString("language_country", mLocale.getDisplayLanguage());
            }
        }
        AppHelper.applySavedLanguage(this, false);
        SecurityChecker.getInstance()
                .setListener(this)
                .setActivity(this);
        // Claimed again in onResume, so the activity in front is the one receiving checker
        // results.
        checkerOwner = this;
        // Must come before any onAttach call, which writes to group 0.
        pluginGroups.add(new ArrayList<ActivityDelegate>());
        int layoutId = getLayoutId();
        // A layout id of 0 leaves setting content to the subclass; ButterKnife binding still runs.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        unbinder = ButterKnife.bind(this);
    }

    protected abstract @LayoutRes
    int getLayoutId();


    @Override
    protected void onResume() {
        super.onResume();
        SecurityChecker.getInstance()
                .setListener(this)
                .setActivity(this);
        checkerOwner = this;
        refreshIfNeeded();
        SocketManager.getInstance().onConnectionLost();
        if (!keepAlive) {
            ForegroundNotifier notifier = ForegroundNotifier.getInstance();
            if (notifier != null) {
                notifier.setCallbacksDisabled(false);
            }
        }
    }

    protected final void refreshIfNeeded() {
        // needsReload starts true, so each resume calls onDetach on the checker unless a subclass
        // clears it.
        if (needsReload) {
            SecurityChecker.getInstance().onDetach();
        }
    }

    @Override
    public final void onConfirm() {
        // Posting defers the hook, so it runs after the checker's callback returns rather than
        // inside it.
        ActivityUtils.post(new Runnable() {
            @Override
            public void run() {
                onDataLoad();
            }
        });
    }

    @Override
    public final void onReject() {
        ActivityUtils.post(new Runnable() {
            @Override
            public void run() {
                onDataRefresh();
            }
        });
    }

    protected void onDataLoad() {}

    protected void onDataRefresh() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A font scale other than 1 goes through getResources, which resets it.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (resources != null && configuration.fontScale != 1) {
            // Forcing scale 1 makes text ignore the system font size; on API 17+ scaledDensity is
            // also set to density times 1, so sp equals dp, for example 3.0 at density 3.0.
            configuration.fontScale = 1;
            if (Build.VERSION.SDK_INT >= 17) {
                Context configurationContext = createConfigurationContext(configuration);
                resources = configurationContext.getResources();
                metrics.scaledDensity = metrics.density * configuration.fontScale;
            } else {
                resources.updateConfiguration(configuration, metrics);
            }
        }
        return resources;
    }

    @Override
    protected void onDestroy() {
        // Socket callbacks and the checker are released and delegates detached before
        // super.onDestroy, while view bindings are released only after it.
        flushShortCodes();
        if (checkerOwner == this) {
            SecurityChecker.getInstance().reset();
            checkerOwner = null;
        }
        if (pluginGroups != null && !pluginGroups.isEmpty()) {
            for (List<ActivityDelegate> plugins : pluginGroups) {
                for (ActivityDelegate plugin : plugins) {
                    AppHelper.unregisterEventBus(plugin);
                    plugin.detachActivity();
                }
            }
        }
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
