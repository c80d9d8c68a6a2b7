/*
 * Checks that a video download which finishes after its player was closed leaves a later player
 * alone. A local HTTP server holds the first video's response on a latch, and the first player is
 * opened and closed while that is pending. A second video is then sent and opened, and only after
 * that is the first download released. The Downloads subscriber records each CacheReadyEvent, so
 * the test can wait for the late file before closing the second player normally.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.cache.file.CacheReadyEvent;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.cell.VideoMessageCell;
import io.quanorix.hashare.chat.media.videoplayer.PlayVideoActivity;
import io.quanorix.hashare.tab.TabActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs on a fixed screen of 411 by 891 dp.
 */
@Config(qualifiers = "w411dp-h891dp")
public class VideoDownloadElsewhereTest extends ChatTestBase {

    /** The downloads that land, by url: the decrypted copy each one hands out. */
    public static final class Downloads {
        /**
         * Written on whichever thread posts the event and read by the test thread, so a concurrent
         * map is used.
         */
        final Map<String, File> files = new ConcurrentHashMap<>();

        @Subscribe
        public void on(CacheReadyEvent event) {
            files.put(event.url, event.file);
        }
    }

    /** Taps the video in the chat's newest row; returns the player it opens. */
    private ActivityController<PlayVideoActivity> play(ChatActivity chat) throws Exception {
        RecyclerView list = chat.findViewById(R.id.msg_list);
        // The newest row is the list's last child; the wait is for it to hold a video cell, that
        // is, for the video message to have arrived.
        ChatFlow.waitFor(() -> ChatFlow.find(list.getChildAt(list.getChildCount() - 1), VideoMessageCell.class) != null);
        ChatFlow.find(list.getChildAt(list.getChildCount() - 1), VideoMessageCell.class).findViewById(R.id.message_layout).performClick();
        // The tap only starts an intent; the player is built from that intent and set up here by
        // hand.
        return Robolectric.buildActivity(PlayVideoActivity.class, StandIns.nextIntent(app, PlayVideoActivity.class)).setup();
    }

    @Test
    public void theFirstVideoLandingLateLeavesTheSecondsPlayerAlone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the first video's file host answers only once let go
        CountDownLatch letGo = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Blocks on the latch, then serves 4096 zero bytes; port 0 above lets the system pick a
        // free port, which is read back for the URL.
        slow.createContext("/first.mp4", exchange -> {
            try {
                letGo.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[4096]);
            exchange.close();
        });
        slow.start();
        String first = "http://127.0.0.1:" + slow.getAddress().getPort() + "/first.mp4";
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            // the first video is opened and left with back while it still downloads
            JsonObject video = new JsonObject();
            video.addProperty("toId", alice.userId);
            video.addProperty("category", 3);
            video.addProperty("content", first);
            // Bob sends the slow URL directly as a category 3 message, with no upload and empty
            // media.
            video.add("media", new JsonObject());
            bob.request(1003101, video);
            ActivityController<PlayVideoActivity> firstPlayer = play(chat);
            firstPlayer.get().onBackPressed();
            // The first player is fully destroyed while its download is still held.
            firstPlayer.pause().stop().destroy();

            // the second video is opened and plays
            bob.sendFile(alice.userId, 3, "mp4", new byte[4096], new JsonObject());
            ActivityController<PlayVideoActivity> player = play(chat);
            View save = player.get().findViewById(R.id.save_btn);
            // The save button becoming visible is taken as the second video being ready.
            ChatFlow.waitFor(() -> save.getVisibility() == View.VISIBLE);

            // then the first one lands, and the player is left with back
            Downloads downloads = new Downloads();
            // Registered before the latch is released, so the first download's event cannot be
            // missed.
            EventBus.getDefault().register(downloads);
            letGo.countDown();
            ChatFlow.waitFor(() -> downloads.files.containsKey(first));
            // Idling the main looper runs whatever the late download queued there while the second
            // player is still alive.
            shadowOf(Looper.getMainLooper()).idle();
            player.get().onBackPressed();
            player.pause().stop().destroy();
            EventBus.getDefault().unregister(downloads);

            // The late file still lands on disk after its own player is gone.
            assertTrue(downloads.files.get(first).exists());
        } finally {
            // The server is stopped even when the test fails.
            slow.stop(0);
        }
    }
}
