/*
 * A chat panel button that gets a video, either recorded with the camera or picked from local
 * storage, and sends it to the current peer. Results come back through onActivityResult. A
 * recorded video is resolved from a content Uri on a background thread, while a picked video goes
 * straight to a confirmation dialog. Both paths end in sendVideoPath, which builds a plain or
 * trade message depending on tradeId and hands it to sendVideoMessage. The loading indicator is
 * shown before the background work and dismissed on the UI thread, either after the send or when
 * no file path can be read.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.file.CacheManager;
import io.quanorix.hashare.chat.ChatActivity;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;

public final class VideoAction extends BasePanelAction<Intent> {

	private final SessionManager sessionManager = SessionManager.getInstance();
	/**
	 * When true, onTrigger requests video permissions instead of resuming the chat list; it stays
	 * false unless setOnlySupportCamera is called.
	 */
	private boolean onlySupportCamera;

	public VideoAction(Context context) {
		super(context);
	}

	public VideoAction(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnlySupportCamera(boolean onlySupportCamera) {
		this.onlySupportCamera = onlySupportCamera;
	}

	@Override
	public void onTrigger() {
		super.onTrigger();
		// Returns early when getActivity() yields null, so neither branch runs against a missing
		// activity.
		if (getActivity() == null) {
			return;
		}
		// In the other branch the activity behind activityRef must be a ChatActivity, or the cast
		// throws ClassCastException.
		if (onlySupportCamera) {
			PermissionHelper.requestVideoPermissions(getActivity(), 4);
		} else {
			((ChatActivity) activityRef.get()).resumeChatList();
		}
	}

	@Override
	public void onActivityResult(int requestCode, final Intent data) {
		// Only request codes 104 and 146 are handled; any other code is ignored, and so is a null
		// Intent for either code.
		switch (requestCode) {
			// 拍摄的视频
			case 104:
				if (data != null) {
					resolveVideoUri(data);
				}
				break;
			// 选取本地视频
			case 146:
				if (data != null) {
					confirmVideoIntent(data);
				}
				break;
		}
	}

	/**
	 * 获取视频uri
	 *
	 * @param intent
	 */
	private void resolveVideoUri(final Intent intent) {
		// Loading is shown on the calling thread and dismissed later, either by sendVideoMessage
		// or by the failure branch below.
		if (getActivity() != null) {
			getActivity().showLoading();
		}
		AsyncUtils.executeBackground(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				// The projection asks for the data and duration columns, but only the data column
				// of the first row is read, and it is used as the file path.
				Uri uri = intent.getParcelableExtra("lorraro.media.videorecord_Extra_uri");
				String has_video = MediaStore.Images.Media.DATA;
				String duration = MediaStore.Video.Media.DURATION;
				String[] proj = {has_video, duration};
				Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
				try {
					String fileName = null;
					if (cursor != null && cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						fileName = cursor.getString(column_index);
					}
					// A null cursor, an empty cursor and an empty path all take the failure
					// branch. That branch has to move to the UI thread to dismiss loading and show
					// the toast.
					if (!TextUtils.isEmpty(fileName)) {
						sendVideoPath(fileName);
					} else {
						ActivityUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {
									getActivity().dismissLoading();

									ToastUtils.showToast(getContext(), R.string.get_video_fail);
								}
							}
						});
					}
				} finally {
					// Closing in finally releases the cursor even if sendVideoPath throws.
					IoUtils.closeCursorQuietly(cursor);
				}
			}
		});
	}

	/**
	 * 发送视频
	 *
	 * @param data
	 */
	private void confirmVideoIntent(Intent data) {
		final String videoPath = data.getStringExtra("io.quanorix.hashare.EXTRA_video_path");
		// A missing or empty path shows a toast and returns before the cache is cleaned or a
		// dialog appears.
		if (TextUtils.isEmpty(videoPath)) {
			ToastUtils.showToast(getContext(), R.string.get_video_fail);
			return;
		}
		// Temporary cached files are cleaned before the dialog is shown. The send happens only
		// when Confirm is tapped, and Cancel gets a null listener.
		CacheManager.getInstance().cleanTmpByExtension();
		DialogFactory.createDialogWithTwoButtons(getActivity(), ResourceUtils.getString(getContext(), R.string.Tip), ResourceUtils.getString(getContext(), R.string.Confirm_send_this_video),
				ResourceUtils.getString(getContext(), R.string.Confirm), ResourceUtils.getString(getContext(), R.string.Cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							getActivity().showLoading();
							// Sending runs off the UI thread because sendVideoMessage builds the
							// thumbnail and writes the database row.
							AsyncUtils.executeBackground(new Runnable() {
								@Override
								public void run() {
									sendVideoPath(videoPath);
								}
							});
						}
					}
				}, null);
	}

	/**
	 * 确认视频
	 *
	 * @param videoPath 视频地址
	 */
	public void confirmSendVideo(final String videoPath) {
		// Follows the same flow as confirmVideoIntent, but the path is passed in directly and is
		// not checked for emptiness before the dialog.
		CacheManager.getInstance().cleanTmpByExtension();

		DialogFactory.createDialogWithTwoButtons(getActivity(), ResourceUtils.getString(getContext(), R.string.Tip), ResourceUtils.getString(getContext(), R.string.Confirm_send_this_video),
				ResourceUtils.getString(getContext(), R.string.Confirm), ResourceUtils.getString(getContext(), R.string.Cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (getActivity() != null) {
							getActivity().showLoading();
							AsyncUtils.executeBackground(new Runnable() {
								@Override
								public void run() {
									sendVideoPath(videoPath);
								}
							});
						}
					}
				}, null);
	}

	/**
	 * A tradeId of 0 marks an ordinary chat and builds a plain video message; any other value
	 * builds a trade message that carries tradeId and tradeType.
	 */
	private void sendVideoPath(String videoPath) {
		if (tradeId == 0) {
			sendVideoMessage(videoPath, VideoMessage.buildMessage(peer));
		} else {
			sendVideoMessage(videoPath, VideoMessage.buildTradeMessage(peer, tradeId, tradeType));
		}
	}

	/**
	 * Runs on a background thread. It sets the path, load status 1 and the thumbnail, then saves
	 * the message to the database before anything reaches the UI. On the UI thread the session is
	 * updated and the message is posted to handler under messageWhat. The upload starts last, so
	 * the chat receives the message before uploading begins.
	 */
	private void sendVideoMessage(String videoPath, final VideoMessage message) {
		message.setPath(videoPath);
		message.setLoadStatus(1);
		VideoMessage.saveVideoThumb(message, videoPath);
		DBInterface.saveMessage(message);

		Analytics.onEvent(getActivity(), "chat_send_video");
		ActivityUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					getActivity().dismissLoading();
				}
				sessionManager.updateSession(message, 0);
				handler.sendMessage(handler.obtainMessage(messageWhat, message));
				chatHelper.uploadVideo(message);
			}
		});
	}

	/**
	 * 检查相机权限后录制视频
	 */
	public void initView() {
		// Once camera permission is granted and the activity still exists, an entity is built from
		// the fixed values 15, 7 and 23, as a trade entity when tradeId is non-zero. It is passed
		// to updateMessageStatus with status 2, and only then is recordVideo called.
		PermissionHelper.checkCameraPermitted(new PermissionCallback() {
			@Override
			public void onGranted() {
				if (getActivity() != null) {
					MessageEntity entity;

					if (tradeId == 0) {
						entity = MessageEntity.buildMessage(peer, 15, 7,
								23);
					} else {
						entity = MessageEntity.buildTradeMessage(peer.getPeerId(), 15, peer.getType(), 7,
								23, "", tradeId, tradeType);
					}

					chatHelper.updateMessageStatus(entity, 2);

					chatHelper.recordVideo(getActivity());
				}
			}
		});
	}

	/**
	 * 检查存储权限后选取本地视频
	 */
	public void removeVideoEntity() {
		// Opens the local video picker only after storage permission is granted and only while the
		// activity still exists.
		PermissionHelper.checkStoragePermitted(new PermissionCallback() {
			@Override
			public void onGranted() {
				if (getActivity() != null) {
					chatHelper.chooseLocalVideo(getActivity());
				}
			}
		});
	}

	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
		// The top icon gets fixed bounds of 70 by 80 pixels instead of its intrinsic size.
		// setCompoundDrawables then uses the bounds as they stand, so the other three drawables
		// keep whatever bounds they already had.
		if (top != null) {
			top.setBounds(0, 0, 70, 80);
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	/**
	 * Resource ids for the panel button's icon and label.
	 */
	@Override
	public int getIcon() {
		return R.drawable.ic_chat_video_normal;
	}

	@Override
	public int getTitle() {
		return R.string.Video;
	}
}
