/*
 * Shows the images of one album bucket in a grid and returns the user's picks to the caller.
 * onCreate reads the extras and rescans the buckets through ImageScanner. It builds the views
 * before the adapter, because setupGrid needs the gridView that setupViews finds. The adapter
 * reports each count change to updateSendButton. The send button returns the selected images as a
 * Serializable list under the imageList key with RESULT_OK, and the preview button hands the
 * selection map to PreviewActivity. Scroll state pauses or resumes thumbnail loading, and
 * onDestroy clears the selection flags before the adapter is dropped.
 */
package lorraro.uxkit.album.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lorraro.commonlibs.AppContextHolder;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.album.AlbumExtras;
import lorraro.uxkit.album.R;
import lorraro.uxkit.album.adapter.ImageGridAdapter;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.bean.ImageBucket;
import lorraro.uxkit.album.media.ImageScanner;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 显示选中相册中的图片。
 *
 * @hide
 */
public final class ImageGridActivity extends Activity {

    /**
     * Application context taken when the field is initialised; it is used for the adapter and for
     * string lookups.
     */
    private final Context appContext = AppContextHolder.getInstance().getContext();

    /**
     * Set to null in onDestroy, which is why every listener checks it before use.
     */
    public ImageGridAdapter gridAdapter;
    private GridView gridView;

    /** 选择完成的按钮 */
    private TextView sendButton;

    /** 最多可选的图片数目 */
    private int maxSelectNum;

    /** 相册名称 */
    private String albumName;

    /**
     * The image list of the bucket at albumIndex; the adapter works on this same list reference.
     */
    private List<ImageBean> images;

    private List<ImageBucket> albums;

    /**
     * Extra key under which the preview button passes the selection map to PreviewActivity.
     */
    public static final String selectMapKey = "ImageGridActivity_Select_Map";

    private int albumIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_f9f9f9);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);

        // readExtras must run first, because setupViews calls length() on albumName and setupGrid
        // uses images.
        readExtras();
        setupViews();
        setupGrid();
    }

    private void readExtras() {
        // The default of 1 makes the grid single-select when the caller gives no limit.
        maxSelectNum = getIntent().getIntExtra(AlbumExtras.maxSelectNum, 1);
        // This extra must be present, since setupViews calls length() on it without a null check.
        albumName = (String) getIntent().getSerializableExtra(AlbumExtras.albumName);
        // The bucket index arrives under the imageList key, while the result list later goes back
        // under that same key.
        albumIndex = getIntent().getIntExtra(AlbumExtras.imageList, 0);

        // The index sent by PickPhotoActivity is applied to a fresh scan, so both scans must list
        // the buckets in the same order, or get() may pick another bucket or throw.
        albums = ImageScanner.getInstance(this).getBuckets(true);
        images = albums.get(albumIndex).imageList;
    }

    private void setupGrid() {
        gridAdapter = new ImageGridAdapter(appContext, images, maxSelectNum);
        // Fires after every tap on a grid cell and keeps the send button's label and enabled state
        // in step with the adapter's count.
        gridAdapter.setCountListener(new ImageGridAdapter.SelectionListener() {
            @Override
            public void onCountChanged(int selectedCount) {
                updateSendButton(selectedCount);
            }
        });
        gridView.setAdapter(gridAdapter);
        gridView.setOnScrollListener(scrollListener);
    }

    private void setupViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        ViewUtils.setClickInterval(gridView, 300L);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Selection is toggled by the click listener that the adapter puts on each cell's image,
        // so an item click here only rebinds the visible cells.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (gridAdapter == null) {
                    return;
                }
                gridAdapter.notifyDataSetChanged();
            }
        });

        // Names longer than 12 characters are cut to their first 11 plus an ellipsis, so a
        // 15-character name becomes 14 characters.
        if (albumName.length() > 12) {
            albumName = albumName.substring(0, 11) + "...";
        }
        TopContentView topContentView = (TopContentView) findViewById(R.id.top_content_view);
        topContentView.setTitle(albumName);
        // 返回键
        topContentView.setLeftButton(R.drawable.ic_nav_back);
        topContentView.setLeftText(R.string.Back);
        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 完成键
        sendButton = (TextView) findViewById(R.id.finish);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridAdapter == null
                        || gridAdapter.getSelectedItems() == null
                        || gridAdapter.getSelectedItems().size() <= 0) {
                    ToastUtils.showToast(ImageGridActivity.this, R.string.Please_select_a_picture);
                    return;
                }

                List<ImageBean> imageBeanList = new ArrayList<ImageBean>();

                // The adapter's map is a TreeMap keyed by grid position, so the picks come out in
                // ascending position order, not in tap order.
                Iterator<Integer> key = gridAdapter.getSelectedItems().keySet().iterator();
                while (key.hasNext()) {
                    int index = key.next();
                    imageBeanList.add(gridAdapter.getSelectedItems().get(index));
                }
                // Resets the button to its disabled, uncounted state before the activity finishes.
                updateSendButton(0);

                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(AlbumExtras.imageList, (Serializable) imageBeanList);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // Stays disabled until the first selection makes updateSendButton enable it.
        sendButton.setEnabled(false);

        // 预览键
        View previewBtn = findViewById(R.id.preview);
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                if (gridAdapter == null
                        || gridAdapter.getSelectedItems() == null
                        || gridAdapter.getSelectedItems().size() <= 0) {
                    ToastUtils.showToast(ImageGridActivity.this, R.string.Please_select_a_picture);
                    return;
                }

                Intent it = new Intent(ImageGridActivity.this, PreviewActivity.class);
                // The cast assumes the map is still the adapter's TreeMap; setSelectedItems with a
                // non-null argument could replace it with another Map type.
                it.putExtra(selectMapKey, (TreeMap<Integer, ImageBean>) gridAdapter.getSelectedItems());
                ActivityUtils.startActivity(ImageGridActivity.this, it);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null unflags each selected image and empties the map in place; this must run
        // before gridAdapter is set to null, because restoreSelection dereferences it.
        restoreSelection(null);
        releaseAdapter();
        gridAdapter = null;

        ActivityLifecycleUtils.release(this);
    }

    private void releaseAdapter() {
        if (gridAdapter != null) {
            gridAdapter.clearCountListener();
        }
    }

    /**
     * Flinging and touch-scrolling pause thumbnail loads, and only the idle state resumes them;
     * each switch rebinds the visible cells through the adapter.
     */
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (gridAdapter == null) {
                return;
            }

            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    gridAdapter.pauseLoading();
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    gridAdapter.resumeLoading();
                    break;

                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    gridAdapter.pauseLoading();
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @SuppressWarnings("deprecation")
    private void updateSendButton(int selectedCount) {
        // With zero picks the button is disabled with a plain label, and in single-select mode one
        // pick keeps the plain label. Otherwise the count is appended, so maxSelectNum 9 with 3
        // picks shows the Send string followed by "(3)".
        if (selectedCount == 0) {
            sendButton.setEnabled(false);
            sendButton.setText(ResourceUtils.getString(appContext, R.string.Send));
        } else {
            sendButton.setEnabled(true);
            if (maxSelectNum == 1 && selectedCount == 1) {
                sendButton.setText(ResourceUtils.getString(appContext, R.string.Send));
            } else {
                sendButton.setText(String.format("%s(%s)", ResourceUtils.getString(appContext, R.string.Send), selectedCount));
            }
        }
    }

    /**
     * 还原之前所选的图片
     */
    private void restoreSelection(Map<Integer, ImageBean> restoreItems) {
        // With restoreItems, each position in the current map is re-flagged according to whether
        // restoreItems contains it, and then the map and count are replaced. Positions found only
        // in restoreItems are not re-flagged here. With null, every current pick is unflagged and
        // the map is cleared.
        Map<Integer, ImageBean> selectedItems = gridAdapter.getSelectedItems();
        Iterator<Integer> key = null;
        if (selectedItems != null) {
            key = selectedItems.keySet().iterator();
        }

        if (restoreItems != null) {
            if (key != null) {
                while (key.hasNext()) {
                    int index = key.next();
                    if (restoreItems.containsKey(index)) {
                        gridAdapter.setItemSelected(index, true);
                    } else {
                        gridAdapter.setItemSelected(index, false);
                    }
                }
            }

            gridAdapter.setSelectedItems(restoreItems);
            gridAdapter.setSelectedCount(restoreItems.size());
        } else {
            if (key != null) {
                while (key.hasNext()) {
                    int index = key.next();
                    gridAdapter.setItemSelected(index, false);
                }
            }

            // A null argument makes the adapter clear its existing map instead of replacing it, so
            // the same TreeMap instance stays in use.
            gridAdapter.setSelectedItems((Map<Integer, ImageBean>) null);
            gridAdapter.setSelectedCount(0);
        }

        gridAdapter.notifyDataSetChanged();
    }
}
