/*
 * First page of the flow, which collects and verifies the current payment password.
 */
package io.quanorix.hashare.pay;

public final class InputOldPayPasswordFragment extends BasePayPasswordFragment {

  @Override
  protected int getPayStep() {
    return PayStepEvent.STEP_OLD;
  }
}
