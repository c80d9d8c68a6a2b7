package io.quanorix.hashare.ads.my;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.AdsAdapter;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.util.AppHelper;

/**
 * Long-press menu of an ad in the user's list. Picking an item posts an AdsEvent, which
 * MyAdsActivity turns into the request.
 */
final class AdsMenuHelper {

    private static final String EXTRA_POSITION = "io.quanorix.hashare.EXTRA_position";

    private AdsMenuHelper() {
    }

    /**
     * Item ids are the AdsEvent actions: 1 delete, 2 switch on (active 0) or off.
     */
    static void createContextMenu(ContextMenu menu, AdsEntity ad, int position, MenuItem.OnMenuItemClickListener listener) {
        Intent intent = new Intent().putExtra(EXTRA_POSITION, position);
        menu.add(0, 1, 0, R.string.Delete).setIntent(intent).setOnMenuItemClickListener(listener);
        menu.add(0, 2, 1, ad.active == 0 ? R.string.Activate : R.string.Deactivate)
                .setIntent(intent).setOnMenuItemClickListener(listener);
    }

    static boolean handleMenuItem(MenuItem item, AdsAdapter adapter) {
        if (item.getIntent() == null || adapter == null) {
            return false;
        }
        int position = item.getIntent().getIntExtra(EXTRA_POSITION, -1);
        AdsEntity ad = adapter.getItem(position);
        if (ad == null) {
            return false;
        }
        AppHelper.postEvent(new AdsEvent(item.getItemId(), ad, position));
        return true;
    }
}
