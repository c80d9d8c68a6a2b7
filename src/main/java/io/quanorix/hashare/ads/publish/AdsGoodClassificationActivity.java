/*
 * Shows a list of goods categories taken from the shared filter defaults and returns the tapped
 * one to the caller. initViews builds the back bar and fills the adapter from
 * AdsFilterEntity.goodTypeList. A tap puts the category string into the result intent under
 * EXTRA_GOODS_CLASSIFICATION, sets RESULT_OK and closes the screen. If no category list exists,
 * the list stays empty and taps do nothing.
 */
package io.quanorix.hashare.ads.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.defaults.AdsDefaults;
import io.quanorix.hashare.ads.filter.AdsFilterEntity;
import io.quanorix.hashare.base.BaseActivity;

import java.util.List;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 商品分类页
 */

public class AdsGoodClassificationActivity extends BaseActivity {

    /**
     * Request code a caller can pass to startForResult; this class itself never reads it.
     */
    public static final int REQUEST_CODE_CLASSIFICATION = 0x98;
    /**
     * Key of the result extra that carries the chosen category string.
     */
    public static final String EXTRA_GOODS_CLASSIFICATION = "io.quanorix.hashare.EXTRA_goodsClassification";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.goods_classification_lv)
    ListView mListView;

    /**
     * Stays null until the filter defaults supply a list; onItemClick checks it before indexing.
     */
    private List<String> goodTypes;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ads_good_classification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Category);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsGoodClassificationActivity.this.finish();
            }
        });


        GoodClassificationAdapter mAdapter = new GoodClassificationAdapter(mContext);
        mListView.setAdapter(mAdapter);


        // 显示商品分类列表
        AdsFilterEntity filterEntity = AdsDefaults.getInstance().getFilterEntity();
        // With no filter entity or no list, the adapter gets no data and goodTypes stays null.
        if (filterEntity != null && filterEntity.goodTypeList != null) {

            // This keeps a reference to the defaults' own list, so the adapter and the click
            // handler index the same elements.
            goodTypes = filterEntity.goodTypeList;

            mAdapter.setData(goodTypes);
        }
    }


    @OnItemClick(R.id.goods_classification_lv)
    void onItemClick(int position) {

        // Guards against taps when no category list was loaded.
        if (!CollectionUtils.isEmpty(goodTypes)) {

            Intent intent = new Intent();
            // position indexes the same list handed to the adapter, so row 2 returns
            // goodTypes.get(2).
            intent.putExtra(EXTRA_GOODS_CLASSIFICATION, goodTypes.get(position));
            setResult(Activity.RESULT_OK, intent);
            AdsGoodClassificationActivity.this.finish();
        }
    }

    /**
     * The given fragment gets the result in its onActivityResult under the requestCode passed
     * here.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), AdsGoodClassificationActivity.class);
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }
}
