/*
 * Provides a drop-down filter bar for ad listings. Three title views open popups for payment
 * method, trade conditions and sort order, and each choice is written into the shared public
 * AdsFilterEntity and handed to the OnAdFilterCompleteListener. Payment methods are fetched per
 * region through AdsManager.requestPayments, and the reply arrives as a PaymentEvent on the
 * EventBus subscription made in the constructor. setFilterData turns that reply into a top-level
 * list plus a map from each top entry to its child entries. Each popup is built on first show and
 * reused, and dismissing it posts FILTER_POPUP_DISMISSED and restores the title row. Callers set
 * region before the payment title is tapped, call setFilterCategory before the conditions popup
 * first opens, and call reset when done to drop the subscription.
 */
package io.quanorix.hashare.ads.filter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.AdsManager;
import io.quanorix.hashare.ads.defaults.AdsDefaults;
import io.quanorix.hashare.ads.publish.PaymentEntity;
import io.quanorix.hashare.ads.publish.PaymentEvent;
import io.quanorix.hashare.ads.publish.RootPaymentEntity;
import io.quanorix.hashare.area.HotCountryEntity;
import io.quanorix.hashare.base.CheckedTextAdapter;
import io.quanorix.hashare.util.AppHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ViewUtils;
import lorraro.commonlibs.utils.MapUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.popView.FixNougatPopupWindow;

/**
 * Implements OnClickListener only for the three title views; popup rows and buttons use their own
 * anonymous listeners.
 */
public final class AdsFilterView extends LinearLayout implements View.OnClickListener {
    /**
     * Marks a numeric condition as unset in the filter; the two-argument constructor also passes
     * it as the default style attribute.
     */
    private static final int NO_VALUE = -1;
    /**
     * fullName of the placeholder first payment row; choosing that row clears paymentDetail so no
     * payment filter is applied.
     */
    private static final String PAYMENT_LABEL = "Payment";
    private final Context appContext = Lorraro.getAppContext();
    /**
     * 卖币
     */
    public static final int SELLER_FILTER = 1;

    /**
     * 买币
     */
    public static final int BUYER_FILTER = 2;

    /**
     * Read once when the class loads; every title gets this color whether highlighted or not, so
     * only typeface and arrow mark the active title.
     */
    private static final int normalTextColor = ResourceUtils.getColor(Lorraro.getAppContext(), R.color.abs_white);

    /**
     * Kept as one instance for the view's life; setFilterData and the payment tap clear and refill
     * it in place.
     */
    private final List<PaymentEntity> topPayments = new ArrayList<>();
    /**
     * Points at the child list of the currently chosen top entry, taken from paymentChildren; null
     * or empty means that entry has no second level.
     */
    private List<PaymentEntity> subPayments = new ArrayList<>();
    /**
     * Keys are top entries; the placeholder row maps to null and entries without children get no
     * key, so both read back as null.
     */
    private Map<PaymentEntity, List<PaymentEntity>> paymentChildren = new HashMap<>();
    /**
     * Sort labels: filterItems feeds the sort adapter and filterNames is indexed by the chosen row
     * in applySort, so its order must match AdsFilterEntity.SORT_TYPYS.
     */
    private String[] filterNames = ResourceUtils.getStringArray(Lorraro.getAppContext(), R.array.filter_array);
    private ArrayList<String> filterItems = new ArrayList<String>(Arrays.asList(filterNames));
    private String[] currencyNames = ResourceUtils.getStringArray(Lorraro.getAppContext(), R.array.currency_name);
    private ArrayList<String> currencyItems = new ArrayList<String>(Arrays.asList(currencyNames));
    /**
     * Index 0 is payment, 1 conditions, 2 sort; filterTextViews holds the matching views in the
     * same order, and panelOpen uses the same indexes.
     */
    private final List<Integer> filterTextIds = new ArrayList<>();
    private final List<TextView> filterTextViews = new ArrayList<>();

    /**
     * One shared instance: payment, condition and sort choices all write into it, and the listener
     * receives this same object each time.
     */
    public final AdsFilterEntity filter = new AdsFilterEntity();
    /**
     * Default conditions from AdsDefaults, read when the conditions popup is first built and
     * reused by its reset button.
     */
    private AdsFilterEntity defaultEntity;
    private HotCountryEntity hotCountry = new HotCountryEntity();
    /**
     * Region whose payments were last loaded; set only on a successful PaymentEvent, so a tap with
     * a different region sends a new request.
     */
    public String lastRegion;
    /**
     * Must be non-empty before the payment title is tapped; copied into filter.region after title
     * taps.
     */
    public String region;
    /**
     * Currency from setCurrency; when empty, the conditions popup shows AdsManager.ALL_CURRENCY
     * instead.
     */
    private String selectedCurrency;
    /**
     * Once true, payment and sort changes keep the entered conditions instead of resetting them to
     * NO_VALUE.
     */
    public boolean conditionConfirmed;

    /**
     * true means the next tap on that title opens its popup; the payment and sort show methods set
     * it false and each dismiss listener sets it back.
     */
    private final boolean[] panelOpen = {true, true, true};

    private Drawable upArrow;
    private Drawable downArrow;
    /**
     * Top row last chosen; it starts at 0, so a first pick of row 0 keeps the current sub
     * selection.
     */
    private int selectedTopIndex;
    /**
     * SELLER_FILTER or BUYER_FILTER; it picks labels in the conditions popup only when that popup
     * is first built.
     */
    private int filterCategory;

    private PopupWindow paymentPopup, conditionPopup, sortPopup;
    private PaymentTopAdapter topAdapter;
    private PaymentTopAdapter subAdapter;
    private CheckedTextAdapter sortAdapter, currencyAdapter;
    private ListView topListView, subListView, currencyListView;
    private ProgressBar progressBar;
    private TextView currencyNameText, maxCurrencyText;
    private EditText sellerRatingInput, sellerVolumeInput, mediumReleaseInput, maxAllowBuyInput;
    private View currencyContainer;
    private OnAdFilterCompleteListener filterListener;

    public void setAdFilterOnCompleteListener(OnAdFilterCompleteListener listener) {
        this.filterListener = listener;
    }

    public AdsFilterView(Context context) {
        this(context, null);
    }

    public AdsFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, NO_VALUE);
    }

    /**
     * Registers for PaymentEvent on the EventBus, and reset is the matching unregister. The title
     * views are collected in id order, so index i in filterTextViews matches panelOpen[i].
     */
    public AdsFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppHelper.registerEventBus(this);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.drop_down_filter_view, this, true);
        filterTextIds.add(R.id.filter0_txt);
        filterTextIds.add(R.id.filter1_txt);
        filterTextIds.add(R.id.filter2_txt);

        int size = filterTextIds.size();
        for (int i = 0; i < size; i++) {
            TextView textView = view.findViewById(filterTextIds.get(i));
            textView.setOnClickListener(this);
            filterTextViews.add(textView);
        }

        upArrow = loadBoundedDrawable(R.drawable.ic_ads_filter_up_arrow);
        downArrow = loadBoundedDrawable(R.drawable.ic_ads_filter_down_arrow);
    }


    /**
     * Counterpart of the constructor: drops the EventBus subscription, empties the title lists,
     * releases the arrows and closes any open popup.
     */
    public void reset() {
        AppHelper.unregisterEventBus(this);
        clearList(filterTextIds);
        clearList(filterTextViews);
        if (upArrow != null) upArrow = null;
        if (downArrow != null) downArrow = null;

        dismissPaymentPopup();
        dismissConditionPopup();
        dismissSortPopup();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Schedules a redraw 100 ms after each drawable state change.
        postInvalidateDelayed(100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter0_txt:
                // isClickAllowed gates repeated taps on the payment title only.
                if (!AppHelper.isClickAllowed()) return;
                if (TextUtils.isEmpty(region)) {
                    ToastUtils.showToast(appContext, R.string.Please_select_a_region);
                    return;
                }
                // The popup is toggled first so that on the first tap showPaymentPopup creates
                // progressBar and the adapter before the reload below uses them.
                togglePaymentPopup();
                // Refetches only when the region differs from the last one loaded; lastRegion
                // changes only on a successful reply, so until one arrives every tap sends a new
                // request.
                if (!region.equals(lastRegion)) {
                    if (topPayments != null) topPayments.clear();
                    if (subPayments != null) subPayments.clear();
                    if (progressBar != null) progressBar.setVisibility(VISIBLE);
                    if (topAdapter != null) topAdapter.notifyDataSetChanged();
                    AdsManager.requestPayments(region);
                }
                break;
            case R.id.filter1_txt:
                toggleConditionPopup();
                break;
            case R.id.filter2_txt:
                toggleSortPopup();
                break;
            default:
                break;
        }
        // Reached after any tap that did not return early, including a tap that closes a popup.
        filter.region = region;
    }


    private void togglePaymentPopup() {
        highlightFilterTitle(0);
        if (panelOpen[0]) {
            showPaymentPopup();
        } else {
            dismissPaymentPopup();
        }
    }

    private void toggleConditionPopup() {
        highlightFilterTitle(1);
        if (panelOpen[1]) {
            showConditionPopup();
        } else {
            dismissConditionPopup();
        }
    }


    private void toggleSortPopup() {
        highlightFilterTitle(2);
        if (panelOpen[2]) {
            showSortPopup();
        } else {
            dismissSortPopup();
        }
    }

    /**
     * Bolds the chosen title and gives it the up arrow, while the others get normal style and the
     * down arrow. which must be below the number of titles, so once reset has emptied the lists
     * every call throws.
     */
    private void highlightFilterTitle(int which) {
        int letoverAll = filterTextIds.size();
        if (which < 0 || which >= letoverAll) throw new IllegalArgumentException();

        for (int i = 0; i < letoverAll; i++) {
            TextView filterTitle = filterTextViews.get(i);
            filterTitle.setTextColor(normalTextColor);
            filterTitle.setTypeface(Typeface.defaultFromStyle(i == which ? Typeface.BOLD : Typeface.NORMAL));
            filterTitle.setCompoundDrawables(null, null, (i == which) ? upArrow : downArrow, null);
        }
    }

    /**
     * Puts every title back to the down arrow and hides the currency list; called from each
     * popup's dismiss listener.
     */
    private void resetFilterTitles() {
        int letoverAll = filterTextIds.size();
        for (int i = 0; i < letoverAll; i++) {
            TextView filterTitle = filterTextViews.get(i);
            filterTitle.setTextColor(normalTextColor);
            filterTitle.setCompoundDrawables(null, null, downArrow, null);

        }
        hideCurrencyList();
    }

    /**
     * Unless conditions were confirmed, resets rate, volume, release time and single maximum to
     * NO_VALUE, so a payment or sort change alone sends no leftover condition values.
     */
    private void clearUnconfirmed(AdsFilterEntity filter) {
        if (conditionConfirmed) return;

        filter.rate = NO_VALUE;
        filter.volumn = NO_VALUE;
        filter.releaseTime = NO_VALUE;
        filter.singleMax = NO_VALUE;

    }

    /**
     * Builds the payment popup on first use and reuses it; the row listeners and the dismiss
     * listener are set again on each show.
     */
    private void showPaymentPopup() {
        panelOpen[0] = false;
        if (paymentPopup == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout_view0, null);
            paymentPopup = createPopup(contentView);

            progressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
            topListView = (ListView) contentView.findViewById(R.id.listView1);
            subListView = (ListView) contentView.findViewById(R.id.listView2);
            topAdapter = new PaymentTopAdapter(getContext());
            topAdapter.setData(topPayments);
            topListView.setAdapter(topAdapter);
            // A tap on the popup background closes it.
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPaymentPopup();
                }
            });
        }

        topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectTopItem(position);
            }
        });

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a second-level row completes the payment choice at once.
                subAdapter.setSelectedPosition(position);
                applyPaymentSelection(AdsFilterView.this.filter);
                dismissPaymentPopup();
            }
        });

        // Anchored under the payment title, shifted 5 px left and 10 px down.
        paymentPopup.showAsDropDown(filterTextViews.get(0), -5, 10);
        paymentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppHelper.postEvent(AppConstants.FILTER_POPUP_DISMISSED);
                panelOpen[0] = true;
                resetFilterTitles();
            }
        });

        // Announced after the popup is on screen; the dismiss listener posts the matching
        // FILTER_POPUP_DISMISSED.
        AppHelper.postEvent(AppConstants.FILTER_POPUP_SHOWN);
    }

    /**
     * Selects the first row of both lists and restores the payment title text; it neither changes
     * filter nor notifies the listener.
     */
    public void resetSelection() {
        if (topAdapter != null) topAdapter.setSelectedPosition(0);
        if (subAdapter != null) subAdapter.setSelectedPosition(0);
        if (filterTextViews.get(0) != null)
            filterTextViews.get(0).setText(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Payment));
    }

    /**
     * With no second level, paymentDetail is the top entry's fullName, and the title comes from a
     * string resource named by the decoded localName with spaces replaced by underscores, e.g.
     * decoded "Bank Transfer" looks up Bank_Transfer. With a second level, paymentDetail joins
     * both fullNames with a bar, e.g. "A|B", and the title shows the decoded child localName.
     */
    private void applyPaymentSelection(AdsFilterEntity filter) {
        if (subPayments == null || subPayments.size() == 0) {
            filter.paymentDetail = topAdapter.getItem(topAdapter.getSelectedPosition()).fullName;
            final Context context = appContext;
            filterTextViews.get(0).setText(ResourceUtils.getString(context, ResourceUtils.getIdentifier(context, StringUtils.decode(topAdapter.getItem(topAdapter.getSelectedPosition()).localName).replace(" ", "_"), "string")));
            // The placeholder row stands for any payment method, so no payment filter is sent.
            if (PAYMENT_LABEL.equals(filter.paymentDetail)) {
                filter.paymentDetail = null;
            }
        } else {
            filter.paymentDetail = topAdapter.getItem(topAdapter.getSelectedPosition()).fullName + "|" + subAdapter.getItem(subAdapter.getSelectedPosition()).fullName;
            filterTextViews.get(0).setText(StringUtils.decode(subAdapter.getItem(subAdapter.getSelectedPosition()).localName));
        }

        // Unconfirmed conditions are reset before notifying, so the listener sees the final state.
        clearUnconfirmed(filter);
        notifyFilterChanged(filter);
    }

    private void dismissPaymentPopup() {
        dismissPopup(paymentPopup);
    }

    /**
     * Marks the top row and attaches the sub adapter. The sub selection goes back to 0 only when a
     * different top row is chosen.
     */
    private void selectTopItem(int position) {
        topAdapter.setSelectedPosition(position);
        if (subAdapter == null) subAdapter = new PaymentTopAdapter(getContext());
        subListView.setAdapter(subAdapter);
        if (selectedTopIndex != position) {
            subAdapter.setSelectedPosition(0);
            selectedTopIndex = position;
        }
        loadSubPayments(position);
    }

    /**
     * Deferred with post so it runs after the current click is handled. Entries with no children,
     * such as the placeholder, apply the selection and close the popup right away; otherwise the
     * sub list stays open for a second pick.
     */
    private void loadSubPayments(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (topPayments != null && topPayments.size() != 0) {
                    // The PaymentEntity from topPayments at the tapped position is the map key.
                    subPayments = paymentChildren.get(topPayments.get(position));
                    subAdapter.setData(subPayments);
                    subAdapter.notifyDataSetChanged();
                    topAdapter.notifyDataSetChanged();
                }
                if (subPayments == null || subPayments.isEmpty()) {
                    applyPaymentSelection(AdsFilterView.this.filter);
                    dismissPaymentPopup();
                }
            }
        });
    }

    /**
     * Must be called before the conditions popup is first opened, because its labels are set only
     * when that popup is built.
     */
    public void setFilterCategory(int filterCategory) {
        this.filterCategory = filterCategory;
    }

    /**
     * Built once: inputs are looked up, labels are chosen by filterCategory, and defaults are
     * filled in when AdsDefaults returns them. The currency list and its toggle are set up again
     * on each show.
     */
    private void showConditionPopup() {
        if (conditionPopup == null) {
            defaultEntity = AdsDefaults.getInstance().getFilterEntity();

            final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout_view1, null);
            currencyNameText = contentView.findViewById(R.id.currency_name_text);
            sellerRatingInput = contentView.findViewById(R.id.seller_rating);
            sellerVolumeInput = contentView.findViewById(R.id.seller_volume);
            mediumReleaseInput = contentView.findViewById(R.id.medium_release);
            maxAllowBuyInput = contentView.findViewById(R.id.max_allow_buy);
            maxCurrencyText = contentView.findViewById(R.id.max_currency);
            Button resetButton = contentView.findViewById(R.id.reset);
            Button confirmButton = contentView.findViewById(R.id.confirm);
            TextView miniRatingText = contentView.findViewById(R.id.mini_rating_text);
            TextView miniVolumeText = contentView.findViewById(R.id.mini_volume_text);
            TextView maxAmountText = contentView.findViewById(R.id.max_amount_text);
            if (filterCategory == SELLER_FILTER) {
                miniRatingText.setText(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Seller_Minimum_Rating));
                miniVolumeText.setText(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Seller_Minimum_Volume));
                maxAmountText.setText(R.string.max_allow_buy);
            } else if (filterCategory == BUYER_FILTER) {
                miniRatingText.setText(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Buyer_Minimum_Rating));
                miniVolumeText.setText(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Buyer_Minimum_Volume));
                maxAmountText.setText(R.string.Maximum_Selling_Amount);
            }
            conditionPopup = createPopup(contentView);
            currencyListView = contentView.findViewById(R.id.currency_list);
            currencyContainer = contentView.findViewById(R.id.currency_container);

            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks conditions as confirmed before collecting, so later payment and sort
                    // changes keep them.
                    conditionConfirmed = true;
                    collectCondition(filter);
                    dismissConditionPopup();
                }
            });
            resetButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refills the inputs from the defaults without touching filter; only Confirm
                    // applies them.
                    setDefaultCondition(defaultEntity);
                }
            });

            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissConditionPopup();
                }
            });
            if (defaultEntity != null) setDefaultCondition(defaultEntity);
        }

        // A new currency adapter is created on every show.
        initCurrencyList();

        if (currencyNameText != null) {
            currencyNameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currencyContainer.getVisibility() == VISIBLE) {
                        hideCurrencyList();
                    } else {
                        showCurrencyList();
                    }
                }
            });
        }

        conditionPopup.showAsDropDown(filterTextViews.get(2), -5, 10);
        conditionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppHelper.postEvent(AppConstants.FILTER_POPUP_DISMISSED);
                panelOpen[1] = true;
                resetFilterTitles();
            }
        });
        AppHelper.postEvent(AppConstants.FILTER_POPUP_SHOWN);
    }

    /**
     * Fills the inputs from entity. The rate is multiplied by 100 and cut to an int, so 0.5 shows
     * as 50. Volume and single maximum go through Double.toString, so 500 shows as 500.0. The
     * currency text is selectedCurrency, or ALL_CURRENCY when none is set, and the maximum-amount
     * currency label copies it.
     */
    private void setDefaultCondition(AdsFilterEntity entity) {
        if (entity == null) return;

        currencyNameText.setText(TextUtils.isEmpty(selectedCurrency) ? AdsManager.ALL_CURRENCY : selectedCurrency);
        sellerRatingInput.setText(String.format(Locale.getDefault(), "%d", (int) (entity.rate * 100)));
        sellerVolumeInput.setText(String.format(Locale.getDefault(), "%s", Double.toString(entity.volumn)));
        mediumReleaseInput.setText(String.format(Locale.getDefault(), "%d", entity.releaseTime));

        maxAllowBuyInput.setText(String.format(Locale.getDefault(), "%s", Double.toString(entity.singleMax)));
        if (maxCurrencyText != null) maxCurrencyText.setText(currencyNameText.getText().toString());
    }

    /**
     * An empty input stores -1, meaning the condition is not set. The rating is entered as a
     * percent and stored as a fraction: "95" becomes 0.95. Decimal text such as "500.0" is
     * accepted, and text that cannot be parsed gives 0.
     */
    private void collectCondition(AdsFilterEntity filter) {
        filter.currency = currencyNameText.getText().toString();
        filter.rate = (sellerRatingInput.getText().toString().equals("") ? NO_VALUE : parseDoubleOrZero(sellerRatingInput.getText().toString()) / 100);
        filter.volumn = (sellerVolumeInput.getText().toString().equals("") ? NO_VALUE : parseDoubleOrZero(sellerVolumeInput.getText().toString()));
        filter.releaseTime = (mediumReleaseInput.getText().toString().equals("") ? NO_VALUE : parseIntOrZero(mediumReleaseInput.getText().toString()));
        filter.singleMax = (maxAllowBuyInput.getText().toString().equals("") ? NO_VALUE : parseDoubleOrZero(maxAllowBuyInput.getText().toString()));

        // Picking ALL_CURRENCY sends an empty currency, meaning no currency filter.
        if (AdsManager.ALL_CURRENCY.equals(filter.currency)) filter.currency = "";
        notifyFilterChanged(filter);
    }

    private void dismissConditionPopup() {
        dismissPopup(conditionPopup);
    }


    /**
     * Built once with the first sort option selected; a row tap applies the sort and closes the
     * popup.
     */
    private void showSortPopup() {
        panelOpen[2] = false;
        if (sortPopup == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.filter_layout_view2, null);
            sortPopup = createPopup(contentView);
            final ListView listView = (ListView) contentView.findViewById(R.id.listView);
            sortAdapter = new CheckedTextAdapter(getContext());
            sortAdapter.setItems(filterItems);
            sortAdapter.setSelected(0);
            listView.setAdapter(sortAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sortAdapter.setSelected(position);
                    applySort(filter);
                    dismissSortPopup();
                }
            });
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissSortPopup();
                }
            });
        }

        sortPopup.showAsDropDown(filterTextViews.get(2), -5, 10);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppHelper.postEvent(AppConstants.FILTER_POPUP_DISMISSED);
                panelOpen[2] = true;
                resetFilterTitles();
            }
        });
        AppHelper.postEvent(AppConstants.FILTER_POPUP_SHOWN);

    }

    private void applySort(AdsFilterEntity filter) {
        // The selected row indexes both SORT_TYPYS and filterNames, so row 1 sends SORT_TYPYS[1]
        // and shows filterNames[1]; both must list the options in the same order.
        filter.sort = AdsFilterEntity.SORT_TYPYS[sortAdapter.getSelected()];
        filterTextViews.get(2 /* sort*/).setText(filterNames[sortAdapter.getSelected()]);

        clearUnconfirmed(filter);
        notifyFilterChanged(filter);
    }

    private void dismissSortPopup() {
        dismissPopup(sortPopup);
    }

    /**
     * A row tap copies the chosen currency into the currency text and hides the list;
     * filter.currency changes only when Confirm is pressed.
     */
    private void initCurrencyList() {
        currencyAdapter = new CheckedTextAdapter(getContext());
        currencyAdapter.setItems(currencyItems);
        currencyListView.setAdapter(currencyAdapter);
        currencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currencyAdapter.setSelected(position);
                currencyNameText.setText((CharSequence) currencyAdapter.getItem(position));
                hideCurrencyList();
            }
        });
    }

    /**
     * Fades in and out over 100 ms.
     */
    private void showCurrencyList() {
        ViewUtils.fadeIn(currencyContainer, 100L);
    }

    private void hideCurrencyList() {
        ViewUtils.fadeOut(currencyContainer, 100L);
    }

    /**
     * Does nothing when the popup was never built or is not showing.
     */
    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Full width and content height, and focusable so the EditText fields inside can take keyboard
     * input.
     */
    private PopupWindow createPopup(View contentView) {
        PopupWindow popup = new FixNougatPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.update();
        popup.setTouchable(true);
        popup.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        return popup;
    }

    /**
     * setCompoundDrawables draws with the drawable's current bounds, so they are set to its
     * minimum size here; without bounds the arrow would have zero size.
     */
    private Drawable loadBoundedDrawable(int id) {
        Drawable d = getResources().getDrawable(id);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

        return d;
    }

    /**
     * Skips null or already empty lists.
     */
    private static void clearList(List list) {
        if (list == null || list.isEmpty()) return;
        list.clear();
    }

    /**
     * Text that parses as a decimal number is returned as that number. Anything else gives 0.
     */
    private static double parseDoubleOrZero(String numb) {
        return NumberUtils.parseDouble(numb);
    }

    /**
     * Only non-empty, all-digit text is parsed: "30" gives 30, while "-5" or "1.5" gives 0.
     */
    private static int parseIntOrZero(String numb) {
        return (!TextUtils.isEmpty(numb) && TextUtils.isDigitsOnly(numb)) ? NumberUtils.parseInt(numb) : 0;
    }

    /**
     * Hands the shared filter instance to the listener; does nothing when no listener is set.
     */
    private void notifyFilterChanged(AdsFilterEntity filter) {
        if (filterListener != null)
            filterListener.onAdFilterComplete(filter);
    }


    /**
     * Rebuilds the payment lists from a reply. After clearing old entries it adds a placeholder
     * Payment row mapped to null; each child with a paymentEntity becomes a top row, and its own
     * children with a paymentEntity become its sub list. For example, children X with x1, x2 and Y
     * without children give top rows Payment, X, Y and a map of Payment to null and X to [x1, x2].
     */
    public void setFilterData(RootPaymentEntity data) {
        if (topPayments != null && topPayments.size() != 0) topPayments.clear();
        if (subPayments != null && subPayments.size() != 0) subPayments.clear();
        if (paymentChildren != null && paymentChildren.size() != 0) paymentChildren.clear();

        if (data != null) {
            if (data.childrens != null) {
                PaymentEntity payment = new PaymentEntity();
                payment.fullName = PAYMENT_LABEL;
                // Stored encoded because applyPaymentSelection decodes localName before use.
                payment.localName = MapUtils.encode(PAYMENT_LABEL);
                topPayments.add(payment);
                paymentChildren.put(payment, null);
                for (RootPaymentEntity rpe : data.childrens) {
                    if (rpe.paymentEntity != null) {
                        topPayments.add(rpe.paymentEntity);
                        if (rpe.childrens != null) {
                            List<PaymentEntity> entities = new ArrayList<>();
                            for (RootPaymentEntity temp : rpe.childrens) {
                                if (temp != null && temp.paymentEntity != null) {
                                    entities.add(temp.paymentEntity);
                                }
                            }
                            paymentChildren.put(rpe.paymentEntity, entities);
                        }
                    }
                }
            }
        }
        // After each reload the selection returns to the first row, the placeholder.
        if (topAdapter != null) {
            topAdapter.setSelectedPosition(0);
            topAdapter.setData(topPayments);
        }
        if (subAdapter != null) {
            subAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread. Any event hides the progress bar. Status 1 with data loads the
     * lists, status 2 and 3 show failure and time-out toasts, and other statuses are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentEvent event) {
        if (event == null) return;
        if (progressBar != null) progressBar.setVisibility(GONE);
        switch (event.status) {
            case 1:
                if (event.data != null) {
                    setFilterData(event.data);
                    // Recording the region here stops onClick from fetching again for the same
                    // region.
                    lastRegion = region;
                    if (progressBar != null) progressBar.setVisibility(GONE);
                }
                break;
            case 2:
                ToastUtils.showToast(appContext, R.string.Failure);
                break;
            case 3:
                ToastUtils.showToast(appContext, R.string.Time_out);
                break;
            default:
                break;
        }
    }

    /**
     * Adopts the country's currency for the filter, and for the popup texts if the conditions
     * popup is built; the listener is not notified.
     */
    public void setCurrency(HotCountryEntity entity) {
        if (entity != null) {
            hotCountry = entity;
            selectedCurrency = entity.currencyCode;
            filter.currency = selectedCurrency;
            if (currencyNameText != null) currencyNameText.setText(filter.currency);
            if (maxCurrencyText != null) maxCurrencyText.setText(selectedCurrency);

        }
    }

    /**
     * An empty code leaves hotCountry unchanged but still clears selectedCurrency and
     * filter.currency, so the reset button then shows ALL_CURRENCY. After
     * setCurrency(HotCountryEntity), hotCountry is the caller's object, so a non-empty code is
     * written into it.
     */
    public void setCurrency(String currencyCode) {
        if (!TextUtils.isEmpty(currencyCode)) hotCountry.currencyCode = currencyCode;

        selectedCurrency = currencyCode;
        filter.currency = selectedCurrency;
        if (currencyNameText != null) currencyNameText.setText(filter.currency);
        if (maxCurrencyText != null) maxCurrencyText.setText(selectedCurrency);

    }

    /**
     * Receives the shared filter after each payment, sort or confirmed condition change.
     */
    public interface OnAdFilterCompleteListener {
        void onAdFilterComplete(AdsFilterEntity filter);
    }
}
