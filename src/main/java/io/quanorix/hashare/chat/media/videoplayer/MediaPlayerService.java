/*
 * Holds one player for the whole process in a static field, outside any activity. setPlayer swaps
 * it in and stops and releases any other player it held before. Binding is not supported, since
 * onBind returns null.
 */
package io.quanorix.hashare.chat.media.videoplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {

  private static IMediaPlayer player;

  public static Intent createIntent(Context context) {
    return new Intent(context, MediaPlayerService.class);
  }

  public static void start(Context context) {
    context.startService(createIntent(context));
  }

  public static void setPlayer(IMediaPlayer mp) {
    // Passing the same instance again changes nothing; passing null releases the old player and
    // leaves the field empty.
    if (player != null && player != mp) {
      if (player.isPlaying()) player.stop();
      player.release();
      player = null;
    }
    player = mp;
  }

  public static IMediaPlayer getPlayer() {
    return player;
  }

  @Nullable @Override public IBinder onBind(Intent intent) {
    return null;
  }
}
