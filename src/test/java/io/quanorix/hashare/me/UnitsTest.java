package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.setting.CurrencyUpdateEvent;
import io.quanorix.hashare.setting.BTCUnitSettingActivity;
import io.quanorix.hashare.setting.SelectCoinActivity;
import io.quanorix.hashare.setting.SelectCurrencyActivity;
import io.quanorix.hashare.setting.SettingActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class UnitsTest extends StandInTest {

    @Test
    public void btcUnitCurrencyAndCoinChoicesAreKeptAndShown() throws Exception {
        MePage.addUser("quinn");
        MyActivity me = MePage.open(app);
        me.findViewById(R.id.setting_part).performClick();
        SettingActivity settings = StandIns.next(app, SettingActivity.class);
        TextView unit = (TextView) settings.findViewById(R.id.btc_unit_text);
        assertEquals("mBTC", unit.getText().toString());

        unit.performClick();
        BTCUnitSettingActivity units = StandIns.next(app, BTCUnitSettingActivity.class);
        assertEquals(View.VISIBLE, units.findViewById(R.id.mbtc_selected_image).getVisibility());
        units.findViewById(R.id.btc_container).performClick();
        units.findViewById(R.id.top_right_container).performClick();
        assertEquals("BTC", LoginManager.getInstance().getBtcUnit());
        assertEquals("BTC", unit.getText().toString());

        settings.findViewById(R.id.currency_text).performClick();
        ShadowActivity.IntentForResult pick = MePage.nextForResult(settings, SelectCurrencyActivity.class);
        Activity currencies = Robolectric.buildActivity(SelectCurrencyActivity.class, pick.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) currencies.findViewById(R.id.fragment_container)).getChildAt(0);
        int euro = 0;
        while (!"EUR".equals(list.getAdapter().getItem(euro))) {
            euro++;
        }
        list.performItemClick(null, euro, euro);
        shadowOf(settings).receiveResult(pick.intent, shadowOf(currencies).getResultCode(), shadowOf(currencies).getResultIntent());
        assertEquals("EUR", ((TextView) settings.findViewById(R.id.currency_text)).getText().toString());
        // Other screens are told through the sticky event.
        assertEquals("EUR", EventBus.getDefault().getStickyEvent(CurrencyUpdateEvent.class).currency);
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("EUR", ((TextView) again.findViewById(R.id.currency_text)).getText().toString());

        // A wallet screen asks for a coin, naming the one it shows.
        Intent ask = new Intent(app, SelectCoinActivity.class).putExtra(SelectCoinActivity.EXTRA_COIN, "ETH");
        SelectCoinActivity coins = Robolectric.buildActivity(SelectCoinActivity.class, ask).setup().get();
        ListView coinList = (ListView) coins.findViewById(R.id.select_coin_list);
        shadowOf(coinList).populateItems();
        TextView eth = StandIns.findText(coinList, "ETH");
        assertEquals(app.getColor(R.color.color_277cd9), eth.getCurrentTextColor());
        coinList.performItemClick(null, 5, 5);
        coins.findViewById(R.id.top_right_container).performClick();
        assertEquals("LTC", shadowOf(coins).getResultIntent().getStringExtra(SelectCoinActivity.EXTRA_COIN));
    }
}
