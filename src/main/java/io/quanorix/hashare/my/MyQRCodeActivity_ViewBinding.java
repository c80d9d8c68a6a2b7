/*
 * Wires four views of MyQRCodeActivity by id: the title bar, the user name text, the QR image and
 * the circular avatar. Each lookup goes through Utils.findRequiredViewAsType, which checks the
 * type. The one-argument constructor searches the window's decor view, so the content view must
 * already be set.
 */
package io.quanorix.hashare.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.imageView.CircleImageView;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MyQRCodeActivity_ViewBinding implements Unbinder {
  private MyQRCodeActivity target;

  @UiThread
  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target, View source) {
    this.target = target;

    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mMyUsernameText = Utils.findRequiredViewAsType(source, R.id.my_username_text, "field 'mMyUsernameText'", TextView.class);
    target.mMyQRCodeImage = Utils.findRequiredViewAsType(source, R.id.my_qrcode_image, "field 'mMyQRCodeImage'", ImageView.class);
    target.mQRCodeHeadImage = Utils.findRequiredViewAsType(source, R.id.qrcode_head_image, "field 'mQRCodeHeadImage'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQRCodeActivity target = this.target;
    // unbind works only once. It nulls the target first and then all four fields, so the activity
    // must not use those fields after unbinding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mMyUsernameText = null;
    target.mMyQRCodeImage = null;
    target.mQRCodeHeadImage = null;
  }
}
