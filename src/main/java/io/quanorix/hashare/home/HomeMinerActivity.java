/*
 * Shows a miner sales screen: an auto-playing banner of three bundled asset images above a list of
 * goods. Each good is drawn as a MinerSellCell that opens MinerProductDetailActivity when tapped.
 * On start, goods come first from a cached JSON copy stored under a key tied to the login id, if
 * one exists, and are then reloaded from WalletService. Pull-to-refresh repeats only the network
 * load. The refresh spinner is stopped on load success, on load error, and when a
 * GET_DATA_INFO_ERROR event arrives over EventBus.
 */
package io.quanorix.hashare.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.banner.AutoBannerView;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.home.bean.MinerSellBean;
import io.quanorix.hashare.home.bean.MinerSellCell;
import io.quanorix.hashare.login.LoginSP;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ResultCallback;
import io.quanorix.hashare.wallet.ValidationUtils;
import io.quanorix.hashare.wallet.VerifycodeEvent;
import io.quanorix.hashare.wallet.WalletService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;

public class HomeMinerActivity extends BaseActivity {
    @BindView(R.id.auto_miner_banner)
    AutoBannerView mAutoBannerView;
    @BindView(R.id.miner_sell_container)
    LinearLayout mMinerSellContainer;
    @BindView(R.id.material_refresh_layout)
    MaterialRefreshLayout materialRefreshLayout;
    List<MinerSellBean.GoodBean> goodsList;
    List<String> bannerUrls;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);

        AppHelper.registerEventBus(this);
        // Pull-to-refresh skips the cache and goes straight to the network.
        materialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadMinerData(false);
            }
        });
        loadMinerData(true);
        bannerUrls = new ArrayList<String>();
        bannerUrls.add("assets://ic_miner_banner_one.png");
        bannerUrls.add("assets://ic_miner_banner_two.png");
        bannerUrls.add("assets://ic_miner_banner_three.png");
        showBanner(bannerUrls);
    }

    /**
     * With fromCache true, cached goods are shown at once from SecureCache under a key such as
     * "miner_info_cache_42" for login id 42. The network request always follows and receives the
     * same key. Each result rebuilds the whole list.
     */
    private void loadMinerData(boolean fromCache) {
        String cacheKey = "miner_info_cache_" + LoginSP.getInstance().getLoginId();
        if (fromCache) {
            String cachedJson = SecureCache.getInstance().getString(cacheKey);
            if (!TextUtils.isEmpty(cachedJson)) {
                // Gson turns the stored JSON back into a MinerSellBean; a null result leaves the
                // list as it is.
                MinerSellBean cachedBean = new Gson().fromJson(cachedJson, MinerSellBean.class);
                if (!ValidationUtils.isNull(cachedBean)) {
                    goodsList = cachedBean.getGood();
                    populateGoods(mMinerSellContainer, goodsList);
                }
            }
        }

        HashMap<String, String> params = new HashMap<>();
        WalletService.getInstance().loadMinerSell(params, cacheKey, new ResultCallback<MinerSellBean>() {
            @Override
            public void onSuccess(MinerSellBean minerSellBean) {
                // Skips all view work if the activity was closed before the response arrived.
                if (!ActivityUtils.isActivityAlive(HomeMinerActivity.this)) {
                    return;
                }
                materialRefreshLayout.finishRefresh();
                if (!ValidationUtils.isNull(minerSellBean)) {
                    goodsList = minerSellBean.getGood();
                    populateGoods(mMinerSellContainer, goodsList);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (!ActivityUtils.isActivityAlive(HomeMinerActivity.this)) {
                    return;
                }
                materialRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Reads only the first banner entry, whose image field is a comma-separated list of names.
     * Each name is appended to a fixed base URL before display.
     */
    private void loadBannerFromList(List<MinerSellBean.MinerBannerBean> bannerList) {
        if (bannerList == null) {
            return;
        }
        List<String> bannerUrlList = new ArrayList<>();
        String[] pics = bannerList.get(0).getImage().split(",");
        if (pics != null) {
            for (int i = 0; i < pics.length; i++) {
                bannerUrlList.add("https://pictures.example/" + pics[i]);
            }
        }
        displayBanners(bannerUrlList);
    }

    private void showBanner(List<String> List) {
        if (List == null) {
            return;
        }
        displayBanners(List);
    }

    /**
     * Replaces the banner's data; each item is loaded into its ImageView through ImageLoader2, and
     * taps on banners do nothing.
     */
    private void displayBanners(List<String> bannerUrlList) {
        mAutoBannerView.setData(bannerUrlList, new AutoBannerView.BannerItemCallback<String>() {
            @Override
            public void onItemClick(int index, View itemView) {

            }

            @Override
            public void bindImage(String item, ImageView bannerImage) {
                ImageLoader2.getInstance().displayImage(bannerImage, item, R.drawable.ic_photo_no_bgd);
            }
        });
    }

    /**
     * Clears the container and adds one cell per good, in list order. It returns early when
     * ValidationUtils.anyNull reports a null argument.
     */
    private void populateGoods(ViewGroup container, List<MinerSellBean.GoodBean> goods) {
        if (ValidationUtils.anyNull(container, goods)) {
            return;
        }

        container.removeAllViews();
        int count = goods.size();
        for (int i = 0; i < count; i++) {
            final MinerSellCell cell = new MinerSellCell(this);
            final MinerSellBean.GoodBean good = goods.get(i);
            cell.setData(good);
            // The final good is captured per cell, so each tap opens the detail screen for that
            // cell's own item.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MinerProductDetailActivity.start(HomeMinerActivity.this, good);
                }
            });
            container.addView(cell);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_miner_home;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner auto-play runs only while the screen is in the foreground, and onPause stops it
        // again.
        mAutoBannerView.startAutoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAutoBannerView.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
    }

    /**
     * Handles only GET_DATA_INFO_ERROR, which stops the refresh spinner; other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifycodeEvent event) {
        switch (event) {
            case GET_DATA_INFO_ERROR:
                materialRefreshLayout.finishRefresh();
                break;
        }
    }
}
