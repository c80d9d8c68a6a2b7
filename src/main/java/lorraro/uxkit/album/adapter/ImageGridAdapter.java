/*
 * Backs the image grid by binding a thumbnail and a checkbox to each cell and tracking the
 * selection. The selection is held in three places that the tap handler keeps in step: each
 * ImageBean's isSelected flag, the selectedItems map keyed by grid position, and selectedCount.
 * The listener hears the new count after each tap. While pauseLoading is in effect, cells without
 * a cached bitmap show a placeholder drawable instead of starting a load. Callers that overwrite
 * the selection through setItemSelected, setSelectedItems and setSelectedCount must update all
 * three together.
 */
package lorraro.uxkit.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.album.R;
import lorraro.uxkit.album.activity.PickPhotoActivity;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.loader.ImageLoader2;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 相册的 Adapter。
 *
 * @hide
 */
public final class ImageGridAdapter extends BaseAdapter {

    private final Context context;
    private ImageLoader2 imageLoader;
    private List<ImageBean> images;
    /** {@link #selectedItems} 里保存了此页中选中的图片 */
    private int selectedCount;
    /** 选中的图片 */
    private Map<Integer, ImageBean> selectedItems = new TreeMap<Integer, ImageBean>();

    /** 最多可选的图片数目 */
    private int maxSelectNum;

    private SelectionListener listener;
    /**
     * Starts true, so the first bind loads thumbnails until a scroll pauses loading.
     */
    private boolean allowLoading = true;

    public ImageGridAdapter(Context context, List<ImageBean> images, int maxSelectNum) {
        this.context = context;
        this.imageLoader = ImageLoader2.getInstance();
        this.images = images;
        this.maxSelectNum = maxSelectNum;
    }

    /**
     * The rebind makes visible uncached cells show the placeholder drawable; resumeLoading rebinds
     * again so those cells start their loads.
     */
    public void pauseLoading() {
        allowLoading = false;
        notifyDataSetChanged();
    }

    public void resumeLoading() {
        allowLoading = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Changes only the image's flag at that grid position; the map and the count are left for the
     * caller to update.
     */
    public void setItemSelected(int page, boolean isSelected) {
        if (images != null) {
            images.get(page).isSelected = isSelected;
        }
    }

    /**
     * Tap handling compares this value with maxSelectNum, so it must match the number of entries
     * in selectedItems.
     */
    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * @see BaseAdapter#getView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            GridViewHolder holder;
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = View.inflate(context, R.layout.item_image_grid, null);
                holder.divider = convertView.findViewById(R.id.top_divider);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.isselected);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }

            // 显示
            bindView(holder, position);
            // 设置顶部的分割线
            if (position == 0 || position == 1 || position == 2) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            return convertView;
        } catch (Exception e) {
            // Any binding error yields a null view instead of propagating.
            return null;
        }
    }

    private void bindView(final GridViewHolder holder, final int position) {
        try {
            final ImageBean imageBean = images.get(position);

            // The image path tag lets loadCallback ignore bitmaps that arrive after the cell has
            // been recycled.
            holder.image.setTag(imageBean.imagePath);
            Bitmap cachedBitmap = imageLoader.getCachedBitmap(imageBean.thumbnailPath, imageBean.imagePath);
            if (cachedBitmap != null) {
                holder.image.setImageBitmap(cachedBitmap);
            } else {
                if (allowLoading) {
                    imageLoader.loadImage(holder.image, imageBean.thumbnailPath, imageBean.imagePath, loadCallback);
                } else {
                    // While loading is paused, an uncached image gets the static no-photos
                    // drawable and no load is queued.
                    holder.image.setImageResource(R.drawable.ic_no_photos);
                }
            }
            // 根据isSelected来设置checkbox的选中状况
            if (imageBean.isSelected) {
                holder.checkBox.setImageResource(R.drawable.ic_checkbox_selected);
            } else {
                holder.checkBox.setImageResource(R.drawable.ic_checkbox_normal);
            }
            // A new listener is attached on every bind and captures this position and bean,
            // replacing the one from the cell's previous use.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取bitmap
                    String imagePath = images.get(position).imagePath;
                    Bitmap bitmap = imageLoader.getCachedBitmap(imageBean.thumbnailPath, imagePath);
                    // If the cache returns the very object that PickPhotoActivity decoded as its
                    // placeholder, the tap is rejected and the selection does not change.
                    if (bitmap != null && bitmap == PickPhotoActivity.placeholderBitmap) {
                        ToastUtils.showToast(context, R.string.Unavailable_Image_File);
                        return;
                    }

                    // Below the limit a tap toggles the image. At the limit, only deselecting
                    // works: with a maximum of 3 and 3 picked, tapping a picked image drops the
                    // count to 2, while tapping an unpicked image shows a toast and changes
                    // nothing.
                    if (selectedCount < maxSelectNum) {
                        // 如果数量未超，反选item的选中状态
                        imageBean.isSelected = !imageBean.isSelected;
                        // 根据选中状态更新ui并更新数量、map
                        if (imageBean.isSelected) {
                            holder.checkBox.setImageResource(R.drawable.ic_checkbox_selected);
                            selectedCount++;
                            if (listener != null) {
                                // The listener is notified here and again after the branch, so on
                                // a new selection it receives the same count twice.
                                listener.onCountChanged(selectedCount);
                            }
                            // The TreeMap key is the grid position, so the map iterates in
                            // ascending position order.
                            selectedItems.put(position, images.get(position));
                        } else {
                            holder.checkBox.setImageResource(R.drawable.ic_checkbox_normal);
                            selectedCount--;
                            selectedItems.remove(position);
                        }
                    } else {
                        if (imageBean.isSelected) {
                            // 反选item的选中状态
                            imageBean.isSelected = !imageBean.isSelected;
                            // 根据选中状态更新ui并更新数量、map
                            holder.checkBox.setImageResource(R.drawable.ic_checkbox_normal);
                            selectedCount--;
                            selectedItems.remove(position);
                        } else {
                            // The limit is inserted into the localized string with String.format.
                            ToastUtils.showToast(context,
                                    String.format(ResourceUtils.getString(context, R.string.Choose_Up_To_Max_Pictures),
                                            maxSelectNum));
                        }
                    }

                    // 通知数量更改
                    if (listener != null) {
                        // Runs after every tap, including rejected ones where the count did not
                        // change.
                        listener.onCountChanged(selectedCount);
                    }
                }
            });

        } catch (Exception e) {
            // A failure is logged, and the cell may be left partly bound without a click listener.
            LogUtils.logException(e);
        }
    }

    /**
     * 选中的图片
     */
    public Map<Integer, ImageBean> getSelectedItems() {
        // Returns the live map, not a copy, so the activity's iteration and TreeMap cast see the
        // adapter's own instance.
        return selectedItems;
    }

    /**
     * Null empties the current map in place; a non-null map replaces the reference, and the count
     * must then be set separately through setSelectedCount.
     */
    public void setSelectedItems(Map<Integer, ImageBean> items) {
        if (items == null) {
            selectedItems.clear();
        } else {
            selectedItems = items;
        }
    }

    public void setCountListener(ImageGridAdapter.SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Called from the activity's onDestroy so the adapter stops calling back into the finished
     * activity.
     */
    public void clearCountListener() {
        this.listener = null;
    }

    private static class GridViewHolder {
        private View divider;
        private ImageView image;
        private ImageView checkBox;
    }

    /**
     * Applies a loaded bitmap only when params[0], the image path, still equals the view's tag;
     * any failure is logged.
     */
    private final ImageLoader2.LoadCallback loadCallback = new ImageLoader2.LoadCallback() {
        @Override
        public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView == null || bitmap == null) {
                return;
            }
            try {
                String imagePath = (String) params[0];
                if (imagePath != null && imagePath.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };

    /**
     * Receives the selected count after each tap; it may receive the same value twice in a row.
     */
    public interface SelectionListener {
        void onCountChanged(int count);
    }
}
