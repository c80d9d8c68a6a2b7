/*
 * Language picker. A background task builds the list of languages from two parallel string arrays
 * and hands it to a main-thread Handler, which fades in the list. A search header filters that
 * list by prefix of each language's own name. Confirm picks the flagged entry, stores its language
 * sign and country in AppPreferences, syncs the profile and applies the locale. allLanguages,
 * filteredLanguages and selectedIndex are shared between loading, filtering and confirming.
 */
package io.quanorix.hashare.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.WalletRemote;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ArrayUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.SimpleTextWatcher;
import lorraro.uxkit.widget.topBar.TopContentView;

public class LanguageSettingActivity extends BaseActivity {
    /**
     * Each key from the language array is joined with these suffixes to find string resources by
     * name. For a key k, the names looked up are k + "_in_current_language_lil", k +
     * "_in_current_language" and k + "_AB".
     */
    private static final String SUFFIX_LIST_NAME = "_in_current_language_lil";
    private static final String SUFFIX_CURRENT_LANGUAGE = "_in_current_language";
    private static final String SUFFIX_AB = "_AB";

    private static final int MSG_UPDATE_LIST = 1;

    private final ScrollHelper scrollToTopHelper = ScrollHelper.create();
    private final AppPreferences preferences = AppPreferences.getInstance();

    @SuppressLint("HandlerLeak")
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_LIST) {
                ViewUtils.fadeIn(mListView, 200L);
                adapter.setItems(allLanguages);
            }
        }
    };

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.language_list)
    ListView mListView;
    @BindView(R.id.listview_scroll_to_top_view)
    View mScrollToTopView;

    private AutoCompleteTextView searchEdit;
    private LanguageAdapter adapter;

    private List<LanguageEntity> allLanguages;
    private List<LanguageEntity> filteredLanguages;

    /**
     * Index of the language that was already saved when the list loaded; confirming it again
     * applies nothing.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_language;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pending MSG_UPDATE_LIST is dropped so a load finishing after destroy does not touch the
        // list.
        AppHelper.cancelHandlerCallbacks(updateHandler);
        scrollToTopHelper.release();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Language);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_set_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setRightTextColor(ResourceUtils.getColor(this, R.color.color_f6f9ff));
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySelectedLanguage();
            }
        });

        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        // The search box lives in a list header, which shifts item positions by one.
        View header = LayoutInflater.from(appContext).inflate(R.layout.header_search, null);
        searchEdit = (AutoCompleteTextView) header.findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                filterLanguages(s.toString());
            }
        });
        mListView.addHeaderView(header);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header. Tapping the first language row gives position 1 and
                // adapter index 0, an index into whichever list the adapter currently shows.
                adapter.selectItem(position - 1);
            }
        });
        adapter = new LanguageAdapter(appContext);
        mListView.setAdapter(adapter);
        // Hidden until the loader's message fades it in with data.
        mListView.setVisibility(View.GONE);

        scrollToTopHelper.attach(mListView, mScrollToTopView);

        loadLanguages();
    }

    private void loadLanguages() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                allLanguages = new ArrayList<>();
                String[] selectLanguageArray = ResourceUtils.getStringArray(appContext,
                        R.array.Language_list_select_key);
                String[] contryArray = ResourceUtils.getStringArray(appContext,
                        R.array.Language_list_country_key);

                // The saved sign is compared with each entry's sign to pre-flag the current
                // language.
                String oldLanguage = preferences.getString("language_", "");
                if (!ArrayUtils.isEmpty(selectLanguageArray)) {
                    int length = selectLanguageArray.length;
                    LanguageEntity entity;
                    for (int i = 0; i < length; i++) {
                        entity = new LanguageEntity();
                        entity.id = i;
                        // contryArray is indexed in step with selectLanguageArray, so it must have
                        // at least as many entries or this throws.
                        entity.country = contryArray[i];
                        entity.localLanguageRes = getStringResId(
                                selectLanguageArray[i] + SUFFIX_LIST_NAME);
                        entity.currentLanguageRes = getStringResId(
                                selectLanguageArray[i] + SUFFIX_CURRENT_LANGUAGE);
                        entity.languageSignRes = getStringResId(
                                selectLanguageArray[i] + SUFFIX_AB);
                        if (oldLanguage.equals(ResourceUtils.getString(appContext, entity.languageSignRes))) {
                            entity.isSelect = true;
                            selectedIndex = i;
                        }
                        allLanguages.add(entity);
                    }
                    // The UI is updated only when at least one language was built; otherwise the
                    // list stays hidden.
                    if (!CollectionUtils.isEmpty(allLanguages)) {
                        updateHandler.sendEmptyMessage(MSG_UPDATE_LIST);
                    }
                }

            }
        });
    }

    @StringRes
    private static int getStringResId(String name) {
        return ResourceUtils.getIdentifier(Lorraro.getAppContext(), name, "string");
    }

    private void applySelectedLanguage() {
        LanguageEntity selectedLanguage = null;
        // With no search text, or a search that matched nothing, the choice is taken from the full
        // list; otherwise from the filtered list.
        if (TextUtils.isEmpty(searchEdit.getText().toString())
                || CollectionUtils.isEmpty(filteredLanguages)) {
            if (!CollectionUtils.isEmpty(allLanguages)) {
                int length = allLanguages.size();
                int selectedItem = -1;
                for (int i = 0; i < length; i++) {
                    // The last flagged entry other than the saved one wins. If entries 2 (saved)
                    // and 5 are flagged, 5 is picked; if only 2 is flagged, nothing is applied.
                    if (allLanguages.get(i).isSelect && i != selectedIndex) {
                        selectedItem = i;
                    }
                }

                if (selectedItem != -1) {
                    selectedLanguage = allLanguages.get(selectedItem);
                }
            }
        } else {
            int length = filteredLanguages.size();
            int selectedItem = -1;
            // In the filtered branch the last flagged entry is taken, without excluding the saved
            // one.
            for (int i = 0; i < length; i++) {
                if (filteredLanguages.get(i).isSelect) {
                    selectedItem = i;
                }
            }
            if (selectedItem != -1) {
                selectedLanguage = filteredLanguages.get(selectedItem);
            }
        }

        if (selectedLanguage != null) {
            String languageSign = ResourceUtils.getString(appContext, selectedLanguage.languageSignRes);
            Locale locale;
            // "zh-TW" is mapped to the predefined Traditional Chinese locale because the
            // single-argument Locale constructor would treat the whole string as a language code.
            if ("zh-TW".equals(languageSign)) {
                locale = Locale.TRADITIONAL_CHINESE;
            } else {
                locale = new Locale(languageSign);
            }
            // Preferences are written before the locale is applied, so the next list load flags
            // this language.
            preferences.putString("language_", languageSign);
            preferences.putString("language_country", selectedLanguage.country);
            preferences.putBoolean("isSetLanguage", true);
            WalletRemote.syncUserProfile();
            AppHelper.applyLocale(this, locale, true);
        }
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

    private void filterLanguages(String searchWord) {
        if (TextUtils.isEmpty(searchWord)) {
            adapter.setItems(allLanguages);
        } else {
            // The same list instance is reused and cleared, so the adapter, which may hold it from
            // the last search, sees the new contents.
            if (filteredLanguages == null) {
                filteredLanguages = new ArrayList<>();
            } else {
                filteredLanguages.clear();
            }

            if (!CollectionUtils.isEmpty(allLanguages)) {
                int length = allLanguages.size();
                LanguageEntity entity;
                for (int i = 0; i < length; i++) {
                    entity = allLanguages.get(i);
                    // Case-insensitive prefix match on the language's own name; "eng" matches
                    // "English" but "lish" does not.
                    if (ResourceUtils.getString(
                            appContext, entity.localLanguageRes).toLowerCase().startsWith(searchWord.toLowerCase())) {
                        filteredLanguages.add(entity);
                    }
                }
                // If the languages are not loaded yet, the adapter is left unchanged.
                adapter.setItems(filteredLanguages);
            }
        }
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        ActivityUtils.startActivity(context, intent);
    }
}
