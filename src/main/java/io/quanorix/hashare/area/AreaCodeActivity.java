/*
 * Shows a country calling-code picker and returns the chosen AreaCodeEntity to the caller as an
 * activity result. Loading runs in two background steps chained through mHandler. loadHotCodes
 * fills mDisplayCodes with hot entries, then posts MSG_LOAD_COUNTRIES, whose handling starts
 * loadCountryCodes. That step sorts and filters the full list and posts MSG_COUNTRIES_READY, which
 * appends all countries after the hot ones and feeds both the list adapter and the search box's
 * suggestions. A pick comes from a list row or a confirmed search suggestion, and both end in
 * finishWithResult, while a side letter bar jumps to sections and a floating letter view tracks
 * the scrolled section.
 */
package io.quanorix.hashare.area;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.sideBar.SortSideBar;
import lorraro.uxkit.widget.topBar.TopContentView;

public class AreaCodeActivity extends BaseActivity
        implements AbsListView.OnScrollListener,
        SortSideBar.OnTouchingLetterChangedListener, View.OnLayoutChangeListener {

    public static final String EXTRA_AREA_CODE_ENTITY =
            "io.quanorix.hashare.EXTRA_areaCodeEntity";
    public static final String EXTRA_MOBILE_CODE =
            "io.quanorix.hashare.EXTRA_mobileCode";
    /**
     * A quarter of the screen height, computed by shifting right by two; with a 1920-pixel screen
     * this is 480. onLayoutChange compares the container's bottom-edge movement against it.
     */
    private static final int SCROLL_THRESHOLD = ApiConfig.SCREEN_HEIGHT >> 2;
    private static final int MSG_LOAD_COUNTRIES = 1;
    private static final int MSG_COUNTRIES_READY = 2;
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.list)
    ListView mListView;
    @BindView(R.id.sidebar)
    SortSideBar mSideBar;
    @BindView(R.id.letter)
    TextView mLetterView;
    @BindView(R.id.contain_view)
    View mContainView;
    @BindView(R.id.dialog)
    TextView mDialogTextView;
    AutoCompleteTextView mSearchInput;
    private AreaCodeAdapter mAdapter;
    private AlertDialog2 mConfirmDialog;
    /**
     * Full country list, sorted by name with entries lacking a mobile code removed; filled on a
     * background thread.
     */
    private List<AreaCodeEntity> mCountryCodes = new ArrayList<>();
    /**
     * Rows shown in the list: hot entries first, then every entry of mCountryCodes.
     */
    private List<AreaCodeEntity> mDisplayCodes = new ArrayList<>();
    /**
     * Country names in the same order as mCountryCodes, so an index found here selects the
     * matching entity there; also the source of the search suggestions.
     */
    private List<String> mCountryNames = new ArrayList<>();
    /**
     * Number of leading hot rows in mDisplayCodes; onScroll labels positions below this as hot.
     */
    private int mHotCount;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_LOAD_COUNTRIES:
                    // Second loading step, reached only after the hot-list load has finished,
                    // because that load posts this message from its finally block.
                    loadCountryCodes();
                    break;

                case MSG_COUNTRIES_READY:
                    if (mDisplayCodes != null && !CollectionUtils
                            .isEmpty(mCountryCodes)) {

                        // Appends the full list after the hot entries; the size difference
                        // afterwards is the hot count, e.g. 5 hot plus 200 countries gives 205
                        // rows and an offset of 5.
                        mDisplayCodes.addAll(mCountryCodes);
                        if (mAdapter != null) {
                            mHotCount =
                                    mDisplayCodes.size() - mCountryCodes
                                            .size();
                            mAdapter.setSectionOffset(mHotCount);
                            // The scroll listener is attached only once sections are known, so the
                            // floating letter does not read mHotCount before it is set.
                            mListView.setOnScrollListener(AreaCodeActivity.this);
                        }
                    }
                    // Runs even when the country list is empty, so the hot entries still appear.
                    mAdapter.setItems(mDisplayCodes);
                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<>(appContext,
                                    R.layout.item_single_text,
                                    mCountryNames);
                    mSearchInput.setAdapter(adapter);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden on entry although the list header holds a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_area_code;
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
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a showing confirmation dialog and asks AppHelper to cancel what is queued on
        // mHandler before the adapter's items are cleared.
        dismissConfirmDialog();
        AppHelper.cancelHandlerCallbacks(mHandler);

        if (mAdapter != null) {
            mAdapter.clearItems();
        }
    }

    private void initViews() {

        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setTitle(R.string.Country_Code);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter exists before loading starts, so the handler finds a non-null mAdapter.
        mAdapter = new AreaCodeAdapter(appContext);
        mListView.setAdapter(mAdapter);

        View headerView = LayoutInflater.from(appContext)
                .inflate(R.layout.header_search, null);
        // Looked up in the inflated header rather than bound by ButterKnife, since the header is
        // not part of the activity layout.
        mSearchInput = headerView.findViewById(R.id.search_edit);
        // Picking a suggestion asks for confirmation first; the chosen name is mapped back to an
        // entity in showConfirmDialog.
        mSearchInput
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        String countryName =
                                (String) parent.getItemAtPosition(position);
                        showConfirmDialog(countryName);
                    }
                });

        // The header takes list position 0, which is why onListItemClick subtracts one.
        mListView.addHeaderView(headerView);


        mSideBar.setTextView(mDialogTextView);
        mSideBar.setOnTouchingLetterChangedListener(this);
        // Watches the container's size so onLayoutChange can hide or show the side bar.
        mContainView.addOnLayoutChangeListener(this);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                onListItemClick(position);
            }
        });


        // Starts the two-step load chain; the country load follows from the handler.
        loadHotCodes();
    }

    // Position 0 is the search header, so list positions are shifted by one.
    void onListItemClick(int position) {
        // Tapping the header gives -1, which finishWithResult ignores; tapping list position 3
        // returns mDisplayCodes index 2.
        finishWithResult(position - 1, mDisplayCodes);
    }


    private void showConfirmDialog(final String countryName) {
        // Builds a message of the form "<Select_area_code text>: <name> ?".
        final StringBuffer buffer = new StringBuffer(ResourceUtils
                .getString(appContext, R.string.Select_area_code))
                .append(": ").append(countryName).append(" ?");


        mConfirmDialog = DialogFactory.createDialog(this, ResourceUtils
                        .getString(appContext, R.string.Tip), buffer.toString(),
                ResourceUtils.getString(appContext, R.string.Confirm),
                ResourceUtils.getString(appContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // indexOf returns the first match, so duplicate names resolve to the
                        // earliest entity, and a name not in the list gives -1, which
                        // finishWithResult ignores.
                        int position =
                                mCountryNames.indexOf(countryName);
                        finishWithResult(position, mCountryCodes);
                    }
                });
    }

    private void dismissConfirmDialog() {
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.dismiss();
        }
    }


    private void finishWithResult(int position, List<AreaCodeEntity>
            entityList) {

        // Does nothing for a negative position or an empty list, leaving the activity open.
        if (position >= 0 && !CollectionUtils.isEmpty(entityList)) {

            Intent intent = new Intent();
            // The entity travels as a Serializable extra under EXTRA_AREA_CODE_ENTITY; the caller
            // receives RESULT_OK only on this path.
            intent.putExtra(EXTRA_AREA_CODE_ENTITY, entityList.get(position));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    private void loadCountryCodes() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Replaces the field's initial empty list on a background thread; the main
                    // thread reads it only after MSG_COUNTRIES_READY arrives.
                    mCountryCodes
                            = AreaCodeRepository
                            .getInstance().getCountries();
                    if (mCountryCodes != null && !mCountryCodes
                            .isEmpty()) {
                        // Sorting uses AreaCodeEntity.compareTo, i.e. by country name; removing
                        // afterwards keeps the remaining entries in order.
                        Collections.sort(mCountryCodes);
                        Iterator<AreaCodeEntity> it = mCountryCodes
                                .iterator();
                        while (it.hasNext()) {
                            AreaCodeEntity areaCodeEntity = it.next();
                            if (TextUtils.isEmpty(areaCodeEntity
                                    .mobileCode)) {
                                // Removal goes through the iterator so the list can shrink during
                                // the loop without a ConcurrentModificationException.
                                it.remove();
                            }
                        }
                        // Names are collected after filtering, keeping mCountryNames index-aligned
                        // with mCountryCodes.
                        int size = mCountryCodes.size();
                        for (int i = 0; i < size; i++) {
                            mCountryNames.add(mCountryCodes
                                    .get(i).countryName);
                        }
                    }
                } finally {
                    // Posted from finally so the ready step runs even if the repository call
                    // throws.
                    mHandler.sendEmptyMessage(MSG_COUNTRIES_READY);
                }
            }
        });
    }


    private void loadHotCodes() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Replaces mDisplayCodes with the repository's hot list; the country load
                    // appends to this list later.
                    mDisplayCodes
                            = AreaCodeRepository
                            .getInstance().getHotCountries();
                } finally {
                    // In finally, so the country load starts even if the hot-list call throws.
                    mHandler.sendEmptyMessage(MSG_LOAD_COUNTRIES);
                }
            }
        });
    }


    @Override
    public void onTouchingLetterChanged(String str) {
        // Asks the adapter for the row of the section starting with the touched string's first
        // character; a negative result means no such section and the list stays put.
        int pos = mAdapter
                .getPositionForSection(str.charAt(0));
        if (pos >= 0) {
            mListView.setSelection(pos);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top,
                               int right, int bottom, int oldLeft,
                               int oldTop, int oldRight, int oldBottom) {

        // Zero bottoms are skipped so initial layouts don't count; a shrink of the bottom edge by
        // more than SCROLL_THRESHOLD hides the side bar and a matching growth shows it, e.g. with
        // a 480 threshold a drop from 1800 to 1100 hides it.
        if (oldBottom != 0
                && bottom != 0
                && (oldBottom - bottom) > SCROLL_THRESHOLD) {
            mSideBar.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom) > SCROLL_THRESHOLD) {
            mSideBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (mLetterView != null && mAdapter != null) {
            // firstVisibleItem counts the header, so the floating letter fades in once the header
            // has left the top and fades out when it returns; the visibility checks avoid
            // restarting a fade on every scroll callback.
            if (firstVisibleItem >= 1) {
                if (mLetterView.getVisibility() != View.VISIBLE) {
                    ViewUtils.fadeIn(mLetterView, 300L);
                }
            } else {
                if (mLetterView.getVisibility() != View.GONE) {
                    ViewUtils.fadeOut(mLetterView, 300L);
                }
            }

            // Positions below mHotCount show the "Hot" label; others take their title from the
            // adapter by list position.
            if (firstVisibleItem >= mHotCount) {
                mLetterView.setText(mAdapter
                        .getSectionTitle(firstVisibleItem));
            } else {
                mLetterView.setText(ResourceUtils
                        .getString(appContext, R.string.Hot));
            }
        }
    }


    public static void start(Activity activity, int requestCode) {
        // Built with the application context; the caller gets the picked entity in
        // onActivityResult under requestCode.
        Intent intent = new Intent(Lorraro.getAppContext(),
                AreaCodeActivity.class);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

}
