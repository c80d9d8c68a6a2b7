/*
 * Edit text with a one-tap clear icon on its right, shown only while the field is focused and
 * non-empty. The view registers itself as its own focus, touch and text listener; visibility is
 * recomputed on each focus and text change, and a lift inside the icon zone empties the text.
 * Outside listeners are kept in fields and called after, or instead of, this handling.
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
import lorraro.uxkit.widget.AppResources;

/**
 * 一键清空的文本框
 * 
 */

public class ClearEmptyButtonEditText extends AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener, View.OnTouchListener {
	//一键删除的图标
	private Drawable clearDrawable;
	//焦点发生变化监听
	private OnFocusChangeListener focusListener;
	//touch事件监听
	private OnTouchListener touchListener;
	
	public ClearEmptyButtonEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ClearEmptyButtonEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ClearEmptyButtonEditText(Context context) {
		super(context);
		initView();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Reuses a right drawable given in XML; only when none is set is the default icon loaded.
		this.clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = ResourceUtils.getDrawable(getContext(), AppResources.ColorIds.ic_edittext_delect);
		}
		// Bounds fix the drawn size at 40 by 40 px, since setCompoundDrawables draws the drawable
		// at the bounds it is given.
		clearDrawable.setBounds(0, 0, 40, 40);
		
		setCompoundDrawablePadding((int) getResources().getDimension(AppResources.Dimen.padding_medium_less));
		//设置焦点变化的监听
		super.setOnFocusChangeListener(this);
		//设置触摸监听
		super.setOnTouchListener(this);
		//添加内容改变的监听
		addTextChangedListener(this);
	}
	
	/**
	 * 覆盖默认的设置是否可编辑
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// A disabled field also loses focusability, so it cannot gain focus and show the icon.
		setFocusable(enabled);
		setFocusableInTouchMode(enabled);
	}

	/**
	 * 覆盖默认的焦点变化监听
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// Kept only, because initView already holds the real slot via super; onFocusChange calls
		// this one after updating the icon.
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
		Drawable right = visible ? clearDrawable : null;
		Drawable[] compoundDrawables = getCompoundDrawables();
		setCompoundDrawables(compoundDrawables[0],
				compoundDrawables[1], right, compoundDrawables[3]);
	}

	/**
	 * 当焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//这句话说明.如果当前已经获取了焦点，同时当前的输入框内容不为空，则显示清除的图标，否则隐藏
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
		boolean isClearClick;
		// While the icon shows, any x right of width - paddingRight - intrinsic width counts,
		// whatever the y. For example, 500 - 30 - 48 gives x > 422.
		isClearClick = getCompoundDrawables()[2] != null
				&& (event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth()));
		// In the zone, down and move are consumed too, so the EditText's own touch handling never
		// runs there; on lift the text is cleared, which hides the icon through afterTextChanged.
		if (isClearClick) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (getCompoundDrawables()[2] == null) {
					return false;
				}
				setText("");
			}
			return true;
		}

		return touchListener != null && touchListener.onTouch(v, event);
	}

	/**
	 * 内容改变之后其他使用此类的如果希望添加监听器，可以直接重写此方法，不必再addTextChangedListener了
	 */
	@Override
	public void afterTextChanged(Editable s) {
		setClearIconVisible(isFocused() && !TextUtils.isEmpty(s));
	}
	
	/**
	 * 内容发生变化
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { 
		// Serves as both the watcher callback and TextView's own hook; super keeps the base
		// behaviour.
		super.onTextChanged(s, start, before, count);
	}
	
	/**
	 * 内容变化之前的操作
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
}
