/*
 * Immutable event that carries the outcome code of a user-description update.
 * PublicStatusManager.sendQueryRequest posts it with SUCCESS, ERROR or TIMEOUT.
 */
package io.quanorix.hashare.my;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class SendResultEvent {

  //响应成功
  static final int SUCCESS = 1;
  //网络出错
  static final int ERROR = 2;
  //没响应
  static final int TIMEOUT = 3;

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({SUCCESS, ERROR, TIMEOUT})
  public @interface SendResultMarker { }

  final int code;

  SendResultEvent(@SendResultMarker int code) {
    this.code = code;
  }
}
