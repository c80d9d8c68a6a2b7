/*
 * Scans three codes from the Me tab with a simulated camera frame, one per kind. "user:" plus a
 * name opens that user's profile. A web-login token from the test IM server opens a confirm
 * screen, whose approval ties the token to the logged-in user. An https link opens in the web page
 * screen.
 */
package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.login.QRLoginConfirmActivity;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.webview.WebViewActivity;

import org.junit.Test;

import servers.im.ImState;

public class ScanTest extends StandInTest {

    @Test
    public void aScannedCodeOpensAProfileApprovesAWebLoginOrOpensALink() throws Exception {
        ImState.User user = MePage.addUser("ulla");
        // The second user has no registered device and is only the target of the profile scan.
        ImState.User other = StandIns.im.state().addUser("1", "2025550177", "tomas", "Secret456", null);
        MyActivity me = MePage.open(app);

        MePage.scan(app, me, "user:tomas");
        UserInfoActivity profile = StandIns.next(app, UserInfoActivity.class);
        assertEquals(other.userId, profile.getIntent().getLongExtra(UserInfoActivity.EXTRA_USER_ID, 0));

        // openWebLogin issues a token, and webLoginUser later reports which user approved it.
        String webLogin = StandIns.im.state().myAccount.openWebLogin();
        MePage.scan(app, me, webLogin);
        QRLoginConfirmActivity confirm = StandIns.next(app, QRLoginConfirmActivity.class);
        confirm.findViewById(R.id.confirm_btn).performClick();
        StandIns.waitFor(confirm::isFinishing);
        assertEquals(user.userId, StandIns.im.state().myAccount.webLoginUser(webLogin));

        MePage.scan(app, me, "https://www.miningapp.example/news");
        assertEquals("https://www.miningapp.example/news", MePage.pageShown(StandIns.next(app, WebViewActivity.class)));
    }
}
