package io.quanorix.hashare.wallet.switcher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.WalletEvent;
import io.quanorix.hashare.wallet.WalletManager;

import java.util.List;

import lorraro.commonlibs.utils.Preconditions;

/**
 * Grid of wallets to switch between, with a "total" button that selects the first entry.
 */
public final class WalletDropSwitcher extends LinearLayout implements
        AdapterView.OnItemClickListener, SwitcherView<WalletDropSwitcherBean> {

    public static final Integer DEFAULT_ID = 4384;

    /**
     * Layout is inflated with the application context, not the one passed to the constructor.
     */
    private final Context context = Lorraro.getAppContext();

    private final WalletManager walletManager = WalletManager.getInstance();

    private DropSwitcherAdapter adapter;

    private WalletSwitcherListener switcherListener;

    private View totalButton;

    public WalletDropSwitcher(Context context) {
        this(context, null);
    }

    public WalletDropSwitcher(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WalletDropSwitcher(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public View initView() {
        View view = inflate(context, R.layout.view_wallet_drop_switcher, this);
        GridView gridView = (GridView) findViewById(R.id.wallet_drop_switcher_grid);
        totalButton = findViewById(R.id.btn_total);
        totalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until setData has supplied a listener.
                if (switcherListener != null) {
                    selectItem(0);
                }
            }
        });

        adapter = new DropSwitcherAdapter(context);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        view.setFocusableInTouchMode(true);

        return view;
    }

    public void setTotalVisible(int visible) {
        totalButton.setVisibility(visible);
    }

    @Override
    public void setData(@NonNull List<WalletDropSwitcherBean> data,
                        @NonNull WalletSwitcherListener switcherListener) {
        // Both arguments are required; a null fails here instead of at the first switch.
        Preconditions.checkNotNull(data); Preconditions.checkNotNull(switcherListener); // 数据和逻辑监听器均不能为空

        this.switcherListener = switcherListener;
        this.adapter.setData(data);
    }

    /**
     * Only taps from the grid post ON_SWITCH_WALLET; calling selectItem directly does not.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);

        AppHelper.postEvent(new WalletEvent(WalletEvent.Event.ON_SWITCH_WALLET, position));
    }

    /**
     * 切换到指定位置的钱包
     */
    public void selectItem(int position) {
        // position must be inside the adapter data, or get() throws.
        WalletDropSwitcherBean bean = this.adapter.getData().get(position);
        this.adapter.setCheckedPosition(position);
        this.adapter.notifyDataSetChanged();
        if (switcherListener != null) {
            switcherListener.onSwitch(position, bean.coinName);
        }
    }

    /**
     * Marks the first entry whose coinName matches; no notifyDataSetChanged is issued here.
     */
    public void setChecked(String coin) {
        // Empty or null coin leaves the current selection untouched.
        if (TextUtils.isEmpty(coin))
            return;

        List<WalletDropSwitcherBean> list = adapter.getData();
        for (int i = 0, len = list.size(); i < len; ++i) {
            if (list.get(i).coinName.equals(coin)) {
                adapter.setCheckedPosition(i);
                break;
            }
        }
    }

    /**
     * 刷新各钱包的未读消息数
     */
    public void refreshUnreadCounts() {
        // Counts are written into the shared beans, then the grid is redrawn once.
        for (WalletDropSwitcherBean bean : this.adapter.getData()) {
            bean.unreadMsgNum = walletManager.getUnreadCount(bean.coinName);
        }
        this.adapter.notifyDataSetChanged();
    }
}
