/*
 * Renders a shared location as a bubble with the address text and a static map image.
 * onFinishInflate fixes the bubble width and map height. bind reads the address from the message
 * content and the coordinates from its media JSON, builds a static map URL through MapQueryHelper
 * at half the bubble's size, and loads it into the thumbnail. When the media parses, a tap opens
 * AutoMapActivity at those coordinates with the address, a long press shows the message menu, and
 * resend posts a MessageWrapper event.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.map.AutoMapActivity;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.map.helper.MapQueryHelper;
import io.quanorix.hashare.util.AppHelper;

import java.util.Map;

import lorraro.commonlibs.utils.NumberUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.IMConstants;

@SuppressWarnings("unchecked")
public final class LocationMessageCell extends BaseMessageCell {
    /**
     * Thumbnail height in pixels, read once when the class loads. Half of it is the height
     * requested from the map URL builder.
     */
    private final static int mapHeight = ResourceUtils.getDimensionPixelSize(Lorraro.getAppContext(), R.dimen.map_render_height);

    private View messageLayout;
    private TextView locationText;
    private BaseImageView mapThumbnail;

    public LocationMessageCell(Context context) {
        super(context);
    }

    public LocationMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationMessageCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static LocationMessageCell create(final Context context, final ViewGroup parent, final boolean mine) {
        final int layoutId = mine ? R.layout.item_message_loc_mine : R.layout.item_message_loc_other;
        final LocationMessageCell view = (LocationMessageCell) LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.mine = mine;
        view.parentView = parent;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        messageLayout = findViewById(R.id.message_layout);
        locationText = (TextView) findViewById(R.id.loc_text);
        mapThumbnail = (BaseImageView) findViewById(R.id.map_thumbnail_image);
        // Corner radius set at inflation; bind sets it to 0 once a map URL is applied.
        mapThumbnail.setCorner(10);

        // The bubble width is fixed to bubbleWidth whether the parent is a LinearLayout or a
        // RelativeLayout. Any other parent type fails the cast.
        if (messageLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        } else {
            ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        }

        mapThumbnail.getLayoutParams().height = mapHeight;
    }

    @Override
    public void bind(final MessageEntity message, final UserEntity user) {
        super.bind(message, user);
        // A null message leaves the views as the previous bind left them.
        if (message != null) {
            if (!mine) {
                locationText.setTextColor(ResourceUtils.getColor(getContext(), R.color.color_272727));
            } else {
                locationText.setTextColor(ResourceUtils.getColor(getContext(), R.color.abs_white));
            }

            // The content serves as the displayed address. Null shows as empty, and the same
            // string is passed on to the map screen.
            final String address = StringUtils.nullToEmpty(message.getContent());
            locationText.setText(address);

            // Image shown until a map image is loaded.
            mapThumbnail.setDefaultImageRes(R.drawable.ic_image_default);

            final Gson gson = new Gson();
            // Expects lat and lg keys. Gson returns null for a null or empty media string, and
            // then this bind sets no map URL and no click, long-click or resend listener.
            final Map<String, Object> location = gson.fromJson(message.getMedia(), Map.class);

            if (location != null) {
                // Requests the map at half the bubble size using integer division. For example,
                // bubbleWidth 601 and mapHeight 300 give 300 by 150. The first argument is
                // IMConstants.isEnabled().
                final String url = MapQueryHelper.buildStaticMapUrl(IMConstants.isEnabled(),
                        NumberUtils.parseDouble(StringUtils.getString(location, "lat")),
                        NumberUtils.parseDouble(StringUtils.getString(location, "lg")), bubbleWidth / 2,
                        mapHeight / 2
                );

                mapThumbnail.setCorner(0);
                mapThumbnail.setImageUrl(url);

                messageLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The coordinates are parsed again at click time from the same map rather
                        // than reused from the URL build.
                        final Double lat = NumberUtils.parseDouble(StringUtils.getString(location, "lat"));
                        final Double lng = NumberUtils.parseDouble(StringUtils.getString(location, "lg"));

                        AutoMapActivity.startMapShowBoxed(appContext, lat, lng, address);
                    }
                });

                messageLayout.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        createMenu(new MessageActions(message))
                                .show(messageLayout, 7, mine, message);
                        return true;
                    }
                });

                setResendListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppHelper.postEvent(new MessageWrapper(message, 1));
                    }
                });
            }
        }
    }
}
