/*
 * Searches ads by tag text and manages the panels around the search box. Typing asks AdsManager
 * for tag hints, and running a search asks it for a page of ads. Both answers arrive as event-bus
 * events on the main thread and switch between three panels: the history grid, the hint list and
 * the refreshable results list. The history, a LimitLengthList created with limit 10, is kept in
 * KeyValueCache under TAGS_HISTORY_KEY and written when search runs with new text. pageIndex is
 * shared by search, load more and the result handler, and a tag passed in the start intent
 * triggers an immediate search.
 */
package io.quanorix.hashare.ads.search;

import io.quanorix.hashare.ads.publish.GoodClassificationAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cjj.MaterialRefreshLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.AdsAdapter;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.ads.AdsManager;
import io.quanorix.hashare.ads.defaults.AdsDefaults;
import io.quanorix.hashare.ads.filter.AdsFilterEntity;
import io.quanorix.hashare.ads.foldingcell.FoldingCell;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.structure.LimitLengthList;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.CommonDialog;
import lorraro.uxkit.widget.tagView.Tag;
import lorraro.uxkit.widget.tagView.TagGridView;
import lorraro.uxkit.widget.tagView.TagView;

public class SearchGoodsActivity extends BaseActivity implements TextWatcher {
    /**
     * Cache key for the persisted history list; the clear-history dialog removes this key.
     */
    public static final String TAGS_HISTORY_KEY = "goods_tags_history";
    /**
     * The negative x offset shifts the goods-type popup slightly left of the text it drops from.
     */
    private static final int POPUP_X_OFFSET = ScreenUtils.dpToPx(Lorraro.getAppContext(),-5);

    @BindView(R.id.search_et) EditText mSearchEdit;
    @BindView(R.id.search_goods_listview) ListView mListView;
    @BindView(R.id.currency_text) TextView mCurrencyText;
    @BindView(R.id.tag_tip_container) View mTagTipContainer;
    @BindView(R.id.record_container) View mRecordContainer;
    @BindView(R.id.tag_grid_view) TagGridView mTagGridView;
    @BindView(R.id.search_goods_refresh_layout) MaterialRefreshLayout mMaterialRefreshLayout;

    private PopupWindow currencyPopup;
    private CommonDialog tipDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_goods;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the layout size fixed when the keyboard opens, instead of resizing the
        // window.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        finishDuplicates(SearchGoodsActivity.class);
        AppHelper.registerEventBus(this);
        // The goods-type popup lists the server's defaults: they are asked for now.
        AdsDefaults.getInstance();
        initViews();
    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        dismissCurrencyPopup();
        dismissDialog();
        super.onDestroy();
    }

    private void initViews() {
        // Refresh calls search(false), which resets pageIndex to 0. Load more requests the next
        // page. Neither shows a loading dialog.
        mMaterialRefreshLayout.setMaterialRefreshListener(new com.cjj.MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                search(false);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Load more calls requestAds directly, so pageIndex keeps the next page number set
                // by onAdsLoaded. For example, after page 0 returns ads, pageIndex is 1 and this
                // asks for page 1.
                requestAds(false);
            }
        });

        mListView.setDivider(null);
        mListView.setDividerHeight(25);
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the editor also run its default handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(true);
                }
                return false;
            }
        });
        // The watcher is added before loadTagFromIntent runs, so filling in an intent tag reaches
        // afterTextChanged, where skipFirstSearch suppresses the hint request.
        mSearchEdit.addTextChangedListener(this);

        adsAdapter = new AdsAdapter(this);
        mListView.setAdapter(adsAdapter);
        adsAdapter.setOnCellClickListener(new AdsAdapter.OnCellClickListener() {
            @Override
            public void onCellClick(int position, View view) {
                ((FoldingCell)view).toggle(false);
                adsAdapter.registerToggle(position);
            }
        });

        mTagGridView.setOnTagClickListener(new TagGridView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                mSearchEdit.setText(tag.getTitle());
                // History tags start a fresh first page without calling saveHistoryTag, since they
                // are already stored. setText also triggers a hint request through
                // afterTextChanged.
                pageIndex = 0;
                requestAds(true);
            }
        });

        ListView tagTipList = (ListView) findViewById(R.id.tag_tip_list);
        tagTipAdapter = new GoodClassificationAdapter(mContext);
        tagTipList.setAdapter(tagTipAdapter);
        tagTipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes tagSuggestions, the same list handed to the adapter in
                // showTagSuggestions.
                mSearchEdit.setText(tagSuggestions.get(position));
                search(true);
            }
        });

        // History is loaded synchronously first because search saves historyList to the cache.
        // Searching against an empty list would replace the stored history with just the intent
        // tag.
        if (loadTagFromIntent()) { // 已经有指定tag则直接搜索
            loadHistory();
            search(true);
        } else fetchHistory();
    }

    @OnClick({R.id.top_left_container,R.id.currency_text,R.id.clear_history_btn})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_history_btn:
                showClearHistoryDialog();
                break;
            case R.id.top_left_container:
                finish();
                break;
            case R.id.currency_text:
                showCurrencyPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the intent carries a non-empty tag extra. The tag is also kept in
     * initialTag for afterTextChanged.
     */
    private boolean loadTagFromIntent() {
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;
        if (bundle.containsKey("io.quanorix.hashare.EXTRA_tag")) {
            initialTag = bundle.getString("io.quanorix.hashare.EXTRA_tag");
            if (!TextUtils.isEmpty(initialTag)) {
                mSearchEdit.setText(initialTag);
                return true;
            }
        }
        return false;
    }

    // 同步加载本地的搜索记录
    private void loadHistory() {
        // A cache miss leaves historyList as it is, and this path does not fill the tag grid.
        Object cached = cacheManager.getObject(TAGS_HISTORY_KEY);
        if (cached != null) {
            historyList.clear();
            historyList.addAll((LimitLengthList<String>)cached);
        }
    }

    // 异步获取标签搜索历史
    private void fetchHistory() {
        // Both the empty and non-empty cases show the history panel and hide results. An empty or
        // missing list leaves historyList and the grid as they were.
        cacheManager.getObjectAsync(TAGS_HISTORY_KEY, new ResultCallback<Object>() {
            @Override
            public void runResultOnMainThread(Object o) {
                LimitLengthList list = (LimitLengthList)o;
                if (CollectionUtils.isEmpty(list)) {
                    showRecord();
                    hideResults();
                    return;
                }
                historyList.clear();
                tags.clear();
                historyList.addAll(list);
                int size = list.size();
                // Each history entry becomes a checked Tag whose id is its index in the list.
                for (int i=0; i<size; i++) {
                    Tag tag = new Tag();
                    tag.setId(i);
                    tag.setChecked(true);
                    tag.setTitle((String)list.get(i));
                    tags.add(tag);
                }
                mTagGridView.setTags(tags);
                showRecord();
                hideResults();
            }
        });
    }

    private void showTagTip() {
        mTagTipContainer.setVisibility(View.VISIBLE);
    }
    private void hideTagTip() {
        mTagTipContainer.setVisibility(View.GONE);
    }

    private void showRecord() {
        mRecordContainer.setVisibility(View.VISIBLE);
    }
    private void hideRecord() {
        mRecordContainer.setVisibility(View.GONE);
    }

    private void showResults() {
        mMaterialRefreshLayout.setVisibility(View.VISIBLE);
    }
    private void hideResults() {
        mMaterialRefreshLayout.setVisibility(View.GONE);
    }

    // 保存历史记录
    private void saveHistoryTag() {
        // Empty text and duplicates are not stored. For example, with history [a, b], searching b
        // writes nothing, while searching c stores [a, b, c] and writes the whole list to the
        // cache.
        String currentTag = mSearchEdit.getText().toString();
        if(TextUtils.isEmpty(currentTag)) return;
        int size = historyList.size();
        for (int i=0; i<size; i++) {
            if(currentTag.equals(historyList.get(i))) return;
        }
        historyList.add(currentTag);
        cacheManager.putSerializable(TAGS_HISTORY_KEY, historyList);
    }

    // 搜索广告
    private void search(boolean showLoading) {
        saveHistoryTag();
        // Resetting to page 0 makes onAdsLoaded replace the shown list instead of appending to it.
        pageIndex = 0;
        requestAds(showLoading);
    }

    private void requestAds(boolean showLoading) {
        // The keyboard is hidden even when the text is empty and no request is sent.
        LocaleInputUtils.hideSoftInput(mContext, mSearchEdit);

        String tagStr = mSearchEdit.getText().toString();
        if (TextUtils.isEmpty(tagStr)) return;
        if (showLoading) showLoading();
        hideRecord();
        hideTagTip();
        showResults();

        // A single parameter object is created once, then refilled for every request.
        if (searchParams == null) {
            searchParams = new SearchAdsByTagsEntity();
        }
        searchParams.tags = tagStr;
        // The currency parameter is taken from the goods-type text chosen in the popup.
        searchParams.currency = mCurrencyText.getText().toString();
        searchParams.page = pageIndex;
        AdsManager.getInstance().searchAdsByTags(searchParams);
    }

    private void showClearHistoryDialog() {
        tipDialog = DialogFactory.create(this, ResourceUtils.getString(mContext, R.string.Tip),
                ResourceUtils.getString(mContext, R.string.Confirm_to_delete_all_history),
                ResourceUtils.getString(mContext, R.string.Confirm),
                ResourceUtils.getString(mContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming clears the cached key, the grid views and both in-memory
                        // lists, so a later save starts from an empty history.
                        cacheManager.remove(TAGS_HISTORY_KEY);
                        mTagGridView.removeAllViews();
                        tags.clear();
                        historyList.clear();
                    }
                });
    }

    private void dismissDialog() {
        if (tipDialog != null) tipDialog.dismiss();
    }

    private void showCurrencyPopup() {
        // Nothing opens until the defaults hold a non-empty goods-type list.
        AdsFilterEntity filterEntity = AdsDefaults.getInstance().getFilterEntity();
        if (filterEntity == null || CollectionUtils.isEmpty(filterEntity.goodTypeList)) return;
        filterEntity.goodTypeList.add(0, (String) AdsManager.ALL_GOODS_TYPE);
        // The popup and its adapter are built on first use; later calls skip this block and only
        // show the popup again.
        if (currencyPopup == null) {
            View currencyView = LayoutInflater.from(mContext).inflate(
                    R.layout.search_ads_currency_pop_layout,null);
            final ListView currencyList = (ListView) currencyView.findViewById(R.id.currency_list);
            GoodClassificationAdapter currencyAdapter = new GoodClassificationAdapter(mContext);
            currencyAdapter.setData(filterEntity.goodTypeList);
            currencyList.setAdapter(currencyAdapter);
            currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mCurrencyText.setText(filterEntity.goodTypeList.get(position));
                    dismissCurrencyPopup();
                }
            });
            // The width is the screen width divided by 2.5; for example, 1080 px gives 432 px.
            currencyPopup = new PopupWindow(currencyView,
                    (int)(ApiConfig.SCREEN_WIDTH / 2.5),
                    ViewGroup.LayoutParams.WRAP_CONTENT); // 设置popupWindow视图大小
            currencyPopup.setBackgroundDrawable(new BitmapDrawable()); // 点击空白自动消失
            currencyPopup.setTouchable(true); // 设置popupWindow可触摸
            currencyPopup.setFocusable(true); // 设置popupWindow可获取焦点
            currencyView.setFocusableInTouchMode(true);
            currencyPopup.setOutsideTouchable(true);
        }
        currencyPopup.showAsDropDown(mCurrencyText,POPUP_X_OFFSET,0);
    }
    private void dismissCurrencyPopup() {
        if (currencyPopup != null) currencyPopup.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchAdsEvent result) {
        // Loading and both refresh indicators stop before the null check, so even a null event
        // ends the spinners.
        dismissLoading();
        mMaterialRefreshLayout.finishRefresh();
        mMaterialRefreshLayout.finishRefreshLoadMore();
        hideTagTip(); //不管成功或者失败，成功失败都隐藏搜索提示
        if (result == null) return;
        switch (result.status) {
            // Status 1 delivers ads, statuses 2 and 3 empty the list, and any other value leaves
            // it as it is.
            case 1:
                onAdsLoaded(result.ads);
                break;
            case 2:
            case 3:
                clearAds();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TagHintEvent result) {
        dismissLoading();
        if (result == null) return;
        switch (result.status) {
            // Status 1 shows hints, while statuses 2 and 3 clear them.
            case 1:
                showTagSuggestions(result.tags);
                break;
            case 2:
            case 3:
                clearSuggestions();
                break;
            default:
                break;
        }
    }

    private void showTagSuggestions(List<String> hintTags) {
        // Hints that arrive after the box was emptied are dropped, so they do not cover the
        // history panel.
        if(TextUtils.isEmpty(mSearchEdit.getText().toString())) return;
        hideRecord();
        tagSuggestions = hintTags;
        tagTipAdapter.setData(tagSuggestions);
        showTagTip();
    }
    private void clearSuggestions() {
        tagTipAdapter.clearItems();
        hideTagTip();
    }
    private void onAdsLoaded(List<AdsEntity> ads) {
        if (CollectionUtils.isEmpty(ads)) {
            // An empty later page keeps the ads already shown.
            if (pageIndex == 0) clearAds();
        } else {
            if(pageIndex == 0) adsAdapter.setData(ads);
            else adsAdapter.addItems(ads);
            // pageIndex advances only when a page brings ads, so after an empty page, load more
            // asks for the same page again.
            pageIndex++;
        }
        updateLoadMore(ads);
    }
    private void clearAds() {
        adsAdapter.clear();
    }
    private void updateLoadMore(List<AdsEntity> ads) {
        // Load more stays on only after a page of at least 10 ads. For example, 10 ads enable it,
        // while 7 ads or none disable it.
        if ((!CollectionUtils.isEmpty(ads)) && ads.size() >= 10) {
            mMaterialRefreshLayout.setLoadMore(true);
        } else {
            mMaterialRefreshLayout.setLoadMore(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Emptying the box hides hints and reloads the history panel from the cache.
        if (TextUtils.isEmpty(s.toString())) {
            hideTagTip();
            fetchHistory();
        } else {
            // Keeps the cursor at the end, which matters after setText from a tag or a suggestion.
            mSearchEdit.setSelection(s.length());
            // 从外部带入的标签首次填入时不请求联想
            if (!TextUtils.isEmpty(initialTag) && skipFirstSearch) {
                skipFirstSearch = false;
                return;
            }
            AdsManager.getInstance().searchTagHints(s.toString());
        }
    }

    public static void start(Context context, String tag) {
        Intent intent = new Intent(context, SearchGoodsActivity.class);
        // An empty tag is left out of the intent, so the screen opens on the history panel.
        if (!TextUtils.isEmpty(tag)) intent.putExtra("io.quanorix.hashare.EXTRA_tag", tag);
        ActivityUtils.startActivity(context, intent);
    }
    public static void start(Context context) {
        ActivityUtils.startActivity(context, new Intent(context, SearchGoodsActivity.class));
    }

    private AdsAdapter adsAdapter;
    private GoodClassificationAdapter tagTipAdapter;

    private SearchAdsByTagsEntity searchParams;

    private List<String> tagSuggestions = new ArrayList<>();
    private final List<Tag> tags = new ArrayList<>();
    /**
     * Created with a length limit of 10, and mirrored to the cache by saveHistoryTag.
     */
    private final LimitLengthList<String> historyList = new LimitLengthList<>(10);
    private final KeyValueCache cacheManager = KeyValueCache.getInstance();
    /**
     * Next page to request: search and tag clicks reset it, and onAdsLoaded advances it.
     */
    private int pageIndex;
    private String initialTag;
    /**
     * One-shot flag that stops the hint request for the tag filled in from the intent.
     */
    private boolean skipFirstSearch = true;
}
