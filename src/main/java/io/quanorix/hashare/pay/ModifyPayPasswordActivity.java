/*
 * Hosts the three password pages declared in its layout and shows one at a time, starting with the
 * old-password page. On PayStepEvent from the bus, finishing the old step shows the new-password
 * page. Finishing the new step first copies the new password into the confirm page, then shows it.
 * The old password reaches the confirm page through forwardOldPassword, which the first page
 * calls.
 */
package io.quanorix.hashare.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;

public final class ModifyPayPasswordActivity extends BaseActivity {


  /**
   * The order must match the steps old, new and confirm, because showFragment and the event
   * handler use the fixed indices 0, 1 and 2.
   */
  private final int[] fragmentIds = new int[]{
      R.id.input_old_fragment6,
      R.id.input_new_fragment6,
      R.id.sure_new_fragment6
  };

  private final BasePayPasswordFragment[] fragments = new BasePayPasswordFragment[fragmentIds.length];

  @Override
  protected int getLayoutId() {
    return R.layout.activity_modify_pay_password;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppHelper.registerEventBus(this);
    initFragments();
    //显示第一个
    showFragment(0);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Analytics.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Analytics.onPause(this);
  }

  @Override
  protected void onDestroy() {
    AppHelper.unregisterEventBus(this);
    super.onDestroy();
  }

  private void initFragments() {

    FragmentManager manager = getSupportFragmentManager();
    if(manager != null){
      int i = 0;
      for(int id : fragmentIds){

        // Each id must name a BasePayPasswordFragment in the layout for this cast to hold.
        fragments[i++] = (BasePayPasswordFragment) manager.findFragmentById(id);
      }
    }
  }


  /**
   * Shows the page at index skip and hides the others. For example, skip 1 shows the new-password
   * page and hides pages 0 and 2.
   */
  private void showFragment(int skip){

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

    int j = 0;
    for(BasePayPasswordFragment fragment : fragments){
      if(j == skip){
        transaction.show(fragment);
      }else{
        transaction.hide(fragment);
      }
      j += 1;
    }

    // Allowing state loss lets this commit run from a bus callback even after the activity's state
    // has been saved.
    transaction.commitAllowingStateLoss();
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(PayStepEvent event){

    if (event == null){
      return;
    }

    // STEP_CONFIRM has no case here, because the confirm page closes the activity itself after a
    // successful change.
    switch (event.step){

      case PayStepEvent.STEP_OLD:
        showFragment(1);
        break;
      case PayStepEvent.STEP_NEW:
        // The copy comes before showing so the confirm page can compare its input against the new
        // password.
        fragments[2].setNewPassword(fragments[1].getNewPassword());
        showFragment(2);
        break;
    }
  }

  public void forwardOldPassword(String oldPassword){

    if (fragments.length < 2 || fragments[2] == null){
      return;
    }

    // The confirm page sends this with the new password in its change request.
    fragments[2].setOldPassword(oldPassword);
  }

  /**
   * Convenience entry point that opens this screen from any context.
   */
  public static void start(Context context) {

    Intent intent = new Intent(context, ModifyPayPasswordActivity.class);
    ActivityUtils.startActivity(context, intent);
  }
}
