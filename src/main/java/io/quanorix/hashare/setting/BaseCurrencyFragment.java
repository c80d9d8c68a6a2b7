/*
 * Collects each distinct, non-empty currency code from AreaCodeRepository's countries, sorts them
 * and shows them in a ListView built in code with a CheckedTextAdapter. The first highlight comes
 * from the host activity's intent. A tap hands the code to the subclass through selectCurrency,
 * and the subclass can move the highlight with refreshSelection.
 */
package io.quanorix.hashare.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.quanorix.hashare.area.AreaCodeEntity;
import io.quanorix.hashare.area.AreaCodeRepository;
import io.quanorix.hashare.base.CheckedTextAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The currencies of all countries, sorted by code, with the selected one highlighted. The first
 * selection is the currency extra of the hosting activity's intent.
 */
public abstract class BaseCurrencyFragment extends Fragment {

    /**
     * Set again from the intent on each onCreateView, so a value a subclass stored is replaced
     * whenever the view is rebuilt.
     */
    protected String selectedCurrency;

    private final List<String> currencies = new ArrayList<>();
    private CheckedTextAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt on each view creation, so the list follows the repository's countries at that
        // time.
        currencies.clear();
        List<AreaCodeEntity> countries = AreaCodeRepository.getInstance().getCountries();
        if (countries != null) {
            for (AreaCodeEntity country : countries) {
                // Several countries share a currency, so each code is added once.
                if (!TextUtils.isEmpty(country.currencyCode) && !currencies.contains(country.currencyCode)) {
                    currencies.add(country.currencyCode);
                }
            }
        }
        Collections.sort(currencies);
        if (getActivity() != null && getActivity().getIntent() != null) {
            selectedCurrency = getActivity().getIntent().getStringExtra("io.quanorix.hashare.EXTRA_currency");
        }
        ListView listView = new ListView(getContext());
        adapter = new CheckedTextAdapter(getContext());
        adapter.setItems(currencies);
        listView.setAdapter(adapter);
        // Runs after setItems, so the index points into the rows that are shown.
        refreshSelection(selectedCurrency);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes currencies directly, because this ListView has no header.
                selectCurrency(currencies.get(position));
            }
        });
        return listView;
    }

    public abstract void selectCurrency(String code);

    /**
     * An unknown code highlights no row.
     */
    protected void refreshSelection(String code) {
        if (adapter != null) {
            // indexOf gives -1 for a null code as well, since the list holds no nulls.
            adapter.setSelected(currencies.indexOf(code));
        }
    }
}
