/*
 * Shows one user's name, avatar and a QR code that encodes "user:" plus that name. start passes
 * the user as a Serializable extra. Without that extra, only the title bar is set up, because
 * showQRCode returns early. The QR view is resized to a square 85% of the screen width before it
 * is rendered.
 */
package io.quanorix.hashare.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.cache.db.entity.UserEntity;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.qrcode.codec.QrCodeRenderer;
import lorraro.uxkit.widget.imageView.CircleImageView;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 我的二维码
 */
public class MyQRCodeActivity extends BaseActivity {
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.my_username_text)
    TextView mMyUsernameText;

    @BindView(R.id.my_qrcode_image)
    ImageView mMyQRCodeImage;

    @BindView(R.id.qrcode_head_image)
    CircleImageView mQRCodeHeadImage;

    /**
     * Side length in pixels; it is set in initViews before showQRCode uses it, so it must not be
     * read earlier.
     */
    private int qrCodeSize;
    private UserEntity peerEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);

        Intent intent = getIntent();
        // A missing extra leaves peerEntity null, and showQRCode then skips every user view.
        if (intent != null && intent.hasExtra("io.quanorix.hashare.EXTRA_peerEntity")) {
            peerEntity = (UserEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_peerEntity");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleUtils.release(this);
        super.onDestroy();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.QR_Code);
        mTopContentView.setTopBarColor(ResourceUtils.getColor(appContext, R.color.color_015c72));
        mTopContentView.setTitleColor(ResourceUtils.getColor(appContext, R.color.abs_white));
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewGroup.LayoutParams params = mMyQRCodeImage.getLayoutParams();
        // For example, a screen width of 1080 gives 918 pixels. The same value sets the layout
        // size and the render size, so the bitmap matches the view.
        qrCodeSize = (int)(ApiConfig.SCREEN_WIDTH * 0.85f);
        params.width = params.height = qrCodeSize;

        showQRCode();
    }

    private void showQRCode() {
        if (peerEntity == null) {
            return;
        }
        mMyUsernameText.setText(peerEntity.getMainName());
        // The avatar is loaded only for a non-empty URL; otherwise the layout's own image stays.
        if (!TextUtils.isEmpty(peerEntity.getAvatar())) {
            ImageLoader2.getInstance().displayImage(mQRCodeHeadImage, peerEntity.getAvatar());
        }
        // The payload matches the one MyActivity renders: "user:" plus the main name.
        QrCodeRenderer.renderQrCode(mMyQRCodeImage, "user:" + peerEntity.getMainName(), qrCodeSize, qrCodeSize);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_qrcode;
    }

    /**
     * Launches from the application context rather than an activity, with the user attached under
     * the same extra key onCreate reads.
     */
    public static void start(UserEntity userEntity) {
        Context context = Lorraro.getAppContext();
        Intent intent = new Intent(context, MyQRCodeActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_peerEntity", userEntity);
        ActivityUtils.startActivity(context, intent);
    }
}
