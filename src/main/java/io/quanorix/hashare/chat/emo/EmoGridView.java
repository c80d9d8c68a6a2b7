/*
 * Shows the emoji from EmojiParser as swipeable pages, each a seven-column grid holding one group
 * of GROUP_SIZE emoji plus a delete cell at the end. init must be called to attach the pager
 * adapter. The pager then builds each page's grid through createPage when it needs the page, and
 * removes the grid when it drops it. A click on any cell, the delete cell included, goes to the
 * listener with the absolute code index and the page number.
 */
package io.quanorix.hashare.chat.emo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Emoji keyboard: pages of PAGE_SIZE cells, the emoji of one group followed by a delete key.
 * Clicks report the index in the full code list and the page (group).
 */
public final class EmoGridView extends ViewPager {

    private static final int COLUMNS = 7;
    /**
     * One cell per page is taken by the delete key, so a page holds PAGE_SIZE - 1 emoji.
     */
    private static final int GROUP_SIZE = EmoConstants.PAGE_SIZE - 1;

    private final EmojiParser emojiParser = EmojiParser.getInstance();
    /**
     * Read at click time, so it may be set before or after init; while it is null, clicks are
     * dropped.
     */
    private EmoClickListener listener;

    public EmoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEmoGridViewItemClick(EmoClickListener listener) {
        this.listener = listener;
    }

    public void init() {
        final int count = emojiParser.getEmojiCodes().length;
        // Ceiling division, so a partial last group still gets a page: with a GROUP_SIZE of 20, 60
        // codes give (60 + 19) / 20 = 3 pages and 61 codes give 4.
        final int groups = (count + GROUP_SIZE - 1) / GROUP_SIZE;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return groups;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the grid itself as the page key, so an identity check is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int group) {
                GridView grid = createPage(group, count);
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    private GridView createPage(final int group, int count) {
        final int first = group * GROUP_SIZE;
        // The delete key sits right after the group's last emoji.
        final int deletePosition = Math.min(first + GROUP_SIZE, count);
        GridView grid = new GridView(getContext());
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The emoji count plus one for the delete cell; on a short last page with first 40
                // and count 45, deletePosition is 45 and the grid has 6 cells.
                return deletePosition - first + 1;
            }

            @Override
            public Object getItem(int position) {
                return first + position;
            }

            @Override
            public long getItemId(int position) {
                return first + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView == null ? new TextView(getContext()) : (TextView) convertView;
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, EmoConstants.EMO_SIZE);
                int index = first + position;
                // Only the last cell's index equals deletePosition; every other index is below it
                // and so inside the code array.
                cell.setText(index == deletePosition ? "\u232B"
                        : new String(Character.toChars(emojiParser.getEmojiCodes()[index])));
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // For the delete cell this reports deletePosition, one past the group's last
                    // emoji index.
                    listener.onEmoClick(first + position, group);
                }
            }
        });
        return grid;
    }
}
