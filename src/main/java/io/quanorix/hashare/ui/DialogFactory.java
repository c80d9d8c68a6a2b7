/*
 * Static shortcuts that build, configure and show the app's dialogs in one chained call, each
 * returning the shown instance except the popup. Each chain sets the data its build step reads,
 * then builds, then attaches listeners and cancelability, then shows. In DateWheelDialog and
 * PowerDialog the build step creates the views and the Dialog that later setters use, so the order
 * of the calls matters. Every dialog built here except the coin picker and the popup is set
 * non-cancelable.
 */
package io.quanorix.hashare.ui;

import android.content.Context;
import android.view.View;

import io.quanorix.hashare.home.bean.PowerFeeBagBean;

import java.util.List;

/**
 * 自定义dialog的创建方法
 */
public final class DialogFactory
{
    
    
    /**
     * Private so the class is used only through its static methods.
     */
    private DialogFactory() {
    
    }
    
    public static DateWheelDialog showDateDialog(Context context, String dateShow,
                                                 DateWheelDialog.OnDateSelectListener listener) {
        // dateShow goes through setDate, so it must use the dotted "yyyy.MM" form; the empty
        // labels select the default Confirm and Cancel texts, and the null cancel listener means
        // that button only closes the dialog.
        return new DateWheelDialog(context)
                .create()
                .setDate(dateShow)
                .setPositiveButton("", listener)
                .setNegativeButton("", null)
                .setCancelable(false)
                .show();
    }
    
    public static PayMethodDialog showMessageDialog(Context context, String num, String price, String
            dueTime, PayMethodDialog.OnPayConfirmListener listener) {
        // The three values are set before buildPayMethodDialog, and the cancel listener is null.
        return new PayMethodDialog(context)
                .setOverseaAmount(num)
                .setAmount(price)
                .setRemark(dueTime)
                .buildPayMethodDialog()
                .setOnConfirmListener(listener)
                .setOnCancelListener(null)
                .setCancelable(false)
                .show();
    }
    
    public static PayMethodDialog showStyledMessageDialog(Context context, String num, String price, String dueTime, PayMethodDialog.OnPayConfirmListener listener) {
        // Same chain as showMessageDialog but built with buildMinerPayMethodDialog.
        return new PayMethodDialog(context)
                .setOverseaAmount(num)
                .setAmount(price)
                .setRemark(dueTime)
                .buildMinerPayMethodDialog()
                .setOnConfirmListener(listener)
                .setOnCancelListener(null)
                .setCancelable(false)
                .show();
    }
    
    public static PowerBagDialog showPowerBagDialog(Context context,
                                                    String currencyTypeStr,
                                                    List<PowerFeeBagBean.PowerBean> packageList,
                                                    PowerBagDialog.OnPackageSelectListener listener) {
        // The currency text and package list are set before create, then the package listener is
        // attached.
        return new PowerBagDialog(context)
                .setAmount(currencyTypeStr)
                .setPowerBeans(packageList)
                .create()
                .setOnPackageSelectListener(listener)
                .setOnCancelListener(null)
                .setCancelable(false)
                .show();
    }
    
    public static PowerAlertDialog showOptionDialog(Context context,
                                                    PowerAlertDialog.OnDialogActionListener sureListener,
                                                    PowerAlertDialog.OnDialogActionListener cancelListener) {
        // Builds the bag-limit dialog with separate listeners for its confirm and cancel actions.
        return new PowerAlertDialog(context).buildBagLimitDialog()
                                            .setOnConfirmListener(sureListener)
                                            .setOnCancelListener(cancelListener)
                                            .setCancelable(false)
                                            .show();
    }
    
    public static PowerAlertDialog showSingleOptionDialog(Context context,
                                                    PowerAlertDialog.OnDialogActionListener cancelListener) {
        // Builds the order-cancel dialog; the caller's listener is attached as the confirm action
        // and the cancel action gets null.
        return new PowerAlertDialog(context).buildOrderCancelDialog()
                                            .setOnConfirmListener(cancelListener)
                                            .setOnCancelListener(null)
                                            .setCancelable(false)
                                            .show();
    }
    
    public static void showPopup(Context context, View view, String message) {
        // createPopup comes before setMessage because setMessage writes to the text view that
        // createPopup inflates; the popup is not returned to the caller.
        new PowerDialog(context)
                .createPopup()
                .setMessage(message)
                .showAsDropDown(view);
    }
    
    public static PowerDialog showProtocolDialog(Context context,
                                                 String protocolName,
                                                 String route,
                                                 PowerBagDialog.OnPackageSelectListener listener) {
        // setUrl has to come first, because createProtocolDialog loads the URL stored there into
        // its WebView; the close button gets a null listener and only closes the dialog.
        return new PowerDialog(context)
                .setUrl(route)
                .createProtocolDialog()
                .setTitle(protocolName)
                .setOnCloseListener(null)
                .setCancelable(false)
                .show();
    }
    
    public static PowerDialog showCoinTypeDialog(Context context,
                                                 String poolName,
                                                 PowerDialog.OnCoinSelectListener listener) {
        // setPoolName has to come first, because createCoinTypeDialog picks the coin list from it;
        // this is the one dialog here left cancelable.
        return new PowerDialog(context)
                .setPoolName(poolName)
                .createCoinTypeDialog()
                .setOnCoinSelectListener(listener)
                .setCancelable(true)
                .show();
    }
}
