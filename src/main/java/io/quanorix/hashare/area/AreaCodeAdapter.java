/*
 * Binds area-code rows in a list: each row shows a country name, a flag icon decoded from the
 * region_icons asset named after that country, and an optional letter header. Icons pass through a
 * per-position cache of weak references. Row 0 is given the Hot label, and from mSectionOffset on,
 * a header is shown only where a row's first letter differs from the row above. clearItems
 * recycles the icons the cache still holds.
 */
package io.quanorix.hashare.area;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;

import java.io.IOException;
import java.lang.ref.WeakReference;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.ImageUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * 区号
 */

final class AreaCodeAdapter extends ViewHolderAdapter<AreaCodeEntity> implements SectionIndexer {

    /**
     * First position at which letter headers are computed and from which getPositionForSection
     * searches; it stays 0 until setSectionOffset is called.
     */
    private int mSectionOffset;
    /**
     * Icons keyed by list position; once a bitmap has been collected, bindView drops the entry and
     * decodes the icon again.
     */
    private SparseArray<WeakReference<Bitmap>> mBitmapCache = new SparseArray<>();

    @Override
    protected int ensureItems() {
        return R.layout.item_area_code;
    }

    AreaCodeAdapter(Context context) {
        super(context);
    }

    @Override
    protected View bindView(final int position, View itemView, ViewHolder holder) {
        AreaCodeEntity areaCode = items.get(position);
        // A null item leaves the recycled row showing whatever it displayed before.
        if (areaCode == null) return itemView;

        TextView txt = holder.findView(R.id.area_name);
        txt.setText(!TextUtils.isEmpty(areaCode.countryName) ? areaCode.countryName : "");

        Bitmap bitmap = null;
        if (mBitmapCache.get(position) != null) {
            if (mBitmapCache.get(position).get() != null)
                bitmap = mBitmapCache.get(position).get();
            else {
                mBitmapCache.remove(position);
                bitmap = loadBitmap(position, areaCode, bitmap);
            }
        } else bitmap = loadBitmap(position, areaCode, bitmap);
        ImageView img = holder.findView(R.id.region_img);
        img.setImageBitmap(bitmap);

        if (position == 0) {
            ((TextView) holder.findView(R.id.letter)).setText(ResourceUtils.getString(Lorraro.getAppContext(), R.string.Hot));
            holder.findView(R.id.letter).setVisibility(View.VISIBLE);
        } else holder.findView(R.id.letter).setVisibility(View.GONE);

        // Rows before the offset keep the visibility set just above; from the offset on, the
        // header appears only when the first letter changes.
        if (position >= mSectionOffset) {
            TextView tvLetter = (TextView) holder.findView(R.id.letter);
            updateSectionHeader(position, tvLetter);
        }
        return itemView;
    }

    @Nullable
    private Bitmap loadBitmap(int position, AreaCodeEntity areaCode, Bitmap bitmap) {
        try {
            bitmap = ImageUtils.decodeBitmap(context, AreaCodeRepository.regionIconPath(areaCode.countryName));
            if (bitmap != null) mBitmapCache.put(position, new WeakReference<>(bitmap));
        } catch (IOException e) {
            LogUtils.logException(e);
        }
        return bitmap;
    }

    private void updateSectionHeader(int position, TextView tvLetter) {
        final boolean showLetter = !isSameLetterAsPrevious(position);
        if (showLetter) {
            tvLetter.setVisibility(View.VISIBLE);
            String title = getSectionTitle(position);
            tvLetter.setText(title);
        } else tvLetter.setVisibility(View.GONE);
    }

    /**
     * 获取当前条目对应的SectionTitle
     */
    String getSectionTitle(int position) {
        AreaCodeEntity areaCode = getItem(position);
        // Upper-cases the name and keeps its first character, so "france" gives "F"; a null item
        // or an empty name gives an empty title.
        String ret = (areaCode != null && !TextUtils.isEmpty(areaCode.countryName))
                ? areaCode.countryName.toUpperCase().substring(0, 1) : "";
        return ret;
    }

    /**
     * Returns false only when this row and the row above both have non-empty names whose first
     * characters differ. The comparison is case-sensitive: "Chad" after "Canada" matches, but
     * "chad" after "Canada" does not.
     */
    private boolean isSameLetterAsPrevious(int position) {
        if (position == 0) return true;

        AreaCodeEntity current = getItem(position);
        AreaCodeEntity prev = getItem(position - 1);
        if (current == null || prev == null) return true;

        if (!TextUtils.isEmpty(current.countryName)
                && !TextUtils.isEmpty(prev.countryName)) return (current.countryName.charAt(0) == prev.countryName.charAt(0));

        return true;
    }

    void setSectionOffset(int offset) {
        this.mSectionOffset = offset;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns the first position at or after mSectionOffset whose setPinYinElement value
        // equals sectionIndex, or -1. sectionCursor advances together with position on every pass,
        // so it always equals the position being tested.
        if (items == null) return -1;

        int position;
        int sectionCursor = position = mSectionOffset;
        int size = items.size();
        for (; position < size; position++) {
            AreaCodeEntity item = items.get(position);
            if (TextUtils.isEmpty(item.countryName)) sectionCursor++;
            else {
                int letter = item.setPinYinElement();
                if (letter == sectionIndex) return sectionCursor;
                sectionCursor++;
            }
        }
        return -1;
    }

    @Override
    public void clearItems() {
        synchronized (this) {
            if (mBitmapCache == null || (mBitmapCache != null && mBitmapCache.size() == 0)) return;
            int L = mBitmapCache.size();
            for (int i = 0; i < L; i++) {
                WeakReference<Bitmap> weak = mBitmapCache.valueAt(i);
                if (weak != null) {
                    Bitmap bitmap = weak.get();
                    BitmapUtils.recycle(bitmap);
                }
            }
            mBitmapCache.clear();
        }
    }

    @Override
    public int getSectionForPosition(int i) {
        return 0;
    }
}
