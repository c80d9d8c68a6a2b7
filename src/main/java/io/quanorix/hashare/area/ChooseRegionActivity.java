/*
 * Lets the user pick a region from a list and returns the chosen name to the caller as an activity
 * result. A background task collects hot region names and names derived from region icon asset
 * files. A message to a main-thread Handler then places hot names first and icon names after them
 * in mDisplayedRegions, hands that list to the adapter, and feeds the icon names to a search box
 * in the list header. Tapping a row returns its name; choosing a search suggestion asks for
 * confirmation first.
 */
package io.quanorix.hashare.area;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.AssetUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ChooseRegionActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Intent extra key under which the chosen region name is returned.
     */
    public static final String EXTRA_SELECT_REGION = "io.quanorix.hashare.EXTRA_select_region";
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.region_listView)
    ListView mRegionListView;
    @BindView(R.id.region_category_title)
    TextView mCategoryText;

    private static final int MSG_LOAD_REGIONS = 1;

    private RegionAdapter mRegionAdapter;
    private String[] mHotCountryNames;
    private String[] mRegionIconNames;
    /**
     * Names in list order: hot names, then icon names with null slots removed. onRegionSelected
     * reads index position - 1 because list position 0 is the search header.
     */
    private final List<String> mDisplayedRegions = new ArrayList<>();
    private AutoCompleteTextView mSearchEdit;

    private AlertDialog2 mTipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_region;
    }

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each load message rebuilds mDisplayedRegions from scratch.
                case MSG_LOAD_REGIONS:
                    // Hot countries
                    mDisplayedRegions.clear();
                    if (mHotCountryNames != null) {
                        mDisplayedRegions.addAll(new ArrayList<>(Arrays.asList(mHotCountryNames)));
                        // The adapter is given the number of hot entries; the scroll listener that
                        // switches the category title is attached only when hot names exist.
                        mRegionAdapter.setAllPosition(mHotCountryNames.length);
                        if (mRegionListView != null)
                            mRegionListView.setOnScrollListener(ChooseRegionActivity.this);
                    }

                    // Icon region when search
                    if (mRegionIconNames != null && mRegionIconNames.length != 0) {
                        List<String> iconNames = new ArrayList<>(Arrays.asList(mRegionIconNames));
                        iconNames.removeAll(Collections.singleton((String) null));
                        mDisplayedRegions.addAll(iconNames);
                        // Suggestions come only from icon names, so hot names that have no icon
                        // cannot be found by search.
                        ArrayAdapter adapter = new ArrayAdapter<>(appContext, R.layout.item_single_text, iconNames);
                        mSearchEdit.setAdapter(adapter);
                    }

                    // Data set
                    if (!mDisplayedRegions.isEmpty())
                        mRegionAdapter.setItems(mDisplayedRegions);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pans the window instead of resizing it when the keyboard opens for the search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        // Title
        mTopContentView.setTitle(R.string.Select_Region);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Header edit search
        View header = LayoutInflater.from(appContext).inflate(R.layout.header_search, null);
        mSearchEdit = (AutoCompleteTextView) header.findViewById(R.id.search_edit);
        // The header takes list position 0, which shifts every region row down by one.
        mRegionListView.addHeaderView(header);

        mSearchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String region = (String) parent.getItemAtPosition(position);
                StringBuilder strBuilder = new StringBuilder(ResourceUtils.getString(appContext, R.string.Select_area))
                        .append(": ").append(region).append(" ?");
                // Search picks go through a confirmation dialog, while list taps in
                // onRegionSelected return at once.
                showConfirmDialog(region, strBuilder.toString());
            }
        });

        // Adapter
        mRegionAdapter = new RegionAdapter(appContext);
        mRegionListView.setAdapter(mRegionAdapter);
        mRegionListView.setDivider(null);

        // The load message is sent from finally, so the list is filled with whatever did load,
        // even if a step throws.
        AsyncUtils.executeBackground(new Runnable() {
            public void run() {
                try {
                    // Hot countries
                    loadHotCountries();
                    // Region icons
                    loadRegionIcons();
                } finally {
                    mHandler.sendEmptyMessage(MSG_LOAD_REGIONS);
                }
            }
        });

        mRegionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRegionSelected(position);
            }
        });
    }

    /**
     * When click a region item
     *
     * @param position list position, counting the search header
     */
    void onRegionSelected(int position) {
        // Select region
        final String region = mDisplayedRegions.get(position - 1);
        returnSelectedRegion(region);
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

    /**
     * 加载热门国家
     */
    private void loadHotCountries() {
        // Keeps only the names; a null or empty list leaves mHotCountryNames unset, so no hot
        // entries are listed.
        List<HotCountryEntity> list = AreaCodeRepository.getInstance().getHotRegions();
        if (!CollectionUtils.isEmpty(list)) {
            int L = list.size();
            mHotCountryNames = new String[L];
            for (int i = 0; i < L; ++i) {
                mHotCountryNames[i] = list.get(i).countryName;
            }
        }
    }

    /**
     * 加载显示的地区
     */
    private void loadRegionIcons() {
        String[] fileNames = AssetUtils.list(appContext, AreaCodeRepository.REGION_ICONS_DIR);
        // No listing leaves mRegionIconNames null, so only hot names are listed and no suggestions
        // are set.
        if (fileNames == null || fileNames.length == 0) return;
        int L = fileNames.length;
        // A slot stays null unless the file name has exactly one dot. For example, "CN.png" gives
        // "CN" but "a.b.png" leaves the slot null. Null slots are skipped when the list and the
        // suggestions are filled.
        mRegionIconNames = new String[L];
        for (int i = 0; i < L; i++) {
            if (!TextUtils.isEmpty(fileNames[i]) && fileNames[i].contains(".")) {
                String[] tmpNames = fileNames[i].split("\\.");
                if (tmpNames != null && tmpNames.length == 2) mRegionIconNames[i] = tmpNames[0];
            }
        }
    }

    public void returnSelectedRegion(final String region) {
        // An empty name is ignored; otherwise the result is set and the activity finishes 300 ms
        // later on mHandler, whose callbacks onDestroy passes to AppHelper.cancelHandlerCallbacks.
        if (!TextUtils.isEmpty(region)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SELECT_REGION, region);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }, 300);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        AppHelper.cancelHandlerCallbacks(mHandler);
        if (mRegionAdapter != null) mRegionAdapter.clearItems();
    }

    private void showConfirmDialog(final String region, String text) {
        mTipDialog = DialogFactory.createDialogWithTwoButtons(this, ResourceUtils.getString(appContext, R.string.Tip), text,
                ResourceUtils.getString(appContext, R.string.Confirm), ResourceUtils.getString(appContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm returns the region; the cancel listener below does nothing of
                        // its own.
                        returnSelectedRegion(region);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }
        );
    }

    private void dismissDialog() {
        if (mTipDialog != null) mTipDialog.dismiss();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Header hot category title display
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The title reads Hot when there are no hot names or firstVisibleItem is below their
        // count, and All otherwise; with 5 hot names, first visible item 4 shows Hot and 5 shows
        // All.
        mCategoryText.setText(ResourceUtils.getString(appContext, (mHotCountryNames == null || firstVisibleItem < mHotCountryNames.length) ? R.string.Hot : R.string.All));
        // The title fades in once the header row has scrolled off, with firstVisibleItem at 1 or
        // more, and fades out when the header returns; checking visibility first keeps each scroll
        // callback from restarting the fade.
        if (mCategoryText != null)
            if (firstVisibleItem >= 1) {
                if (mCategoryText.getVisibility() != View.VISIBLE)
                    ViewUtils.fadeIn(mCategoryText, 300);
            } else {
                if (mCategoryText.getVisibility() != View.GONE)
                    ViewUtils.fadeOut(mCategoryText, 300);
            }
    }

    /**
     * Opens the screen from an activity; the chosen name arrives with RESULT_OK under
     * EXTRA_SELECT_REGION.
     */
    public static void startForResult(final Activity activity, final int requestCode) {
        final Intent intent = new Intent(Lorraro.getAppContext(), ChooseRegionActivity.class);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Same as above, started from a fragment.
     */
    public static void startForResult(final Fragment fragment, final int requestCode) {
        final Intent intent = new Intent(Lorraro.getAppContext(), ChooseRegionActivity.class);
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }
}
