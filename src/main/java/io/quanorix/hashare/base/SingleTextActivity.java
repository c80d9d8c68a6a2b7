/*
 * Shows one title and one block of text passed as intent extras, with a back button that closes
 * the screen. start packs both extras into an intent and launches it through ActivityUtils.
 */
package io.quanorix.hashare.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Single text Activity
 */
public class SingleTextActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "io.quanorix.hashare.EXTRA_SingleTextActivityTitle";
    public static final String EXTRA_TEXT = "io.quanorix.hashare.EXTRA_SingleTextActivityText";
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.single_text)
    TextView mSingleText;
    private String title;
    private String text;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        setupTopBar();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Without an intent the fields stay null and the screen still opens, unlike
        // SimpleInputActivity, which finishes.
        if (intent == null) {
            return;
        }
        // hasExtra is true even for an extra stored with a null value, so a field can still end up
        // null.
        if (intent.hasExtra(EXTRA_TITLE)) {
            title = intent.getStringExtra(EXTRA_TITLE);
        }
        if (intent.hasExtra(EXTRA_TEXT)) {
            text = intent.getStringExtra(EXTRA_TEXT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    private void setupTopBar() {
        // Title and text are passed to the views as they are, including null.
        mTopContentView.setTitle(title);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSingleText.setText(text);
    }

    /**
     * Start a single text activity.
     */
    public static void start(Context context, String title, String text) {
        Intent intent = new Intent(context, SingleTextActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_TEXT, text);
        ActivityUtils.startActivity(context, intent);
    }
}
