package io.quanorix.hashare.chat.media.videoplayer;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Access to the audio, video and subtitle tracks of the video being played.
 */
public interface TrackHolder {

    ITrackInfo[] getTrackInfo();

    void selectTrack(int position);

    void deselectTrack(int streamIndex);

    int getSelectedTrack(int type);
}
