/*
 * Inflates a fixed top-bar layout into this LinearLayout and exposes setters, show and hide calls,
 * and listener hooks for its left, centre and right slots. Each constructor calls initViews, which
 * caches the children in the fields and then calls reset, so optional items start hidden until a
 * setter shows them. Most setters both fill a child and make it VISIBLE, and hide methods set
 * GONE. The children are cast directly from the inflated layout, so that layout must supply each
 * id with the matching view type.
 */
package lorraro.uxkit.widget.topBar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.AppResources;

final public class TopContentView extends LinearLayout {
    //topBar
    private TextView leftText, rightText, leftBtnText;
    private TextView secondaryRightDot;
    private TextView titleText;
    private RelativeLayout leftContainer;
    private FrameLayout centerContainer;
    /**
     * Held as plain View because only visibility, background, enabled state and click listeners
     * are used on them.
     */
    private View rightContainer, centerImgContainer;
    private ImageView leftBtn, rightBtn, secondaryRightBtn, titleImg, centerNotify;
    private EditText searchEdit;
    private View topBar;
    private ProgressBar navProgress;
    private View secondaryRightContainer;

    public TopContentView(Context context) {
        super(context);
        initViews();
    }

    public TopContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * 初始化顶部导航栏
     */

    private void initViews() {
        // With this view given as root, the layout's children are attached directly under it, so
        // the findViewById calls below find them.
        inflate(getContext(), AppResources.Layout2.top_content_view, this);
        topBar = findViewById(AppResources.Id.topbar);
        titleText = (TextView) findViewById(AppResources.Id.base_fragment_title);
        leftText = (TextView) findViewById(AppResources.Id.left_txt);
        leftBtn = (ImageView) findViewById(AppResources.Id.left_btn);
        rightBtn = (ImageView) findViewById(AppResources.Id.right_btn);
        rightText = (TextView) findViewById(AppResources.Id.right_txt);
        secondaryRightContainer = findViewById(AppResources.Id.secondary_right_container);
        secondaryRightBtn = (ImageView) findViewById(AppResources.Id.secondary_right_btn);
        secondaryRightDot = (TextView) findViewById(AppResources.Id.secondary_right_dot_tips);
        centerContainer = (FrameLayout) findViewById(AppResources.Id.top_bar_center_container);
        searchEdit = (EditText) findViewById(AppResources.Id.chat_title_search);
        leftContainer = (RelativeLayout) findViewById(AppResources.Id.top_left_container);
        navProgress = (ProgressBar) findViewById(AppResources.Id.nav_progress);
        rightContainer = findViewById(AppResources.Id.top_right_container);
        centerImgContainer = findViewById(AppResources.Id.top_center_img_container);
        leftBtnText = (TextView) findViewById(AppResources.Id.left_btn_text);
        titleImg = (ImageView) findViewById(AppResources.Id.Title_img);
        centerNotify = (ImageView) findViewById(AppResources.Id.top_center_notify);

        // Must run after every lookup, since reset uses the cached fields; the progress bar and
        // the containers other than the secondary one are not touched by it.
        reset();
    }

    /**
     * Hides every optional item again, as after inflation; colours, texts and listeners stay.
     */
    public void reset() {
        leftBtnText.setVisibility(GONE);
        titleText.setVisibility(GONE);
        rightBtn.setVisibility(GONE);
        // The secondary button is hidden through its container, matching setSecondaryRightButton,
        // which shows the container.
        secondaryRightContainer.setVisibility(GONE);
        leftBtn.setVisibility(GONE);
        leftText.setVisibility(GONE);
        searchEdit.setVisibility(GONE);
        rightText.setVisibility(GONE);
        titleImg.setVisibility(GONE);
        centerNotify.setVisibility(GONE);
    }

    public void setTopBarColor(@ColorInt int color) {
        topBar.setBackgroundColor(color);
    }

    public void setTopBarBackground(@DrawableRes int resId) {
        topBar.setBackground(ResourceUtils.getDrawable(getContext(), resId));
    }

    public void setTransparentBackground() {
        // Only the left and right containers are cleared; the bar background set by setTopBarColor
        // or setTopBarBackground stays.
        leftContainer.setBackgroundResource(AppResources.ColorIds.transparent);
        rightContainer.setBackgroundResource(AppResources.ColorIds.transparent);
    }

    public void setRightText(@StringRes int resId) {
        setRightText(ResourceUtils.getString(getContext(), resId));
    }

    public void setRightText(String text) {
        // A null text is passed to setText as it is and the view is still shown, unlike
        // setLeftText, which ignores null.
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightBoldText(String text) {
        TextPaint textPaint = rightText.getPaint();
        // Fake bold stays on the shared paint and nothing here turns it off, so later setRightText
        // calls also draw bold.
        textPaint.setFakeBoldText(true);
        setRightText(text);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightText.setTextColor(color);
    }

    public void showCenterNotify() {
        centerNotify.setVisibility(VISIBLE);
    }

    public void hideCenterNotify() {
        centerNotify.setVisibility(GONE);
    }

    public void setTopTitleImg(@DrawableRes int img) {
        titleImg.setImageResource(img);
        titleImg.setVisibility(VISIBLE);
    }

    public void setTitleImgClickListener(OnClickListener listener) {
        centerImgContainer.setOnClickListener(listener);
    }

    public void showRightText() {
        rightText.setVisibility(VISIBLE);
    }

    public void hideRightText() {
        rightText.setVisibility(GONE);
    }

    public void setRightTextClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setLeftText(String text) {
        // A null text leaves the label and its visibility unchanged; an empty string still makes
        // it visible.
        if (text != null) {
            leftText.setText(text);
            leftText.setVisibility(VISIBLE);
        }
    }

    public void setLeftText(@StringRes int resId) {
        setLeftText(ResourceUtils.getString(getContext(), resId));
    }

    public void setLeftTextColor(@ColorInt int color) {
        leftText.setTextColor(color);
    }

    public ImageView getTopTitleImg() {
        return titleImg;
    }

    /**
     * 隐藏左侧文字
     */
    public void hideLeftText() {
        leftText.setVisibility(GONE);
    }


    public void setLeftBtnText(String text) {
        // Empty text is ignored as well as null, so the previous label and visibility stay.
        if (!TextUtils.isEmpty(text)) {
            leftBtnText.setText(text);
            leftBtnText.setVisibility(VISIBLE);
        }
    }

    public void hideLeftBtnText() {
        leftBtnText.setVisibility(GONE);
    }

    public void setTitleColor(@ColorInt int color) {
        titleText.setTextColor(color);
    }

    public void setTitleSize(float textSize) {
        titleText.setTextSize(textSize);
    }

    public void setTitle(String text) {
        // Null or empty titles are ignored, so the previous title and its visibility stay.
        if (!TextUtils.isEmpty(text)) {
            titleText.setVisibility(VISIBLE);
            titleText.setText(text);
        }
    }

    public void setTitle(@StringRes int resId) {
        setTitle(ResourceUtils.getString(getContext(), resId));
    }

    public void setTitleBold(String text) {
        TextPaint textPaint = titleText.getPaint();
        // As with the right text, bold stays set for later setTitle calls.
        textPaint.setFakeBoldText(true);
        setTitle(text);
    }

    public void setTitleBold(@StringRes int resId) {
        String title = ResourceUtils.getString(getContext(), resId);
        setTitleBold(title);
    }

    public String getTitle() {
        return titleText.getText().toString();
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setTitleClickListener(OnClickListener listener) {
        titleText.setOnClickListener(listener);
    }

    public void setTitleCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        titleText.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        // The small padding dimension is applied even when all four drawables are null.
        titleText.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelSize(getContext(), AppResources.Dimen.padding_small));
    }

    public void setLeftButton(@DrawableRes int res) {
        leftBtn.setImageResource(res);
        leftBtn.setVisibility(VISIBLE);
    }

    public void setRightButton(@DrawableRes int res) {
        rightBtn.setImageResource(res);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setTopLeftButton(@DrawableRes int res) {
        // Same effect as setLeftButton.
        leftBtn.setImageResource(res);
        leftBtn.setVisibility(VISIBLE);
    }

    public void setTopRightButton(@DrawableRes int res) {
        // Same effect as setRightButton.
        rightBtn.setImageResource(res);
        rightBtn.setVisibility(VISIBLE);
    }

    public void hideLeftButton() {
        leftBtn.setVisibility(GONE);
    }

    public void hideRightButton() {
        rightBtn.setVisibility(GONE);
    }

    public ImageView getRightBtn() {
        return rightBtn;
    }

    public ImageView getSecondRightBtn() {
        return secondaryRightBtn;
    }

    public void setSecondaryRightButton(@DrawableRes int res) {
        secondaryRightBtn.setImageResource(res);
        // The container, not the button, is made visible, undoing hiding by reset or
        // hideSecondaryRightButton.
        secondaryRightContainer.setVisibility(VISIBLE);
    }

    public void setSecondaryRightTip(String tip) {
        // Shows the tip even when the text is empty or null.
        secondaryRightDot.setText(tip);
        secondaryRightDot.setVisibility(VISIBLE);
    }

    public void hideSecondaryRightTip() {
        secondaryRightDot.setVisibility(GONE);
    }

    public void hideSecondaryRightButton() {
        secondaryRightContainer.setVisibility(GONE);
    }

    /**
     * 设置左侧按钮内边距
     */
    public void setLeftButtonPadding(int left, int top, int right, int bottom) {
        leftBtn.setPadding(left, top, right, bottom);
    }

    /**
     * 隐藏右侧按钮：true 为 GONE，false 为 INVISIBLE
     */
    public void setRightButtonVisible(boolean gone) {
        // Never makes the button visible; setRightButton or setRightButtonsVisible do that.
        rightBtn.setVisibility(gone ? GONE : INVISIBLE);
    }

    /**
     * 设置搜索框
     *
     * @param resId 默认提示语
     */
    public void showSearch(@StringRes int resId) {
        searchEdit.setVisibility(VISIBLE);
        searchEdit.setHint(ResourceUtils.getString(getContext(), resId));
        // Focus is requested after the view is shown, since a GONE view cannot take focus.
        searchEdit.requestFocus();
    }

    /**
     * 展示加载框
     */
    public void showProgress() {
        // The bar's starting visibility comes from the layout, because reset does not touch it.
        if (navProgress.getVisibility() != VISIBLE) {
            navProgress.setVisibility(VISIBLE);
        }
    }

    /**
     * 隐藏加载框
     */
    public void hideProgress() {
        if (navProgress.getVisibility() != GONE) {
            navProgress.setVisibility(GONE);
        }
    }

    public FrameLayout getTopCenterContainer() {
        return centerContainer;
    }

    public EditText getTopSearchEdit() {
        return searchEdit;
    }

    public void setRightBtnClickListener(OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    public void setLeftClickListener(OnClickListener listener) {
        // A null listener is ignored, so an existing listener cannot be removed through this
        // method.
        if (listener != null) {
            leftContainer.setOnClickListener(listener);
        }
    }

    public void disableLeft() {
        // Only the container and the image are disabled; the left texts keep their enabled state.
        leftContainer.setEnabled(false);
        leftBtn.setEnabled(false);
    }

    public void enableLeft() {
        leftContainer.setEnabled(true);
        leftBtn.setEnabled(true);
    }

    public void setRightClickListener(OnClickListener listener) {
        // A null listener is ignored, as on the left side.
        if (listener != null) {
            rightContainer.setOnClickListener(listener);
        }
    }

    public void disableRight() {
        rightContainer.setEnabled(false);
        rightBtn.setEnabled(false);
    }

    public void enableRight() {
        rightContainer.setEnabled(true);
        rightBtn.setEnabled(true);
    }

    public void setSecondaryRightClickListener(OnClickListener listener) {
        // A null listener is ignored; the listener sits on the container, not on the button.
        if (listener != null) {
            secondaryRightContainer.setOnClickListener(listener);
        }
    }

    public void disableSecondaryRight() {
        // Only the button is disabled; the container holding the listener stays enabled, so its
        // listener can still fire.
        secondaryRightBtn.setEnabled(false);
    }

    public void enableSecondaryRight() {
        secondaryRightBtn.setEnabled(true);
    }

    public void addSearchTextWatcher(TextWatcher watcher) {
        // A null watcher is skipped; watchers are only added here, never removed.
        if (watcher != null) {
            searchEdit.addTextChangedListener(watcher);
        }
    }

    public void setRightContainerVisible(boolean visible) {
        if (rightContainer != null) {
            // Controls the whole right container, while hideRightButton and hideRightText change
            // single items.
            rightContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    public void showRightView() {
        setRightContainerVisible(true);
    }

    public void hideRightView() {
        setRightContainerVisible(false);
    }

    /**
     * Shows or hides (GONE) both right buttons.
     */
    public void setRightButtonsVisible(boolean visible) {
        // The secondary button is toggled through its container, as in setSecondaryRightButton.
        rightBtn.setVisibility(visible ? VISIBLE : GONE);
        secondaryRightContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Taps on the title go to the same listener; this replaces any listener set by
        // setTitleClickListener, and a later setTitleClickListener replaces this one.
        titleText.setOnClickListener(l);
    }
}
