/*
 * Builds the sheet in code. create() makes a vertical root holding a white column for items and a
 * separate cancel row, then wraps it in a title-less Dialog placed at the bottom at full width.
 * addItem appends rows to the item column and wires each row to close the sheet and report its
 * index; show, isShowing and dismiss wrap the Dialog. The dialog and the item column exist only
 * after create(), so the setters, addItem and show all depend on it having run.
 */
package lorraro.uxkit.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sheet of text items at the bottom of the screen, with a cancel row below them. Call create()
 * (or builder()) first, then add items; a click on an item closes the sheet and reports the
 * item's index, counted from 0 in the order added.
 */
public class ActionSheetDialog {

    /**
     * Row text colours; each constant carries an ARGB value that is passed to
     * TextView.setTextColor.
     */
    public enum SheetItemColor {
        THEME(0xFF025C92);

        final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int which);
    }

    /**
     * Same shape as OnItemClickListener; addSheetItem adapts it so both kinds of listener share
     * one click path.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    /**
     * Row padding in pixels, set by create() before any row is built.
     */
    private int padding;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog create() {
        // 14 dp in pixels: at density 2.0 this is 28, so rows get 28 px padding and the root gets
        // 14 px at its sides and bottom.
        padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding / 2, 0, padding / 2, padding / 2);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(Color.WHITE);
        root.addView(itemsLayout, matchWidth());

        // The cancel row sits outside itemsLayout, so it never counts toward item indices.
        TextView cancel = createRow(context.getText(android.R.string.cancel), Color.GRAY);
        LinearLayout.LayoutParams cancelParams = matchWidth();
        cancelParams.topMargin = padding / 2;
        root.addView(cancel, cancelParams);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the white rows show, with the root padding
            // left as clear margins.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    private static LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView createRow(CharSequence text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(17);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public ActionSheetDialog addItem(String text, SheetItemColor color, final OnItemClickListener listener) {
        // The index is the child count at the time of adding, captured in the closure: the first
        // item reports 0 and the third reports 2.
        final int which = itemsLayout.getChildCount();
        TextView row = createRow(text, color.color);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs; with a null listener a click
                // only closes it.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(which);
                }
            }
        });
        itemsLayout.addView(row, matchWidth());
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        return addItem(text, color, new OnItemClickListener() {
            @Override
            public void onItemClick(int which) {
                listener.onClick(which);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        // Null-checks the dialog, so dismiss() before create() does nothing instead of failing.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
