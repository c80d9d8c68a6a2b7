/*
 * Binds each album bucket to a list row showing its name, its image count and a thumbnail of its
 * first image. Rows are recycled through a holder stored in the view tag. Thumbnails come from the
 * ImageLoader2 cache when present; otherwise they load asynchronously. Each thumbnail view is
 * tagged with its image path, and the load callback sets the bitmap only while the tag still
 * matches, so a recycled row does not show another bucket's picture.
 */
package lorraro.uxkit.album.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.uxkit.album.R;
import lorraro.uxkit.album.bean.ImageBucket;
import lorraro.uxkit.album.loader.ImageLoader2;

/**
 * @hide
 */
public final class AlbumListAdapter extends BaseAdapter {

    private final Context context;
    private List<ImageBucket> albums;
    private ImageLoader2 imageLoader;
    /**
     * Static, so its value is shared by all instances; -1 matches no position, so no row is
     * highlighted.
     */
    private static int selectedPosition = -1;

    public AlbumListAdapter(Context context, List<ImageBucket> albums) {
        this.context = context;
        this.albums = albums;
        imageLoader = ImageLoader2.getInstance();
    }

    @Override
    public int getCount() {
        // A null bucket list gives an empty list instead of an exception.
        return albums != null ? albums.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; clicks are resolved by indexing the activity's bucket list with the
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @see BaseAdapter#getView
     */
    @Override
    @SuppressWarnings("all")
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            AlbumViewHolder holder;
            if (convertView == null) {
                holder = new AlbumViewHolder();
                convertView = View.inflate(context, R.layout.item_image_pick, null);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.image);
                holder.nameText = (TextView) convertView.findViewById(R.id.name);
                holder.countText = (TextView) convertView.findViewById(R.id.count);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }

            ImageBucket bucket = albums.get(position);
            // The count is formatted with %s, so it prints as its plain decimal value.
            holder.countText.setText(String.format("%s", bucket.count));

            String name = bucket.bucketName;
            // Names longer than 30 characters are cut to 30 plus an ellipsis, so a 35-character
            // name is shown as 33 characters.
            if (name.length() > 30) {
                name = name.substring(0, 30) + "...";
            }
            holder.nameText.setText(name);

            if (bucket.imageList != null && bucket.imageList.size() > 0) {
                String thumbnailPath = bucket.imageList.get(0).thumbnailPath;
                String imagePath = bucket.imageList.get(0).imagePath;

                // The tag must be set before the load starts, because the callback compares
                // against it to detect a row that was recycled.
                holder.thumbnail.setTag(imagePath);

                // The cache lookup takes both the thumbnail path and the image path, the same pair
                // that is passed to loadImage.
                Bitmap cachedBitmap = imageLoader.getCachedBitmap(thumbnailPath, imagePath);
                if (cachedBitmap != null) {
                    holder.thumbnail.setImageBitmap(cachedBitmap);
                } else {
                    imageLoader.loadImage(holder.thumbnail, thumbnailPath, imagePath, loadCallback);
                }
            } else {
                // An empty bucket clears the picture so a recycled row does not keep an earlier
                // thumbnail.
                holder.thumbnail.setImageBitmap(null);
            }
            if (position == selectedPosition) {
                holder.nameText.setTextColor(Color.WHITE);
                holder.countText.setTextColor(Color.WHITE);
            } else {
                holder.nameText.setTextColor(Color.BLACK);
            }
            return convertView;
        } catch (Exception e) {
            // Any binding error yields a null view instead of propagating.
            return null;
        }
    }

    private static class AlbumViewHolder {
        private ImageView thumbnail;
        private TextView nameText;
        private TextView countText;
    }

    private final ImageLoader2.LoadCallback loadCallback = new ImageLoader2.LoadCallback() {
        @Override
        public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
            if (imageView == null || bitmap == null) {
                return;
            }
            try {
                // The first extra parameter is taken as the image path, and the bitmap is applied
                // only if it still equals the view's current tag.
                String imagePath = (String) params[0];
                if (imagePath != null && imagePath.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    };
}
