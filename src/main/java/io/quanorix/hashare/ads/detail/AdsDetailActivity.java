/*
 * Shows the detail page for one ad. Callers launch it through start with the ad and an optional
 * list position. onCreate reads both back from the intent extras and closes the page when the ad
 * is missing. It then builds an AdsDetailView on the out_container view and gives it the position
 * and the ad before calling init and refresh. The top bar gets a title and a back button that
 * finishes the page, Analytics is told of each resume and pause, and an event with code 1 opens
 * the location settings.
 */
package io.quanorix.hashare.ads.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;

import lorraro.commonlibs.event.EventReceiver;
import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.uxkit.widget.topBar.TopContentView;

public class AdsDetailActivity extends BaseActivity {

    public static final int REQUEST_CODE = 123;
    @BindView(R.id.top_content_view)
    TopContentView                mTopContentView;
    private   AdsEntity           adsEntity;
    private   int                 position;

    public static void start(@NonNull Context context, @NonNull AdsEntity adsEntity) {
        // -1 is the same value onCreate falls back to when the position extra is absent, so both
        // ways of starting without a position look alike to the page.
        start(context, adsEntity, -1);
    }

    /** Opens the ad of a list's row; a delete on the page reports the position (PublishEvent 7). */
    public static void start(@NonNull Context context, @NonNull AdsEntity adsEntity, int position) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(adsEntity);
        final Intent intent = new Intent(context, AdsDetailActivity.class);
        // These keys must match the ones read in onCreate.
        intent.putExtra("io.quanorix.hashare.EXTRA_adsEntity", adsEntity);
        intent.putExtra("io.quanorix.hashare.EXTRA_position", position);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ads_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finishDuplicates(AdsDetailActivity.class);


        final Intent intent = getIntent();
        // A null intent leaves adsEntity null, so the check below closes the page.
        if (intent != null) {
            adsEntity = (AdsEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_adsEntity");
            // -1 when no position was given.
            position = intent.getIntExtra("io.quanorix.hashare.EXTRA_position", -1);
        }

        // finish() schedules the close rather than leaving onCreate, so the code below still runs
        // after it.
        if (adsEntity == null) {
            finish();
        }

        initDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    public void onDestroy() {
        ActivityCleanupUtils.cleanup(this);
        super.onDestroy();
    }

    /**
     * Runs when an event with code 1 arrives through the EventReceiver mechanism and sends the
     * user to the device's location settings.
     */
    @EventReceiver(code = 1)
    public void onEvent() {
        PermissionHelper.openLocationSettings();
    }

    private void initDialog() {
        initTopBar();
        AdsDetailView detailView = new AdsDetailView(this);
        detailView.bindView(findViewById(R.id.out_container));

        // The view receives the position and the ad before init() and refresh(), so both calls see
        // them.
        detailView.setPosition(position);
        detailView.setAdsEntity(adsEntity);
        detailView.init();
        detailView.refresh();
        onAttach(detailView);
    }

    private void initTopBar() {
        mTopContentView.setTitle(R.string.Detail);

        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);

        // The left button finishes the activity, returning to the screen that started it.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        mTopContentView.setLeftClickListener(onClickListener);
    }
}
