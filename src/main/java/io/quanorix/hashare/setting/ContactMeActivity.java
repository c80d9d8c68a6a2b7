/*
 * Static "contact us" screen. It configures the top bar with a back button that finishes the
 * activity, and underlines the email text view. Views are injected by the ViewBinding class
 * through the ButterKnife annotations.
 */
package io.quanorix.hashare.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class ContactMeActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.email_txt)
    TextView mEmailAddress;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact_me;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because the bound fields are only filled once the layout
        // is inflated and bound there.
        super.onCreate(savedInstanceState);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.contact_us);
        // Resources.getColor without a theme is used for the title colour.
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.bg_top_set_title);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmailAddress.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mEmailAddress.getPaint().setAntiAlias(true);//抗锯齿

    }

    /**
     * Builds an explicit Intent for this screen; any context may be passed, and starting is
     * delegated to ActivityUtils.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ContactMeActivity.class);
        ActivityUtils.startActivity(context, intent);
    }
}
