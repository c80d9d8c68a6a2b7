/*
 * Static helpers that build and immediately show AlertDialog2 or CommonDialog instances with a
 * title, message and one or two buttons. Each one calls build(), chains the content setters and
 * setCancelable(false), and calls show() before returning, so callers get a dialog that is already
 * visible and that touching outside does not cancel. The older AlertDialog2 builders each repeat
 * the chain inline. The CommonDialog overloads all go through the generic fill helper, which fixes
 * the message gravity and keeps the concrete dialog type.
 */
package lorraro.uxkit.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.dialog.CommonDialog;

/**
 * 通用对话框工厂类
 */
public final class DialogFactory {
    private DialogFactory() {

    }

    /**
     * 创建带参数的对话框
     *
     * @param context  上下文对象
     * @param title    标题
     * @param message  消息
     * @param okStr    确认按钮文本
     * @param cancelStr   取消按钮文本
     * @param confirmListener 监听器
     * @return 创建的AlertDialog2对象
     */
    public static AlertDialog2 createDialog(Context context,
                                         CharSequence title, CharSequence message,
                                         CharSequence okStr, CharSequence cancelStr,
                                         View.OnClickListener confirmListener) {

        // Passing null as the cancel listener leaves the negative button with no callback of its
        // own.
        return createDialogWithTwoButtons(context, title, message, okStr, cancelStr, confirmListener, null);
    }

    /**
     * Returns the value of the chained show() call, not the object created by new, so callers get
     * whatever the builder chain hands back.
     */
    public static AlertDialog2 createDialogWithTwoButtons(Context context,
                                         CharSequence title, CharSequence message,
                                         CharSequence okStr, CharSequence cancelStr,
                                         View.OnClickListener confirmListener,
                                         View.OnClickListener cancelListener) {

        AlertDialog2 dialog = new AlertDialog2(context).build()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okStr, confirmListener)
                .setNegativeButton(cancelStr, cancelListener)
                .setCancelable(false)       // 对话框外无响应，外部点击不取消
                .show();

        return dialog;
    }

    /**
     * Same as createDialogWithTwoButtons, plus a caller-chosen gravity for the message text.
     */
    public static AlertDialog2 createDialogWithTypedMessage(Context context,
                                         CharSequence title, CharSequence message,
                                         int messageGravity,
                                         CharSequence okStr, CharSequence cancelStr,
                                         View.OnClickListener confirmListener,
                                         View.OnClickListener cancelListener) {
        AlertDialog2 dialog = new AlertDialog2(context).build()
                .setTitle(title)
                .setMessage(message)
                .setMessageGravity(messageGravity)
                .setPositiveButton(okStr, confirmListener)
                .setNegativeButton(cancelStr, cancelListener)
                .setCancelable(false)
                .show();

        return dialog;
    }

    public static AlertDialog2 createDialogWithCustomView(Context context,
                                         CharSequence title, CharSequence message,
                                         CharSequence okStr, CharSequence cancelStr,
                                         View customView,
                                         View.OnClickListener confirmListener,
                                         View.OnClickListener cancelListener) {
        // Unlike the other builders, it calls setDismissOnPositive(false) right after setting the
        // positive button and adds the caller's custom view. The confirm listener decides when the
        // dialog goes away.
        AlertDialog2 dialog = new AlertDialog2(context).build()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okStr, confirmListener).setDismissOnPositive(false)
                .setNegativeButton(cancelStr, cancelListener)
                .setCustomView(customView)
                .setCancelable(false)
                .show();

        return dialog;
    }

    /**
     * 创建带参数的对话框（按钮数量为1，只显示右按钮）
     *
     * @param context  上下文对象
     * @param title    标题
     * @param message  消息
     * @param okStr    确认按钮文本
     * @param confirmListener 监听器
     * @return 创建的AlertDialog2对象
     */
    public static AlertDialog2 createSingleButtonDialog(Context context,
                                            CharSequence title,
                                            CharSequence message,
                                            CharSequence okStr,
                                            View.OnClickListener confirmListener) {
        // No negative button is set, so only the confirm button appears.
        AlertDialog2 dialog = new AlertDialog2(context).build()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okStr, confirmListener)
                .setCancelable(false)       // 对话框外无响应，外部点击不取消
                .show();

        return dialog;
    }

    /**
     * 创建带参数的确认对话框（单按钮）
     *
     * @param context  上下文对象
     * @param title    标题
     * @param message  消息
     * @param okStr    确认按钮文本
     * @param confirmListener 监听器
     * @return 创建的AlertDialog2对象
     */
    public static AlertDialog2 createConfirmDialog(Context context,
                                         CharSequence title, CharSequence message,
                                         CharSequence okStr,
                                         View.OnClickListener confirmListener) {
        // Builds the same chain as createSingleButtonDialog: one confirm button and no cancel.
        AlertDialog2 dialog = new AlertDialog2(context).build()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okStr, confirmListener)
                .setCancelable(false)       // 对话框外无响应，外部点击不取消
                .show();

        return dialog;
    }

    /**
     * Builds and shows a two-button dialog that only its buttons close. The listeners may be null;
     * every button closes the dialog after its listener has run.
     */
    private static <T extends AlertDialog2> T fill(T dialog, CharSequence title, CharSequence message,
                                                   int messageGravity, CharSequence okStr, CharSequence cancelStr,
                                                   View.OnClickListener confirmListener,
                                                   View.OnClickListener cancelListener) {
        // The return value of the chain is discarded and the original dialog argument is returned.
        // Because T is bound to AlertDialog2, a CommonDialog passed in comes back typed as
        // CommonDialog.
        dialog.build()
                .setTitle(title)
                .setMessage(message)
                .setMessageGravity(messageGravity)
                .setPositiveButton(okStr, confirmListener)
                .setNegativeButton(cancelStr, cancelListener)
                .setCancelable(false)
                .show();
        return dialog;
    }

    public static CommonDialog create(Context context, CharSequence title, CharSequence message,
                                      CharSequence okStr, CharSequence cancelStr,
                                      View.OnClickListener confirmListener,
                                      View.OnClickListener cancelListener) {
        // Fixes the message gravity at Gravity.CENTER; use showDialog to choose a different one.
        return fill(new CommonDialog(context), title, message, Gravity.CENTER, okStr, cancelStr,
                confirmListener, cancelListener);
    }

    public static CommonDialog create(Context context, CharSequence title, CharSequence message,
                                      CharSequence okStr, CharSequence cancelStr,
                                      View.OnClickListener confirmListener) {
        // The cancel button gets a null listener.
        return create(context, title, message, okStr, cancelStr, confirmListener, null);
    }

    public static CommonDialog showDialog(Context context, CharSequence title, CharSequence message,
                                          int messageGravity, CharSequence okStr, CharSequence cancelStr,
                                          View.OnClickListener confirmListener,
                                          View.OnClickListener cancelListener) {
        // Same as the seven-argument create, except the caller chooses the message gravity.
        return fill(new CommonDialog(context), title, message, messageGravity, okStr, cancelStr,
                confirmListener, cancelListener);
    }

    /**
     * The cancel text comes before the confirm text here.
     */
    public static CommonDialog showAlertDialog(Context context, CharSequence title, CharSequence message,
                                               CharSequence cancelStr, CharSequence okStr,
                                               View.OnClickListener confirmListener) {
        // Puts the arguments back in create's okStr, cancelStr order, so this method's fourth
        // parameter labels the cancel button; the cancel listener is null.
        return create(context, title, message, okStr, cancelStr, confirmListener, null);
    }

    /**
     * 判断对话框是否正在显示
     *
     * @param dialog AlertDialog2
     * @return true，显示；反之，false
     */
    public static boolean isDialogShowing(AlertDialog2 dialog) {
        // Returns false for a null dialog instead of throwing.
        return dialog != null && dialog.isShowing();
    }
}
