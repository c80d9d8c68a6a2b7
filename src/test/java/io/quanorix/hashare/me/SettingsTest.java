/*
 * Walks the Settings screen from Me. A notification sound switch keeps its state when the screen
 * is reopened, the cache is cleared, the contact page is shown, and the privacy page is loaded
 * from an app asset. The language is switched to Simplified Chinese and checked in the
 * preferences, on the backend account and in the app locale. Finally the test logs out, which ends
 * the backend session and clears the saved one.
 */
package io.quanorix.hashare.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandInTest;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginActivity;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.my.MyActivity;
import io.quanorix.hashare.setting.ContactMeActivity;
import io.quanorix.hashare.setting.LanguageSettingActivity;
import io.quanorix.hashare.setting.NotificationsSettingsActivity;
import io.quanorix.hashare.setting.SettingActivity;
import io.quanorix.hashare.tab.TabActivity;
import io.quanorix.hashare.webview.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import servers.im.ImState;

public class SettingsTest extends StandInTest {

    @Test
    public void settingsKeepTheirChoicesShowTheirPagesAndLogOut() throws Exception {
        ImState.User user = MePage.addUser("oskar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyActivity me = MePage.open(app);
        me.findViewById(R.id.setting_part).performClick();
        SettingActivity settings = StandIns.next(app, SettingActivity.class);

        settings.findViewById(R.id.notify_setting_part).performClick();
        NotificationsSettingsActivity notifications = StandIns.next(app, NotificationsSettingsActivity.class);
        CheckBox sound = (CheckBox) notifications.findViewById(R.id.ordinary_chat_sound_toggle);
        sound.performClick();
        // Finishing and reopening the screen shows that the switch state comes from saved settings
        // and not from the old view.
        notifications.finish();
        settings.findViewById(R.id.notify_setting_part).performClick();
        notifications = StandIns.next(app, NotificationsSettingsActivity.class);
        assertFalse(((CheckBox) notifications.findViewById(R.id.ordinary_chat_sound_toggle)).isChecked());

        settings.findViewById(R.id.clear_cache_part).performClick();
        // Clearing the cache asks for confirmation first.
        StandIns.tapInDialog(app.getString(R.string.Confirm));
        assertEquals(app.getString(R.string.Success), StandIns.toast());
        assertEquals("0M", ((TextView) settings.findViewById(R.id.cache_size_text)).getText().toString());

        settings.findViewById(R.id.contact_us_part).performClick();
        ContactMeActivity contact = StandIns.next(app, ContactMeActivity.class);
        assertNotNull(StandIns.findText(contact.getWindow().getDecorView(), "support@"));

        settings.findViewById(R.id.privacy_part).performClick();
        assertEquals("file:///android_asset/user_privacy_en.html", MePage.pageShown(StandIns.next(app, WebViewActivity.class)));
        // Opening the asset shows that the file the page points to exists, since open throws when
        // it is missing.
        app.getAssets().open("user_privacy_en.html").close();

        settings.findViewById(R.id.language_setting_part).performClick();
        LanguageSettingActivity language = StandIns.next(app, LanguageSettingActivity.class);
        ListView list = (ListView) language.findViewById(R.id.language_list);
        // The language list fills asynchronously, so more than two rows are awaited before its
        // children are laid out.
        StandIns.waitFor(() -> list.getAdapter().getCount() > 2);
        shadowOf(list).populateItems();
        // The row of the language, not its text, takes the tap.
        ((View) StandIns.findText(list, "Simplified Chinese").getParent()).performClick();
        // The top-right button applies the choice and returns to the main tab screen.
        language.findViewById(R.id.top_right_container).performClick();
        StandIns.next(app, TabActivity.class);
        assertEquals("zh", AppPreferences.getInstance().getString("language_", ""));
        StandIns.waitFor(() -> "zh".equals(StandIns.backend.accounts.account(user.userId).language));
        // The app's own resources now carry the Chinese locale, not only the saved preference.
        assertEquals("zh", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // A newly built settings screen is expected to read the saved language and show its name.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Simplified Chinese", ((TextView) settings.findViewById(R.id.current_language)).getText().toString());
        settings.findViewById(R.id.log_out_btn).performClick();
        StandIns.tapInDialog(app.getString(R.string.Confirm));
        StandIns.nextIntent(app, LoginActivity.class);
        // The backend session ends asynchronously, so its removal is awaited before the local
        // session id is checked.
        StandIns.waitFor(() -> StandIns.backend.accounts.sessionKey(user.userId) == null);
        assertNull(LoginManager.getInstance().getSessionId());
    }
}
