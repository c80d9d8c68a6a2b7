/*
 * Immutable event that carries the outcome code of a verification-code send.
 * PublicStatusManager.sendStatus posts it with SUCCESS, ERROR or TIMEOUT.
 */
package io.quanorix.hashare.my;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class TradeResultEvent {

  //响应成功
  static final int SUCCESS = 1;
  //网络出错
  static final int ERROR = 2;
  //没响应
  static final int TIMEOUT = 3;

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({SUCCESS, ERROR, TIMEOUT})
  @interface TradeResultMarker { }

  final int code;

  TradeResultEvent(@TradeResultMarker int code) {
    this.code = code;
  }
}
