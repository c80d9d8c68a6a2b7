/*
 * Renders one video chat message as a list cell. newInstance inflates the sender-side or
 * receiver-side layout, onFinishInflate caches the child views, and bind fills them from a
 * VideoMessage and wires the click, long-click and resend handlers. The thumbnail comes from a
 * local file when one exists, otherwise from its download URL. Trade messages also show a location
 * line, resolved by reverse geocoding when no address is stored. The showSending, showSent and
 * showFailed overrides toggle the play button and the upload progress label.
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
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.media.videoplayer.PlayVideoActivity;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.map.helper.MapQueryHelper;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.widget.imageView.RoundedImagView;

/**
 * 视频消息
 */
public final class VideoMessageCell extends BaseMessageCell {

    /**
     * Message currently bound to this cell. Each bind replaces it, so async callbacks compare
     * against it to detect that the cell was rebound.
     */
    private VideoMessage message;

    private View messageLayout;

    private RoundedImagView messageImage;
    private TextView               progressText;
    private TextView               locationText;
    private ImageView              playButton;


    public VideoMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static VideoMessageCell newInstance(Context context, ViewGroup parent, boolean mine) {
        View view
                = LayoutInflater.from(context).inflate(mine ? R.layout.item_message_video_mine : R.layout.item_message_video_other, parent, false);
        // The layout root must be a VideoMessageCell, or this cast throws ClassCastException.
        VideoMessageCell cell = (VideoMessageCell) view;
        cell.mine = mine;
        cell.parentView = parent;
        return cell;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageLayout = findViewById(R.id.message_layout);

        messageImage = findViewById(R.id.message_image);
        locationText = findViewById(R.id.location_name);
        progressText = findViewById(R.id.progress_text);
        playButton = findViewById(R.id.play_video_btn);

        // Placeholder shown until bind loads a thumbnail.
        messageImage.setImageResource(R.drawable.ic_msg_image_default);
    }

    @Override
    public void bind(MessageEntity mes, UserEntity user) {
        super.bind(mes, user);
        this.message = (VideoMessage) mes;
        //load
        String path = message.getThumbnailPath();
        String url = message.getThumbnailDownloadUrl();
        if (FileUtils.exists(path)) {
            loadImage("file://" + path, messageImage);
        } else {
            loadImage(url, messageImage);
        }

        // Upload percent is shown only on the sender's own cell when status is 1. For example, a
        // percent of 40 is shown as "40%".
        if (message.getStatus() == 1) {
            if (mine) {
                progressText.setVisibility(VISIBLE);
                progressText.setText(String.format("%s%%", message.getUploadPercent()));
            }
        }
        //update address
        updateLocationText();

        //reset listener
        setResendListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                message.setUploadPercent(0);
                message.setLoadStatus(1);
                DBInterface.saveMessage(message);
                AppHelper.postEvent(new MessageWrapper(message, 1));
            }
        });
        messageLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Opens the message action menu anchored on the bubble. Returning true consumes
                // the long press, so the click listener that starts playback does not also fire.
                createMenu(new MessageActions(message)).show(messageLayout, 6, mine, message);
                return true;
            }
        });
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayVideoActivity.start(Lorraro.getAppContext(), message);
            }
        });
    }

    /**
     * Builds fresh display options on every call: memory and disk caching, loading and failure
     * placeholders, exact stretch to the view size, and RGB_565 decoding, which uses half the
     * memory per pixel of ARGB_8888.
     */
    private static void loadImage(String url, ImageView view) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        DisplayImageOptions options2
                = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_image_load)
                .showImageOnFail(R.drawable.ic_image_load_fail)
                // 强制缩小或拉伸图片至目标大小
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(options).displayer(new SimpleBitmapDisplayer()).build();
        ImageLoader2.getInstance().displayImage(view, url, options2, null);
    }

    private void updateLocationText() {
        // Only trade messages show a location line; all others hide it. When a position is
        // attached but no address is stored, requestAddress fills the text later.
        if (message.isTradeMessage()) {
            locationText.setVisibility(VISIBLE);
            if (message.isPositionAttached()) {
                if (TextUtils.isEmpty(message.getAddress())) {
                    requestAddress();
                } else {
                    locationText.setText(message.getAddress());
                }
            } else {
                locationText.setText(R.string.Unknown_location_name);
            }
        } else {
            locationText.setVisibility(GONE);
        }
    }

    private void requestAddress() {
        // Captured so the callbacks can tell whether the cell was rebound to a different message
        // before the lookup returned.
        final VideoMessage target = message;
        MapQueryHelper.reverseGeocode(target.lat, target.lg, new MapQueryHelper.QueryCallback() {
            @Override
            public void onSuccess(final String address) {
                if (!TextUtils.isEmpty(address)) {
                    // Success does not write the text view directly. Instead, a background task
                    // stores the address on the message, posts an event and saves the message. An
                    // empty address leaves the view unchanged.
                    AsyncUtils.executeBackground(new Runnable() {
                        @Override
                        public void run() {
                            target.setAddress(StringUtils.nullToEmpty(address));
                            AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MSG_GET_ADDRESS_SUCCESS, target));
                            DBInterface.saveMessage(target);
                        }
                    });
                }
            }

            @Override
            public void onFailure() {
                // Shows the unknown-location text only if the cell still displays the same
                // message.
                if (message == target) locationText.setText(R.string.Unknown_location_name);
            }

            @Override
            public void onError() {
                if (message == target) locationText.setText(R.string.Unknown_location_name);
            }
        });
    }

    @Override
    protected void showSending(MessageEntity mes) {
        super.showSending(mes);
        // The play button stays hidden while the video is still being sent.
        playButton.setVisibility(GONE);
    }


    @Override
    protected void showSent(MessageEntity mes) {
        super.showSent(mes);
        // Once the message is sent or has failed, the progress label is hidden on the sender's
        // cell and the play button is shown again.
        if (mine) findViewById(R.id.progress_text).setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
    }

    @Override
    protected void showFailed(MessageEntity mes) {
        super.showFailed(mes);
        if (mine) findViewById(R.id.progress_text).setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
    }
}
