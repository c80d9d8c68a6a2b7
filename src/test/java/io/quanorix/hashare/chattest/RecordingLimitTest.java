/*
 * Records a voice message until the recording time limit ends it, then lifts the finger well off
 * the button, and checks that the peer still receives a voice message of 3 s. The Microphone
 * shadow from VoiceMessageTest writes its 3 s clip as the recorded file, whatever the length of
 * the hold.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.media.audiorecord.AudioRecordImageView;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@Config(shadows = VoiceMessageTest.Microphone.class)
public class RecordingLimitTest extends ChatTestBase {

    @Test
    public void aRecordingEndedByTheTimeLimitIsSentThoughTheFingerLiftsOutside() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Recording needs both the microphone and external storage granted, with storage mounted
        // on the line above.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            chat.findViewById(R.id.show_voice_btn).performClick();
            AudioRecordImageView talk = chat.findViewById(R.id.iv_record);
            // the limit, 30 s in the app, made 3 s so the test is short: it ends at the third tick
            talk.setMaxRecordSeconds(3);
            long down = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // The latest dialog no longer showing is taken as the limit having stopped the
            // recording.
            ChatFlow.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            // the finger, still down, slides off the button and lifts
            talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, -500, 0));

            // The ACTION_UP above at y -500 lies outside the button; the upload is then run by
            // hand before bob can get the category 2 push.
            StandIns.runUpload(app);
            JsonObject voice = bob.received(1003201, 2);
            assertEquals("3", voice.getAsJsonObject("media").get("playTime").getAsString());
        }
    }
}
