/*
 * Shows one account record, passed in through an intent extra, as a read-only screen. start stores
 * the AccountInfo under a fixed key, and onCreate reads it back under that same key and calls
 * populateViews, which fills the text views bound by the ButterKnife binding class. When the
 * record has no account name, the containers for category, name, routing, state, SWIFT, IBAN and
 * branch are hidden, while the number, bank and remark are still filled. Long-pressing any of the
 * bound text fields copies its text through AppHelper.
 */
package io.quanorix.hashare.ads.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsBitmaps;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.BankNames;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class DisplayAccountActivity extends BaseActivity {
    /**
     * Values of AccountInfo.category that populateViews maps to a label. Any other value leaves
     * the category text as the layout defines it.
     */
    private static final int TYPE_PERSONAL = 0;
    private static final int TYPE_BUSINESS = 1;
    /**
     * Stays null when the activity has no intent or the intent lacks the extra. In that case
     * populateViews sets up only the top bar.
     */
    private AccountInfo accountInfo;

    @BindView(R.id.top_content_view)TopContentView mTopContentView;
    @BindView(R.id.account_category_text) TextView mAccountTypeView;
    @BindView(R.id.account_name_text) TextView mAccountView;
    @BindView(R.id.account_number_text) TextView mNumberView;
    @BindView(R.id.account_routing_text) TextView mRoutingView;
    @BindView(R.id.account_open_state_text) TextView mOpenStateView;
    @BindView(R.id.account_swift_text) TextView mSwiftView;
    @BindView(R.id.account_iban_text) TextView mIBanView;
    @BindView(R.id.account_open_branch_text) TextView mOpenBankView;
    @BindView(R.id.bank_img) ImageView mBankIcon;
    @BindView(R.id.bank_name) TextView mBankText;
    @BindView(R.id.account_remark_text) TextView mRemarkText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra key must match the one written in start, or accountInfo stays null.
        Intent intent = getIntent();
        if (intent != null){
            accountInfo = (AccountInfo) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_accountInfo");
        }

        // populateViews dereferences the bound view fields, so they must already be set when this
        // line runs.
        populateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with Analytics.onPause below, so every resume reported to analytics is matched by
        // a pause.
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    private void populateViews(){
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTopContentView.setTitle(R.string.Account);

        if (accountInfo != null){
            // An empty or null account name selects the reduced layout in the else branch instead
            // of filling the detail rows.
            if (!TextUtils.isEmpty(accountInfo.account)){
                switch (accountInfo.category){
                    case TYPE_PERSONAL:
                        mAccountTypeView.setText(ResourceUtils.getString(mContext, R.string.Personal_Account));
                        break;
                    case TYPE_BUSINESS:
                        mAccountTypeView.setText(ResourceUtils.getString(mContext, R.string.Business_Account));
                        break;
                }
                mAccountView.setText(StringUtils.nullToEmpty(accountInfo.account));
                mRoutingView.setText(StringUtils.nullToEmpty(accountInfo.routing));
                mOpenStateView.setText(StringUtils.nullToEmpty(accountInfo.openState));
                mSwiftView.setText(StringUtils.nullToEmpty(accountInfo.swift));
                mOpenBankView.setText(StringUtils.nullToEmpty(accountInfo.openBank));
                mIBanView.setText(StringUtils.nullToEmpty(accountInfo.iban));
            }else {
                // Hides whole containers by id rather than the bound text views, so each label
                // disappears together with its value.
                findViewById(R.id.category_container).setVisibility(View.GONE);
                findViewById(R.id.account_name_container).setVisibility(View.GONE);
                findViewById(R.id.rounting_number_container).setVisibility(View.GONE);
                findViewById(R.id.open_state_container).setVisibility(View.GONE);
                findViewById(R.id.account_swift_container).setVisibility(View.GONE);
                findViewById(R.id.account_iban_container).setVisibility(View.GONE);
                findViewById(R.id.account_open_branch_container).setVisibility(View.GONE);
            }
            // The account number is filled in both branches, so it shows even when the detail rows
            // are hidden.
            mNumberView.setText(StringUtils.nullToEmpty(accountInfo.accountNum));

            if (!TextUtils.isEmpty(accountInfo.bankName)){
                // If the name has no '|', indexOf returns -1 and substring(0) passes the whole
                // name to getBankIcon. For "abc|def" the icon key is "def", while
                // BankNames.getDisplayName still receives the full "abc|def".
                String bankName = StringUtils.nullToEmpty(accountInfo.bankName);
                // the icon is looked up by the part after the '|' separator
                mBankIcon.setImageBitmap(AdsBitmaps.getBankIcon(bankName.substring(bankName.indexOf("|") + 1)));
                mBankText.setText(BankNames.getDisplayName(bankName));
            }
            // When the remark is empty, the remark view keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(accountInfo.remark)) {
                mRemarkText.setText(StringUtils.nullToEmpty(accountInfo.remark));
            }
        }
    }

    /**
     * Every id listed here must be a TextView, because the handler casts the view. The binding
     * class attaches a listener to each of them, and the returned boolean tells Android whether
     * the long press was consumed.
     */
    @OnLongClick({
            R.id.account_name_text,
            R.id.account_number_text,
            R.id.account_routing_text,
            R.id.account_open_state_text,
            R.id.account_swift_text,
            R.id.account_iban_text,
            R.id.account_open_branch_text,
            R.id.bank_name,
            R.id.account_remark_text,
    })
    boolean onLongClick(View view) {
        return AppHelper.copyToClipboard(((TextView) view).getText().toString());
    }

    /**
     * Entry point for opening the screen. The key used here is the one onCreate reads, so the two
     * must change together.
     */
    public static void start(Context context, AccountInfo accountInfo){
        Intent intent = new Intent(context, DisplayAccountActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_accountInfo", accountInfo);

        ActivityUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_display_account;
    }
}
