/*
 * Lets the user pick a payment method and hands the choice back to whoever started this screen for
 * a result. Tapping the online row returns at once with the payment extra. Tapping the
 * face-to-face row first opens a map screen. Only when that screen comes back with RESULT_OK and
 * data does this one forward the place name and coordinates along with the payment value. Each
 * path calls setResult before finish, and both labels are looked up as string resources named
 * after the payment values.
 */
package io.quanorix.hashare.ads.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.chat.map.AutoMapActivity;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class PokemonPaymentActivity extends BaseActivity {

    public static final int REQUEST_CODE = 151;
    /**
     * Serves two roles: it is the value returned in the payment extra for online payment, and it
     * is also the name of the label's string resource once spaces become underscores.
     */
    private static final String ONLINE_PAYMENT = "Online";

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.online_tv)
    TextView mOnlineText;
    @BindView(R.id.facetoface_tv)
    TextView mFaceToFaceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Select_Payment);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //对"Online"和"Face to face"国际化处理
        mOnlineText.setText(ResourceUtils.getString(mContext,ResourceUtils.getIdentifier(mContext, ONLINE_PAYMENT.replace(" ", "_"), "string")));
        // Resource names cannot contain spaces, so "Face to Face" is looked up as Face_to_Face;
        // the spaced form is what returnFaceToFaceLocation sends back.
        mFaceToFaceText.setText(ResourceUtils.getString(mContext,ResourceUtils.getIdentifier(mContext, "Face to Face".replace(" ", "_"), "string")));
    }

    @OnClick({R.id.online_container, R.id.face_to_face_container})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.online_container:
                returnPaymentType(ONLINE_PAYMENT);
                break;
            case R.id.face_to_face_container:
                // The request code 147 must match the check in onActivityResult, or the picked
                // location is silently ignored.
                AutoMapActivity.openFaceToFace(this, 147, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled map pick or a missing Intent leaves this screen open with no result set, so
        // the user can choose again.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 147) {
            returnFaceToFaceLocation(data);
        }
    }

    private void returnFaceToFaceLocation(Intent data) {
        String locName = data.getStringExtra("io.quanorix.hashare.EXTRA_loc_name");
        // Missing coordinates fall back to 0, so a result without them reports latitude and
        // longitude 0.0 instead of failing.
        double lat = data.getDoubleExtra("io.quanorix.hashare.EXTRA_lat", 0);
        double lon = data.getDoubleExtra("io.quanorix.hashare.EXTRA_lon", 0);
        Intent intent = new Intent();
        intent.putExtra("io.quanorix.hashare.EXTRA_select_payment", "Face to Face");
        intent.putExtra("io.quanorix.hashare.EXTRA_location", locName);
        intent.putExtra("io.quanorix.hashare.EXTRA_lat", lat);
        intent.putExtra("io.quanorix.hashare.EXTRA_lon", lon);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void returnPaymentType(String payment) {
        Intent intent = new Intent();
        intent.putExtra("io.quanorix.hashare.EXTRA_select_payment", payment);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Launches from a fragment; the caller's requestCode, for example REQUEST_CODE, is what
     * identifies this result when it comes back.
     */
    public static void start(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(),
                PokemonPaymentActivity.class);
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pokemon_payment;
    }
}
