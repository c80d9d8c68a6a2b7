/*
 * Backs a photo-picking grid whose list mixes ImageBean entries, shown as thumbnails with a
 * selection badge, and Bitmap entries, shown as a tile that requests camera permission. Selection
 * lives in four places that the click handler keeps in step: each bean's isSelected flag,
 * selectedCount, selectedImages (position to bean) and selectedOrder (position to the 1-based pick
 * number shown on the badge). A click allows picks up to maxCount, renumbers the remaining picks
 * on deselect, refreshes the grid and reports the count to the OnSelectListener. Thumbnails come
 * from the ImageLoader2 cache or from an asynchronous load whose callback checks the view's tag
 * before drawing.
 */
package io.quanorix.hashare.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.album.activity.PickPhotoActivity;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.loader.ImageLoader2;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;

public final class PhotoSelectAdapter extends BaseAdapter {
    private final Context context;
    private List<Object> items;
    private ImageLoader2 imageLoader;
    private int maxCount;
    private int selectedCount;
    /**
     * The TreeMap is ordered by grid position, so iteration yields picks in grid order; click
     * order is kept only in selectedOrder.
     */
    private Map<Integer, ImageBean> selectedImages = new TreeMap();
    /**
     * Numbers are kept as 1..selectedCount with no gaps: deselecting a photo moves every later
     * pick down by one.
     */
    private Map<Integer, Integer> selectedOrder = new HashMap();
    private OnSelectListener selectListener;

    public PhotoSelectAdapter(Context context, int maxCount) {
        this.context = context;
        this.imageLoader = ImageLoader2.getInstance();
        this.maxCount = maxCount;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; cells read items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    public void setSelected(int position, boolean selected) {
        // Changes only the bean's flag; selectedCount and both maps are left as they are.
        if (this.items != null && (this.items.get(position) instanceof ImageBean)) {
            ((ImageBean) this.items.get(position)).isSelected = selected;
        }

    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PhotoViewHolder holder = null;

        try {
            if (convertView == null) {
                holder = new PhotoViewHolder();
                // The cell is inflated without a parent, and a recycled cell reuses its holder
                // from the tag.
                convertView = View.inflate(this.context, R.layout.item_photo_select_grid, (ViewGroup) null);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.badge = (TextView) convertView.findViewById(R.id.isselected);
                convertView.setTag(holder);
            } else {
                holder = (PhotoViewHolder) convertView.getTag();
            }

            this.bindView(holder, position);
        } catch (Exception e) {
            return null;
        }

        return convertView;
    }

    private void bindView(final PhotoViewHolder holder, final int position) {
        try {
            if (this.items.get(position) instanceof ImageBean) {
                final ImageBean imageBean = (ImageBean) this.items.get(position);
                holder.badge.setVisibility(View.VISIBLE);
                // The path tag lets the load callback drop a bitmap that arrives after this view
                // has been recycled for another photo.
                holder.image.setTag(imageBean.imagePath);
                Bitmap bitmap = this.imageLoader.getCachedBitmap(imageBean.thumbnailPath, imageBean.imagePath);
                if (bitmap != null) {
                    holder.image.setImageBitmap(bitmap);
                } else {
                    this.imageLoader.loadImage(holder.image, imageBean.thumbnailPath, imageBean.imagePath, this.imageLoadCallback);
                }

                if (imageBean.isSelected) {
                    holder.badge.setBackground(this.context.getResources().getDrawable(R.drawable.ic_chat_album_select));
                    // The badge text is the pick number, e.g. "2" for the second photo chosen, and
                    // it is written only when selectedOrder has a positive entry.
                    if (this.selectedOrder.containsKey(position) && this.selectedOrder.get(position) > 0) {
                        holder.badge.setText(String.valueOf(this.selectedOrder.get(position)));
                    }
                } else {
                    holder.badge.setBackground(this.context.getResources().getDrawable(R.drawable.ic_chat_photo_unselect));
                    holder.badge.setText("");
                }

                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is looked up again at click time, since setItems may have
                        // replaced the list after binding.
                        if (PhotoSelectAdapter.this.items.get(position) instanceof ImageBean) {
                            String imgPath = ((ImageBean) PhotoSelectAdapter.this.items.get(position)).imagePath;
                            Bitmap bitmap = PhotoSelectAdapter.this.imageLoader.getCachedBitmap(imageBean.thumbnailPath, imgPath);
                            // A cached bitmap that is the very object
                            // PickPhotoActivity.placeholderBitmap marks an unreadable file: the
                            // click only shows a toast and returns before the listener call.
                            if (bitmap != null && bitmap == PickPhotoActivity.placeholderBitmap) {
                                ToastUtils.showToast(PhotoSelectAdapter.this.context, R.string.Unavailable_Image_File);
                                return;
                            }

                            // Below the limit, a click toggles either way; at the limit it can
                            // only deselect, and a click on an unselected photo just shows the
                            // limit toast.
                            if (PhotoSelectAdapter.this.selectedCount < PhotoSelectAdapter.this.maxCount) {
                                imageBean.isSelected = !imageBean.isSelected;
                                if (imageBean.isSelected) {
                                    holder.badge.setBackground(PhotoSelectAdapter.this.context.getResources().getDrawable(R.drawable.ic_chat_album_select));
                                    ++PhotoSelectAdapter.this.selectedCount;
                                    PhotoSelectAdapter.this.selectedImages.put(position, (ImageBean) PhotoSelectAdapter.this.items.get(position));
                                    // The new pick takes the updated count as its number: with two
                                    // photos picked, the third gets 3.
                                    PhotoSelectAdapter.this.selectedOrder.put(position, PhotoSelectAdapter.this.selectedCount);
                                } else {
                                    holder.badge.setBackground(PhotoSelectAdapter.this.context.getResources().getDrawable(R.drawable.ic_chat_photo_unselect));
                                    // Renumbering example: with picks {5:1, 2:2, 9:3}, deselecting
                                    // position 5 (number 1) removes it and turns 2 into 1 and 9
                                    // into 2, leaving the count at 2.
                                    int currentSelectedOrder = PhotoSelectAdapter.this.selectedOrder.get(position);
                                    PhotoSelectAdapter.this.selectedOrder.remove(position);
                                    Iterator iterator = PhotoSelectAdapter.this.selectedOrder.entrySet().iterator();

                                    // Close the gap left in the selection order
                                    while (iterator.hasNext()) {
                                        Entry<Integer, Integer> ele = (Entry) iterator.next();
                                        if (ele.getValue().intValue() > currentSelectedOrder) {
                                            ele.setValue(ele.getValue().intValue() - 1);
                                        }
                                    }

                                    --PhotoSelectAdapter.this.selectedCount;
                                    PhotoSelectAdapter.this.selectedImages.remove(position);
                                }

                                // Rebinding every visible cell is what shows the renumbered badges
                                // on the other photos.
                                PhotoSelectAdapter.this.notifyDataSetChanged();
                            } else if (imageBean.isSelected) {
                                imageBean.isSelected = !imageBean.isSelected;
                                holder.badge.setBackground(PhotoSelectAdapter.this.context.getResources().getDrawable(R.drawable.ic_chat_photo_unselect));
                                // These are the same deselect steps as above; the count drops
                                // before the renumbering, which does not depend on it.
                                --PhotoSelectAdapter.this.selectedCount;
                                int currentSelectedOrder = PhotoSelectAdapter.this.selectedOrder.get(position);
                                PhotoSelectAdapter.this.selectedOrder.remove(position);
                                Iterator iterator = PhotoSelectAdapter.this.selectedOrder.entrySet().iterator();

                                // Close the gap left in the selection order
                                while (iterator.hasNext()) {
                                    Entry<Integer, Integer> ele = (Entry) iterator.next();
                                    if (ele.getValue().intValue() > currentSelectedOrder) {
                                        ele.setValue(ele.getValue().intValue() - 1);
                                    }
                                }

                                PhotoSelectAdapter.this.selectedImages.remove(position);
                                PhotoSelectAdapter.this.notifyDataSetChanged();
                            } else {
                                // The string resource receives maxCount through String.format.
                                ToastUtils.showToast(PhotoSelectAdapter.this.context, String.format(ResourceUtils.getString(PhotoSelectAdapter.this.context, R.string.Choose_Up_To_Max_Pictures), PhotoSelectAdapter.this.maxCount));
                            }

                            // This runs after every click that passed the placeholder check,
                            // including the limit-toast case, where the count is unchanged.
                            if (PhotoSelectAdapter.this.selectListener != null) {
                                PhotoSelectAdapter.this.selectListener.onSelectedCountChanged(PhotoSelectAdapter.this.selectedCount);
                            }
                        }

                    }
                });
            } else if (this.items.get(position) instanceof Bitmap) {
                holder.image.setImageBitmap((Bitmap) this.items.get(position));
                holder.image.setBackground(null);
                // 8 is View.GONE, so the camera tile has no badge.
                holder.badge.setVisibility(8);
                holder.image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This needs the adapter's context to be a ChatActivity; otherwise the
                        // cast throws, and it runs outside the bind try-block.
                        PermissionRequester.requestCamera((ChatActivity) PhotoSelectAdapter.this.context, 1675526);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * Returns the adapter's own map, so changes made by the caller change the adapter's selection.
     */
    public Map<Integer, ImageBean> getSelectedImages() {
        return this.selectedImages;
    }

    public void setSelectedImages(Map<Integer, ImageBean> selected) {
        // Null clears both maps; a non-null map replaces selectedImages only, leaving
        // selectedOrder, selectedCount and the beans' flags untouched.
        if (selected == null) {
            this.selectedImages.clear();
            this.selectedOrder.clear();
        } else {
            this.selectedImages = selected;
        }

    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void clearSelectListener() {
        this.selectListener = null;
    }

    /**
     * args[0] is compared with the view's tag; a mismatch means the view now shows another photo,
     * and the bitmap is dropped. A missing or non-String args[0] throws, and the exception is
     * logged.
     */
    private ImageLoader2.LoadCallback imageLoadCallback = new ImageLoader2.LoadCallback() {
        @Override
        public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... args) {
            if (imageView != null && bitmap != null) {
                try {
                    String src = (String) args[0];
                    if (src != null && src.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }

            }
        }
    };

    public interface OnSelectListener {
        void onSelectedCountChanged(int count);
    }

    /**
     * Caches a cell's two views so that reuse skips findViewById.
     */
    private static class PhotoViewHolder {
        private ImageView image;
        private TextView badge;

        private PhotoViewHolder() {
        }
    }
}
