/*
 * Lists the device's album buckets and opens ImageGridActivity for the tapped bucket, passing
 * along the selection limit. When the grid finishes with RESULT_OK, this activity forwards the
 * same result Intent to its own caller and finishes, so the caller receives the picks in one step.
 * onCreate also decodes a placeholder bitmap into a static field, which ImageGridAdapter compares
 * by identity, and onDestroy recycles that bitmap.
 */
package lorraro.uxkit.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.album.AlbumExtras;
import lorraro.uxkit.album.R;
import lorraro.uxkit.album.adapter.AlbumListAdapter;
import lorraro.uxkit.album.bean.ImageBucket;
import lorraro.uxkit.album.media.ImageScanner;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 相册的图片列表
 *
 * @hide
 */
public final class PickPhotoActivity extends Activity {

    /** 最多可选的图片数目 */
    private int maxSelectNum;
    private List<ImageBucket> albums;

    /**
     * Static so that ImageGridAdapter can reach it; it is replaced on each onCreate and recycled
     * in onDestroy.
     */
    public static Bitmap placeholderBitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is ignored; a cancelled grid leaves this list on screen so the user can
        // pick another bucket.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setStatusBarColor(this, R.color.color_f9f9f9);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_photo);

        readExtras();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapUtils.recycle(placeholderBitmap);

        ActivityLifecycleUtils.release(this);
    }

    private void readExtras() {
        // A default of 1 means single selection, and the value is forwarded unchanged to the grid.
        maxSelectNum = getIntent().getIntExtra(AlbumExtras.maxSelectNum, 1);
        albums = ImageScanner.getInstance(this).getBuckets(true);

        // Decoded from the no-photos drawable on each creation, replacing any earlier reference.
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_no_photos);
    }

    private void setupViews() {
        TopContentView topContentView = (TopContentView) findViewById(R.id.top_content_view);
        topContentView.setTitle(R.string.Photo);
        // 返回键
        topContentView.setLeftButton(R.drawable.ic_nav_back);
        topContentView.setLeftText(R.string.Back);
        topContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 相册列表
        ListView listView = (ListView) findViewById(R.id.list);
        ViewUtils.setClickInterval(listView, 300L);
        listView.setAdapter(new AlbumListAdapter(this, albums));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent it = new Intent(PickPhotoActivity.this, ImageGridActivity.class);
                    // The list position doubles as the bucket index, which the grid uses to look
                    // up the bucket in its own rescan.
                    it.putExtra(AlbumExtras.imageList, position);
                    it.putExtra(AlbumExtras.albumName, albums.get(position).bucketName);
                    it.putExtra(AlbumExtras.maxSelectNum, maxSelectNum);
                    ActivityUtils.startActivityForResult(PickPhotoActivity.this, it, 1);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }
}
