/*
 * Builds a photo picker panel for the chat screen: a grid of the first seven photos that
 * ImageScanner reports, followed by a camera tile, plus a storage-access link and a send button.
 * Selection lives in PhotoSelectAdapter, which is built with a limit of five, and its count
 * callback enables or disables send. Sending collects the selected ImageBeans, passes them to the
 * hosting ChatActivity and then clears the selection. The context must be a ChatActivity, because
 * both click handlers cast it.
 */
package io.quanorix.hashare.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.album.bean.ImageBean;
import lorraro.uxkit.album.bean.ImageBucket;
import lorraro.uxkit.album.media.ImageScanner;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 相册
 */
public final class PhotoGridViewLayout extends LinearLayout {
	private static final int MAX_SELECTABLE_PHOTOS = 5;
	private static final int MAX_RECENT_PHOTOS = 7;

	private GridView gridView;
	public PhotoSelectAdapter photoAdapter;
	private TextView albumSelectText;
	private TextView sendText;
	private Context context;

	public PhotoGridViewLayout(Context context) {
		super(context);
		init(context);
	}

	public PhotoGridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		initViews();
		// The views must exist first, because loadRecentPhotos writes into photoAdapter.
		loadRecentPhotos();
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.photo_select_view, this, true);

		gridView = (GridView) view.findViewById(R.id.photo_gridview);
		ViewUtils.setClickInterval(gridView, 300L);
		gridView.setSelector(new ColorDrawable(0));
		photoAdapter = new PhotoSelectAdapter(context, MAX_SELECTABLE_PHOTOS);
		photoAdapter.setOnSelectListener(new PhotoSelectAdapter.OnSelectListener() {
			@Override
			public void onSelectedCountChanged(int selectedCount) {
				setSendText(selectedCount);
			}
		});
		gridView.setAdapter(photoAdapter);

		albumSelectText = (TextView) view.findViewById(R.id.album_select_tx);
		albumSelectText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PermissionRequester.requestStorage((ChatActivity) context, 1675525);
			}
		});

		sendText = (TextView) view.findViewById(R.id.photo_send_tx);
		sendText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Selected images are keyed by grid position. Send copies them in key-set order
				// into a new list, disables the button, hands the list to the activity and only
				// then clears the adapter's selection.
				if (photoAdapter != null && photoAdapter.getSelectedImages() != null && photoAdapter.getSelectedImages().size() > 0) {
					List<ImageBean> images = new ArrayList<>();
					for (int i : photoAdapter.getSelectedImages().keySet()) {
						images.add(photoAdapter.getSelectedImages().get(i));
					}

					setSendText(0);

					((ChatActivity) context).onImagesSelected(images);

					setAdapterSelectedMap(null);
				} else {
					ToastUtils.showToast(context, R.string.Please_select_a_picture);
				}
			}
		});
	}

	/**
	 * Runs on the constructing thread. It joins every bucket's images in bucket order and keeps
	 * the first seven; for example, buckets of 4 and 6 give 10 photos, cut to 7. A camera bitmap
	 * is always appended last, so the grid holds between 1 and 8 items.
	 */
	private void loadRecentPhotos() {
		List<ImageBucket> buckets = ImageScanner.getInstance(context).getBuckets(false);
		List<ImageBean> photos = new ArrayList<>();
		List<Object> allData = new ArrayList<>();

		if (buckets.size() > 0) {
			for (ImageBucket i : buckets) {
				photos.addAll(i.imageList);
			}

			if (photos.size() > MAX_RECENT_PHOTOS) {
				photos = photos.subList(0, MAX_RECENT_PHOTOS);
			}
		}

		allData.clear();
		allData.addAll(photos);
		allData.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_panel_photo_camera));

		photoAdapter.setItems(allData);
	}

	private void setSendText(int selectedCount) {
		if (selectedCount == 0) {
			sendText.setEnabled(false);
		} else {
			sendText.setEnabled(true);
		}
	}

	/**
	 * Syncs the adapter with a new selection map. Given a map, each currently selected key is kept
	 * or cleared depending on whether the new map contains it, then the map and its size replace
	 * the adapter's. Given null, every selected key is cleared and the count drops to zero. Either
	 * way the grid is redrawn.
	 */
	private void setAdapterSelectedMap(Map<Integer, ImageBean> selectedMap) {
		Map<Integer, ImageBean> photoSelectedMap = photoAdapter.getSelectedImages();
		Iterator<Integer> keys = null;
		if (photoSelectedMap != null)
			keys = photoSelectedMap.keySet().iterator();
		if (selectedMap != null) {
			if (keys != null)
				while (keys.hasNext()) {
					int key = keys.next();
					boolean contains = selectedMap.containsKey(key);
					if (contains) {
						photoAdapter.setSelected(key, true);
					} else {
						photoAdapter.setSelected(key, false);
					}
				}
			photoAdapter.setSelectedImages(selectedMap);
			photoAdapter.setSelectedCount(selectedMap.size());
		} else {
			if (keys != null)
				while (keys.hasNext()) {
					int key = keys.next();
					photoAdapter.setSelected(key, false);
				}
			photoAdapter.setSelectedImages((Map<Integer, ImageBean>)null);
			photoAdapter.setSelectedCount(0);
		}

		photoAdapter.notifyDataSetChanged();
	}

	public void clearSelection() {
		setAdapterSelectedMap(null);
	}
}
