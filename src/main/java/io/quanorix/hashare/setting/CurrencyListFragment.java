package io.quanorix.hashare.setting;

import android.app.Activity;
import android.content.Intent;

/**
 * SelectCurrencyActivity's list: the picked code goes back as the activity result under the
 * currency extra.
 */
public final class CurrencyListFragment extends BaseCurrencyFragment {

    public static CurrencyListFragment newInstance() {
        return new CurrencyListFragment();
    }

    @Override
    public void selectCurrency(String code) {
        selectedCurrency = code;
        refreshSelection(code);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("io.quanorix.hashare.EXTRA_currency", code));
            activity.finish();
        }
    }
}
