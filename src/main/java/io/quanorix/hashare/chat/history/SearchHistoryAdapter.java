/*
 * Binds search-history entries to rows of the item_session layout through the library
 * ViewHolderAdapter, which supplies the entity for each position and a holder that finds child
 * views by id. For each entry the row shows the contact's name and avatar, looked up by the
 * entry's id, plus the entry's content and its time, and hides the unread count and block icon.
 */
package io.quanorix.hashare.chat.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import io.quanorix.hashare.R;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.search.SearchHistoryEntity;
import io.quanorix.hashare.util.DateFormatter;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

final class SearchHistoryAdapter extends ViewHolderAdapter<SearchHistoryEntity> {

    private final ImageLoader2 imageLoader;

    SearchHistoryAdapter(Context context) {
        super(context);
        // One shared image loader instance, fetched once when the adapter is built.
        this.imageLoader = ImageLoader2.getInstance();
    }

    @Override
    protected View bindView(int pos, View convertView, ViewHolder holder) {
        SearchHistoryEntity entity = getItem(pos);
        // A null entry leaves every child view as it was and returns convertView as is.
        if (entity != null) {
            holder.findView(R.id.message_count_notify).setVisibility(View.GONE);
            holder.findView(R.id.block_notify_image).setVisibility(View.GONE);

            //name
            String username = ContactManager.getUserName(entity.id);
            //time
            String time = DateFormatter.formatSmartTime(entity.time);
            //message body
            String body = entity.content;
            //avatar
            String avatarUrl = ContactManager.getUserAvatar(entity.id);

            ((TextView) holder.findView(R.id.message_name)).setText(TextUtils.isEmpty(username) ? "" : username);
            ((TextView) holder.findView(R.id.message_body)).setText(TextUtils.isEmpty(body) ? "" : body);
            ((TextView) holder.findView(R.id.message_time)).setText(TextUtils.isEmpty(time) ? "" : time);

            // Unlike the name, body and time, the avatar URL is passed to the loader unchanged, so
            // a null or empty URL is left to the image loader to handle.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Same display options as the chat history rows: memory and disk cache, default image
            // while loading and on failure, exact stretched scaling and RGB_565 decoding.
            this.imageLoader.displayImage(
                    (ImageView) holder.findView(R.id.contact_portrait),
                    avatarUrl,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.ic_image_default)
                            .showImageOnFail(R.drawable.ic_image_default)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .decodingOptions(options)
                            .displayer(new SimpleBitmapDisplayer())
                            .build(),
                    null
            );
        }
        return convertView;
    }

    @Override
    protected int ensureItems() {
        // The value returned is the row layout resource id, not a count of items.
        return R.layout.item_session;
    }
}
