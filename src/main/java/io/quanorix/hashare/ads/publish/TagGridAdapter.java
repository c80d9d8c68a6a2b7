/*
 * Shows tag strings as tappable text cells and reports a tap as a request to remove the tag at
 * that position. setTags replaces the items with a copy of the given list. Whatever listener
 * setOnTagRemoveListener installs decides what removal does.
 */
package io.quanorix.hashare.ads.publish;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * The ad's tags in a grid; tapping a tag asks the listener to remove it.
 */
final class TagGridAdapter extends ViewHolderAdapter<String> {

    interface OnTagRemoveListener {
        void onRemove(int position);
    }

    private OnTagRemoveListener removeListener;

    TagGridAdapter(Context context) {
        super(context);
    }

    void setTags(List<String> tags) {
        setItems(new ArrayList<>(tags));
    }

    void setOnTagRemoveListener(OnTagRemoveListener listener) {
        this.removeListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is built on every call and convertView is never reused, so bindView just
        // hands back the view it is given.
        TextView tag = new TextView(getContext());
        tag.setPadding(16, 12, 16, 12);
        tag.setText(getItem(position) + "  \u00d7");
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (removeListener != null) {
                    removeListener.onRemove(position);
                }
            }
        });
        return tag;
    }

    @Override
    protected View bindView(int position, View view, ViewHolder holder) {
        return view;
    }
}
