/*
 * Fills rows of a region list: each row shows a region string from the adapter's items, an icon
 * decoded from AreaCodeRepository's icon path for that string, and a section header on the first
 * row and on the row set through setAllPosition. Decoded icons are kept in a cache of weak
 * references keyed by position. bindView reuses a cached bitmap while it is still reachable and
 * decodes it again once it has been collected. clearItems empties that cache under the adapter's
 * lock.
 */
package io.quanorix.hashare.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.ImageUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

final class RegionAdapter extends ViewHolderAdapter<String> {

    /**
     * Keyed by row position, not by region string, so an entry only matches while each position
     * keeps the same region. Weak references let the garbage collector reclaim icons between
     * binds.
     */
    private SparseArray<Reference<Bitmap>> bitmapCache = new SparseArray<>();

    /**
     * Row that gets the All header. It defaults to 0, which is also the Hot row, and because
     * position 0 is tested first that row then shows only Hot.
     */
    private int allPosition;

    RegionAdapter(Context context) {
        super(context);
    }

    @Override
    protected int ensureItems() {
        return R.layout.item_choose_region;
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        final String region = getItem(position);
        // Rows with an empty or null region come back without their views being touched, so a
        // recycled view keeps whatever it showed before.
        if (!TextUtils.isEmpty(region)) {
            ((TextView) holder.findView(R.id.region_text)).setText(region);
            // Check the cache before using AreaCodeRepository to load the bitmap.
            // Prevent from loading repeatedly.
            Bitmap bitmap = null;
            if (bitmapCache.get(position) != null) { // Code is present
                if (bitmapCache.get(position).get() != null) { // Bitmap is present
                    bitmap = bitmapCache.get(position).get();
                } else { // Bitmap is null then reload
                    // The reference exists but its bitmap was collected. Removing the stale entry
                    // first lets loadBitmap store a fresh one, and if decoding fails the position
                    // is left with no entry.
                    bitmapCache.remove(position);
                    bitmap = loadBitmap(position, region, bitmap);
                }
            } else {
                bitmap = loadBitmap(position, region, bitmap);
            }
            ((ImageView) holder.findView(R.id.region_img)).setImageBitmap(bitmap);

            TextView titleTextView = (TextView) holder.findView(R.id.region_category_title);
            // Example: with allPosition set to 5, row 0 shows Hot, row 5 shows All, and every
            // other row hides the title. The title must be hidden explicitly because recycled
            // views may still show it.
            if (position == 0) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.Hot);
            } else if (position == allPosition) {
                titleTextView.setVisibility(View.VISIBLE);
                titleTextView.setText(R.string.All);
            } else {
                titleTextView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void clearItems() {
        // Locking on the adapter keeps two clears from running over the cache at the same time.
        synchronized (this) {
            if (bitmapCache == null || bitmapCache.size() == 0) {
                return;
            }
            final int count = bitmapCache.size();
            for (int i = 0; i < count; i++) {
                final Reference<Bitmap> reference = bitmapCache.get(i);
                if (reference != null) {
                    BitmapUtils.recycle(reference.get());
                }
            }
            bitmapCache.clear();
        }
    }

    void setAllPosition(int allPosition) {
        this.allPosition = allPosition;
    }

    @Nullable
    private Bitmap loadBitmap(final int position, final String code, Bitmap bitmap) {
        try {
            bitmap = ImageUtils.decodeBitmap(Lorraro.getAppContext(), AreaCodeRepository.regionIconPath(code));
            if (bitmap != null) {
                bitmapCache.put(position, new WeakReference<>(bitmap));
            }
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return bitmap;
    }
}
