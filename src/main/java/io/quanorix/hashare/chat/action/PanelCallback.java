package io.quanorix.hashare.chat.action;

import android.widget.EditText;

/**
 * T is the result type passed to onResult, such as Intent for VideoAction.
 */
public interface PanelCallback<T> {

	/**
	 * 触发动作，点击面板按钮初始权限
	 */
	void onTrigger();

	/**
	 * 获取activity返回的结果
	 *
	 * @param requestCode request code
	 * @param data        result
	 */
	void onActivityResult(int requestCode, T data);

	/**
	 * 设置输入框
	 *
	 * @param editText {@link EditText}
	 */
	void setInput(EditText editText);
}
