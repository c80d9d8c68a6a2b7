/*
 * Second page of the flow, which collects the new payment password.
 */
package io.quanorix.hashare.pay;

public final class InputNewPayPasswordFragment extends BasePayPasswordFragment {

  @Override
  protected int getPayStep() {
    return PayStepEvent.STEP_NEW;
  }
}
