package io.quanorix.hashare.trade.lock;

import io.quanorix.hashare.setting.BaseCurrencyFragment;
import io.quanorix.hashare.util.AppHelper;

/**
 * Currency list of LockCoinCurrencyActivity; the pick goes to the open lock dialog as a
 * LockCoinEntity carrying only lockCurrency.
 */
public final class LockCurrencyFragment extends BaseCurrencyFragment {

    public static LockCurrencyFragment newInstance() {
        return new LockCurrencyFragment();
    }

    @Override
    public void selectCurrency(String code) {
        selectedCurrency = code;
        refreshSelection(code);
        LockCoinEntity entity = new LockCoinEntity();
        entity.lockCurrency = code;
        AppHelper.postEvent(entity);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
