/*
 * A trade is opened between two users, with the seller first and the buyer second, for 0.5 BTC at
 * 40000 USD. The buyer rates the seller from the trade chat's review button, with four stars and a
 * comment. The seller's stored sellerStar is checked. The seller's evaluation list must then show
 * exactly one entry, made of the rater's name and the comment.
 */
package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.trade.chat.TradeChatActivity;
import io.quanorix.hashare.trade.evaluate.EditEvaluateActivity;
import io.quanorix.hashare.trade.evaluate.PersonalEvaluationActivity;

import org.junit.Test;

import servers.im.ImState;

public class EvaluationTest extends StandInTest {

    @Test
    public void theBuyerRatesTheSellerWhoseEvaluationsShowIt() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        ImState.User bob = Payer.user("bob", "2025550102");
        JsonObject trade = StandIns.im.state().trades.open(bob, me, "BTC", 0.5, 40000, "USD", 6);
        TradeChatActivity chat = Payer.openTrade(me, bob, trade);
        // The third operation button must read "Review" before the rating can start, so the wait
        // holds until the trade chat has loaded.
        StandIns.waitFor(() -> "Review".equals(Payer.text(chat, R.id.operate_btn3)));

        Payer.click(chat.findViewById(R.id.operate_btn3));
        EditEvaluateActivity rate = StandIns.next(app, EditEvaluateActivity.class);
        // The form is the parent of the "Review" text, and its rating bar and edit box are found
        // by type within it.
        View form = (View) StandIns.findText(rate.getWindow().getDecorView(), "Review").getParent();
        ((RatingBar) StandIns.find(form, RatingBar.class::isInstance)).setRating(4);
        ((EditText) StandIns.find(form, EditText.class::isInstance)).setText("Fast and fair");
        Payer.click(StandIns.findText(form, "Submit"));
        StandIns.waitFor(rate::isFinishing);
        assertEquals("Success", StandIns.toast());
        // Because the buyer did the rating, the four stars land on the trade's sellerStar field.
        assertEquals(4, trade.get("sellerStar").getAsInt());

        // The evaluation list is opened for the seller, the contact whose evaluations should now
        // include the buyer's.
        PersonalEvaluationActivity.start(chat, ContactManager.getInstance().getUser(bob.userId));
        PersonalEvaluationActivity ratings = StandIns.next(app, PersonalEvaluationActivity.class);
        ListView list = (ListView) StandIns.find(ratings.getWindow().getDecorView(), ListView.class::isInstance);
        // The list loads after the screen opens, so the wait holds until exactly one evaluation is
        // there.
        StandIns.waitFor(() -> list.getAdapter().getCount() == 1);
        // Each item reads as the rater's name, a colon and a space, then the comment.
        assertEquals("alice: Fast and fair", list.getAdapter().getItem(0));
    }
}
