/*
 * Binds ChatTransferDetailActivity's view fields to the views with matching ids and clears them
 * again. The one-argument constructor searches the activity window's decor view. The two-argument
 * one looks up each id under the given source view, checks its type and assigns the field. unbind
 * nulls every bound field and can run only once per binding.
 */
package io.quanorix.hashare.wallet.transfer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;
import io.quanorix.hashare.chat.photo.BaseImageView;

import lorraro.uxkit.widget.topBar.TopContentView;

public class ChatTransferDetailActivity_ViewBinding implements Unbinder {
  private ChatTransferDetailActivity target;

  @UiThread
  public ChatTransferDetailActivity_ViewBinding(ChatTransferDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatTransferDetailActivity_ViewBinding(ChatTransferDetailActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so a layout change that drops one of these ids breaks the screen at bind time.
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mDescText = Utils.findRequiredViewAsType(source, R.id.desc_text, "field 'mDescText'", TextView.class);
    target.mAmountText = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'mAmountText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mMimeAvatarImage = Utils.findRequiredViewAsType(source, R.id.mime_avatar_image, "field 'mMimeAvatarImage'", BaseImageView.class);
    target.mOtherAvatarImage = Utils.findRequiredViewAsType(source, R.id.other_avatar_image, "field 'mOtherAvatarImage'", BaseImageView.class);
    target.mSignText = Utils.findRequiredViewAsType(source, R.id.sign_text, "field 'mSignText'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatTransferDetailActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mDescText = null;
    target.mAmountText = null;
    target.mTimeText = null;
    target.mMimeAvatarImage = null;
    target.mOtherAvatarImage = null;
    target.mSignText = null;
  }
}
