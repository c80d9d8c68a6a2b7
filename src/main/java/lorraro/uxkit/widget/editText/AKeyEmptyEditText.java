/*
 * Edit text with a clear icon on its right that appears only while it has focus and holds text,
 * and empties the field when tapped. initView loads the icon, forces padding, and registers the
 * view as its own focus, touch and text listener. Focus and text changes recompute the icon's
 * visibility, and a lift in the icon zone clears the text. Outside listeners given to the
 * overridden setters are stored and run after, or instead of, this handling.
 */
package lorraro.uxkit.widget.editText;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.AppResources;

/**
 * 一键清空的文本框
 *
 */

public class AKeyEmptyEditText extends AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener, View.OnTouchListener {
    // 一键删除的图标
    private Drawable clearDrawable;
    // 焦点发生变化监听
    private OnFocusChangeListener focusListener;
    // touch事件监听
    private OnTouchListener touchListener;

    public AKeyEmptyEditText(Context context) {
        super(context);
        initView();
    }

    public AKeyEmptyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AKeyEmptyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // 右侧的图片，若没有则加载默认的
        clearDrawable = getCompoundDrawables()[2];
        // Slot 2 of the compound drawables is the right one, so an icon already set there in XML
        // is kept and the default is loaded only when it is missing.
        if (clearDrawable == null) {
            clearDrawable = ResourceUtils.getDrawable(getContext(), AppResources.ColorIds.ic_edittext_delect);
        }
        // The icon is drawn at these 40 by 40 px bounds whatever its intrinsic size.
        clearDrawable.setBounds(0, 0, 40, 40);

        setCompoundDrawablePadding((int) getResources().getDimension(AppResources.Dimen.padding_medium_less));
        // 设置焦点变化的监听
        super.setOnFocusChangeListener(this);
        // 设置触摸监听
        super.setOnTouchListener(this);
        // 添加内容改变的监听
        addTextChangedListener(this);
        // Padding becomes 10 dp on each side, replacing any XML padding; at density 2 that is 20
        // px.
        int padding = ScreenUtils.dpToPx(getContext(), 10);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * 覆盖默认的设置是否可编辑
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Focusability follows the flag, so a disabled field cannot gain focus and never shows the
        // icon.
        setFocusable(enabled);
        setFocusableInTouchMode(enabled);
    }

    /**
     * 覆盖默认的焦点变化监听
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        // Only stored; initView took the real slot through super, and onFocusChange calls this one
        // after updating the icon.
        this.focusListener = l;
    }

    /**
     * 覆盖默认的touch事件监听
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables
     * 为EditText绘制上去
     */
    private void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearDrawable : null;
        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0],
                compoundDrawables[1], rightDrawable, compoundDrawables[3]);
    }

    /**
     * 当焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        setClearIconVisible(hasFocus && !TextUtils.isEmpty(getText()));
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
     * 当我们按下的位置，在EditText宽度 - 图标到控件右边的间距 - 图标的宽度，和
     * EditText宽度 - 图标到控件右边的间距之间我们就算点击了图标，
     * 竖直方向没有考虑，执行如下
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the icon shows, the hit zone is every x right of width - paddingRight - intrinsic width, at any height.
        // For example, width 500, padding 30 and icon 48 give x > 422.
        boolean isClearClick = getCompoundDrawables()[2] != null
                && (event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()));
        // All events in the zone are consumed, so the base EditText never handles them; only the
        // lift clears, and the empty text then hides the icon via afterTextChanged.
        if (isClearClick) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (getCompoundDrawables()[2] == null) {
                    return false;
                }
                setText("");
            }
            return true;
        }

        // Outside the zone the outside listener decides; with none, or when it returns false, the
        // EditText handles the touch itself.
        return touchListener != null && touchListener.onTouch(v, event);
    }

    /**
     * 内容改变之后其他使用此类的如果希望添加监听器，可以直接重写此方法，不必再addTextChangedListener了
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Needs both focus and text, so a change in an unfocused field leaves the icon hidden.
        setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
    }

    /**
     * 内容发生变化
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs both as this watcher's callback and as TextView's own hook; calling super keeps the
        // base behaviour.
        super.onTextChanged(s, start, before, count);
    }

    /**
     * 内容变化之前的操作
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
}
