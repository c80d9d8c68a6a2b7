/*
 * Shows one guide page: a title, a content text and an icon image. Data is copied into fields by
 * setData or the setters and written to the views only in createContentView. Values set after the
 * view exists therefore stay off screen until the view is created again.
 */
package io.quanorix.hashare.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import lorraro.uxkit.baseui.fragment.BaseFragment;

import lorraro.commonlibs.utils.ViewUtils;

public final class GuidePageFragment extends BaseFragment {

  private String mTitle, mContent;

  private int mImageRes;

  private TextView mTitleView, mContentView;

  private ImageView mIconView;

  public static GuidePageFragment newInstance() {
    return new GuidePageFragment();
  }

  @Override protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_guide_page, null);
    // Views must be looked up before bindData writes the stored title, content and image into
    // them.
    bindViews(v);
    bindData();
    return v;
  }

  @Override public void onVisible() {

  }

  private void bindData() {
    mTitleView.setText(mTitle);
    mContentView.setText(mContent);
    mIconView.setImageResource(mImageRes);
  }

  private void bindViews(View v) {
    if (v != null) {
      mTitleView = (TextView) v.findViewById(R.id.title_txt);
      mContentView = (TextView) v.findViewById(R.id.guide_content);
      mIconView = (ImageView) v.findViewById(R.id.guide_icon);
    }
  }

  public void setTitle(String title) {
    this.mTitle = title;
  }

  public void setImageRes(int imageResId) {
    this.mImageRes = imageResId;
  }

  public void setContent(String content) {
    this.mContent = content;
  }

  /**
   * A null entity leaves the current values in place.
   */
  public void setData(GuidePageEntity entity) {
    if (entity != null) {
      this.mTitle = entity.title;
      this.mContent = entity.content;
      this.mImageRes = entity.imageRes;
    }
  }

  /**
   * Fades the icon in over 1500 ms; mIconView is set only after createContentView has run.
   */
  public void playIconAnimation() {
    ViewUtils.fadeIn(mIconView, 1500L);
  }
}
