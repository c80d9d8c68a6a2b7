package lorraro.uxkit.widget.keyboard;

/**
 * 软键盘状态改变的监听器
 */
public interface KeyboardListener {
    /**
     * 软键盘高度改变回调
     *
     * @param soft_keyboard_height 高度
     * @param orientation 当前方向：{@link android.content.res.Configuration#ORIENTATION_LANDSCAPE}
     *                                  or{@link android.content.res.Configuration#ORIENTATION_PORTRAIT}
     */
    void onHeightChanged(int soft_keyboard_height, int orientation);
}
