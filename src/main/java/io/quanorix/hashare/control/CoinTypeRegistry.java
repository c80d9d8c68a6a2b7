/*
 * Holds a fixed list of 24 coin types, built once when the singleton is first requested. Each
 * entry pairs a ticker with a detail string and a background drawable id. The list keeps insertion
 * order, so code that shows or indexes it sees BTC first and BEAM last.
 */
package io.quanorix.hashare.control;

import android.content.Context;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import java.util.ArrayList;
import java.util.List;

/**
 * 币种注册表
 */
public class CoinTypeRegistry {
    private static final String TAG = "io.quanorix.hashare.control.a";

    private final Context context;
    private final List<CoinTypeBean> coinTypes;

    /**
     * The holder idiom means the instance is created on the first getInstance call, and only once,
     * under the JVM's class-initialisation guarantees.
     */
    private static class InstanceHolder {
        public static CoinTypeRegistry INSTANCE = new CoinTypeRegistry();
    }

    public static CoinTypeRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CoinTypeRegistry() {
        context = Lorraro.getAppContext();
        // The order of the add calls below is the order getCoinTypes returns, so inserting or
        // moving a line shifts the index of every later entry.
        coinTypes = new ArrayList<>();

        coinTypes.add(new CoinTypeBean("BTC", "bitcoin", R.drawable.ic_btc_bg));
        coinTypes.add(new CoinTypeBean("BCH", "bitcoin-cash", R.drawable.ic_bchn_bg));
        coinTypes.add(new CoinTypeBean("BSV", "bitcoin-sv", R.drawable.ic_bsv_bg));
        coinTypes.add(new CoinTypeBean("LTC", "litecoin", R.drawable.ic_ltc_bg));
        coinTypes.add(new CoinTypeBean("GRIN", "grin-29", R.drawable.ic_grin_bg));
        // GRIN appears twice with different detail strings, so the symbol alone does not identify
        // an entry; coinDetail or position does.
        coinTypes.add(new CoinTypeBean("GRIN", "grin-32", R.drawable.ic_grin_bg));
        coinTypes.add(new CoinTypeBean("ETH", "ethereum", R.drawable.ic_eth_bg));
        coinTypes.add(new CoinTypeBean("ZEC", "zcash", R.drawable.ic_zec_bg));
        coinTypes.add(new CoinTypeBean("ZEN", "zen", R.drawable.ic_zen_bg));
        coinTypes.add(new CoinTypeBean("CKB", "nervos", R.drawable.ic_ckb_bg));
        coinTypes.add(new CoinTypeBean("CFX", "conflux", R.drawable.ic_cfx_bg));
        coinTypes.add(new CoinTypeBean("BTM", "btm", R.drawable.ic_btm_bg));
        coinTypes.add(new CoinTypeBean("FCH", "fch", R.drawable.ic_fch_bg));
        coinTypes.add(new CoinTypeBean("BHA", "bha", R.drawable.ic_bha_bg));
        coinTypes.add(new CoinTypeBean("ETC", "etc", R.drawable.ic_etc_bg));
        coinTypes.add(new CoinTypeBean("DASH", "dash", R.drawable.ic_dash_bg));
        coinTypes.add(new CoinTypeBean("XMR", "xmr", R.drawable.ic_xmr_bg));
        coinTypes.add(new CoinTypeBean("LBC", "lbc", R.drawable.ic_lbc_bg));
        coinTypes.add(new CoinTypeBean("HNS", "hns", R.drawable.ic_hns_bg));
        coinTypes.add(new CoinTypeBean("RVN", "rvn", R.drawable.ic_rvn_bg));
        coinTypes.add(new CoinTypeBean("DCR", "dcr", R.drawable.ic_dcr_bg));
        coinTypes.add(new CoinTypeBean("SIPC", "sipc", R.drawable.ic_sipc_bg));
        coinTypes.add(new CoinTypeBean("BTG", "btg", R.drawable.ic_btg_bg));
        coinTypes.add(new CoinTypeBean("BEAM", "beam", R.drawable.ic_beam_bg));
    }

    public List<CoinTypeBean> getCoinTypes() {
        // Returns the internal ArrayList itself, not a copy, so a caller that adds or removes
        // entries changes the list every later caller sees.
        return coinTypes;
    }
}
