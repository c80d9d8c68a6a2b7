/*
 * Shows thumbnails for image and video messages in an adapter-backed list. setMessages swaps the
 * backing list and triggers a refresh. getItemViewType maps each message's display type to an
 * image or a video row. getView inflates or reuses the matching layout, keeps a holder in the
 * view's tag and loads the thumbnail through the ImageLoader2 singleton. Each thumbnail comes from
 * the local file when it exists, and from its download url otherwise.
 */
package io.quanorix.hashare.chat.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.VideoMessage;

import java.io.File;
import java.util.List;

import lorraro.commonlibs.image.ImageLoader2;

final class MediaFilesAdapter extends BaseAdapter {

    /**
     * Null until setMessages is called. getCount and getMessage treat null as empty, while
     * getItemViewType and the thumbnail loaders index the list directly.
     */
    private List<MessageEntity> messages;
    private final Context context;
    private final ImageLoader2 imageLoader;
    /**
     * VIEW_TYPE_COUNT must cover every value getItemViewType can return (0 and 1) for ListView
     * recycling to work.
     */
    static final int TYPE_IMAGE = 0;
    static final int TYPE_VIDEO = 1;
    private static final int VIEW_TYPE_COUNT = 2;
    /**
     * Shares the value 0 with TYPE_IMAGE, so every display type other than 6 renders as an image
     * row.
     */
    private static final int TYPE_DEFAULT = 0;

    /**
     * Stored in the row's tag. itemView holds the top divider view, not the whole row.
     */
    private static class ViewHolder {

        View itemView;

    }

    private static class VideoViewHolder extends ViewHolder {

        ImageView thumbnail;

    }

    private static class ImageViewHolder extends ViewHolder {

        ImageView thumbnail;
    }

    MediaFilesAdapter() {
        // Rows are inflated with the application context.
        this.context = Lorraro.getAppContext();
        this.imageLoader = ImageLoader2.getInstance();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public void setMessages(List<MessageEntity> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MessageEntity getMessage(int position) {
        // Returns null only when no list is set. An out-of-range position throws from List.get.
        return messages != null ? messages.get(position) : null;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        MessageEntity item = messages.get(position);
        // 显示类型 2 为图片，6 为视频
        if (item.getDisplayType() == 2) {
            // Display type 2 gives 0, the image type, the same value as the fallback below.
            return TYPE_DEFAULT;
        } else if (item.getDisplayType() == 6) {
            return TYPE_VIDEO;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        int viewType = getItemViewType(position);
        ViewHolder viewHolder = null;
        // A new row gets its holder through setTag. On reuse, the holder is read back and cast by
        // the current view type; this holds because ListView only passes a convertView of the same
        // view type.
        if (convertView == null) {
            switch (viewType) {
                case TYPE_IMAGE:
                    view = View.inflate(context, R.layout.item_chat_img_files_layout, null);
                    ImageViewHolder imgViewHolder = new ImageViewHolder();
                    imgViewHolder.thumbnail = (ImageView) view.findViewById(R.id.img);
                    imgViewHolder.itemView = view.findViewById(R.id.top_divider);
                    loadImageThumbnail(imgViewHolder.thumbnail, position);
                    viewHolder = imgViewHolder;
                    view.setTag(viewHolder);
                    break;
                case TYPE_VIDEO:
                    view = View.inflate(context, R.layout.item_chat_video_files_layout, null);
                    VideoViewHolder videoViewHolder = new VideoViewHolder();
                    videoViewHolder.thumbnail = (ImageView) view.findViewById(R.id.video);
                    videoViewHolder.itemView = view.findViewById(R.id.top_divider);
                    loadVideoThumbnail(videoViewHolder.thumbnail, position);
                    viewHolder = videoViewHolder;
                    view.setTag(viewHolder);
                    break;
                default:
                    break;
            }
        } else {
            view = convertView;
            switch (viewType) {
                case TYPE_IMAGE:
                    ImageViewHolder imgViewHolder = (ImageViewHolder) view.getTag();
                    loadImageThumbnail(imgViewHolder.thumbnail, position);
                    viewHolder = imgViewHolder;
                    break;
                case TYPE_VIDEO:
                    VideoViewHolder videoViewHolder = (VideoViewHolder) view.getTag();
                    loadVideoThumbnail(videoViewHolder.thumbnail, position);
                    viewHolder = videoViewHolder;
                    break;
                default:
                    break;
            }
        }
        if (viewHolder != null) {
            // The top divider shows only at positions 0, 1 and 2; position 3, for example, gets
            // GONE. It is set on every bind, so a recycled row never keeps the visibility from its
            // old position.
            viewHolder.itemView.setVisibility((position == 0 || position == 1 || position == 2) ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    private void loadImageThumbnail(final ImageView thumbnail, int position) {
        MessageEntity messageItem = messages.get(position);
        // Messages that are not ImageMessage instances get no new thumbnail, so a reused row keeps
        // its previous image.
        if (!(messageItem instanceof ImageMessage)) {
            return;
        }
        ImageMessage item = (ImageMessage) messageItem;
        String thumbnailPath = item.getThumbnailPath();
        String thumbnailDownloadUrl = item.getThumbnailUrl();
        if (new File(thumbnailPath).exists()) {
            displayImage("file://" + thumbnailPath, thumbnail);
        } else {
            displayImage(thumbnailDownloadUrl, thumbnail);
        }
    }

    private void loadVideoThumbnail(final ImageView thumbnail, int position) {
        MessageEntity messageItem = messages.get(position);
        if (!(messageItem instanceof VideoMessage)) {
            return;
        }
        VideoMessage item = (VideoMessage) messageItem;
        String thumbnailPath = item.getThumbnailPath();
        String thumbnailDownloadUrl = item.getThumbnailDownloadUrl();
        // Uses the same local-first rule as images, falling back to the video's thumbnail download
        // url.
        if (new File(thumbnailPath).exists()) {
            displayImage("file://" + thumbnailPath, thumbnail);
        } else {
            displayImage(thumbnailDownloadUrl, thumbnail);
        }
    }

    private void displayImage(String url, final ImageView imageView) {
        displayImageWithListener(url, imageView, null);
    }

    private void displayImageWithListener(String url, final ImageView imageView, ImageLoadingListener listener) {
        // The options are rebuilt on every call. ic_no_photos covers both loading and failure, and
        // RGB_565 keeps each thumbnail bitmap at two bytes per pixel.
        BitmapFactory.Options decodingOpt = new BitmapFactory.Options();
        decodingOpt.inPurgeable = true;
        decodingOpt.inInputShareable = true;
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_no_photos).showImageOnFail(R.drawable.ic_no_photos)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(decodingOpt).displayer(new SimpleBitmapDisplayer()).build();
        imageLoader.displayImage(imageView, url, options, listener);
    }
}
