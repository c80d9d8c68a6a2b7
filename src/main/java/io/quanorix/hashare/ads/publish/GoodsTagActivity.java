/*
 * Edits a list of up to five text tags and returns them as one comma-joined string. Tags come in
 * through EXTRA_TAG as a comma-separated string and are split into the mutable tags list. The add
 * button, the adapter's remove callback and the confirm button all change or read that list. After
 * each change the list is pushed back into the adapter.
 */
package io.quanorix.hashare.ads.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.AnimUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * @describe 标签编辑
 */

public class GoodsTagActivity extends BaseActivity {

    public static final String EXTRA_TAG = "io.quanorix.hashare.EXTRA_tag";
    public static final int REQUEST_CODE_TAG = 0x9A;

    /**
     * Checked only when adding, so more tags passed in through the extra are kept.
     */
    private static final int MAX_TAG_COUNT = 5;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.tag_et)
    EditText mTagEdit;

    @BindView(R.id.tag_grid_view)
    GridView mGridView;

    private TagGridAdapter tagAdapter;
    private List<String> tags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Example: "red,big" becomes [red, big]. The split result is copied into an ArrayList
        // because Arrays.asList has a fixed size and add or remove would throw.
        if (intent != null && intent.hasExtra(EXTRA_TAG)) {
            String[] strings = intent.getStringExtra(EXTRA_TAG).split(",");
            tags = new ArrayList<>(Arrays.asList(strings));
        }
        initViews();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Tags);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setRightText(R.string.Confirm);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopContentView.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tags, Confirm does nothing. Leaving with Back gives the caller
                // RESULT_CANCELED.
                if (!CollectionUtils.isEmpty(tags)) {
                    StringBuilder tag = new StringBuilder(300);
                    int size = tags.size();
                    // Joins without a trailing comma: [red, big] gives "red,big".
                    for (int i = 0; i < size; i++) {
                        String s = tags.get(i);
                        tag.append(s);
                        if (i != size - 1) {
                            tag.append(",");
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_TAG, tag.toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        LayoutAnimationController controller = new LayoutAnimationController(AnimUtils.getLayoutItemAnimation(), 1.0f);
        mGridView.setLayoutAnimation(controller);

        tagAdapter = new TagGridAdapter(mContext);
        tagAdapter.setOnTagRemoveListener(new TagGridAdapter.OnTagRemoveListener() {
            @Override
            public void onRemove(int position) {
                // Ignores positions past the end of the list.
                if (tags != null && tags.size() > position) {
                    tags.remove(position);
                    tagAdapter.setTags(tags);
                }
            }
        });
        mGridView.setAdapter(tagAdapter);
        tagAdapter.setTags(tags);
    }

    @OnClick(R.id.add_btn)
    void addClick() {
        // Only empty text is rejected; text made only of spaces is accepted.
        if (TextUtils.isEmpty(mTagEdit.getText().toString())) {
            ToastUtils.showToast(mContext, R.string.Tag_content_can_not_be_empty);
            return;
        }
        if (tags.size() >= MAX_TAG_COUNT) {
            ToastUtils.showToast(mContext, ResourceUtils.getString(mContext, R.string.The_max_number_of_tags_is)
                    + ": " + MAX_TAG_COUNT);
            return;
        }
        String tag = mTagEdit.getText().toString();
        // An exact duplicate is ignored silently and the text stays in the box.
        if (tags.contains(tag)) {
            return;
        }
        tags.add(tag);
        tagAdapter.setTags(tags);
        mTagEdit.setText("");
    }

    /**
     * An empty tagStr leaves out the extra, so the screen opens with no tags.
     */
    public static void start(Fragment fragment, int requestCode, String tagStr) {
        Intent intent = new Intent(Lorraro.getAppContext(), GoodsTagActivity.class);
        if (!TextUtils.isEmpty(tagStr)) {
            intent.putExtra(EXTRA_TAG, tagStr);
        }
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_tag;
    }
}
