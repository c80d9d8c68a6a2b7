/*
 * Checks that goods search results come in pages. Twelve ads tagged cards give ten rows for the
 * first search. A simulated upward drag on the refresh layout, made while the list is at its end,
 * brings in the other two.
 */
package io.quanorix.hashare.adstest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.ads.search.SearchGoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class SearchGoodsPagesTest extends StandInTest {

    @Test
    public void pullingUpAddsTheNextPageOfResults() throws Exception {
        Market.logIn(app);
        ImState.User seller = StandIns.im.state().addUser("1", "2025550188", "seller", "pw12345", null);
        // Twelve ads are two more than the ten-row first page, so a second page exists.
        for (int i = 1; i <= 12; i++) {
            // Category 2 with a tags value of cards makes each ad a match for the search below.
            Market.publish(seller, 2, "Card " + i, "", 0, 0).addProperty("tags", "cards");
        }

        SearchGoodsActivity search = Robolectric.buildActivity(SearchGoodsActivity.class,
                new Intent(app, SearchGoodsActivity.class)).setup().get();
        EditText box = search.findViewById(R.id.search_et);
        box.setText("cards");
        // The search runs on the keyboard's search action, sent here directly.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.search_goods_listview);
        StandIns.waitFor(() -> Market.rows(results) == 10);

        // A drag up from the end of the list loads the next page.
        results.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        View layout = search.findViewById(R.id.search_goods_refresh_layout);
        long time = SystemClock.uptimeMillis();
        // The gesture goes down at y 1000, moves to 700 and then 400 within 100 ms, and lifts at
        // 400, a 600-pixel drag upward.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 1000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 10, 700, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, 10, 400, 0));
        // Both pages together give twelve rows.
        StandIns.waitFor(() -> Market.rows(results) == 12);
        assertNotNull(StandIns.findText(results, "Card 1"));
    }
}
