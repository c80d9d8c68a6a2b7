/*
 * A paging banner that cycles through caller-supplied items and shows either one dot per item or
 * an "n/total" text. setData builds the dots and a BannerAdapter whose page count is loopCount,
 * then starts near the middle page so the user can swipe either way; every pager position is
 * mapped back to an item by taking it modulo the item count. A Handler posts autoPlayRunnable
 * after delayTime milliseconds to advance one page. Touches, the pager settling into its idle
 * state and setData all cancel and reschedule that runnable. Indicator style is applied once in
 * initView from the values read in readAttributes.
 */
package io.quanorix.hashare.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.List;

import lorraro.uxkit.widget.imageView.RoundedImagView;

public class AutoBannerView<T> extends LinearLayout {

    /**
     * Supplied to setData: bindImage loads an item into a page's image view, and onItemClick
     * receives the item index already reduced modulo the item count, not the raw pager position.
     */
    public interface BannerItemCallback<T> {
        void bindImage(T item, ImageView imageView);

        void onItemClick(int position, View v);
    }

    private Context context;
    private BannerAdapter adapter;
    private int indicatorMode = 0;  //  0=图像指示器，1=文字指示器
    private int indicatorGravity = 1;   //  0=左边，1=中间,2=右边
    private boolean autoPlay = true;
    private int delayTime = 3000;  //  默认停留3s
    private int indicatorWidth = 6;   //  圆点宽
    private int indicatorMargin = 8;    //  圆点左间距
    private int titleTextSize = 15;   //  指示器标题字体大小
    private int selectedIndicatorRes = R.drawable.indicator_selected, unselectedIndicatorRes = R.drawable.indicator_unselected;
    private LinearLayout indicatorLayout;   //  圆点指示器容器
    private TextView indicatorText;  //  文字指示器容器
    private int indicatorTextColor , indicatorBackgroundColor;
    private int indicatorContainerHeight = 15;  //  指示器容器高度
    private ViewPager viewPager = null;
    private ImageView indicatorImage = null;
    private ImageView[] indicatorImages = null;
    /**
     * Virtual page count reported by the adapter; setData sets it to 1 for a single item and 1000
     * otherwise.
     */
    private int loopCount = 1000;
    /**
     * Distance from the end at which auto-play jumps back to the middle; with 1000 pages the jump
     * happens once the next index reaches 900.
     */
    private int loopBuffer = 100;
    private int itemCount;
    public AutoBannerView(Context context) {
        this(context, null);
    }

    public AutoBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initView, because initView picks the dot or text indicator
     * from indicatorMode.
     */
    public AutoBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        readAttributes(context, attrs);
        initView(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (null == attrs) return;
        // Values are read by position within the AutoBanner styleable, so each index must match
        // the declared attribute order; absent attributes fall back to the defaults given, and the
        // title text size default of 15 is in raw pixels rather than dp.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoBanner);
        indicatorMode = array.getInt(9, 0);
        indicatorGravity = array.getInt(4, 1);
        delayTime = array.getInt(1, 3000);
        autoPlay = array.getBoolean(0, true);
        indicatorWidth = array.getDimensionPixelSize(8, dpToPx(6));
        indicatorMargin = array.getDimensionPixelSize(7, dpToPx(15));
        selectedIndicatorRes = array.getResourceId(2, R.drawable.indicator_selected);
        unselectedIndicatorRes = array.getResourceId(3, R.drawable.indicator_unselected);
        titleTextSize = array.getDimensionPixelSize(11, 15);
        indicatorContainerHeight = array.getDimensionPixelSize(6, dpToPx(12));
        indicatorTextColor = array.getColor(10, ContextCompat.getColor(context, android.R.color.white));
        indicatorBackgroundColor = array.getColor(5, ContextCompat.getColor(context, android.R.color.transparent));
        array.recycle();
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.ad_banner_view, this);//导入布局
        viewPager = (ViewPager) findViewById(R.id.adv_pager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Any action other than ACTION_UP, such as down or move, pauses auto-play, and lifting the
        // finger restarts it; returning false leaves the event to the ViewPager so swiping still
        // works.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    pauseAutoPlay();
                } else {
                    restartAutoPlay();
                }
                return false;
            }
        });
        indicatorLayout = (LinearLayout) findViewById(R.id.ly_img_indicator);
        indicatorText = (TextView) findViewById(R.id.tv_indicator);
        if (indicatorMode == 0){
            setupDotIndicator();
        }else {
            setupTextIndicator();
        }
    }

    /**
     * A null or empty list hides the whole view and returns before the dots or adapter are
     * touched.
     */
    public void setData(List<T> items, BannerItemCallback callback){
        if (items == null || items.size() <= 0){
            setVisibility(GONE);
            return;
        }else {
            setVisibility(VISIBLE);
        }
        // One item gets a single page, so it cannot be swiped and auto-play never schedules; more
        // items get 1000 virtual pages for looping.
        if (items.size() == 1){
            loopCount = 1;
        }else {
            loopCount = 1000;
        }
        indicatorLayout.removeAllViews();
        itemCount = items.size();
        indicatorImages = new ImageView[itemCount];
        for (int i = 0; i < itemCount; i++){
            indicatorImage = new ImageView(context);
            LinearLayout.LayoutParams params = new LayoutParams(indicatorWidth, indicatorWidth);
            params.leftMargin = indicatorMargin;
            indicatorImage.setLayoutParams(params);
            indicatorImages[i] = indicatorImage;
            if (i == 0) {
                indicatorImages[i].setBackgroundResource(R.drawable.indicator_selected);
            } else {
                indicatorImages[i].setBackgroundResource(R.drawable.indicator_unselected);
            }
            indicatorLayout.addView(indicatorImages[i]);
        }
        adapter = new BannerAdapter(context, items, callback);
        viewPager.setAdapter(adapter);
        // Starts at the middle, rounded down to a multiple of the item count so the first page
        // shows item 0. With 3 items: 500 - 500 % 3 = 498, and 498 % 3 = 0.
        viewPager.setCurrentItem(loopCount / 2 - loopCount / 2 % indicatorImages.length);
        restartAutoPlay();
    }

    public void startAutoPlay(){
        restartAutoPlay();
    }

    public void stopAutoPlay(){
        pauseAutoPlay();
    }

    //  重新开始自动轮播
    private void restartAutoPlay() {
        if (!autoPlay) return;
        // Cancelling first keeps at most one runnable pending, so repeated touches or idle events
        // do not stack timers. Because this always runs first, paused is already true when the
        // runnable fires after a restart, and the next tick comes from the idle scroll state
        // calling restartAutoPlay again.
        pauseAutoPlay();
        //  多于一张时才轮播
        if (this.indicatorImages != null && this.indicatorImages.length > 1) {
            handler.postDelayed(autoPlayRunnable, delayTime);
        }
    }

    //  暂停自动轮播
    private void pauseAutoPlay() {
        paused = true;
        handler.removeCallbacks(autoPlayRunnable);
    }

    public void setAutoPlay(boolean autoPlay){
        this.autoPlay = autoPlay;
    }
    //  设置圆点指示器
    private void setupDotIndicator(){
        indicatorText.setVisibility(View.GONE);
        indicatorLayout.setVisibility(View.VISIBLE);
        LayoutParams layoutParams = (LayoutParams) indicatorLayout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = indicatorContainerHeight;
        indicatorLayout.setLayoutParams(layoutParams);
        indicatorLayout.setBackgroundColor(indicatorBackgroundColor);
        if (indicatorGravity == 0){
            indicatorLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }else if (indicatorGravity == 1){
            indicatorLayout.setGravity(Gravity.CENTER);
        }else {
            indicatorLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }

    //  设置文字指示器
    private void setupTextIndicator(){
        indicatorText.setVisibility(View.VISIBLE);
        indicatorLayout.setVisibility(View.GONE);
        indicatorText.setTextColor(indicatorTextColor);
        if (indicatorGravity == 0){
            indicatorText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }else if (indicatorGravity == 1){
            indicatorText.setGravity(Gravity.CENTER);
        }else {
            indicatorText.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        }
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
}

    public void setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
    }

    /**
     * Created on the thread that constructs the view, so the runnable runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private boolean paused;
    private Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Does nothing until setData has built the indicator array.
            if (indicatorImages != null){
                int nextIndex = viewPager.getCurrentItem() + 1;
                // With 4 items, advancing from page 899 gives 900, which reaches 1000 - 100, so
                // the pager jumps to 500 - 500 % 4 = 500, item 0.
                if (nextIndex >= (loopCount - loopBuffer)) {//  接近末尾时跳回中间位置
                    nextIndex = loopCount / 2 - loopCount / 2 % indicatorImages.length;
                }
                viewPager.setCurrentItem(nextIndex);
                if (!paused){
                    handler.postDelayed(autoPlayRunnable, delayTime);
                }
            }
        }
    };

    /**
     * Reports loopCount pages and maps each position to an item by modulo; views removed in
     * destroyItem are kept and reused by the next instantiateItem.
     */
    private class BannerAdapter extends PagerAdapter {
        private List<RoundedImagView> recycledViews;
        private List<T> items = new ArrayList<>();
        private Context context;
        private BannerItemCallback callback;
        public BannerAdapter(Context context, List<T> items, BannerItemCallback callback) {
            this.context = context;
            this.items = items;
            this.callback = callback;
            this.recycledViews = new ArrayList<>();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // With 3 items, position 500 shows item 500 % 3 = 2.
            T o = items.get(position % items.size());
            final RoundedImagView view ;
            if(recycledViews.isEmpty()){
                view = new RoundedImagView(context);
                view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }else{
                // A reused view gets a new click listener and a new image below, so it carries
                // nothing over from its earlier page.
                view = recycledViews.remove(0);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(position % items.size(), v);
                }
            });
            container.addView(view);
            callback.bindImage(o, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            RoundedImagView view = (RoundedImagView) object;
            // The page is removed through viewPager itself, the container the adapter pages into,
            // and then queued for reuse.
            viewPager.removeView(view);
            recycledViews.add(view);
        }


        @Override
        public int getCount() {
            return loopCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, so identity comparison is enough.
            return view == object;
        }
    }

    private final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
            // The argument is compared with the pager's scroll states; once a swipe or the
            // auto-play scroll settles to idle, the next auto-play tick is scheduled.
            switch (position) {
                case ViewPager.SCROLL_STATE_IDLE:
                    restartAutoPlay();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The position is reduced to an item index; the matching dot is highlighted, all
            // others reset, and the text shows the 1-based index: position 501 with 4 items gives
            // index 1 and "2/4". The dot array is built in text mode too, and this modulo depends
            // on it.
            position = position % indicatorImages.length;
            indicatorImages[position].setBackgroundResource(selectedIndicatorRes);
            for (int i = 0; i < indicatorImages.length; i++) {
                if (position != i) {
                    indicatorImages[i].setBackgroundResource(unselectedIndicatorRes);
                }
            }
            indicatorText.setText((position + 1) + "/" + itemCount);
        }

    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 gives 16.5 + 0.5 = 17.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
