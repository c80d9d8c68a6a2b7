/*
 * Holds the title, the content text and the drawable id for one guide page; GuidePageActivity
 * fills it and passes it to GuidePageFragment.setData.
 */
package io.quanorix.hashare.guide;

import android.support.annotation.DrawableRes;

import java.io.Serializable;

final class GuidePageEntity implements Serializable {
  String title, content;

  @DrawableRes
  int imageRes;

  @Override public String toString() {
    return "GuidePageEntity{" +
            "title='" + title + '\'' +
            ", content='" + content + '\'' +
            ", imgRes=" + imageRes +
            '}';
  }
}
