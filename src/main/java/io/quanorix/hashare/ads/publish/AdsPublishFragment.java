/*
 * Builds the ad form in code: a scroll view that holds two text fields and a set of clickable
 * summary rows, and adsType 2 selects the store rows. Each row opens an editing screen with its
 * own request code. onActivityResult copies the returned part into the shared adsEntity and
 * rebuilds the rows, so that entity is the only state the rows read. The host sets the type and
 * entity before the view is created, then calls publishAds or saveStore. Submission copies the
 * text fields into the entity, turns it into JSON with Gson and reports the outcome from the
 * socket callback.
 */
package io.quanorix.hashare.ads.publish;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.ads.account.AccountInfo;
import io.quanorix.hashare.ads.account.AccountManageActivity;
import io.quanorix.hashare.ads.defaults.AdsDefaults;
import io.quanorix.hashare.area.ChooseRegionActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.map.location.LocationStore;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import java.util.Map;

import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.NumberUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.im.session.SequenceCounter;
import lorraro.uxkit.widget.ToastUtils;

/**
 * The form behind AdsPublishActivity: topic, description, then one row per part of the ad (a
 * coin ad's region, payment, price, range, advanced options and account; a store ad's tags,
 * category and price). Each row opens the screen that edits that part and the result is written
 * into the ad; submitAds sends it (IM 1009103; an ad with an id is
 * changed, otherwise created) and posts PublishEvent 1 or 4.
 */
public final class AdsPublishFragment extends Fragment {

    /**
     * Each request code pairs a launched screen with its case in onActivityResult, so the codes
     * must stay distinct.
     */
    private static final int REQUEST_PAYMENT = 1;
    private static final int REQUEST_PRICE = 2;
    private static final int REQUEST_RANGE = 3;
    private static final int REQUEST_ADVANCE = 4;
    private static final int REQUEST_ACCOUNT = 5;
    private static final int REQUEST_CLASSIFICATION = 6;
    private static final int REQUEST_TAGS = 7;
    private static final int REQUEST_GOODS_PRICE = 8;
    private static final int REQUEST_REGION = 9;

    /**
     * 2 selects the store form and skips location on submit; any other value gives the coin form.
     */
    private int adsType;
    /**
     * setAdsEntity replaces this when an existing ad is edited; a new ad starts from an empty
     * entity.
     */
    private AdsEntity adsEntity = new AdsEntity();
    private LinearLayout form;
    private EditText topicEdit;
    private EditText descriptionEdit;

    public static AdsPublishFragment newInstance() {
        return new AdsPublishFragment();
    }

    public void setAdsType(int adsType) {
        this.adsType = adsType;
    }

    public void setAdsEntity(AdsEntity adsEntity) {
        this.adsEntity = adsEntity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing currency, region or coin gets a default before any row shows it, so the price,
        // range and payment screens receive values.
        if (TextUtils.isEmpty(adsEntity.currency)) {
            adsEntity.currency = LoginManager.getInstance().getCurrencyOrDefault();
        }
        if (TextUtils.isEmpty(adsEntity.region)) {
            adsEntity.region = LoginManager.getInstance().getRegion();
        }
        if (TextUtils.isEmpty(adsEntity.coin)) {
            adsEntity.coin = "BTC";
        }
        // The screens behind the rows start from the server's defaults: they are asked for now.
        AdsDefaults.getInstance();
        // The scroll view can hold only one child, so every field and row goes into form.
        ScrollView scrollView = new ScrollView(getContext());
        form = new LinearLayout(getContext());
        form.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(form);
        // The two text fields are form's first two children, and refreshRows depends on that
        // order.
        topicEdit = new EditText(getContext());
        topicEdit.setText(adsEntity.topic);
        form.addView(topicEdit);
        descriptionEdit = new EditText(getContext());
        descriptionEdit.setText(adsEntity.description);
        form.addView(descriptionEdit);
        refreshRows();
        return scrollView;
    }

    /**
     * Rows after the two text fields are rebuilt from the ad each time a part changes.
     */
    private void refreshRows() {
        // Removes everything after the two text fields; on the first call that is zero views.
        form.removeViews(2, form.getChildCount() - 2);
        // Lets the anonymous listeners pass the fragment, not themselves, to the start methods.
        final AdsPublishFragment self = this;
        if (adsType == 2) {
            addRow(R.string.Tags, adsEntity.tags, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsTagActivity.start(self, REQUEST_TAGS, adsEntity.tags);
                }
            });
            // For store ads the coin field holds the chosen category.
            addRow(R.string.Category, adsEntity.coin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsGoodClassificationActivity.startForResult(self, REQUEST_CLASSIFICATION);
                }
            });
            addRow(R.string.Price, adsEntity.price + " / " + adsEntity.total + " " + adsEntity.anchorCurrency, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PublishGoodPriceActivity.start(self, AdsEntity.buildAdsGoodsPriceEntity(adsEntity), adsEntity.coin, REQUEST_GOODS_PRICE);
                }
            });
            // Store ads stop here, so none of the coin rows below are added.
            return;
        }
        addRow(R.string.Select_Region, adsEntity.region, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseRegionActivity.startForResult(self, REQUEST_REGION);
            }
        });
        addRow(R.string.Payment, adsEntity.payment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment screen is given the region, so it will not open until a region is
                // chosen.
                if (TextUtils.isEmpty(adsEntity.region)) {
                    ToastUtils.showToast(getContext(), R.string.Please_select_a_region);
                } else {
                    ChoosePaymentActivity.startFromFragment(self, adsEntity.region, REQUEST_PAYMENT);
                }
            }
        });
        addRow(R.string.Price, adsEntity.price + " " + adsEntity.currency, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsPublishPriceActivity.start(self, adsEntity.currency, AdsEntity.buildAdsPriceEntity(adsEntity), adsEntity.coin, REQUEST_PRICE);
            }
        });
        addRow(R.string.Range, adsEntity.singleMin + " - " + adsEntity.singleMax, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsPublishFillRangeActivity.start(self, adsEntity.currency, adsEntity.coin, AdsEntity.buildAdsRangeEntity(adsEntity), REQUEST_RANGE);
            }
        });
        // This row's summary shows only hoursLimit.
        addRow(R.string.Advance_Settings, String.valueOf(adsEntity.hoursLimit), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsPublishAdvanceActivity.start(self, AdsEntity.buildFillAdvanceEntity(adsEntity), REQUEST_ADVANCE, adsType, adsEntity.coin);
            }
        });
        // Shows the account number once an account has been returned.
        addRow(R.string.Account, adsEntity.accountInfo == null ? "" : adsEntity.accountInfo.accountNum, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountManageActivity.startForResultFromFragment(self, AdsEntity.buildAccountInfo(adsEntity), adsEntity.paymentDetail, false, REQUEST_ACCOUNT);
            }
        });
    }

    /**
     * A null value shows as an empty string after the label.
     */
    private void addRow(int label, String value, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setPadding(24, 24, 24, 24);
        row.setText(getString(label) + ": " + (value == null ? "" : value));
        row.setOnClickListener(listener);
        form.addView(row);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a result without data changes nothing and skips the rebuild.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_REGION:
                adsEntity.region = data.getStringExtra(ChooseRegionActivity.EXTRA_SELECT_REGION);
                break;
            case REQUEST_PAYMENT:
                adsEntity.payment = data.getStringExtra(ChoosePaymentActivity.EXTRA_SELECT_PAYMENT);
                // paymentDetail is overwritten with the plain payment name each time the payment
                // changes.
                adsEntity.paymentDetail = adsEntity.payment;
                // Location extras are optional. When only the location string is present, lat and
                // lg fall back to 0.
                if (data.hasExtra("io.quanorix.hashare.EXTRA_location")) {
                    adsEntity.location = data.getStringExtra("io.quanorix.hashare.EXTRA_location");
                    adsEntity.lat = data.getDoubleExtra("io.quanorix.hashare.EXTRA_lat", 0);
                    adsEntity.lg = data.getDoubleExtra("io.quanorix.hashare.EXTRA_lon", 0);
                }
                break;
            case REQUEST_PRICE:
                // These three cases cast the serializable extra to the part type the matching
                // screen sends; any other type there throws ClassCastException.
                adsEntity.clone((AdsPriceEntity) data.getSerializableExtra(AdsPublishPriceActivity.EXTRA_DELIVER_ADS_PRICE_ENTITY));
                break;
            case REQUEST_RANGE:
                adsEntity.clone((AdsRangeEntity) data.getSerializableExtra(AdsPublishFillRangeActivity.EXTRA_DELIVER_ADS_PRICE_ENTITY));
                break;
            case REQUEST_ADVANCE:
                adsEntity.clone((AdsAdvanceEntity) data.getSerializableExtra(AdsPublishAdvanceActivity.EXTRA_FILL_ADVANCE));
                break;
            case REQUEST_ACCOUNT:
                AccountInfo account = (AccountInfo) data.getSerializableExtra(AccountManageActivity.EXTRA_DELIVER_ADS_ACCOUNT);
                // A null account leaves both the account and its id unchanged.
                if (account != null) {
                    adsEntity.accountInfo = account;
                    adsEntity.accountId = account.id;
                }
                break;
            case REQUEST_CLASSIFICATION:
                adsEntity.coin = data.getStringExtra(AdsGoodClassificationActivity.EXTRA_GOODS_CLASSIFICATION);
                break;
            case REQUEST_TAGS:
                adsEntity.tags = data.getStringExtra(GoodsTagActivity.EXTRA_TAG);
                break;
            case REQUEST_GOODS_PRICE:
                AdsGoodsPriceEntity goodsPrice = (AdsGoodsPriceEntity) data.getSerializableExtra(PublishGoodPriceActivity.EXTRA_ADS_GOODS_PRICE_ENTITY);
                // coinPrice goes to price and currencyPrice to total, which matches the store
                // price row's "price / total" text.
                if (goodsPrice != null) {
                    adsEntity.price = goodsPrice.coinPrice;
                    adsEntity.total = goodsPrice.currencyPrice;
                    adsEntity.anchor = goodsPrice.anchor;
                    adsEntity.anchorCurrency = goodsPrice.anchorCurrency;
                }
                break;
            default:
                break;
        }
        // The rows are rebuilt for every OK result with data, including request codes no case
        // handles.
        refreshRows();
    }

    /**
     * Coin ads carry the user's location, so location permission is asked first; AdsPublishActivity
     * then calls submitAds.
     */
    public void publishAds() {
        // A price or a margin must be non-zero; when both are 0 the user is asked for a price.
        if (adsEntity.price == 0 && adsEntity.margin == 0) {
            ToastUtils.showToast(getContext(), R.string.Input_price);
            return;
        }
        // The request code identifies this request when the permission result comes back.
        PermissionChecker.with(getActivity()).requestCode(1675525)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION).request();
    }

    public void saveStore() {
        // Store ads are checked on price alone; margin is not considered.
        if (adsEntity.price == 0) {
            ToastUtils.showToast(getContext(), R.string.Input_price);
            return;
        }
        submitAds();
    }

    public void submitAds() {
        // The text fields are read only here, so typed text reaches the ad only on submit.
        adsEntity.topic = topicEdit.getText().toString();
        adsEntity.description = descriptionEdit.getText().toString();
        adsEntity.category = adsType;
        if (adsType != 2) {
            // The stored location overwrites any lat and lg that came back from the payment
            // screen.
            adsEntity.lat = NumberUtils.parseDouble(LocationStore.getInstance().getLatitude());
            adsEntity.lg = NumberUtils.parseDouble(LocationStore.getInstance().getLongitude());
        }
        // The entity goes through Gson twice to become a map, so sessionId can sit beside its
        // fields. Gson reads JSON numbers into such a map as Double.
        Map<String, Object> params = new Gson().fromJson(new Gson().toJson(adsEntity), Map.class);
        params.put("sessionId", SessionManager.currentUserId());
        // The pack gets a fresh sequence id and the map's JSON text.
        GdpPack pack = new GdpPack(SequenceCounter.getInstance().nextId(), 1009103, new Gson().toJson(params));
        // Captured before sending: a non-zero id marks an edit and gives event 4 instead of 1.
        final boolean edited = adsEntity.id != 0;
        SocketManager.getInstance().send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                // The event is posted on the callback's thread, before the UI work is scheduled.
                AppHelper.postEvent(new PublishEvent(edited ? 4 : 1, -1));
                finish(R.string.Success);
            }

            @Override
            public void onFailure(int errorCode) {
                finish(R.string.Failure);
            }

            @Override
            public void onTimeout() {
                finish(R.string.Time_out);
            }

            // All three outcomes toast through here. Only Success sets RESULT_OK and closes the
            // activity, so after a failure or timeout the form stays open for another try.
            private void finish(final int message) {
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        // The fragment may be detached when the reply arrives; in that case
                        // nothing is shown.
                        if (activity == null) {
                            return;
                        }
                        ToastUtils.showToast(activity, message);
                        if (message == R.string.Success) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                });
            }
        });
    }
}
