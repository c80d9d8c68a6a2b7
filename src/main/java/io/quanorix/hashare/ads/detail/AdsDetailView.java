/*
 * Renders one ad as plain views inside a container the caller supplies, and adds at most one
 * action button. The caller wires it with bindView, setAdsEntity (plus setPosition when deletion
 * must report a list row), then init and refresh; create runs that same sequence with bank mode
 * on. refresh reads the entity's fields and its optional bank, and rebuilds the container's
 * contents on every call. Deletion goes over the socket. Its success callback posts the list event
 * and finishes the activity on the UI thread; failure or timeout only shows a toast.
 */
package io.quanorix.hashare.ads.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.ads.map.AdsMapEvent;
import io.quanorix.hashare.ads.map.BankInfo;
import io.quanorix.hashare.ads.publish.PublishEvent;
import io.quanorix.hashare.corepack.AccountPackFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.baseui.ActivityDelegate;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Fills a container with one ad: price, limits, payment, terms and its bank. The owner of the ad
 * can delete it there (PublishEvent 7 with the list position); in bank mode a button confirms the
 * ad's bank (AdsMapEvent 7).
 */
public final class AdsDetailView extends ActivityDelegate {

    /**
     * Set by bindView; refresh does nothing while it is null.
     */
    private ViewGroup container;
    private AdsEntity adsEntity;
    /**
     * Sent back in PublishEvent 7 after a delete; it stays -1 unless setPosition is called.
     */
    private int position = -1;
    /**
     * Only create sets this. It replaces the owner's Delete button with Confirm and makes refresh
     * post AdsMapEvent 1.
     */
    private boolean bankMode;

    public AdsDetailView(Activity activity) {
        super(activity);
    }

    public static AdsDetailView create(AdsEntity entity, LinearLayout container) {
        // The container's context is cast to Activity, so a container built on any other context
        // throws ClassCastException here.
        AdsDetailView view = new AdsDetailView((Activity) container.getContext());
        view.bankMode = true;
        view.bindView(container);
        view.setAdsEntity(entity);
        // init must come after bindView, because it changes the stored container's orientation.
        view.init();
        view.refresh();
        return view;
    }

    public void bindView(View container) {
        this.container = (ViewGroup) container;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAdsEntity(AdsEntity adsEntity) {
        this.adsEntity = adsEntity;
    }

    public void init() {
        // Other ViewGroup types keep their own layout, and the text and button are still added to
        // them.
        if (container instanceof LinearLayout) {
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
        }
    }

    /**
     * Shows the ad again; in bank mode it then posts AdsMapEvent 1, which ends a pull to refresh.
     */
    public void refresh() {
        // If the container, the ad or the activity is missing, refresh shows nothing, so calling
        // it before bindView and setAdsEntity changes no views.
        if (container == null || adsEntity == null || activity == null) {
            return;
        }
        // Clearing first keeps repeated refreshes from stacking copies of the text and buttons.
        container.removeAllViews();
        BankInfo bank = adsEntity.bankInfo;
        TextView text = new TextView(activity);
        text.setPadding(24, 16, 24, 16);
        // A null payment detail, description, terms or bank is left out instead of printing as
        // "null". Price and currency are joined by one space, and the limits read as min, " - ",
        // max.
        text.setText(adsEntity.topic + "\n" + adsEntity.nickName
                + "\n" + adsEntity.price + " " + adsEntity.currency
                + "\n" + adsEntity.singleMin + " - " + adsEntity.singleMax
                + "\n" + adsEntity.payment + (adsEntity.paymentDetail == null ? "" : " " + adsEntity.paymentDetail)
                + (adsEntity.description == null ? "" : "\n" + adsEntity.description)
                + (adsEntity.terms == null ? "" : "\n" + adsEntity.terms)
                + (bank == null ? "" : "\n" + bank.name + "\n" + bank.address + "\n" + bank.phoneNum));
        container.addView(text);
        if (bankMode) {
            addButton(R.string.Confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.postEvent(new AdsMapEvent(7, null));
                }
            });
            // Posted on every bank-mode refresh, after the views are rebuilt.
            AppHelper.postEvent(new AdsMapEvent(1, null));
        } else if (adsEntity.userId == LoginManager.getCurrentUserId()) {
            // Delete appears only outside bank mode, and only when the ad's userId equals the
            // logged-in user's id.
            addButton(R.string.Delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAd();
                }
            });
        }
    }

    private void addButton(int textRes, View.OnClickListener listener) {
        // Buttons go below the text view, in the order refresh adds them.
        Button button = new Button(activity);
        button.setText(textRes);
        button.setOnClickListener(listener);
        container.addView(button);
    }

    private void deleteAd() {
        // The pack carries the session user id and the ad id; the reply's contents are never read.
        GdpPack pack = AccountPackFactory.buildDeleteAdPack(SessionManager.currentUserId(), adsEntity.id);
        SocketManager.getInstance().send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                // Carries the stored position, which is -1 when setPosition was never called.
                AppHelper.postEvent(new PublishEvent(7, position));
                // Finishing is posted to the UI thread and skipped when activity is null.
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure and timeout leave the view open and only toast; the error code is
                // ignored.
                toast(R.string.Failure);
            }

            @Override
            public void onTimeout() {
                toast(R.string.Time_out);
            }
        });
    }

    /**
     * Goes through runOnUiThread so that the socket callbacks can call it.
     */
    private void toast(final int resId) {
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    ToastUtils.showToast(activity, resId);
                }
            }
        });
    }

    /**
     * Null when no ad is set or the ad has no bank.
     */
    public BankInfo getBankInfo() {
        return adsEntity == null ? null : adsEntity.bankInfo;
    }
}
