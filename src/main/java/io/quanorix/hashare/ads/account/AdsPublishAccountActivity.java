/*
 * Collects bank account details for an ad's publish page and sends them to the server as either a
 * create or a modify request. onCreate reads the intent to pick one of two layouts: the full form,
 * or the number-only form used for category 2. When an existing AccountInfo is passed in, its
 * category decides the form instead. Submit validates the visible fields, copies them into
 * accountInfo, shows a loading message and sends a pack through the socket manager. Each send
 * result is posted as an AccountChangeEvent of type 1 to 6, which onEventMainThread turns into a
 * toast and, on success, finishes the screen; the event bus is registered in onCreate and
 * unregistered in onDestroy around that delivery.
 */
package io.quanorix.hashare.ads.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsBitmaps;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.corepack.AccountPackFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.wallet.BankNames;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * <p>Summary:发布页有详细账户信息的填写
 */
public final class AdsPublishAccountActivity extends BaseActivity {
    /**
     * Boolean extra that asks for the full form when a new account is created; it has no effect
     * when editing, because onCreate then overrides isFullForm from the account's category.
     */
    public static final String EXTRA_BANK_ACCOUNT = "io.quanorix.hashare" +
            ".EXTRA_bankAccount";
    private EditText accountEdit, numberEdit, routingEdit,
            openStateEdit, swiftEdit, ibanEdit, openBankEdit,
            remarkEdit;
    private CheckBox businessCheckBox, personalCheckBox, swiftCheckBox, ibanCheckBox;
    /**
     * Account being edited, or null until the first successful collect on a create; both collect
     * methods write into this same object, so an edit sends the original object with only the form
     * fields replaced.
     */
    private AccountInfo accountInfo;
    /**
     * True only when an AccountInfo arrived in the intent; submitAccount uses it to choose the
     * modify request over the create request.
     */
    private boolean isEditing;

    //选中的银行名称
    private String bankName;
    /**
     * Chooses the layout, the init method and the collect method, so all three always agree on
     * which fields exist.
     */
    private boolean isFullForm;

    private ImageView bankImage;
    private TextView bankNameView;

    /**
     * One shared socket manager instance is used for both the create and the modify request.
     */
    private final SocketManager imManager = SocketManager.getInstance();


    /**
     * The content view is set later in setupViews instead, once the intent has decided which of
     * the two layouts applies.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window when the soft keyboard opens, so the lower fields of the longer form
        // can still be reached.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Intent intent = getIntent();
        if (intent != null) {
            accountInfo = (AccountInfo) intent
                    .getSerializableExtra("io.quanorix.hashare.EXTRA_deliver_ads_account_entity");
            // Read only when present; otherwise bankName stays null, and refreshBankInfo and both
            // collect methods then leave the bank untouched.
            if (intent.hasExtra("io.quanorix.hashare.EXTRA_bankName"))
                bankName = intent.getStringExtra("io.quanorix.hashare.EXTRA_bankName");
            isFullForm = intent.getBooleanExtra(EXTRA_BANK_ACCOUNT, false);
        }
        // For example, category 2 gives the number-only form, and category 0 or 1 gives the full
        // form, whatever EXTRA_BANK_ACCOUNT said.
        if (accountInfo != null) {
            isEditing = true;
            // 类别2只填写账号
            isFullForm = accountInfo.category != 2;
        }
        // Registered before any request can be sent, so that every result event reaches
        // onEventMainThread.
        AppHelper.registerEventBus(this);
        setupViews();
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
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }

    /**
     * Must run after onCreate has set isFullForm; setContentView has to come before the
     * findViewById calls, and the top bar lookup below needs both layouts to contain
     * top_content_view.
     */
    private void setupViews() {

        if (isFullForm) {
            setContentView(R.layout.activity_fill_in_account);
            initFullViews();
        } else {
            setContentView(R.layout.activity_only_fill_account_number);
            initNumberOnlyViews();
        }
        // top
        TopContentView contentView = findViewById(R.id.top_content_view);
        contentView.setTitle(R.string.Account_Info);
        contentView.setLeftButton(R.drawable.ic_nav_back);
        contentView.setLeftText(R.string.Back);
        contentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contentView.setRightText(R.string.Submit);
        contentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first, so a validation toast is not covered by it.
                LocaleInputUtils.hideSoftInput(mContext, v);
                // 对账户信息的收集和校验
                if (isFullForm) {
                    // A collect method returns false only after showing its own toast; returning
                    // here means no loading message appears and nothing is sent.
                    if (!collectFullForm()) return;
                } else {
                    if (!collectNumberOnlyForm()) return;
                }
                //提交
                showLoadingMessage(ResourceUtils.getString(mContext, R.string.Sending), false);
                submitAccount();
            }
        });
    }

    /**
     * Shows the bank passed in the intent first; an existing account with a non-empty bankName
     * then replaces that display with its own bank.
     */
    private void initNumberOnlyViews() {
        remarkEdit = findViewById(R.id.remark_edit);
        numberEdit = findViewById(R.id.number_edit);

        bankImage = findViewById(R.id.bank_img);
        bankNameView = findViewById(R.id.bank_name);

        refreshBankInfo();

        if (accountInfo != null) {
            // 账号
            numberEdit.setText(StringUtils.nullToEmpty(accountInfo.accountNum));
            // Places the cursor after the restored text, so the user can continue typing at its
            // end.
            numberEdit.setSelection(numberEdit.getText().length());
            // 备注信息 remark
            remarkEdit.setText(StringUtils.nullToEmpty(accountInfo.remark));
            remarkEdit.setSelection(remarkEdit.getText().length());
            // 银行名称
            if (!TextUtils.isEmpty(accountInfo.bankName)) {
                String name = StringUtils.nullToEmpty(accountInfo.bankName);
                bankNameView.setText(BankNames.getDisplayName(name));
                // The part after the first "|" is used as the icon key: for "A|B" this gives "B";
                // with no "|", indexOf returns -1, so the whole name is used.
                String iso = name.substring(name.indexOf("|") + 1);
                Bitmap bitmap = AdsBitmaps.getBankIcon(iso);
                bankImage.setImageBitmap(bitmap);
            }

        }

    }

    /**
     * Init views.
     */
    private void initFullViews() {
        //个人或者公司账户
        personalCheckBox = findViewById(R.id.account_checkbox_personal);
        businessCheckBox = findViewById(R.id.account_checkbox_business);
        //银行编码
        bankImage = findViewById(R.id.bank_img);
        bankNameView = findViewById(R.id.bank_name);
        //账号信息
        accountEdit = findViewById(R.id.account_edit);
        numberEdit = findViewById(R.id.number_edit);
        routingEdit = findViewById(R.id.routing_edit);
        openStateEdit = findViewById(R.id.open_state_edit);
        //更多信息
        swiftCheckBox = findViewById(R.id.swift_account_cb);
        ibanCheckBox = findViewById(R.id.iban_account_cb);
        swiftEdit = findViewById(R.id.swfit_edit);
        ibanEdit = findViewById(R.id.iban_edit);
        openBankEdit = findViewById(R.id.open_bank_edit);

        // Restricts the routing field to the numeric keyboard.
        routingEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        //check-box click
        personalCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    // The personal and business listeners mirror each other, so exactly one box
                    // ends up checked. Checking one unchecks the other, whose listener then sets
                    // this box to the state it already has; CompoundButton fires no listener for
                    // an unchanged state, so the chain stops there.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //individual自动赋值
                        businessCheckBox.setChecked(!isChecked);
                    }
                });
        businessCheckBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //individual自动赋值
                        personalCheckBox.setChecked(!isChecked);
                    }
                });
        // SWIFT and IBAN exclude each other only when one is checked; unchecking one does not
        // check the other, so both may be off. Checking also moves focus to the matching field.
        swiftCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (ibanCheckBox.isChecked()) {
                        ibanCheckBox.setChecked(false);
                    }
                    swiftEdit.requestFocus();
                }
            }
        });
        ibanCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (swiftCheckBox.isChecked()) {
                        swiftCheckBox.setChecked(false);
                    }
                    ibanEdit.requestFocus();
                }
            }
        });

        // 银行图标和名称
        refreshBankInfo();

        // Prefills the full form from the account being edited; a category other than 0 or 1
        // leaves both boxes as the layout defines them.
        if (accountInfo != null) {

            switch (accountInfo.category) {
                case 0:
                    //个人
                    personalCheckBox.setChecked(true);
                    businessCheckBox.setChecked(false);
                    break;
                case 1:
                    //公司
                    personalCheckBox.setChecked(false);
                    businessCheckBox.setChecked(true);
                    break;
            }
            //用户名
            if (!TextUtils.isEmpty(accountInfo.account)) {
                accountInfo.account = StringUtils.nullToEmpty(accountInfo.account);
                accountEdit.setText(accountInfo.account);
                accountEdit.setSelection(accountEdit.getText().length());
            }
            //账号
            if (!TextUtils.isEmpty(accountInfo.accountNum)) {
                accountInfo.accountNum = StringUtils.nullToEmpty(accountInfo.accountNum);
                numberEdit.setText(accountInfo.accountNum);
                numberEdit.setSelection(numberEdit.getText().length());
            }
            //跨行交易
            if (!TextUtils.isEmpty(accountInfo.routing)) {
                accountInfo.routing = StringUtils.nullToEmpty(accountInfo.routing);
                routingEdit.setText(accountInfo.routing);
                routingEdit.setSelection(routingEdit.getText().length());
            }
            //开户
            if (!TextUtils.isEmpty(accountInfo.openState)) {
                accountInfo.openState = StringUtils.nullToEmpty(accountInfo.openState);
                openStateEdit.setText(accountInfo.openState);
                openStateEdit.setSelection(openStateEdit.getText().length());
            }
            //swift
            if (!TextUtils.isEmpty(accountInfo.swift)) {
                accountInfo.swift = StringUtils.nullToEmpty(accountInfo.swift);
                swiftEdit.setText(accountInfo.swift);
                swiftEdit.setSelection(swiftEdit.getText().length());
                // Checking SWIFT here fires its listener. When both SWIFT and IBAN are stored, the
                // IBAN step that follows unchecks SWIFT again, so only IBAN ends up checked, while
                // both fields keep their text.
                swiftCheckBox.setChecked(true);
            }
            if (!TextUtils.isEmpty(accountInfo.iban)) {
                accountInfo.iban = StringUtils.nullToEmpty(accountInfo.iban);
                ibanEdit.setText(accountInfo.iban);
                ibanEdit.setSelection(ibanEdit.getText().length());
                ibanCheckBox.setChecked(true);
            }
            //开户行
            if (!TextUtils.isEmpty(accountInfo.openBank)) {
                accountInfo.openBank = StringUtils.nullToEmpty(accountInfo.openBank);
                openBankEdit.setText(accountInfo.openBank);
                openBankEdit.setSelection(openBankEdit.getText().length());
            }
            // 银行名称
            if (!TextUtils.isEmpty(accountInfo.bankName)) {
                String name = StringUtils.nullToEmpty(accountInfo.bankName);
                bankNameView.setText(BankNames.getDisplayName(name));
                String iso = name.substring(name.indexOf("|") + 1);
                Bitmap bitmap = AdsBitmaps.getBankIcon(iso);
                bankImage.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Uses the bank name from the intent. The icon is replaced only when a bitmap is found, so the
     * layout's default image stays when none is found.
     */
    private void refreshBankInfo() {
        // 如果bankName不为空，显示银行信息
        if (!TextUtils.isEmpty(bankName)) {
            String isoCode = bankName.substring(bankName.indexOf("|") + 1);
            Bitmap mBitmap = AdsBitmaps.getBankIcon(isoCode, false);
            if (mBitmap != null) {
                bankImage.setImageBitmap(mBitmap);
            }
            bankNameView.setText(BankNames.getDisplayName(bankName));
        }
    }


    /**
     * Types 1 to 3 come from the create request and 4 to 6 from the modify request. Loading is
     * dismissed for every type, but only the success types 1 and 4 finish the screen; failure and
     * timeout keep the form filled so it can be submitted again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountChangeEvent event) {
        dismissLoading();
        switch (event.type) {
            case 1:
                ToastUtils.showToast(mContext, R.string.create_account_success);
                finish();

                break;
            case 2:
                ToastUtils.showToast(mContext, R.string.Failure);
                break;
            case 3:
                ToastUtils.showToast(mContext, R.string.Time_out);
                break;
            case 4:
                ToastUtils.showToast(mContext, R.string.modify_account_success);
                finish();
                break;
            case 5:
                ToastUtils.showToast(mContext, R.string.Failure);
                break;
            case 6:
                ToastUtils.showToast(mContext, R.string.Time_out);
                break;
            default:
                break;
        }
    }


    /*
     * 收集表单内容，并且检测值是否有效
     */
    private boolean collectNumberOnlyForm() {

        // Only the account number is required here; the remark may be empty.
        String accountNumber = numberEdit.getText().toString();
        if (TextUtils.isEmpty(accountNumber)) {
            ToastUtils.showToast(mContext, "* " + ResourceUtils.getString(mContext, R.string
                    .are_required));
            return false;
        }

        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        accountInfo.accountNum = accountNumber;
        // Fixing the category at 2 means that reopening this account later goes straight to the
        // number-only form, by the rule in onCreate.
        accountInfo.category = 2;

        // 备注信息
        accountInfo.remark = remarkEdit.getText().toString();

        // The intent's bank overwrites the account's bank only when one was given; otherwise an
        // edited account keeps its stored bank.
        if (!TextUtils.isEmpty(bankName)) {
            accountInfo.bankName = bankName;
        }

        return true;
    }

    /*
     * 收集表单内容，并且检测值是否有效
     */
    private boolean collectFullForm() {
        // The holder name and the account number are required; every other field in the full form
        // may be left empty.
        String name = accountEdit.getText().toString();
        String accountNumber = numberEdit.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(accountNumber)) {
            ToastUtils.showToast(mContext, "* " + ResourceUtils.getString(mContext, R.string
                    .are_required));
            return false;
        }
        if (accountInfo == null) {
            accountInfo = new AccountInfo();
        }
        //个人/公司
        accountInfo.category = personalCheckBox.isChecked() ? 0 : 1;
        //用户名
        accountInfo.account = name;
        //账号
        accountInfo.accountNum = accountNumber;
        //跨行交易
        accountInfo.routing = routingEdit.getText().toString();
        // 开户
        accountInfo.openState = openStateEdit.getText().toString();

        // SWIFT and IBAN are copied only while their box is checked; when a box is unchecked,
        // accountInfo keeps whatever value that field already held.
        if (swiftCheckBox.isChecked()) {
            accountInfo.swift = swiftEdit.getText().toString();
        }

        if (ibanCheckBox.isChecked()) {
            accountInfo.iban = ibanEdit.getText().toString();
        }

        accountInfo.openBank = openBankEdit.getText().toString();

        //银行名称
        if (!TextUtils.isEmpty(bankName)) {
            accountInfo.bankName = bankName;
        }

        return true;

    }

    /**
     * Sends a modify request for an account that arrived in the intent, and a create request
     * otherwise.
     */
    private void submitAccount() {
        if (isEditing) {
            sendModifyRequest();
        } else {
            sendCreateRequest();
        }
    }

    private void sendCreateRequest() {

        // When offline, the request is dropped before a pack is built, the loading message is
        // dismissed and a failure toast is shown.
        if (!AppHelper.isNetworkAvailable()) {
            dismissLoading();
            ToastUtils.showToast(mContext, R.string.Failure);
            return;
        }

        // The pack is built from the current user id and the accountInfo just filled by the
        // collect step.
        GdpPack pack = AccountPackFactory.createAccountPack(SessionManager.currentUserId(), accountInfo);

        queueShortCode(pack.getSeq());

        // The callbacks only post events and touch no views; the subscriber's MAIN thread mode
        // delivers each result on the UI thread.
        imManager.send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack pack) {
                AppHelper.postEvent(new AccountChangeEvent(1));
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new AccountChangeEvent(2));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new AccountChangeEvent(3));
            }
        });

    }

    /**
     * Follows the same flow as sendCreateRequest but reports through event types 4 to 6; when
     * offline it only dismisses the loading message.
     */
    private void sendModifyRequest() {

        if (!AppHelper.isNetworkAvailable()) {
            dismissLoading();
            return;
        }

        GdpPack pack = AccountPackFactory.modifyAccountPack(SessionManager.currentUserId(), accountInfo);

        queueShortCode(pack.getSeq());

        imManager.send(pack, new SendCallback() {
            @Override
            public void onSuccess(GdpPack pack) {
                AppHelper.postEvent(new AccountChangeEvent(4));
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new AccountChangeEvent(5));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new AccountChangeEvent(6));
            }
        });

    }

    /**
     * Start with.
     *
     * @param context  the context
     * @param bankName the bank name
     */
    public static void startWithBankName(Context context, String bankName, boolean isBankAccount) {
        // Opens the screen to create an account for the chosen bank; isBankAccount selects the
        // full form instead of the number-only form.
        Intent intent = new Intent(context, AdsPublishAccountActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_bankName", bankName);
        intent.putExtra(EXTRA_BANK_ACCOUNT, isBankAccount);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Start.
     *
     * @param context       the context
     * @param accountEntity the account info
     */
    public static void start(Context context, AccountInfo accountEntity) {
        // Opens the screen to edit the given account; with null no extra is added, so a create
        // with the number-only form follows, because EXTRA_BANK_ACCOUNT is absent and defaults to
        // false.
        Intent intent = new Intent(context, AdsPublishAccountActivity.class);
        if (accountEntity != null) {
            intent.putExtra("io.quanorix.hashare.EXTRA_deliver_ads_account_entity", accountEntity);
        }
        ActivityUtils.startActivity(context, intent);
    }
}
