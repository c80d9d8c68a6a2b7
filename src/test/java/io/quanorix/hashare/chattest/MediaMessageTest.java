/*
 * Checks that a picture picked from the album and a video picked from the device's video list are
 * sent to bob, and that each then opens from its chat cell. DeviceMedia puts one png and one mp4
 * on the device before login. Each pick ends with the picking screens' results handed back by
 * hand, after which StandIns.runUpload sends the file and bob's received message is checked. The
 * VideoFrames shadow is applied to the whole class.
 */
package io.quanorix.hashare.chattest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import io.quanorix.hashare.DeviceMedia;
import io.quanorix.hashare.R;
import io.quanorix.hashare.StandIns;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.cell.ImageMessageCell;
import io.quanorix.hashare.chat.cell.VideoMessageCell;
import io.quanorix.hashare.chat.media.videoplayer.IjkVideoView;
import io.quanorix.hashare.chat.media.videoplayer.LocalVideoListActivity;
import io.quanorix.hashare.chat.media.videoplayer.PlayVideoActivity;
import io.quanorix.hashare.chat.photo.PreviewMessageImagesActivity;
import io.quanorix.hashare.tab.TabActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import lorraro.uxkit.album.activity.ImageGridActivity;
import lorraro.uxkit.album.activity.PickPhotoActivity;

@Config(shadows = StandIns.VideoFrames.class)
public class MediaMessageTest extends ChatTestBase {

    @Test
    public void anAlbumPictureAndAVideoAreSentAndOpen() throws Exception {
        // The card is mounted and the camera and storage permissions are granted before
        // DeviceMedia installs the files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceMedia.install();
        DeviceMedia.addImage("sunrise.png", Color.rgb(250, 160, 40));
        DeviceMedia.addVideo("clip.mp4");
        try (Peer bob = new Peer("2025550177", "bob")) {
            bob.befriend(alice);
            TabActivity tabs = ChatFlow.logIn(app);
            ChatActivity chat = ChatFlow.openChat(app, tabs, bob, alice.userId);

            // panel -> Photo -> Album -> the camera folder -> the picture -> Send
            chat.findViewById(R.id.show_panel_btn).performClick();
            chat.findViewById(R.id.image_action).performClick();
            chat.findViewById(R.id.album_select_tx).performClick();
            PickPhotoActivity albums = StandIns.next(app, PickPhotoActivity.class);
            // Camera is the folder the album list shows for the added picture.
            ChatFlow.clickRow((ListView) albums.findViewById(R.id.list), "Camera");
            ImageGridActivity grid = StandIns.next(app, ImageGridActivity.class);
            GridView pictures = grid.findViewById(R.id.gridview);
            ChatFlow.waitFor(() -> pictures.getChildCount() > 0);
            // The picture is chosen by its image view inside the first grid cell, and finish then
            // returns the choice.
            pictures.getChildAt(0).findViewById(R.id.image).performClick();
            grid.findViewById(R.id.finish).performClick();
            // Results go back down the stack in order: the grid's result to the album list first,
            // then the album list's result to the chat.
            ChatFlow.returnResult(grid, albums);
            ChatFlow.returnResult(albums, chat);

            StandIns.runUpload(app);
            JsonObject picture = bob.received(1003201, 1);
            // The width bob receives is 64, which shows the picture's size was sent with it.
            assertEquals(64, picture.getAsJsonObject("media").get("width").getAsInt());

            // the picture opens in the viewer, loaded from where it was uploaded
            ImageMessageCell pictureCell = ChatFlow.waitForView(chat.getWindow().getDecorView(), ImageMessageCell.class);
            pictureCell.findViewById(R.id.message_image).performClick();
            PreviewMessageImagesActivity viewer = StandIns.next(app, PreviewMessageImagesActivity.class);
            ImageView shown = viewer.findViewById(R.id.image);
            ChatFlow.waitFor(() -> shown.getDrawable() != null);
            // The viewer is closed so the chat's panel can be used again for the video.
            viewer.finish();

            // panel -> Video -> the device's videos -> the clip -> Confirm
            chat.findViewById(R.id.show_panel_btn).performClick();
            chat.findViewById(R.id.video_action).performClick();
            chat.findViewById(R.id.video_select_tx).performClick();
            LocalVideoListActivity videos = StandIns.next(app, LocalVideoListActivity.class);
            GridView clips = videos.findViewById(R.id.video_grid);
            ChatFlow.waitFor(() -> clips.getChildCount() > 0);
            // The click on the first clip is retried inside the wait until the list screen is
            // finishing, which shows the pick took effect.
            ChatFlow.waitFor(() -> {
                clips.performItemClick(clips.getChildAt(0), 0, 0);
                return videos.isFinishing();
            });
            ChatFlow.returnResult(videos, chat);
            // The chat asks for confirmation before sending the chosen video.
            ChatFlow.clickDialogButton(app.getString(R.string.Confirm));

            StandIns.runUpload(app);
            JsonObject video = bob.received(1003201, 3);
            // Only the thumbnail's extension is compared: the pattern drops everything up to the
            // last dot, so a name ending in "thumb.jpg" leaves "jpg".
            assertEquals(video.getAsJsonObject("media").get("thumbnail").getAsString().replaceAll(".*\\.", ""), "jpg");

            // the video opens in the player
            VideoMessageCell videoCell = ChatFlow.waitForView(chat.getWindow().getDecorView(), VideoMessageCell.class);
            videoCell.findViewById(R.id.message_layout).performClick();
            PlayVideoActivity player = StandIns.next(app, PlayVideoActivity.class);
            IjkVideoView screen = player.findViewById(R.id.video_view);
            // the device makes the video's surface, which the JVM lacks
            ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(ChatFlow.find(screen, SurfaceView.class)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
                callback.surfaceCreated(surface);
            }
            // The wait ends once the video view reports that it is playing.
            ChatFlow.waitFor(screen::isPlaying);
        }
    }
}
