/*
 * Full-screen pager over a list of ImageItem objects, with page dots and, in edit mode, a delete
 * button. startImagePreview sends the list, a mode flag and the first index through the Intent.
 * onCreate then runs readIntent, initViews and refreshPager in that order. currentPosition is the
 * shared state: onPageSelected sets it, and the select and delete buttons act on it. After each
 * delete, refreshPager rebuilds the dots, the fragments and a new adapter from images.
 */
package io.quanorix.hashare.chat.photo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseOrientationSensorActivity;
import io.quanorix.hashare.util.Analytics;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.viewPager.CustomViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 预览图片
 */
public final class PreviewImageActivity extends BaseOrientationSensorActivity implements ViewPager.OnPageChangeListener {
    private CustomViewPager viewPager;
    private ViewGroup dotContainer;
    /**
     * Hidden in initViews, but its click handler is still wired.
     */
    private ImageView selectButton;
    /**
     * One dot per image, rebuilt by initDots and recoloured by updateDots.
     */
    private ImageView[] dotViews;
    /**
     * Page indices toggled by the select button; deletes do not shift these indices.
     */
    private Set<Integer> selectedPositions = new HashSet<>();

    public static final String EXTRA_PREVIEW_IMAGE_LIST = "io.quanorix.hashare.EXTRA_previewImageList";
    private List<ImageItem> images = new ArrayList<>();

    public static final String EXTRA_PREVIEW_STATUS = "io.quanorix.hashare.EXTRA_previewImageStatus";//0-预览 1-编辑
    /**
     * Computed once when the class loads, from the application context, so it is 10dp in pixels
     * for that display.
     */
    private static final int thumbnailSize = ScreenUtils.dpToPx(Lorraro.getAppContext(), 10);
    private int status = 0;
    /**
     * readIntent overwrites this with the first-show extra, which defaults to 0; it becomes -1
     * only when the last image is deleted.
     */
    private int currentPosition = -1;
    public static final String EXTRA_PREVIEW_FIRST_SHOW = "io.quanorix.hashare.EXTRA_previewImageFirstShow";
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.null_anim);
        // readIntent must run first because initViews reads status; initViews must come before
        // refreshPager, which returns early while viewPager is null.
        readIntent();
        initViews();
        refreshPager();
    }

    private void readIntent() {
        images = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_PREVIEW_IMAGE_LIST);
        status = getIntent().getIntExtra(EXTRA_PREVIEW_STATUS, 0);
        // The first-show index is not range-checked here; refreshPager passes it on to the pager
        // unchanged.
        currentPosition = getIntent().getIntExtra(EXTRA_PREVIEW_FIRST_SHOW, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_image;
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

    private void initViews() {
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);
        dotContainer = (ViewGroup) findViewById(R.id.viewGroup);
        selectButton = (ImageView) findViewById(R.id.select_btn);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectButton.setVisibility(View.GONE);
        //如果是不可编辑模式
        if (status == 0) {
            findViewById(R.id.delete_btn).setVisibility(View.GONE);
        }
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set holds boxed Integers, so contains and remove compare by value with the
                // autoboxed currentPosition.
                if (selectedPositions.contains(currentPosition)) {
                    selectedPositions.remove(currentPosition);
                    selectButton.setImageResource(R.drawable.ic_checkbox_selected);
                } else {
                    selectedPositions.add(currentPosition);
                    selectButton.setImageResource(R.drawable.ic_checkbox_normal);
                }
            }
        });
        findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the int overload, so it removes by index. currentPosition is kept unless
                // it falls past the end, so the pager shows whatever item moved into that slot.
                if (images.isEmpty()) {
                    return;
                }
                images.remove(currentPosition);
                if (currentPosition >= images.size()) {
                    // Deleting the only remaining image leaves size 0 and sets this to -1, so
                    // refreshPager then skips setCurrentItem.
                    currentPosition = images.size() - 1;
                }
                refreshPager();
            }
        });
    }

    private void initDots() {//添加小点
        // With one image or none, no dots are built, and dotViews keeps whatever it held before.
        if (getCount() > 1) {
            dotViews = null;
            dotContainer.removeAllViews();
            dotViews = new ImageView[getCount()];

            for (int i = 0; i < dotViews.length; i++) {
                ImageView dot = new ImageView(this);
                dot.setLayoutParams(new ViewGroup.LayoutParams(thumbnailSize, thumbnailSize));
                dotViews[i] = dot;
                // The first dot always starts as the active one, whatever the first-show index is,
                // until onPageSelected recolours them.
                if (i == 0) {
                    dotViews[i].setBackgroundResource(R.drawable.ic_default_dot_down);
                } else {
                    dotViews[i].setBackgroundResource(R.drawable.ic_default_dot_up);
                }
                //为小圆点左右添加间距
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // These margins are raw pixels, not dp.
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                dotContainer.addView(dot, layoutParams);
            }
        }
    }

    /**
     * 刷新显示页面
     */
    private void refreshPager() {
        if (viewPager == null || fragments == null) {
            return;
        }
        initDots();
        try {
            // Old pages are cleared and fragments rebuilt from scratch, so every refresh creates
            // new ImageItemFragment objects and a new adapter.
            viewPager.removeAllViews();
            fragments.clear();
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    ImageItem item = images.get(i);
                    // Null entries get no fragment, so after a null the pager indices run ahead of
                    // the matching indices in images.
                    if (item != null) {
                        ImageItemFragment fragment = new ImageItemFragment();
                        fragment.setImageItem(item);
                        fragments.add(fragment);
                    }
                }
            }
            WeakFragmentPagerAdapter adapter = new WeakFragmentPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            if (currentPosition >= 0) {
                viewPager.setCurrentItem(currentPosition);
            }
        } catch (Exception e) {
            // Any failure while rebuilding is logged and swallowed, leaving the pager in whatever
            // state it reached.
            LogUtils.logException(e);
        }
    }

    private void updateDots(int state) {
        // Marks only the dot at the given page index as active; it needs dotViews built by
        // initDots.
        for (int i = 0; i < dotViews.length; i++) {
            if (i == state) {
                dotViews[i].setBackgroundResource(R.drawable.ic_default_dot_down);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.ic_default_dot_up);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The select and delete handlers act on this index, so it must track the visible page.
        currentPosition = position;
        if (selectedPositions.contains(position)) {
            selectButton.setImageResource(R.drawable.ic_checkbox_normal);
        } else {
            selectButton.setImageResource(R.drawable.ic_checkbox_selected);
        }
        updateDots(position);
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * 获取页数
     */
    public int getCount() {
        // Counts every entry in images, null ones included, so it can be larger than the number of
        // fragments.
        return images.size();
    }

    public static void startImagePreview(Context context, List<ImageItem> images, int status, int firstShow) {//0-预览 1-编辑
        Intent intent = new Intent(context, PreviewImageActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list at runtime, and its ImageItem elements must also
        // serialize for the Bundle to carry them.
        bundle.putSerializable(EXTRA_PREVIEW_IMAGE_LIST, (Serializable) images);
        bundle.putInt(EXTRA_PREVIEW_STATUS, status);
        bundle.putInt(EXTRA_PREVIEW_FIRST_SHOW, firstShow);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(context, intent);
    }
}
