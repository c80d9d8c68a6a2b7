/*
 * Binds HelpActivity's top bar, icon, name and version fields from a root view and routes taps on
 * the five row views to its onClick. Each row gets a DebouncingOnClickListener, so a quick second
 * tap is dropped instead of starting a second screen. unbind nulls the fields, detaches every row
 * listener and throws if called again.
 */
package io.quanorix.hashare.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import io.quanorix.hashare.R;

import lorraro.uxkit.widget.topBar.TopContentView;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  /**
   * One field per clickable row; each keeps its view so unbind can remove that row's listener.
   */
  private View aboutUsView;

  private View reportProblemView;

  private View faqView;

  private View privacyView;

  private View serviceView;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    // With no root given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.mTopContentView = Utils.findRequiredViewAsType(source, R.id.top_content_view, "field 'mTopContentView'", TopContentView.class);
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.app_icon, "field 'mAppIcon'", ImageView.class);
    target.mAppName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'mAppName'", TextView.class);
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'mAppVersion'", TextView.class);
    // Each row is required, so a layout without one of these ids fails here during binding.
    view = Utils.findRequiredView(source, R.id.about_us_part, "method 'onClick'");
    aboutUsView = view;
    // The same onClick receives the tapped view, and its id picks the case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_problem_part, "method 'onClick'");
    reportProblemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faq_part, "method 'onClick'");
    faqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_part, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Service_part, "method 'onClick'");
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    // target is nulled on the first unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopContentView = null;
    target.mAppIcon = null;
    target.mAppName = null;
    target.mAppVersion = null;

    // Each row listener is removed and its view reference dropped, in the same order the rows were
    // bound.
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    reportProblemView.setOnClickListener(null);
    reportProblemView = null;
    faqView.setOnClickListener(null);
    faqView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
  }
}
