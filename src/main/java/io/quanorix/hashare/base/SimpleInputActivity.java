/*
 * Shows an editor with a top bar, taking the title, hint and prefilled text from intent extras.
 * Back closes without setting a result. Confirm rejects empty input with a toast; otherwise it
 * returns the typed text under EXTRA_CONTENT with RESULT_OK and closes.
 */
package io.quanorix.hashare.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.Analytics;

import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Simple input activity
 */
public class SimpleInputActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "io.quanorix.hashare.EXTRA_simple_input_title";
    public static final String EXTRA_HINT = "io.quanorix.hashare.EXTRA_simple_input_hint";
    /**
     * Carries the prefilled text in and the confirmed text back out to the caller.
     */
    public static final String EXTRA_CONTENT = "io.quanorix.hashare.EXTRA_simple_input_content";
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.content_edit)
    EditText mInputEdit;
    private String title;
    private String hint;
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window to keep the focused field visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        readIntent();
        setupTopBar();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // With no intent the activity finishes; setupTopBar still runs afterwards in onCreate.
        if (intent == null) {
            finish();
            return;
        }
        // Only non-null extras overwrite the fields, which otherwise stay null.
        if (intent.getStringExtra(EXTRA_TITLE) != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
        }
        if (intent.getStringExtra(EXTRA_HINT) != null) {
            hint = intent.getStringExtra(EXTRA_HINT);
        }
        if (intent.getStringExtra(EXTRA_CONTENT) != null) {
            content = intent.getStringExtra(EXTRA_CONTENT);
        }
    }

    private void setupTopBar() {
        if (!TextUtils.isEmpty(title)) {
            mTopContentView.setTitle(title);
        }

        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the returned value is whatever the user left
                // there, not the prefill.
                content = mInputEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(appContext, R.string.data_cannot_empty);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_CONTENT, content);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Hint and prefill are applied only when non-empty, leaving the layout's defaults
        // otherwise.
        if (!TextUtils.isEmpty(hint)) {
            mInputEdit.setHint(hint);
        }

        if (!TextUtils.isEmpty(content)) {
            mInputEdit.setText(content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Analytics resume and pause calls bracket the period in which the activity is in the
        // foreground.
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}
