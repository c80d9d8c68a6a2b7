/*
 * Hosts the single AdsPublishFragment used to create or edit an ad. setupTopBar reads the ad type
 * and an optional existing AdsEntity from the launching intent, then sets the title by type. It
 * wires the Confirm button to publishAds for the two coin types or saveStore for goods.
 * createPublishFragment hands the type and entity to the fragment, so these values reach it only
 * if setupTopBar has run first. Two permission-annotated methods open the image picker or submit
 * the ad once the matching permission check passes.
 */
package io.quanorix.hashare.ads.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;

import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionGranted;
import lorraro.commonlibs.utils.ActivityCleanupUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.StatusBarUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class AdsPublishActivity extends SingleFragmentActivity {

    public static final String EXTRA_CREATE_ADS_TYPE = "io.quanorix.hashare.EXTRA_create_ads_type";

    private AdsPublishFragment publishFragment;
    private int adsType;
    private AdsEntity adsEntity;
    private final Context appContext = Lorraro.getAppContext();
    private final ChatMessageManager chatManager = ChatMessageManager.getInstance();


    @Override
    protected Fragment createFragment() {
        return createPublishFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topContentView) {
        Intent intent = getIntent();
        if (intent != null) {
            // 广告类型
            adsType = intent.getIntExtra(EXTRA_CREATE_ADS_TYPE, 0);
            // 编辑广告
            adsEntity = (AdsEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_adsEntity");
        }

        // Any type other than 0, 1 or 2 leaves the title unset.
        switch (adsType) {

            case 0:    // 卖币广告

                topContentView.setTitle(R.string.Sell_Coin);
                break;

            case 1:    // 买币广告

                topContentView.setTitle(R.string.Buy_Coin);
                break;

            case 2:    // 商品广告
                topContentView.setTitle(R.string.Store);
                break;

            default:
                break;
        }

        topContentView.setLeftButton(R.drawable.ic_nav_back);
        topContentView.setLeftText(R.string.Back);
        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 发布广告
        topContentView.setRightText(R.string.Confirm);
        topContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // publishFragment is set only in createPublishFragment, so a tap before that does
                // nothing.
                if (publishFragment != null) {
                    // Types 0 and 1 share the coin publishing path; type 2 saves a store item
                    // instead.
                    switch (adsType) {

                        case 0:    // 卖币广告
                        case 1:    // 买币广告
                            publishFragment.publishAds();
                            break;

                        case 2:    // 商品广告
                            publishFragment.saveStore();
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }


    // 创建广告
    protected AdsPublishFragment createPublishFragment() {
        // Reads adsType and adsEntity as they stand now: if setupTopBar has not run yet, the
        // fragment gets type 0 and no entity.
        publishFragment = AdsPublishFragment.newInstance();
        publishFragment.setAdsType(adsType);
        // A null entity leaves the fragment in create mode rather than edit mode.
        if (adsEntity != null) {
            publishFragment.setAdsEntity(adsEntity);
        }

        return publishFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so the translucent status bar is set before the base class
        // does its setup.
        StatusBarUtils.setTranslucentStatus(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics helper sees each visible period of
        // this screen.
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after the base class has finished its own destroy work.
        ActivityCleanupUtils.cleanup(this);
    }

    @PermissionGranted(requestCode = 1675526)
    public void openAlbum() {

        PermissionRequester.runIfStorageGranted(new PermissionCallback() {

            @Override
            public void onGranted() {

                chatManager.selectImages(AdsPublishActivity.this);
            }
        });
    }

    @PermissionGranted(requestCode = 1675525)
    public void submit() {

        PermissionHelper.checkCameraPermitted(new PermissionCallback() {

            @Override
            public void onGranted() {

                publishFragment.submitAds();
            }
        });
    }

    /**
     * Starts a new ad of the given type with no entity and without waiting for a result.
     */
    public static void start(Context context, int adsType) {

        Intent intent = new Intent(context, AdsPublishActivity.class);
        intent.putExtra(EXTRA_CREATE_ADS_TYPE, adsType);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Edit entry point: the entity travels as a Serializable extra, and the caller activity
     * receives the result under requestCode.
     */
    public static void start(Activity context, AdsEntity adsEntity, int adsType, int requestCode) {

        // The intent is built with the application context; the passed activity is used only to
        // start for result.
        Intent intent = new Intent(Lorraro.getAppContext(), AdsPublishActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_adsEntity", adsEntity);
        intent.putExtra(EXTRA_CREATE_ADS_TYPE, adsType);
        ActivityUtils.startActivityForResult(context, intent, requestCode);
    }

}
