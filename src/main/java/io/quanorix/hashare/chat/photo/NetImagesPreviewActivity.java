/*
 * Shows a full-screen, swipeable gallery of images given as a list of URL strings, opening at a
 * chosen index. startNetPreview packs the list and index into an Intent, and onCreate reads them
 * back and checks them. If the input is bad, onCreate shows a failure toast and closes; otherwise
 * setupViewPager builds one ImageItemFragment per URL and keeps a "current / total" counter in
 * step with the pager. The view fields must be filled by NetImagesPreviewActivity_ViewBinding
 * before setupViewPager touches them.
 */
package io.quanorix.hashare.chat.photo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseOrientationSensorActivity;
import io.quanorix.hashare.util.Analytics;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.viewPager.DepthPageTransformer;

import java.util.ArrayList;
import java.util.List;

public class NetImagesPreviewActivity extends BaseOrientationSensorActivity {

  public static final String EXTRA_POSITION = "extra_position";
  @BindView(R.id.viewpager)
  ViewPager mViewPager;
  @BindView(R.id.current_page_text)
  TextView mCurrentPageText;
  @BindView(R.id.total_page_text)
  TextView mTotalPageText;
  @BindView(R.id.save_btn)
  View mSaveBtn;
  @BindView(R.id.current_page_container)
  View mCurrentPageContainer;

  /**
   * Replaced by the Intent extra in onCreate; it may become null there if the extra is missing,
   * which the emptiness check then rejects.
   */
  private ArrayList<String> imageUrls = new ArrayList<>();
  /**
   * Index of the page to open first, checked against imageUrls before use.
   */
  private int position;
  /**
   * One fragment per URL, in the same order, handed to the pager adapter.
   */
  private final List<ImageItemFragment> fragments = new ArrayList<>();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_preview_message_images;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The fade-in transition and full-screen request both run before super.onCreate.
    overridePendingTransition(R.anim.fade_in, R.anim.null_anim);
    ScreenUtils.setFullScreen(this);
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      imageUrls = (ArrayList<String>) intent.getSerializableExtra("lorraro.uxkit_album_EXTRA_image_list");
      position = intent.getIntExtra(EXTRA_POSITION, 0);
    }
    // A null or empty list, or an index outside the list, closes the screen. For example, with 3
    // URLs an index of 3 or -1 is rejected, and return skips setupViewPager.
    if (CollectionUtils.isEmpty(imageUrls) || position < 0 || position >= imageUrls.size()) {
      ToastUtils.showToast(appContext, R.string.Failure);
      finish();
      return;
    }
    setupViewPager();
  }

  private void setupViewPager() {
    // Counter starts at the first page; the listener below shows pages from 1, not 0.
    mCurrentPageText.setText("1");
    mSaveBtn.setVisibility(View.GONE);
    // Registered before setCurrentItem at the end, so jumping from page 0 to position updates the
    // counter too. For position 2 it shows "3"; for position 0 no page change fires and "1" stays.
    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        if (position >= 0 && position < imageUrls.size()) {
          mCurrentPageText.setText(String.format("%s", position + 1));
        }
      }
    });
    mViewPager.setPageTransformer(true, new DepthPageTransformer());
    mCurrentPageContainer.setVisibility(View.VISIBLE);
    mTotalPageText.setText(String.format("%s", imageUrls.size()));
    // Each fragment gets an ImageItem whose download field holds the URL at the same index.
    for (int i = 0, len = imageUrls.size(); i < len; ++i) {
      ImageItemFragment fragment = new ImageItemFragment();
      ImageItem item = new ImageItem();
      item.setDownload(imageUrls.get(i));
      fragment.setImageItem(item);
      fragments.add(fragment);
    }
    WeakImageItemPagerAdapter pagerAdapter = new WeakImageItemPagerAdapter(
        getSupportFragmentManager(), fragments);
    mViewPager.setAdapter(pagerAdapter);
    // A single image needs no counter, so the container made visible above is hidden again.
    if (imageUrls.size() == 1) {
      mCurrentPageContainer.setVisibility(View.GONE);
    }
    mViewPager.setCurrentItem(position);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Paired with Analytics.onPause below so each visible session is reported with a start and an
    // end.
    Analytics.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    Analytics.onPause(this);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  public static void startNetPreview(Context context, ArrayList<String> images, int position) {
    Intent intent = new Intent();
    intent.setClass(context, NetImagesPreviewActivity.class);
    Bundle bundle = new Bundle();
    // This key must match the literal read in onCreate, or the activity receives null and closes
    // with the failure toast.
    bundle.putSerializable("lorraro.uxkit_album_EXTRA_image_list", images);
    bundle.putInt(EXTRA_POSITION, position);
    intent.putExtras(bundle);
    ActivityUtils.startActivity(context, intent);
  }
}
