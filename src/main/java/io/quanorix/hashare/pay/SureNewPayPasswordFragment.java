/*
 * Third page of the flow, which confirms the new password and sends the change.
 */
package io.quanorix.hashare.pay;

public final class SureNewPayPasswordFragment extends BasePayPasswordFragment {

  @Override
  protected int getPayStep() {
    return PayStepEvent.STEP_CONFIRM;
  }

}
