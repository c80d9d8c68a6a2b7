package lorraro.uxkit.widget.radioGroup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

/**
 * A row of tabs, each a RelativeLayout whose first child is a RadioButton; at most one of those
 * buttons is checked, and the group tracks its id.
 */
public class TabRadioGroup extends LinearLayout {
    // holds the checked id; the selection is empty by default
    private int checkedId = View.NO_ID;
    // tracks children radio buttons checked state
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    // when true, checkedChangeListener discards events
    private boolean ignoreCheckChange;
    private OnTabCheckedListener tabListener;

    public static final String TAG = "TabRadioGroup";

    public TabRadioGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initListeners();
    }

    public TabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        initListeners();
    }

    private void initListeners() {
        checkedChangeListener = new CheckedChangeListener();
        super.setOnHierarchyChangeListener(new HierarchyChangeListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // re-applies the checked state of the current selection
        if (checkedId != View.NO_ID) {
            ignoreCheckChange = true;
            setChildChecked(checkedId, true);
            ignoreCheckChange = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof RelativeLayout) {
            // Any other first child throws ClassCastException here. This runs before
            // super.addView, so the button has no group listener yet.
            final RadioButton radioButton = (RadioButton) ((RelativeLayout) child).getChildAt(0);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking anywhere on the tab checks its button; a click never unchecks it.
                    if (!radioButton.isChecked()) {
                        radioButton.setChecked(true);
                    }
                }
            });
            if (radioButton.isChecked()) {
                // Adding an already checked button takes over the selection; the flag keeps the
                // old button's uncheck from being reported as a new choice.
                ignoreCheckChange = true;
                if (checkedId != View.NO_ID) {
                    setChildChecked(checkedId, false);
                }
                ignoreCheckChange = false;
                setCheckedId(radioButton.getId());
            }
        }
        super.addView(child, index, params);
    }

    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection;
     * such an operation is equivalent to invoking {@link #clearCheck()}.</p>
     *
     * @param id the unique id of the radio button to select in this group
     * @see #getCheckedRadioButtonId()
     * @see #clearCheck()
     */
    public void check(int id) {
        // don't even bother
        if (id != -1 && (id == checkedId)) {
            return;
        }

        ignoreCheckChange = true;
        if (checkedId != -1) {
            setChildChecked(checkedId, false);
        }

        if (id != -1) {
            setChildChecked(id, true);
        }
        ignoreCheckChange = false;

        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (tabListener != null) {
            tabListener.onTabChecked(this, checkedId);
        }
    }

    private void setChildChecked(int id, boolean checked) {
        // Searches the whole subtree; unknown ids and views that are not RadioButtons are ignored.
        View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    /**
     * <p>Returns the identifier of the selected radio button in this group.
     * Upon empty selection, the returned value is -1.</p>
     *
     * @return the unique id of the selected radio button in this group
     * @see #check(int)
     * @see #clearCheck()
     */
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /**
     * <p>Clears the selection. When the selection is cleared, no radio button
     * in this group is selected and {@link #getCheckedRadioButtonId()} returns
     * -1.</p>
     *
     * @see #check(int)
     * @see #getCheckedRadioButtonId()
     */
    public void clearCheck() {
        check(-1);
    }

    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     *
     * @param listener the callback to call on checked state change
     */
    public void setOnCheckedChangeListener(OnTabCheckedListener listener) {
        tabListener = listener;
    }


    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML children get RadioGroup params so checkLayoutParams accepts them.
        return new RadioGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroup.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public interface OnTabCheckedListener {
        void onTabChecked(TabRadioGroup group, int id);
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == null) return;
            // Suppressed while the group itself changes a button, so only outside changes move the
            // selection.
            if (ignoreCheckChange) {
                return;
            }
            ignoreCheckChange = true;
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            ignoreCheckChange = false;
            int id = buttonView.getId();
            setCheckedId(id);
        }
    }

    /**
     * <p>Registers the check listener on the radio button of each added tab
     * and forwards the events to the delegate listener, if any.</p>
     */
    private class HierarchyChangeListener implements OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener delegate;

        public void onChildViewAdded(View parent, View child) {
            if (parent != TabRadioGroup.this) {
                return;
            }
            if (child instanceof RelativeLayout) {
                View childView = ((RelativeLayout) child).getChildAt(0);
                if (childView.getId() == View.NO_ID) {
                    // Gives buttons without an id one, so check and setChildChecked can find them
                    // by id.
                    childView.setId(childView.hashCode());
                }
                ((RadioButton) childView).setOnCheckedChangeListener(checkedChangeListener);
                if (delegate != null) {
                    // The delegate receives the RadioButton, not the tab container.
                    delegate.onChildViewAdded(parent, childView);
                }
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            if (parent != TabRadioGroup.this) {
                return;
            }

            if (child instanceof RelativeLayout) {
                View childView = ((RelativeLayout) child).getChildAt(0);
                ((RadioButton) childView).setOnCheckedChangeListener(null);
                if (delegate != null) {
                    delegate.onChildViewRemoved(parent, childView);
                }
            }
        }


    }
}
