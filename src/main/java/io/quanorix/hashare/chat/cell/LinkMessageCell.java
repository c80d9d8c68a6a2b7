/*
 * Renders a shared link as a chat bubble with a title, an optional image and the link text. bind
 * parses the entity's media JSON with Gson into a map and takes the title and thumbnail from it.
 * It then picks one of three arrangements: a full-width thumbnail with the normal content view,
 * the app icon with the alternate content view for links that pass the CoinUtils check, or no
 * image with the normal content view. A tap opens the content in WebViewActivity, a long press
 * shows the message menu, and resend posts a MessageWrapper event.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.CoinUtils;
import io.quanorix.hashare.webview.WebViewActivity;

import java.util.Map;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;

@SuppressWarnings("unchecked")
public final class LinkMessageCell extends BaseMessageCell {

    /**
     * Icon width in pixels, read once from the application context when the class loads.
     */
    private final static int iconSize = ResourceUtils.getDimensionPixelSize(Lorraro.getAppContext(), R.dimen.link_app_icon_size);
    private final ImageLoader2 imageLoader = ImageLoader2.getInstance();

    private TextView titleView;
    private TextView contentView;
    private TextView contentView1;
    private ImageView linkImage;
    private View messageLayout;

    public LinkMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LinkMessageCell create(final Context context, final ViewGroup parent, final boolean mine) {
        final int layoutId = mine ? R.layout.item_message_url_mine : R.layout.item_message_url_other;
        final LinkMessageCell view = (LinkMessageCell) LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.mine = mine;
        view.parentView = parent;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        linkImage = (ImageView) findViewById(R.id.link_img);

        titleView = (TextView) findViewById(R.id.link_title);
        contentView = (TextView) findViewById(R.id.link_content);
        contentView1 = (TextView) findViewById(R.id.link_content1);
        messageLayout = findViewById(R.id.message_layout);

        // The bubble's parent is either a LinearLayout or a RelativeLayout depending on the
        // inflated layout, and in both cases its width is fixed to bubbleWidth. Any other parent
        // type throws ClassCastException at the cast.
        if (messageLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        } else {
            ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        }

    }

    @Override
    public void bind(final MessageEntity entity, final UserEntity user) {
        super.bind(entity, user);
        // Own bubbles use white text and others the color_272727 resource, on all three text
        // views.
        if (mine) {
            final int color = ResourceUtils.getColor(getContext(), R.color.abs_white);
            titleView.setTextColor(color);
            contentView.setTextColor(color);
            contentView1.setTextColor(color);
        } else {
            final int color = ResourceUtils.getColor(getContext(), R.color.color_272727);
            titleView.setTextColor(color);
            contentView.setTextColor(color);
            contentView1.setTextColor(color);
        }

        // Parsed as a raw Map. Gson returns null for a null or empty media string.
        final Map<String, Object> media = new Gson().fromJson(entity.media, Map.class);
        final String title = StringUtils.nullToEmpty(StringUtils.unescape(StringUtils.getString(media, "title")));
        titleView.setText(title);

        // A URL is kept as it is, and any other content is made null-safe. For example, null
        // content becomes "", which also turns the click handler below into a no-op.
        final String content = StringUtils.isUrl(entity.content) ? entity.content : StringUtils.nullToEmpty(entity.content);

        boolean showContent1;

        final ViewGroup.LayoutParams lp = linkImage.getLayoutParams();
        final String thumbnail = StringUtils.getString(media, "thumbnail");
        // With no thumbnail, a link that passes the CoinUtils check gets the app icon at iconSize
        // width and its text in contentView1, and any other link hides the image. With a
        // thumbnail, the image goes full width and loads with a loading placeholder.
        if (TextUtils.isEmpty(thumbnail)) {
            if (CoinUtils.isLorraroLink(entity.content)) {
                showContent1 = true;
                linkImage.setVisibility(View.VISIBLE);
                lp.width = iconSize;
                linkImage.setImageResource(R.drawable.app_icon);
            } else {
                showContent1 = false;
                linkImage.setVisibility(View.GONE);
            }
        } else {
            showContent1 = false;
            linkImage.setVisibility(View.VISIBLE);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            imageLoader.displayImage(linkImage, thumbnail, R.drawable.ic_image_load);
        }

        // Exactly one of the two content views is visible, and only that one receives the text.
        contentView1.setVisibility(showContent1 ? View.VISIBLE : View.GONE);
        contentView.setVisibility(showContent1 ? View.GONE : View.VISIBLE);

        if (showContent1) {
            contentView1.setText(content);
        } else {
            contentView.setText(content);
        }

        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(content)) {
                    // Starts the web page from appContext rather than from the view's own context.
                    WebViewActivity.start(appContext, content);
                }
            }
        });

        messageLayout.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                createMenu(new MessageActions(entity))
                        .show(messageLayout, 30, mine, entity);
                return true;
            }
        });

        // Resend only posts a wrapper for the entity and resets no state first.
        setResendListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.postEvent(new MessageWrapper(entity, 1));
            }
        });
    }
}
