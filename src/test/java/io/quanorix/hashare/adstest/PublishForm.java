package io.quanorix.hashare.adstest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.my.MyAdsActivity;
import io.quanorix.hashare.ads.publish.AdsPublishActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The publish screen opened from my ads, and its form's rows. */
final class PublishForm {

    final Application app;
    final ListView myAds;
    final AdsPublishActivity publish;

    /** My ads, its publish button and the kind of ad picked from the list that opens. */
    PublishForm(Application app, String kind) throws Exception {
        this.app = app;
        MyAdsActivity mine = Robolectric.buildActivity(MyAdsActivity.class, new Intent(app, MyAdsActivity.class))
                .setup().get();
        myAds = mine.findViewById(R.id.my_ads_list);
        Market.click(mine, R.id.publish_ads_btn);
        Market.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), kind);
        publish = StandIns.next(app, AdsPublishActivity.class);
    }

    /** The form's rows: topic, description, then one row per part of the ad. */
    ViewGroup form() {
        return (ViewGroup) ((ViewGroup) publish.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
    }

    void topic(String topic) {
        ((EditText) form().getChildAt(0)).setText(topic);
    }

    /** Taps the form's row and returns the screen it opens. */
    <T extends Activity> T row(String label, Class<T> screen) throws Exception {
        StandIns.findText(form(), label + ":").performClick();
        return StandIns.next(app, screen);
    }

    /** Confirms the screen's choice and hands it back to the form. */
    void confirm(Activity screen) throws Exception {
        Market.click(screen, R.id.top_right_container);
        Market.returnTo(publish, screen);
    }

    /** Publishes, and waits until the ad shows in my ads. */
    void submit() throws Exception {
        Market.click(publish, R.id.top_right_container);
        StandIns.waitFor(publish::isFinishing);
        StandIns.waitFor(() -> Market.rows(myAds) == 1);
    }
}
