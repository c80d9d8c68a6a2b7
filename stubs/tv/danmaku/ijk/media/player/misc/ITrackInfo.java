// Stand-in for ijkplayer (tv.danmaku.ijk.media:ijkplayer-java), which no registry serves.
package tv.danmaku.ijk.media.player.misc;

/** One track (video, audio, subtitle ...) of the loaded media. */
public interface ITrackInfo {

}
