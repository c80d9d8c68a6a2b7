/*
 * Bundles small app-wide helpers: clipboard copy with a toast, null-tolerant EventBus calls,
 * network checks with or without a toast, a shared click throttle, locale switching with an
 * optional full UI restart, MorphingButton resizing and device-maker checks. Everything is static;
 * the only state held here is the last allowed click time. The locale methods chain: restartApp
 * calls applySavedLanguage, which calls applyLocale, which can post an event and relaunch
 * TabActivity.
 */
package io.quanorix.hashare.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.MsgConstant;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.tab.TabActivity;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;

public final class AppHelper {

    /**
     * Shared by every caller of isClickAllowed and starts at zero, so the first click is allowed.
     */
    private static long lastClickTime;

    private AppHelper() {}

    public static boolean copyToClipboard(final String s) {
        return copyAndToast( s, ResourceUtils.getString( Lorraro.getAppContext(), R.string.Copy_Success ) );
    }

    private static boolean copyAndToast(String s, String toast) {
        // The copy runs first; with an empty toast text the value is still copied, but nothing is
        // shown and false is returned.
        if (LocaleInputUtils.copyToClipboard(Lorraro.getAppContext(), s) && !TextUtils.isEmpty( toast )) {
            ToastUtils.showToast(Lorraro.getAppContext(), toast);
            return true;
        }
        return false;
    }

    public static void registerEventBus(Object o) {
        if (o != null) {
            // EventBus throws if the same subscriber is registered twice, so repeated calls from a
            // lifecycle method are harmless.
            if (!EventBus.getDefault().isRegistered( o )) {
                EventBus.getDefault().register( o );
            }
        }
    }

    public static void unregisterEventBus(Object o) {
        if (o != null) {
            // Any failure here is logged and swallowed, so teardown code can call this without
            // guarding.
            try {
                EventBus.getDefault().unregister( o );
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    public static void postEvent(Object event) {
        if (event != null) {
            EventBus.getDefault().post( event );
        }
    }

    public static void removeStickyEvent(Object event) {
        if (event != null) {
            EventBus.getDefault().removeStickyEvent( event );
        }
    }

    public static void postStickyEvent(Object event) {
        if (event != null) {
            // EventBus keeps the latest sticky event of each class and hands it to subscribers
            // that register later, until removeStickyEvent clears it.
            EventBus.getDefault().postSticky( event );
        }
    }

    public static void cancelHandlerCallbacks(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages( null );
        }
    }

    public static boolean checkNetworkAvailable() {
        if (!NetworkUtils.isNetworkAvailable( Lorraro.getAppContext() )) {
            ToastUtils.showToast( Lorraro.getAppContext(), R.string.Network_connection_is_not_available );
            return false;
        }
        return true;
    }

    /**
     * The network state alone; unlike checkNetworkAvailable it shows no toast.
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable( Lorraro.getAppContext() );
    }

    /**
     * False for a click within MsgConstant.CLICK_INTERVAL_MS of the last allowed one.
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime alone. With a 500 ms interval, clicks at 1000, 1300
        // and 1500 give true, false, true.
        if (now - lastClickTime < MsgConstant.CLICK_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isLoggedIn() {
        // Any non-null session id counts, including an empty one.
        return LoginManager.getInstance().getSessionId() != null;
    }

    public static void restartApp(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
        // CLEAR_TOP brings the launch activity back and drops the activities above it in its task.
        i.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
        ActivityUtils.startActivity( context, i );
        // Passes false because the relaunch has already started; true would finish everything and
        // start TabActivity again.
        applySavedLanguage( context, false );
    }

    public static void applyLocale(Context context, Locale locale, boolean shouldRestart) {
        if (context != null && locale != null) {
            LocaleInputUtils.setLocale( context, locale );
            // The new locale is set before the refresh event is posted and before TabActivity is
            // started, so rebuilt screens read it.
            if (shouldRestart) {
                postEvent( ResultCode.REFRESH_LANGUAGE );
                BaseActivity.finishAll();
                TabActivity.start( context );
            }
        }
    }

    public static void applySavedLanguage(Context context, boolean shouldRestart) {
        // An empty default means nothing is applied until a language has been saved.
        String language = AppPreferences.getInstance().getString( "language_", "" );
        if (!TextUtils.isEmpty( language )) {
            // "zh-TW" is mapped to the zh_TW constant because new Locale("zh-TW") would treat the
            // whole string as a language code; "fr" becomes new Locale("fr").
            applyLocale( context, "zh-TW".equals( language ) ? Locale.TRADITIONAL_CHINESE : new Locale( language ), shouldRestart );
        }
    }

    public static void morphButtonWhenLaidOut(final MorphingButton button, final View stretch, final String text) {
        if (button != null && stretch != null) {
            // Posting waits until after layout; before that getWidth returns 0 and morphButton
            // would do nothing.
            stretch.post( new Runnable() {
                @Override
                public void run() {
                    morphButton( button, stretch.getWidth(), text );
                }
            } );
        }
    }

    public static void morphButton(MorphingButton button, int width, String text) {
        // A zero width leaves the button untouched; a null text becomes an empty label.
        if (button != null && width != 0) {
            final String finalText = TextUtils.isEmpty( text ) ? "" : text;
            button.post( new Runnable() {
                @Override
                public void run() {
                    button.setVisibility( View.VISIBLE );
                    // The width is in pixels as passed in; the 56 dp radius and 42 dp height are
                    // converted to pixels here.
                    MorphingButton.Params circle = MorphingButton.Params.create()
                            .duration( 300 )
                            .cornerRadius( ScreenUtils.dpToPx( button.getContext(), 56 ) )
                            .width( width )
                            .height( ScreenUtils.dpToPx( button.getContext(), 42 ) )
                            .color( ResourceUtils.getColor( button.getContext(), R.color.color_primary ) )
                            .colorPressed( ResourceUtils.getColor( button.getContext(), R.color.color_primary_dark ) )
                            .text( finalText );
                    button.morph( circle );
                }
            } );
        }
    }

    public static boolean isXiaomi(){
        return "xiaomi".equalsIgnoreCase( Build.MANUFACTURER );
    }

    public static boolean isHuawei(){
        return "huawei".equalsIgnoreCase( Build.MANUFACTURER );
    }

    public static boolean isVivo(){
        return "vivo".equalsIgnoreCase( Build.MANUFACTURER );
    }

    public static boolean isOppoOrOnePlus(){
        // Matches on Build.BRAND, unlike the checks above, which use Build.MANUFACTURER.
        String brand = Build.BRAND;
        return "oppo".equalsIgnoreCase( brand ) || "oneplus".equalsIgnoreCase( brand );
    }
}
