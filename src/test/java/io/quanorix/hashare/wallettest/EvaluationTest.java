package io.quanorix.hashare.wallettest;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ShadowSandboxPackageManager;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.trade.chat.TradeChatActivity;
import io.quanorix.hashare.trade.evaluate.EditEvaluateActivity;
import io.quanorix.hashare.trade.evaluate.PersonalEvaluationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servers.im.ImState;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSandboxPackageManager.class)
public class EvaluationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServers() throws Exception {
        StandIns.start();
    }

    @After
    public void stopServers() {
        StandIns.stop();
    }

    @Test
    public void theBuyerRatesTheSellerWhoseEvaluationsShowIt() throws Exception {
        ImState.User me = Payer.user("alice", "2025550101");
        ImState.User bob = Payer.user("bob", "2025550102");
        me.friends.add(bob.userId);
        bob.friends.add(me.userId);
        JsonObject trade = StandIns.im.state().trades.open(bob, me, "BTC", 0.5, 40000, "USD", 6);
        Payer.logInAndSync(me);
        StandIns.waitFor(() -> ContactManager.getInstance().getUser(bob.userId) != null);
        TradeChatActivity chat = Payer.openChat(TradeChatActivity.class,
                SessionManager.buildKey(bob.userId, 3, trade.get("id").getAsLong()));
        StandIns.waitFor(() -> "Review".equals(Payer.text(chat, R.id.operate_btn3)));

        Payer.click(chat.findViewById(R.id.operate_btn3));
        EditEvaluateActivity rate = StandIns.next(app, EditEvaluateActivity.class);
        View form = (View) StandIns.findText(rate.getWindow().getDecorView(), "Review").getParent();
        ((RatingBar) find(form, RatingBar.class)).setRating(4);
        ((EditText) find(form, EditText.class)).setText("Fast and fair");
        Payer.click(StandIns.findText(form, "Submit"));
        StandIns.waitFor(rate::isFinishing);
        assertEquals("Success", StandIns.toast());
        assertEquals(4, trade.get("sellerStar").getAsInt());

        PersonalEvaluationActivity.start(chat, ContactManager.getInstance().getUser(bob.userId));
        PersonalEvaluationActivity ratings = StandIns.next(app, PersonalEvaluationActivity.class);
        ListView list = (ListView) find(ratings.getWindow().getDecorView(), ListView.class);
        StandIns.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("alice: Fast and fair", list.getAdapter().getItem(0));
    }

    private static View find(View root, Class<? extends View> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
