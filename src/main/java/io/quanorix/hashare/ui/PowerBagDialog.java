/*
 * Builds a centered dialog for choosing a package, with up to three rows labelled from PowerBean
 * cycles and three mutually exclusive checkboxes that set selectedType. Callers set the beans and
 * the amount, then call create(). create() inflates the layout, labels and hides rows, wires the
 * checkboxes and builds the Dialog. The listener setters and setCancelable need the views and
 * Dialog that create() makes, so they must follow it. Pressing confirm reports a cycle and
 * selectedType to the listener and closes the dialog.
 */
package io.quanorix.hashare.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.home.bean.PowerFeeBagBean;

import java.util.List;

import lorraro.commonlibs.utils.ResourceUtils;

/**
 * 算力包选择对话框
 */
public final class PowerBagDialog {


    // 选中的类型
    private int selectedType = 1;
    /**
     * These are the values of selectedType. The confirm handler also uses selectedType - 1 as an
     * index into powerBeans, so TYPE_USDT reads bean 0, TYPE_BANK bean 1 and TYPE_OVERSEA_BANK
     * bean 2.
     */
    public static final int TYPE_USDT = 1;
    public static final int TYPE_BANK = 2;
    public static final int TYPE_OVERSEA_BANK = 3;

    private Context context;
    private Dialog dialog;
    /**
     * Default display taken in the constructor; create() sizes the dialog body from its width.
     */
    private Display display;

    // 取消按钮
    private ImageView cancelButton;
    // 确认按钮
    private TextView confirmButton;

    // 复选框按钮
    private Button usdtCheckbox;
    private Button bankCheckbox;
    private Button overseaBankCheckbox;

    // USDT标题
    private TextView usdtPayTitle;
    /**
     * Titles of the second and third package rows, filled in create() from beans 1 and 2.
     */
    private TextView secondTitle;
    private TextView thirdTitle;

    /**
     * At most one of these three flags is true, because each checkbox click clears the other two
     * and toggles its own. When all three are false no type is chosen and the confirm button is
     * disabled.
     */
    private boolean usdtChecked = true; // 默认选中USDT
    private boolean bankChecked = false;
    private boolean overseaChecked = false;

    /**
     * Compared numerically with bean cycles in create() to hide rows, so it only takes effect when
     * set before create().
     */
    private String amount;
    private String remark;

    /**
     * Package options in display order, with index 0 filling the first row. They are read in
     * create() and again when confirm is pressed.
     */
    private List<PowerFeeBagBean.PowerBean> powerBeans;

    /**
     * Only keeps the context and the display; the views and the Dialog are built later by
     * create().
     */
    public PowerBagDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    /**
     * Must run after setPowerBeans and setAmount, since it reads them once. It must also run
     * before setOnPackageSelectListener, setOnCancelListener and setCancelable, which use the
     * views and Dialog it assigns.
     */
    public PowerBagDialog create() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.power_bag_select_alertdialog, null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        cancelButton = view.findViewById(R.id.cancel_dialog);
        confirmButton = view.findViewById(R.id.confirm_pay_btn);
        usdtCheckbox = view.findViewById(R.id.usdt_checkbox);
        bankCheckbox = view.findViewById(R.id.bank_checkbox);
        overseaBankCheckbox = view.findViewById(R.id.oversea_bank_checkbox);

        usdtPayTitle = view.findViewById(R.id.usdt_pay_title);
        secondTitle = view.findViewById(R.id.second_title);
        thirdTitle = view.findViewById(R.id.third_title);

        LinearLayout secondPackageLayout = view.findViewById(R.id.second_package_layout);
        LinearLayout thirdPackageLayout = view.findViewById(R.id.third_package_layout);

        // The confirm button starts enabled because USDT begins checked.
        confirmButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
        confirmButton.setClickable(true);

        // Null beans leave every row visible, showing the layout's own text.
        if (null != powerBeans) {

            // With two beans the third row never shows, and the second row also hides when the
            // amount is at most the first cycle.
            if (2 == powerBeans.size()) {
                thirdPackageLayout.setVisibility(View.GONE);
                usdtPayTitle.setText(powerBeans.get(0).getCycle() + ResourceUtils.getString(context, R.string.month_fee_bag));
                secondTitle.setText(powerBeans.get(1).getCycle() + ResourceUtils.getString(context, R.string.month_fee_bag));
                if (null != amount) {
                    // Example: with cycles 3 and 6 and amount "2", 2 <= 3 holds, so only the first
                    // row stays. Both strings go through Double.parseDouble, so a non-numeric
                    // value throws NumberFormatException.
                    if (Double.parseDouble(amount) <= Double.parseDouble(powerBeans.get(0).getCycle())) {
                        secondPackageLayout.setVisibility(View.GONE);
                        thirdPackageLayout.setVisibility(View.GONE);
                    } else {
                        thirdPackageLayout.setVisibility(View.GONE);
                    }
                }

            } else if (1 == powerBeans.size()) {
                usdtPayTitle.setText(powerBeans.get(0).getCycle() + ResourceUtils.getString(context, R.string.month_fee_bag));
                secondPackageLayout.setVisibility(View.GONE);
                thirdPackageLayout.setVisibility(View.GONE);

            } else if (2 < powerBeans.size()) {
                usdtPayTitle.setText(powerBeans.get(0).getCycle() + ResourceUtils.getString(context, R.string.month_fee_bag));
                secondTitle.setText(powerBeans.get(1).getCycle() + ResourceUtils.getString(context, R.string.month_fee_bag));
                thirdTitle.setText(powerBeans.get(2).getCycle() + ResourceUtils.getString(context, R.string.month_fee_bag));

                if (null != amount) {
                    // Example with cycles 3, 6 and 12: amount "2" leaves one row, "5" leaves two
                    // (5 > 3 but 5 <= 6), and "20" leaves all three.
                    if (Double.parseDouble(amount) <= Double.parseDouble(powerBeans.get(0).getCycle())) {
                        secondPackageLayout.setVisibility(View.GONE);
                        thirdPackageLayout.setVisibility(View.GONE);
                    } else if (Double.parseDouble(amount) <= Double.parseDouble(powerBeans.get(1).getCycle())) {
                        thirdPackageLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // 为复选框设置点击监听器
        usdtCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankChecked = false; // Reset bank checkbox
                overseaChecked = false; // Reset oversea bank checkbox
                usdtChecked = !usdtChecked; // Toggle USDT checkbox
                // selectedType changes even when this click unchecks the box; the confirm button
                // is then unclickable, so that type is not reported.
                selectedType = TYPE_USDT;

                bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));

                // Clicking USDT while it is already checked turns it off and greys the confirm
                // button, which also becomes unclickable, so no payment type is chosen.
                if (usdtChecked) {
                    // Usdt is selected
                    confirmButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                    confirmButton.setClickable(true);

                    usdtCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_selected));
                } else {
                    confirmButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmButton.setClickable(false);

                    usdtCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                }
            }
        });

        // Same toggle rules as USDT: from the default state one click selects bank and unchecks
        // USDT, and a second click leaves nothing selected.
        bankCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usdtChecked = false; // Reset USDT checkbox
                overseaChecked = false; // Reset oversea bank checkbox
                bankChecked = !bankChecked; // Toggle bank checkbox

                selectedType = TYPE_BANK;

                usdtCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));


                if (bankChecked) {
                    // Bank is selected
                    confirmButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                    confirmButton.setClickable(true);
                    bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_selected));
                } else {
                    confirmButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmButton.setClickable(false);
                    bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                }
            }
        });

        // Same pattern for the oversea option, clearing the other two.
        overseaBankCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usdtChecked = false; // Reset USDT checkbox
                bankChecked = false; // Reset domestic bank checkbox
                overseaChecked = !overseaChecked; // Toggle oversea bank checkbox
                selectedType = TYPE_OVERSEA_BANK;

                bankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                usdtCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));

                if (overseaChecked) {
                    // Oversea bank is selected
                    confirmButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_blue));
                    confirmButton.setClickable(true);

                    overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_selected));
                } else {
                    confirmButton.setBackground(ResourceUtils.getDrawable(context, R.drawable.bg_solid_pay_gray));
                    confirmButton.setClickable(false);

                    overseaBankCheckbox.setBackground(ResourceUtils.getDrawable(context, R.drawable.ic_checkbox_normal));
                }

            }
        });

        // The Dialog exists only after create(); show() and isShowing() treat a null dialog as not
        // shown.
        dialog = new Dialog(context, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The body width is the display width divided by 1.6, so a 1080 px display gives 675 px;
        // the height wraps the content.
        layout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() / 1.6), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * 设置取消选项
     *
     * @param cancel 是否可取消
     * @return PowerBagDialog
     */
    public PowerBagDialog setCancelable(boolean cancel) {
        // Needs create() first, because dialog is null before it and after dismiss().
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Compared against each bean's cycle in create(). A null amount hides only the rows without a bean.
     */
    public PowerBagDialog setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    /**
     * Order matters: index 0 is the first row, and the confirm handler indexes this list by
     * selectedType - 1. The list therefore needs at least selectedType entries.
     */
    public PowerBagDialog setPowerBeans(List<PowerFeeBagBean.PowerBean> powerBeans) {
        this.powerBeans = powerBeans;
        return this;
    }

    /**
     * 监听选择包类型的结果
     *
     * @param listener OnPackageSelectListener.
     * @return PowerBagDialog
     */
    public PowerBagDialog setOnPackageSelectListener(final OnPackageSelectListener listener) {
        // Replaces any earlier confirm handler. With selectedType TYPE_BANK the fee passed is
        // powerBeans.get(1).getCycle(); with a null listener the dialog just closes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onPackageSelect(powerBeans.get(selectedType - 1).getCycle(), selectedType);
                }
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });

        return this;
    }

    /**
     * 设置取消按钮
     *
     * @param cancelListener 取消的点击事件
     * @return PowerBagDialog
     */
    public PowerBagDialog setOnCancelListener(final View.OnClickListener cancelListener) {
        // The caller's handler runs first, then the dialog closes whether or not a handler was
        // given.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelListener) {
                    cancelListener.onClick(v);
                }
                dialog.dismiss();
            }
        });

        return this;
    }

    /**
     * Does nothing if create() was never called or dismiss() already cleared the dialog.
     */
    public PowerBagDialog show() {
        if (null != dialog) {
            dialog.show();
        }
        return this;
    }

    /**
     * dismiss
     */
    public void dismiss() {
        // Clearing the reference makes a later show() do nothing until create() builds a new
        // Dialog.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 是否正在显示
     *
     * @return true：正在显示.
     */
    public boolean isShowing() {
        return null != dialog && dialog.isShowing();
    }

    /**
     * 选择算力包的回调接口
     */
    public interface OnPackageSelectListener {
        /**
         * fee is the chosen bean's cycle string, and type is one of the TYPE_ constants.
         */
        void onPackageSelect(String fee, int type);
    }

}
