/*
 * Shows a full-screen, swipeable preview of the images passed in by the caller, with a row of page
 * dots when there are several images. onCreate copies the intent's map into a TreeMap, so pages
 * follow ascending key order, and it finishes at once when there is no usable map. setupViews
 * builds every PhotoView and decodes its bitmap up front. PreviewAdapter only attaches and
 * detaches those prebuilt views. onPageSelected moves the highlighted dot, and a single tap on any
 * image closes the preview.
 */
package lorraro.uxkit.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.album.AlbumResources;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.widget.OrientationController;
import lorraro.uxkit.widget.photoView.PhotoView;
import lorraro.uxkit.widget.photoView.listener.PhotoTapListener;
import lorraro.uxkit.widget.viewPager.CustomViewPager;

/**
 * 大图预览activity
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PreviewActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewGroup dotContainer;
    private CustomViewPager pager;
    // Sorted by key, and a page index is the key's rank, not the key itself: keys 7, 2 and 5
    // become pages 0, 1 and 2 for keys 2, 5 and 7.
    private Map<Integer, ImageBean> selectedImages;
    // dots stays null unless more than one image is shown, while photoViews has one slot per map
    // entry, in key order.
    private ImageView[] dots, photoViews;

    private OrientationController lifecycleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);
        overridePendingTransition(AlbumResources.anim.fade_in, AlbumResources.anim.null_anim);
        this.setContentView(AlbumResources.layout.activity_preview);
        lifecycleHelper = OrientationController.create(this);
        Intent intent = this.getIntent();
        // A missing extra, a null map or an empty map all leave selectedImages null, which makes
        // the check below finish the activity.
        if (intent != null && intent.hasExtra("ImageGridActivity_Select_Map")) {
            Map selectMap = (Map) intent.getSerializableExtra("ImageGridActivity_Select_Map");
            if (selectMap != null && !selectMap.isEmpty()) {
                this.selectedImages = new TreeMap<>();
                // Every key must be an Integer, since the TreeMap orders and casts the keys as
                // Integers.
                this.selectedImages.putAll(selectMap);
            }
        }
        // 如果初始化参数有问题,则直接结束activity
        if (this.selectedImages == null) {
            this.finish();
        } else {
            initViews();
            setupViews();
        }
    }

    @Override
    protected void onResume() {
        // Listening pairs with the pause in onPause, so the controller listens only while the
        // activity is resumed.
        lifecycleHelper.resumeListening();
        super.onResume();
    }

    @Override
    protected void onPause() {
        lifecycleHelper.pauseListening();
        super.onPause();
    }

    private void initViews() {
        pager = (CustomViewPager) findViewById(AlbumResources.id.viewPager);
        dotContainer = (ViewGroup) findViewById(AlbumResources.id.viewGroup);
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        photoViews = new ImageView[selectedImages.size()];
        if (selectedImages.size() > 1) {
            dots = new ImageView[selectedImages.size()];
            for (int dotIdx = 0; dotIdx < dots.length; dotIdx++) {
                ImageView dotView = new ImageView(this);
                dotView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                dots[dotIdx] = dotView;

                // 第一个圆点为选中状态
                if (dotIdx == 0) {
                    dots[dotIdx].setBackgroundResource(AlbumResources.drawable.ic_default_dot_down);
                } else {
                    dots[dotIdx].setBackgroundResource(AlbumResources.drawable.ic_default_dot_up);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 5;
                lp.rightMargin = 5;
                // The LinearLayout params passed here replace the 10x10 params set above, giving a
                // wrap-content dot with 5 px margins on each side.
                dotContainer.addView(dotView, lp);
            }
        }

        // index starts at -1 and is pre-incremented, so the first image lands in slot 0 and the
        // slots follow the TreeMap's key order.
        int index = -1;
        Iterator<Integer> iterator = this.selectedImages.keySet().iterator();
        while (iterator.hasNext()) {
            int key = iterator.next();
            ImageBean imgBean = this.selectedImages.get(key);
            PhotoView photoView = new PhotoView(this);
            PhotoTapListener tapListener = new PhotoTapListener() {
                @Override
                public void onSingleTapConfirmed() {
                    // overridePendingTransition right after finish makes the fade-out replace the
                    // default closing animation.
                    PreviewActivity.this.finish();
                    PreviewActivity.this.overridePendingTransition(AlbumResources.anim.stay, AlbumResources.anim.fade_out);
                }
            };
            photoView.setOnSingleTapConfirmedListener(tapListener);
            this.photoViews[++index] = photoView;
            // The full image is tried first and the thumbnail only if that decode returns null; if
            // both fail, the page stays blank but still counts as a page.
            Bitmap bm = BitmapUtils.decodeBitmap(this, imgBean.imagePath);
            if (bm == null) {
                bm = BitmapUtils.decodeBitmap(this, imgBean.thumbnailPath);
            }
            if (bm != null) {
                photoView.setImageBitmap(bm);
            }
        }

        this.pager.setAdapter(new PreviewAdapter());
        this.pager.setOnPageChangeListener(this);
        // Swiping is turned off for a lone image, which has no dots to update.
        if (this.selectedImages.size() == 1) {
            this.pager.setScanScroll(false);
        } else {
            this.pager.setScanScroll(true);
        }

        this.pager.setCurrentItem(0);
    }

    // Each prebuilt view is its own page key, which is why isViewFromObject compares by identity.
    private final class PreviewAdapter extends PagerAdapter {

        private PreviewAdapter() {
        }

        public int getCount() {
            return PreviewActivity.this.photoViews.length;
        }

        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Uses the View-based overload and returns the prebuilt view even if adding it throws;
         * destroyItem removes the view while the array keeps it for the next time the page is
         * shown.
         */
        public Object instantiateItem(View container, int position) {
            try {
                ((ViewGroup) container).addView(PreviewActivity.this.photoViews[position]);
            } catch (Exception ignored) {
            }
            return PreviewActivity.this.photoViews[position];
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // Highlights the dot whose index equals the new page and resets all the others; dots is built
    // only when there are at least two images.
    public void onPageSelected(int position) {
        for (int idx = 0; idx < dots.length; idx++) {
            if (idx == position) {
                dots[idx].setBackgroundResource(AlbumResources.drawable.ic_default_dot_down);
            } else {
                dots[idx].setBackgroundResource(AlbumResources.drawable.ic_default_dot_up);
            }
        }
    }
}
