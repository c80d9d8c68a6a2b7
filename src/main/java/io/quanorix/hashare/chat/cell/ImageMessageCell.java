/*
 * Renders an image chat message as a list cell: a factory inflates one of two layouts depending on
 * whether the message is the user's own, onFinishInflate looks up the child views, and bind fills
 * them from an ImageMessage. The thumbnail comes from a local file when one exists, otherwise from
 * its URL, and ImageLoader2 loads it with fixed display options. A tap opens a full-screen
 * preview, a long press opens the message menu, and resend resets the upload state on a background
 * thread, then posts an event and saves. For trade messages, a location line shows the stored
 * address or starts a reverse geocode whose result is saved and announced by an event.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.photo.PreviewMessageImagesActivity;
import io.quanorix.hashare.map.helper.MapQueryHelper;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public final class ImageMessageCell extends BaseMessageCell {

    /**
     * Message from the last bind. The click, resend and geocode callbacks read it, and
     * resolveAddress compares against it to tell whether the cell has since been rebound.
     */
    private ImageMessage imageMessage;
    private RoundedImagView imageView;
    private TextView locationNameView;
    private TextView progressText;

    public ImageMessageCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The cast means each layout's root must be an ImageMessageCell. mine and parentView are set
     * only after inflation, so onFinishInflate cannot read them.
     */
    public static ImageMessageCell create(final Context context, final ViewGroup parent, final boolean mine) {
        final int layoutId = mine ? R.layout.item_message_image_mine : R.layout.item_message_image_other;
        final ImageMessageCell view = (ImageMessageCell) LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.mine = mine;
        view.parentView = parent;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        imageView = (RoundedImagView) findViewById(R.id.message_image);
        locationNameView = (TextView) findViewById(R.id.location_name);
        // Placeholder shown until bind loads a thumbnail.
        imageView.setImageResource(R.drawable.ic_msg_image_default);

        progressText = (TextView) findViewById(R.id.progress_text);
    }

    @Override
    public void bind(final MessageEntity entity, final UserEntity user) {
        super.bind(entity, user);

        // For entities of any other type, the views and listeners stay as the previous bind left
        // them.
        if (entity instanceof ImageMessage) {
            imageMessage = (ImageMessage) entity;
            if (FileUtils.exists(imageMessage.getThumbnailPath())) {
                displayImage("file://" + imageMessage.getThumbnailPath(), imageView);
            } else {
                displayImage(imageMessage.getThumbnailUrl(), imageView);
            }

            // status 1: upload in progress
            if (imageMessage.getStatus() == 1 && mine) {
                progressText.setVisibility(View.VISIBLE);
                // The literal percent sign is escaped as %%, so an upload percent of 42 is shown
                // as "42%".
                progressText.setText(String.format("%s%%", imageMessage.getUploadPercent()));
            }

            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    createMenu(new MessageActions(imageMessage))
                            .show(imageView, 2, mine, imageMessage);
                    return true;
                }
            });

            setResendListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset and the database save run off the UI thread. The event is posted
                    // before the save.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The percent goes back to zero and the load status to 1 before the
                            // wrapper is posted, so the event carries the message in its reset
                            // state.
                            imageMessage.setUploadPercent(0);
                            imageMessage.setLoadStatus(1);
                            AppHelper.postEvent(new MessageWrapper(imageMessage, 1));
                            DBInterface.saveMessage(imageMessage);
                        }
                    });
                }
            });

            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    createMenu(new MessageActions(imageMessage))
                            .show(imageView, 2, mine, imageMessage);
                    return true;
                }
            });

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Opens the preview with the bound message and the session key read from the
                    // entity.
                    PreviewMessageImagesActivity.start(getContext(), imageMessage, entity.sessionKey);
                }
            });
            updateLocationName();
        }
    }

    /**
     * Builds new options on each call: memory and disk caching, loading and failure placeholders,
     * exact stretched scaling, and RGB_565 decoding, which uses two bytes per pixel instead of the
     * four of ARGB_8888, with purgeable, input-shareable decoding options.
     */
    private static void displayImage(final String uri, final ImageView imageView) {
        final DisplayImageOptions options;

        final BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        decodingOptions.inPurgeable = true;
        decodingOptions.inInputShareable = true;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_image_load)
                .showImageOnFail(R.drawable.ic_image_load_fail)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(decodingOptions)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        ImageLoader2.getInstance().displayImage(imageView, uri, options, null);
    }

    /**
     * Only trade messages show the location line; others hide it. With a position attached, a
     * stored address is shown directly and an empty one triggers a geocode. Without a position,
     * the unknown-location string is shown.
     */
    private void updateLocationName() {
        if (imageMessage.isTradeMessage()) {
            locationNameView.setVisibility(View.VISIBLE);

            if (imageMessage.isPositionAttached()) {
                if (TextUtils.isEmpty(imageMessage.getAddress())) {
                    // The text view keeps its previous text until the geocode answers.
                    resolveAddress();
                } else {
                    locationNameView.setText(imageMessage.getAddress());
                }
            } else {
                locationNameView.setText(R.string.Unknown_location_name);
            }

        } else {
            locationNameView.setVisibility(View.GONE);
        }
    }

    private void resolveAddress() {
        // Captured so the callbacks, which may arrive after the cell has been rebound, act on the
        // message that started the query. The identity checks below compare it with the current
        // imageMessage.
        final ImageMessage message = imageMessage;
        MapQueryHelper.reverseGeocode(message.lat, message.lg, new MapQueryHelper.QueryCallback() {
            @Override
            public void onSuccess(final String address) {
                // An empty result is ignored and leaves the view as it is. Otherwise, on a
                // background thread, the address is stored, an MSG_GET_ADDRESS_SUCCESS event is
                // posted and the message is saved. This callback never sets the text itself.
                if (!TextUtils.isEmpty(address)) {
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            message.setAddress(StringUtils.nullToEmpty(address));
                            AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MSG_GET_ADDRESS_SUCCESS, message));
                            DBInterface.saveMessage(message);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                // Failure and error both fall back to the unknown-location string on the UI
                // thread, but only while the cell still shows the same message.
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == imageMessage) locationNameView.setText(R.string.Unknown_location_name);
                    }
                });
            }

            @Override
            public void onError() {
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (message == imageMessage) locationNameView.setText(R.string.Unknown_location_name);
                    }
                });
            }
        });
    }

    @Override
    protected void showSent(final MessageEntity entity) {
        super.showSent(entity);
        // Only own-message layouts hide the progress text once the message is sent; the same holds
        // for failure below.
        if (mine) {
            findViewById(R.id.progress_text).setVisibility(View.GONE);
        }
    }

    @Override
    protected void showFailed(final MessageEntity entity) {
        super.showFailed(entity);
        if (mine) {
            findViewById(R.id.progress_text).setVisibility(View.GONE);
        }
    }
}
