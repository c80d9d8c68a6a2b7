/*
 * Shows a three-page full-screen introduction with a dot indicator and a sign-in button that fades
 * in on the last page. initViews builds one GuidePageFragment per page from the bound title and
 * content arrays plus the image list and hands them to GuidePagerAdapter. It also keeps the dots
 * and the icon animation in step with page changes. The head manager service is bound in onCreate
 * and unbound in onDestroy. The sign button acts only once the connection has delivered
 * mHeadManager; it then starts auto login and clears the preference stored under the version key.
 */
package io.quanorix.hashare.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.HeadManagerService;
import io.quanorix.hashare.HeadServiceConnector;
import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.util.Analytics;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.widget.viewPager.DepthPageTransformer;

public class GuidePageActivity extends BaseActivity {
  @BindView(R.id.viewpager)
  ViewPager mViewPager;
  @BindArray(R.array.guide_title_arr)
  String[] mTitles;
  @BindArray(R.array.guide_content_content)
  String[] mContents;
  @BindView(R.id.sign_btn)
  View mSignBtn;
  @BindView(R.id.pot_container)
  ViewGroup mPopContainer;
  private static final int PAGE_COUNT = 3;
  /**
   * Holds one dot per page, indexed by page position; onPageSelected assumes every position stays
   * below PAGE_COUNT.
   */
  private final ImageView[] mPots = new ImageView[PAGE_COUNT];
  private final List<GuidePageFragment> mFragments = new ArrayList<>();
  /**
   * The order must match the title and content arrays, and each of those arrays must hold at least
   * PAGE_COUNT entries.
   */
  private final int[] mGuideImages = new int[]{
          R.drawable.guide_page_1,
          R.drawable.guide_page_2,
          R.drawable.guide_page_3
  };
  private HeadManagerService mHeadManager;
  private final LoginManager mLoginManager = LoginManager.getInstance();
  private final AppPreferences mPreferences = AppPreferences.getInstance();
  private final HeadServiceConnector mServiceHelper = new HeadServiceConnector() {
    @Override
    public void onConnected() {
      // Until this runs, mHeadManager is null and onSignBtnClick does nothing.
      mHeadManager = getService();
    }

    @Override
    public void onDisconnected() {
    }
  };

  public static void start(Context context) {
    Intent starter = new Intent(context, GuidePageActivity.class);
    ActivityUtils.startActivity(context, starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ScreenUtils.setFullScreen(this);
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    // The service is bound before the views are built, and the matching stopBinding runs in
    // onDestroy.
    mServiceHelper.startBinding(appContext);
    initViews();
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
    super.onDestroy();
    mServiceHelper.stopBinding(appContext);
  }

  private void initViews() {
    GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(adapter);
    mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Disables every dot, then enables the selected one. Example: moving to position 2 enables
        // only the third dot and, because it is the last page, fades the sign button in over 500
        // ms; going back to an earlier page hides the button again.
        int count = mPots.length;
        for (int i = 0; i < count; i++) {
          mPots[i].setEnabled(false);
        }
        mPots[position].setEnabled(true);
        if (position == PAGE_COUNT - 1) {
          ViewUtils.fadeIn(mSignBtn, 500L);
        } else {
          mSignBtn.setVisibility(View.GONE);
        }
        onPageShown(position);
      }
    });
    mViewPager.setPageTransformer(true, new DepthPageTransformer());
    // 将点点加入到ViewGroup中
    // 创建小圆点
    for (int i = 0; i < PAGE_COUNT; i++) {
      mPots[i] = (ImageView) LayoutInflater.from(appContext).inflate(R.layout.guide_page_pot, null);
      mPopContainer.addView(mPots[i]);
    }
    for (int i = 0; i < PAGE_COUNT; i++) {
      GuidePageFragment fragment = GuidePageFragment.newInstance();
      GuidePageEntity entity = new GuidePageEntity();
      entity.title = mTitles[i];
      entity.content = mContents[i];
      entity.imageRes = mGuideImages[i];
      fragment.setData(entity);
      mFragments.add(fragment);
      mPots[i].setEnabled(false);
    }
    adapter.setFragments(mFragments);
    // The initial page does not pass through onPageSelected, so the first dot and the first icon
    // animation are set here by hand.
    mPots[0].setEnabled(true);
    onPageShown(0);
    ((RelativeLayout.LayoutParams) mSignBtn.getLayoutParams()).topMargin = (int) (ApiConfig.SCREEN_HEIGHT * 0.63F);
  }

  @OnClick(R.id.sign_btn)
  void onSignBtnClick() {
    // Clicks made before the service connects are ignored, and the preference is cleared only when
    // auto login was started.
    if (mHeadManager != null) {
      mLoginManager.autoLogin(GuidePageActivity.this, mHeadManager, 0L, null, false);
      mPreferences.putBoolean(AppPreferences.getVersionKey(), false);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_guide_page;
  }

  private void onPageShown(int position) {
    // Skips positions that have no fragment yet, such as a call made before the list is filled.
    if (mFragments.size() > position) {
      GuidePageFragment fragment = mFragments.get(position);
      fragment.playIconAnimation();
    }
  }
}
