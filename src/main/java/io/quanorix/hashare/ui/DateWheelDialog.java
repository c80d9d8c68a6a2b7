/*
 * Builds a bottom-anchored dialog with a year wheel and a month wheel, tracks the chosen year and
 * month, and hands them to a listener when the confirm button is pressed. create inflates the
 * layout, fills and styles the wheels and builds the Dialog, so it must run before setDate, the
 * button setters and setCancelable, which all touch those views. The wheel listeners and setDate
 * keep selectedYear, selectedMonth and selectedDate in step, and the confirm click reads them to
 * report a dotted text and a dashed value. dismiss drops the Dialog, after which show does
 * nothing.
 */
package io.quanorix.hashare.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;

import io.quanorix.hashare.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lorraro.commonlibs.utils.ScreenUtils;

/**
 * 自定义dialog
 */
public final class DateWheelDialog
{
    
    
    /**
     * Dashed "yyyy-MM" value handed to the listener; it stays null until setDate succeeds or a
     * wheel is scrolled, and the confirm click ignores presses while it is empty.
     */
    private String selectedDate;
    private Context context;
    private Dialog dialog;
    /**
     * 年份起始值
     */
    private int startYear = 2000;
    /**
     * Calendar-style year and 1-based month (1..12), first set to the current date in setupPickers
     * and then updated by setDate and the wheel listeners.
     */
    int selectedYear, selectedMonth;
    /**
     * Wheel positions computed by setDate: the year's offset from startYear and the 0-based month.
     */
    private int yearIndex = 0, monthIndex = 0;
    WheelPicker yearPicker, monthPicker;
    private TextView cancelButton, confirmButton;
    /**
     * Supplies the full display width given to the dialog background in create.
     */
    private Display display;
    
    public DateWheelDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }
    
    /**
     * 初始化滚轮和控件
     */
    private void setupPickers() {
        // Starts the selection at the current date; Calendar months are 0-based, so March gives
        // month 2 and selectedMonth 3.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        selectedYear = year;
        selectedMonth = month + 1;
        
        // The year list runs from startYear up to the current year inclusive.
        List<String> yearList = buildYears(year);
        List<String> monthList = buildMonths();
        
        yearPicker.setData(yearList);
        monthPicker.setData(monthList);
        yearPicker.setSelectedItemPosition(year, false);
        monthPicker.setSelectedItemPosition(month, false);
        
        stylePicker(yearPicker);
        stylePicker(monthPicker);
        
        yearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // Wheel items are the strings built by buildYears, so they parse straight back to
                // the year.
                String year = (String) data;
                selectedYear = Integer.parseInt(year);
                StringBuffer sb = new StringBuffer();
                sb.append(String.valueOf(selectedYear)).append(".").append(padTwoDigits(selectedMonth));
                selectedDate = String.valueOf(selectedYear)+"-"+padTwoDigits(selectedMonth);
            }
        });
        
        monthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                String month = (String) data;
                // Months are stored as "01" to "12"; Integer.parseInt accepts the leading zero, so
                // "05" gives 5.
                selectedMonth = Integer.parseInt(month);
                StringBuffer sb = new StringBuffer();
                sb.append(String.valueOf(selectedYear)).append(".").append(padTwoDigits(selectedMonth));
                selectedDate = String.valueOf(selectedYear)+"-"+padTwoDigits(selectedMonth);
            }
        });
    }
    
    /**
     * 生成年份数据
     */
    private List<String> buildYears(int startYear) {
        List<String> yearList = new ArrayList<>();
        // The argument is the last year: with 2024 and startYear 2000, end is 24 and the loop adds
        // 25 items, "2000" to "2024". An argument below startYear gives a negative end and an
        // empty list.
        int end = startYear - this.startYear;
        
        for (int i = 0; i <= end; i++) {
            yearList.add(padTwoDigits(this.startYear + i));
        }
        return yearList;
    }
    
    /**
     * 生成月份数据
     */
    private List<String> buildMonths() {
        List<String> monthList = new ArrayList<>();
        int rangeStart = 1;
        int rangeEnd = 12;
        
        // Gives "01" through "12", so position i holds month i + 1, matching the 0-based Calendar
        // month that setDate uses as the wheel position.
        for (int i = rangeStart; i <= rangeEnd; i++) {
            monthList.add(padTwoDigits(i));
        }
        return monthList;
    }
    
    /**
     * 同一设置滚轮图样
     */
    private void stylePicker(WheelPicker picker) {
        picker.setAtmospheric(true);
        picker.setCurved(true);
        // Sizes are given in dp and converted to pixels so the wheels look the same across screen
        // densities.
        picker.setItemSpace(ScreenUtils.dpToPx(context, 30));
        picker.setItemTextColor(ContextCompat.getColor(context, R.color.color_b8b8b8));
        picker.setSelectedItemTextColor(ContextCompat.getColor(context, R.color.abs_black));
        picker.setItemTextSize(ScreenUtils.dpToPx(context, 19));
        picker.setTypeface(Typeface.DEFAULT_BOLD);
    }
    
    /**
     * 生成dialog
     */
    public DateWheelDialog create() {
        // Inflated with no parent; the dialog window becomes its parent through setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.date_alertdialog, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        cancelButton = (TextView) view.findViewById(R.id.btn_neg);
        confirmButton = (TextView) view.findViewById(R.id.btn_pos);
        yearPicker = view.findViewById(R.id.wheel_year);
        monthPicker = view.findViewById(R.id.wheel_month);
        // Needs the two pickers found above before it can fill them.
        setupPickers();
        
        dialog = new Dialog(context, R.style.CustomizedAlertDialogStyle);
        dialog.setContentView(view);
        
        Window dialogWindow = dialog.getWindow();
        // Anchors the dialog to the bottom edge; the next line gives its background the full
        // display width and content height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(display.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT));
        
        return this;
    }
    
    /**
     * 设置是否允许点击外部或返回键退出
     */
    public DateWheelDialog setCancelable(boolean isCanCel) {
        // Must follow create, since the Dialog is built there.
        dialog.setCancelable(isCanCel);
        return this;
    }
    
    public static long getDateLong(String date) {
        // Expects the dotted "yyyy.MM" form, so "2023.05" parses to the first of May 2023 in local
        // time; anything unparsable logs the error and returns -1.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM", Locale.getDefault());
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d1 != null) {
            return d1.getTime();
        }
        return -1;
    }
    
    /**
     * 获取当前日期
     */
    public static String todayDate() {
        // Uses the dashed day form, unlike the dotted month form parsed by getDateLong.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return format.format(new Date());
    }
    
    /**
     * 获取当前月分
     */
    public String currentYearMonth() {
        // Returns the dotted form that getDateLong and setDate accept.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM", Locale.CHINA);
        return format.format(new Date());
    }
    
    /**
     * 设置默认日期
     */
    public DateWheelDialog setDate(String date) {
        // Null, empty or unparsable dates leave the wheels and fields as create set them.
        if (!TextUtils.isEmpty(date)) {
            long millisecond = getDateLong(date);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            if (millisecond != -1) {
                calendar.setTimeInMillis(millisecond);
                // Turns the date into wheel positions: for "2023.05", yearIndex is 23 and
                // monthIndex 4, which pick "2023" and "05" in the lists built by buildYears and
                // buildMonths.
                yearIndex = calendar.get(Calendar.YEAR) - startYear;
                monthIndex = calendar.get(Calendar.MONTH);
                yearPicker.setSelectedItemPosition(yearIndex, false);
                monthPicker.setSelectedItemPosition(monthIndex, false);
                // Keep selectedYear/selectedMonth in step with the wheels so the confirm text and
                // later wheel scrolls use the preset date.
                selectedYear = startYear + yearIndex;
                selectedMonth = monthIndex + 1;
                // The value form uses a dash, so "2023.05" becomes "2023-05".
                selectedDate = String.valueOf(startYear + yearIndex) + "-" +
                               DateWheelDialog.padTwoDigits(monthIndex + 1);
            }
        }
        return this;
    }
    
    /**
     * 当前月份补零
     */
    public static String padTwoDigits(int month) {
        // Values 0 to 9 get a leading zero, so 7 gives "07"; larger values, including years, come
        // back as plain digits.
        return month < 10 ? "0" + month : String.valueOf(month);
    }
    
    /**
     * 添加积极按钮
     */
    public DateWheelDialog setPositiveButton(CharSequence text, OnDateSelectListener listener) {
        // An empty label falls back to the localized Confirm string.
        if ("".equals(text)) {
            confirmButton.setText(context.getResources().getString(R.string.Confirm));
        } else {
            confirmButton.setText(text);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener gets the dotted text, such as "2023.05", and the dashed value
                // "2023-05"; while selectedDate is empty the click returns early and the dialog
                // stays open.
                StringBuffer sb = new StringBuffer();
                sb.append(String.valueOf(selectedYear)).append(".").append(padTwoDigits(selectedMonth));
                if (TextUtils.isEmpty(selectedDate)) {
                    return;
                }
                if (null != listener) {
                    listener.onDateSelected(sb.toString(), selectedDate);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        return this;
    }
    
    /**
     * 添加消极按钮
     */
    public DateWheelDialog setNegativeButton(CharSequence text, final View.OnClickListener listener) {
        // An empty label falls back to the localized Cancel string; with a null listener the click
        // only closes the dialog.
        if ("".equals(text)) {
            cancelButton.setText(context.getResources().getString(R.string.Cancel));
        } else {
            cancelButton.setText(text);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != listener) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        
        return this;
    }
    
    /**
     * 显示dialog
     */
    public DateWheelDialog show() {
        // After dismiss has cleared the Dialog this does nothing, so the same instance cannot be
        // reopened.
        if (dialog != null) {
            dialog.show();
        }
        return this;
    }
    
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the reference makes show a no-op and isShowing false from then on.
            dialog = null;
        }
    }
    
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
    
    /**
     * Receives the dotted display text and the dashed value of the chosen month.
     */
    public interface OnDateSelectListener
    {
        void onDateSelected(String text, String value);
    }
    
}
