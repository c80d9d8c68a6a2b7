package io.quanorix.hashare.home.panel;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.AdsPreviewActivity;
import io.quanorix.hashare.mobileMiner.MobileMinerActivity;
import io.quanorix.hashare.wallet.WalletActivity;
import io.quanorix.hashare.wallet.WalletQRCodeActivity;
import io.quanorix.hashare.wallet.transfer.WalletTransferActivity;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * The sections of the wallet home panel. Their order is fixed: 0 the phone miner (its state icon
 * shows mining), 1 receive (wallet unread count, opens on the chosen wallet), 2 send, 3 the wallet
 * records, 4 trade (trade unread count).
 */
public final class PanelSectionProvider {
    private PanelSectionProvider() {
    }

    public static List<PanelSection> createSections() {
        List<PanelSection> sections = new ArrayList<>();
        sections.add(section(R.string.Home_Panel_Label7, R.drawable.ic_mobile_miner_xmr, MobileMinerActivity.class));
        sections.add(section(R.string.Home_Panel_Label1, R.drawable.ic_home_qrcode, WalletQRCodeActivity.class));
        sections.add(section(R.string.Home_Panel_Label2, R.drawable.ic_wallet_send, WalletTransferActivity.class));
        sections.add(section(R.string.Wallet, R.drawable.ic_btc_wallet, WalletActivity.class));
        sections.add(section(R.string.Transaction, R.drawable.ic_nav_trade_status, AdsPreviewActivity.class));
        return sections;
    }

    private static PanelSection section(int labelRes, int icon, Class<?> clazz) {
        return new PanelSection(ResourceUtils.getString(Lorraro.getAppContext(), labelRes), icon, clazz,
                PanelSection.DEFAULT_ACTIVITY_CODE);
    }
}
