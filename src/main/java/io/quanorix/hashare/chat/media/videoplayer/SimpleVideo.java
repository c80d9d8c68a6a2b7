/*
 * Serializable holder for six path strings covering a video and its thumbnail in their local,
 * upload and download forms, so it can travel in a Bundle or Intent extra. The only behavior is
 * toString.
 */
package io.quanorix.hashare.chat.media.videoplayer;

import java.io.Serializable;

/**
 * Simplified video model
 */
public final class SimpleVideo implements Serializable {
  public String path;
  public String thumbPath;
  public String uploadPath;
  public String uploadThumbPath;
  public String downloadPath;
  public String thumbDownloadPath;

  /**
   * A null field prints as the text null inside quotes, for example path='null'.
   */
  @Override public String toString() {
    return "SimpleVideo{"
        + "path='"
        + path
        + '\''
        + ", thumbPath='"
        + thumbPath
        + '\''
        + ", uploadPath='"
        + uploadPath
        + '\''
        + ", uploadThumbPath='"
        + uploadThumbPath
        + '\''
        + ", downloadPath='"
        + downloadPath
        + '\''
        + ", thumbDownloadPath='"
        + thumbDownloadPath
        + '\''
        + '}';
  }
}
