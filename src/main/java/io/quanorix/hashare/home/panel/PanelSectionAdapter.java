/*
 * Binds PanelSection items to plain centered TextViews built in code, one cell per section.
 * setData swaps the whole list and redraws. For each cell, getView picks the top drawable, builds
 * the label text and either starts or clears the blink, so every bound cell is set from its own
 * section alone.
 */
package io.quanorix.hashare.home.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Panel cells: the section icon above its label, the unread count after the label, and the state
 * icon, blinking when the section asks for it, in place of the icon while set.
 */
final class PanelSectionAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty, so getCount returns 0 before setData; setData stores the given list reference,
     * not a copy.
     */
    private List<PanelSection> sections = new ArrayList<>();

    PanelSectionAdapter(Context context) {
        this.context = context;
    }

    void setData(List<PanelSection> sections) {
        this.sections = sections;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public PanelSection getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
        }
        PanelSection section = getItem(position);
        // A nonzero stateIcon takes the icon's place; 0 means no state icon is set, and the
        // section icon shows.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, section.stateIcon != 0 ? section.stateIcon : section.icon, 0, 0);
        // Example: label Send with notifyNums 3 shows Send (3); a count of 0 or less shows the
        // bare label.
        cell.setText(section.notifyNums > 0 ? section.label + " (" + section.notifyNums + ")" : section.label);
        // The blink runs only while a state icon is set and the section asks for it, fading
        // between full and 0.3 alpha every 800 ms, back and forth without end.
        if (section.stateIcon != 0 && section.useStateIconAnim) {
            AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(800);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            cell.startAnimation(blink);
        } else {
            // Clears a blink that a recycled cell may still carry from the section it showed
            // before.
            cell.clearAnimation();
        }
        return cell;
    }
}
