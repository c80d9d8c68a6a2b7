/*
 * Records a voice message by holding the talk button, checks that bob receives it with a play time
 * of 3 s, and plays it back in the chat. The Microphone shadow replaces the device's recorder, so
 * whatever the length of the hold, the file written is the 3 s clip built by clip().
 * RecordingLimitTest uses both.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.tab.TabActivity;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

@Config(shadows = VoiceMessageTest.Microphone.class)
public class VoiceMessageTest extends ChatTestBase {

    /** A 3 s AMR clip: the header, then 150 frames of 20 ms. */
    static byte[] clip() {
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        // The header is the six bytes #!AMR and a newline, written in two steps.
        clip.write('#');
        clip.write("!AMR\n".getBytes(), 0, 5);
        for (int frame = 0; frame < 150; frame++) {
            // Each frame is 32 bytes, 0x3C then 31 zeros, so the clip is 6 + 150 × 32 = 4806 bytes
            // and lasts 150 × 20 ms = 3 s.
            clip.write(0x3C);
            clip.write(new byte[31], 0, 31);
        }
        return clip.toByteArray();
    }

    /** The device's microphone, which the JVM lacks: what it records is the test's clip. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void start() {
            super.start();
            // The clip is written after the recorder starts, to the output path the app set, so
            // the file the app sends is this clip.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(clip());
            } catch (Exception e) {
                // A failed write fails the recording start rather than leaving an empty file
                // behind.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void aHeldRecordingIsSentAndPlays() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            chat.findViewById(R.id.show_voice_btn).performClick();
            View talk = chat.findViewById(R.id.iv_record);
            long down = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // The hold lasts 2.2 s on the wall clock; the event time passed with ACTION_UP matches
            // it.
            Thread.sleep(2200);
            talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 2200, MotionEvent.ACTION_UP, 0, 0, 0));

            StandIns.runUpload(app);
            JsonObject voice = bob.received(1003201, 2);
            // The play time is 3 despite the 2.2 s hold, matching the clip's 150 frames.
            assertEquals("3", voice.getAsJsonObject("media").get("playTime").getAsString());

            // The cell shows the duration as 3's; its layout starts playback, and its progress
            // view is the wave.
            View duration = ChatFlow.waitForText(chat.getWindow().getDecorView(), "3's");
            ChatFlow.cellOf(duration, R.id.message_layout).performClick();
            View wave = ChatFlow.cellOf(duration, R.id.audio_play_progress);
            // Playback counts only when the wave is shown and the message manager reports that it
            // is playing.
            ChatFlow.waitFor(() -> wave.getVisibility() == View.VISIBLE
                    && ChatMessageManager.getInstance().isPlaying());
        }
    }
}
