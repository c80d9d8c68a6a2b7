/*
 * Bus event that announces which step of the password change just finished. The activity uses it
 * to move to the next page, and the fragments post it.
 */
package io.quanorix.hashare.pay;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class PayStepEvent {

  static final int STEP_OLD = 1;
  static final int STEP_NEW = 2;
  static final int STEP_CONFIRM = 3;

  @Retention(RetentionPolicy.SOURCE)
  @IntDef({STEP_OLD, STEP_NEW, STEP_CONFIRM})
  public @interface StepMarker { }

  public final int step;

  PayStepEvent(@StepMarker int step) {
    this.step = step;
  }
}
