/*
 * Builds a video picker panel for the chat screen: a grid of up to seven video paths from
 * listVideoPaths with thumbnails, a camera tile, a storage-access link and a send button.
 * Thumbnails are extracted in a background task, kept in a map of weak references keyed by path,
 * and delivered to the adapter through an inner Handler. The adapter keeps the selected path and
 * reports a selection count that toggles send. Sending checks the size limit and passes the path
 * to the hosting ChatActivity, which the click handlers require the context to be.
 */
package io.quanorix.hashare.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ViewUtils;
import lorraro.uxkit.album.permission.PermissionRequester;
import lorraro.uxkit.widget.ToastUtils;

/**
 * 视频选择
 */
public final class VideoGridViewLayout extends LinearLayout {
	/**
	 * Public, and the handler is given to the adapter through setHandler; receiving this code just
	 * redraws the grid.
	 */
	public static final int MSG_REFRESH = 0x12;
	private static final int DEFAULT_SPAN = 1;
	private static final int MAX_RECENT_VIDEOS = 7;
	private static final int MSG_LOAD_FRAMES = 0x11;

	private GridView gridView;
	private TextView selectText;
	private TextView sendText;
	private Context context;

	public VideoSelectAdapter videoAdapter;
	/**
	 * Last thumbnail list delivered by MSG_LOAD_FRAMES; each load replaces it.
	 */
	private List<Bitmap> frames = new ArrayList<>();

	/**
	 * Weak references let the bitmaps be collected once nothing else holds them. A cleared entry
	 * is removed, and its frame is extracted again on the next load.
	 */
	private final Map<String, WeakReference<Bitmap>> frameCache = CollectionUtils.newMap();

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so background loads post
	 * here and thumbnails reach the adapter only on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_LOAD_FRAMES:
					frames = (List<Bitmap>) msg.obj;
					// An empty list leaves the adapter's old thumbnails. A list from
					// loadVideoFrames always holds at least the camera tile.
					if (!CollectionUtils.isEmpty(frames)) {
						videoAdapter.setThumbnails(frames);
					}
					break;

				case MSG_REFRESH:
					videoAdapter.notifyDataSetChanged();
					break;

				default:
					break;
			}
		}
	};

	public VideoGridViewLayout(Context context) {
		super(context);
		init(context);
	}

	public VideoGridViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		initViews();
		loadVideoFrames();
	}

	private void initViews() {
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.video_select_view, this, true);

		gridView = (GridView) view.findViewById(R.id.video_gridview);
		ViewUtils.setClickInterval(gridView, 300L);
		gridView.setSelector(new ColorDrawable(0));
		videoAdapter = new VideoSelectAdapter(context);
		videoAdapter.setHandler(handler);
		gridView.setAdapter(videoAdapter);

		videoAdapter.setSelectListener(new VideoSelectAdapter.SelectListener() {

			@Override
			public void onSelected(int count) {
				setSendText(count);
			}
		});
		gridView.setVisibility(View.GONE);

		selectText = (TextView) view.findViewById(R.id.video_select_tx);
		selectText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PermissionRequester.requestStorage((ChatActivity) context, 3);
			}
		});

		sendText = (TextView) view.findViewById(R.id.video_send_tx);
		sendText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter keeps one selected path, and an empty path means nothing is chosen.
				if (videoAdapter != null && !TextUtils.isEmpty(videoAdapter.getSelectedPath())) {
					String path = videoAdapter.getSelectedPath();

					sendVideo(path);
				} else {
					ToastUtils.showToast(getContext(), R.string.get_video_fail);
				}
			}
		});
	}

	private void sendVideo(String path) {
		if (!TextUtils.isEmpty(path)) {
			/**
			 * 视频最大100M
			 */
			if (FileUtils.getFileSize(new File(path)) > 104857600L) {
				// Shown when the file is larger than 104857600 bytes, which is 100 × 1024 × 1024.
				// A file of exactly that size passes, and this early return keeps the selection.
				ToastUtils.showToast(context, ResourceUtils.getString(context, R.string.The_maximum_video_size) + " 100M");
				return;
			}

			((ChatActivity) context).onVideoSelected(path);

			// The selection is cleared only after the path was handed to the activity.
			clearSelection();

		} else {
			ToastUtils.showToast(context, R.string.video_file_no_valid);
		}
	}

	/**
	 * Submits work to AsyncUtils.executeBackground. It takes at most seven paths from
	 * listVideoPaths and gives them to the adapter. It then builds one bitmap per path in the same
	 * order, reusing a cached frame while its weak reference lives and otherwise reading one with
	 * getFrameAtTime. A camera bitmap is appended last, so 3 paths yield 4 bitmaps that line up
	 * with the paths by index.
	 */
	public void loadVideoFrames() {
		AsyncUtils.executeBackground(new Runnable() {

			@Override
			public void run() {
				List<Bitmap> frameList = new ArrayList<>();
				List<String> paths = new ArrayList<>();

				List<String> allVideoPaths = io.quanorix.hashare.cache.file.FileUtils.listVideoPaths();
				if (allVideoPaths.size() > 0) {
					for (String videoPath : allVideoPaths) {
						paths.add(videoPath);
					}
					if (paths.size() > MAX_RECENT_VIDEOS) {
						paths = paths.subList(0, MAX_RECENT_VIDEOS);
					}
				}

				// Paths are set before any frame exists; thumbnails follow later through
				// MSG_LOAD_FRAMES.
				videoAdapter.setPaths(paths);

				for (String path : paths) {
					if (frameCache.get(path) != null) {
						WeakReference<Bitmap> ref = frameCache.get(path);
						if (ref.get() != null) {
							frameList.add(ref.get());
							continue;
						} else {
							// The cached frame was collected; drop the entry and extract it again
							synchronized (frameCache) {
								frameCache.remove(path);
							}
						}
					}

					File videoFile = new File(path);
					MediaMetadataRetriever media = new MediaMetadataRetriever();
					// A path whose extraction throws adds the placeholder to frameList.
					try {
						media.setDataSource(videoFile.getAbsolutePath());
						Bitmap frame = media.getFrameAtTime();
						// Placeholders are not cached, so a path that yields no frame is tried
						// again on every load.
						if (frame == null) {
							frame = BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_no_bgd);
						} else {
							frameCache.put(path, new WeakReference<>(frame));
						}
						frameList.add(frame);
					} catch (Exception ignored) {
						frameList.add(BitmapFactory.decodeResource(getResources(), R.drawable.ic_photo_no_bgd));
					} finally {
						// release has its own try, so an error there cannot undo the frame or
						// placeholder already added.
						try {
							media.release();
						} catch (Exception ignored) {
						}
					}

				}

				frameList.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.chat_panel_video_camera));

				Message msg = handler.obtainMessage();
				msg.obj = frameList;
				msg.what = MSG_LOAD_FRAMES;
				handler.sendMessage(msg);
			}
		});
	}

	private void setSendText(int selectedCount) {
		if (selectedCount == 0) {
			sendText.setEnabled(false);
		} else {
			sendText.setEnabled(true);
		}
	}

	/**
	 * Passes a null map to clear the adapter's selection and redraws the grid; reset exposes this
	 * to callers outside the panel.
	 */
	private void clearSelection() {
		videoAdapter.setSelections((Map) null);
		videoAdapter.notifyDataSetChanged();
	}

	public void reset() {
		clearSelection();
	}
}
