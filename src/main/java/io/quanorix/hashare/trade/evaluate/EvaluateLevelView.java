/*
 * Draws a horizontal score scale: a row of level icons placed in proportion to each level's score,
 * a SeekBar whose progress is an offset from the lowest score, and a text label that follows the
 * thumb. setLevel must run first, because it fixes the minimum and maximum scores, sizes the
 * SeekBar and builds one ImageSwitcher per level. After that, each progress change updates the
 * label text, moves the label and highlights the icon whose score equals the current value.
 * Positions are computed from ApiConfig.SCREEN_WIDTH minus the side margins, not from this view's
 * measured width.
 */
package io.quanorix.hashare.trade.evaluate;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ApiConfig;

import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;

public final class EvaluateLevelView extends LinearLayout implements SeekBar.OnSeekBarChangeListener, ViewSwitcher.ViewFactory {

    private TextView titleView;
    private TextView currScoreView;
    private SeekBar seekBar;
    private RelativeLayout levelImgLayout;
    /**
     * Treated as sorted by ascending score, since setLevelImgs reads the minimum from the first
     * entry and the maximum from the last.
     */
    private List<EvaluateLevel> levels;
    private int minScore;
    private int maxScore;
    /**
     * Set once the icons are built; until then updateLevelImages returns without touching any
     * child view.
     */
    private boolean levelsLoaded;

    private final int marginSubLarge = ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.margin_sub_large);

    public EvaluateLevelView(Context context) {
        super(context);
        initViews();
    }

    public EvaluateLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EvaluateLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.evaluate_level_view, this);
        titleView = findViewById(R.id.trade_score_title);
        levelImgLayout = findViewById(R.id.lv_img_layout);
        currScoreView = findViewById(R.id.curr_score);
        // minScore is still 0 here because setLevel has not run yet, so the label starts as "0".
        currScoreView.setText(String.valueOf(minScore));
        seekBar = findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setLevel(List<EvaluateLevel> level) {
        if (!CollectionUtils.isEmpty(level)) setLevelImgs(level);
    }

    public void setTitle(CharSequence title) {
        if (title != null) titleView.setText(title);
    }

    /**
     * 设置信誉分
     */
    public void setCurrScoreState(int value) {
        // value is used as an offset from minScore, the same unit as the SeekBar progress. It only
        // moves the label and neither sets the SeekBar nor changes the label text. The move is
        // deferred until after layout so the label's real width is known.
        positionIndicatorLater(value, currScoreView);
    }

    private void positionIndicatorLater(final int value, final View view) {
        ResourceUtils.runAfterLayout(view, new Runnable() {
            @Override
            public void run() {
                positionIndicator(value, view);
            }
        });
    }

    /**
     * Only the left margin is set, and the cast requires the parent to hand this view
     * MarginLayoutParams.
     */
    private void positionIndicator(int value, View view) {
        int margin = computeIndicatorX(value, view.getWidth());
        ((MarginLayoutParams) view.getLayoutParams()).setMargins(margin, 0, 0, 0);
    }

    /**
     * 查找到config中最小和最大的等级
     */
    private void setLevelImgs(List<EvaluateLevel> levels) {
        this.levels = levels;
        // Example: levels scoring 0, 50 and 100 give min 0, max 100 and a SeekBar max of 100, so
        // progress maps one-to-one onto score offsets.
        this.minScore = levels.get(0).score;
        this.maxScore = levels.get(levels.size() - 1).score;
        double wall = maxScore - minScore;
        seekBar.setMax((int) wall);
        EvaluateLevel max = levels.get(levels.size() - 1);
        // The top level's highlighted icon width is reserved so the icon at the far right still
        // fits inside the screen width minus both margins.
        int maxLevelImgWidth = BitmapFactory.decodeResource(getContext().getResources(), max.highlightImgRes).getWidth();
        this.levelImgLayout.removeAllViews();
        for (int i = 0, len = levels.size(); i < len; i++) {
            double currW = levels.get(i).score - minScore;
            //得到 信誉档次百分比
            double ratio = 1.0 * currW / wall;
            double availableWidth = ApiConfig.SCREEN_WIDTH - 2 * marginSubLarge - maxLevelImgWidth;
            int margin = (int) (ratio * availableWidth);
            ImageSwitcher imageSwitcher = (ImageSwitcher) LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.evaluate_level_img_layout, null);
            // The factory must be set before setImageResource, because the switcher obtains its
            // ImageView children from makeView.
            imageSwitcher.setFactory(this);
            imageSwitcher.setImageResource(levels.get(i).normalImgRes);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, 0, 0);
            imageSwitcher.setLayoutParams(params);
            levelImgLayout.addView(imageSwitcher);
        }
        levelsLoaded = true;
    }

    private int computeIndicatorX(int value, int indicatorWidth) {
        // Example: a value of 25 on a range of 100, with a 1080 px screen, 30 px margins and a 40
        // px label, gives 0.25 × 1000 = 250 px.
        return (int) ((float) value / (maxScore - minScore) * (ApiConfig.SCREEN_WIDTH - 2 * marginSubLarge - indicatorWidth));
    }

    /**
     * 高亮当前分数对应的等级图标
     */
    private void updateLevelImages(int value) {
        // Child index i matches level i because setLevelImgs clears the layout and then adds
        // exactly one switcher per level, in list order.
        if (levels == null || !levelsLoaded) return;
        for (int i = 0, len = levels.size(); i < len; i++) {
            ImageSwitcher is = (ImageSwitcher) levelImgLayout.getChildAt(i);
            // Only an exact score match is highlighted; values between two level scores leave
            // every icon in its normal image.
            if ((levels.get(i)).score == value) {
                is.setImageResource(levels.get(i).highlightImgRes);
            } else {
                is.setImageResource(levels.get(i).normalImgRes);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the absolute score (progress + minScore), while positionIndicator is
        // given the raw offset, the unit computeIndicatorX expects.
        currScoreView.setText(String.format(Locale.getDefault(), "%d", progress + minScore));
        positionIndicator(progress, currScoreView);
        updateLevelImages(progress + minScore);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public View makeView() {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return iv;
    }
}
