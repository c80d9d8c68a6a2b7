package io.quanorix.hashare.chat.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.cache.file.CacheReadyEvent;
import io.quanorix.hashare.cache.file.DownloadPool;
import io.quanorix.hashare.cache.file.MimeType;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.media.audioplayer.AudioEvent;
import io.quanorix.hashare.chat.message.AudioMessage;
import io.quanorix.hashare.util.AppHelper;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ThreadUtils;
import lorraro.uxkit.widget.waveView.WaveRenderer;
import lorraro.uxkit.widget.waveView.WaveView;

/**
 * 语音消息
 */
public final class AudioMessageCell extends BaseMessageCell implements WaveRenderer.OnSeekListener {

	private static final int MSG_PROGRESS = 0x01;
	private static final int MSG_STOP = 0x02;

	/**
	 * 进度增长间隔时间
	 */
	private static final long PROGRESS_INTERVAL_MS = 10;
	/**
	 * 语音消息图标点击延时时间
	 */
	private static final long PLAY_DELAY_MS = 50;

	/**
	 * Integer division comes first, e.g. a 1080 px screen gives 1080 / 7 = 154, then 154 * 5 = 770
	 * px. These statics are computed once, when the class loads.
	 */
	private static final int MAX_CELL_WIDTH = ApiConfig.SCREEN_WIDTH / 7 * 5;
	private static final int MAX_WAVE_WIDTH = ResourceUtils.getDimensionPixelSize(Lorraro.getAppContext(),
			R.dimen.max_wave_length);
	private static final int MIN_CELL_WIDTH = ScreenUtils.dpToPx(Lorraro.getAppContext(),
			150);

	/**
	 * Audio bubble width grows 40dp per second of audio, e.g. 120 px per second at density 3.
	 */
	private static final int PX_PER_SECOND = ScreenUtils.dpToPx(Lorraro.getAppContext(), 40);

	private View messageLayout;
	private TextView durationText;
	private ImageView playButton;
	private ImageView waveIcon;
	private WaveView waveView;
	private View unreadImage;
	private AudioMessage audioMessage;
	private String downloadUrl;
	private boolean keepSeeking = true;

	/**
	 * 默认语音播放进度条为0
	 */
	private float progress;
	/**
	 * 进度刷新线程
	 */
	private Thread seekThread;

	/**
	 * 语音播放实例
	 */
	private final ChatMessageManager audioPlayer = ChatMessageManager.getInstance();

	private final DownloadPool fileDownloader = DownloadPool.getInstance();

	private final AppPreferences preferences = AppPreferences.getInstance();

	/**
	 * 进度条播放Handler
	 */
	@SuppressLint("HandlerLeak")
	private final Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_PROGRESS:
					if (waveView != null) {
						progress = audioPlayer.getProgress();

						waveView.setProgress(progress);
					}
					break;
				case MSG_STOP:
					stopProgress();
					break;
			}
		}
	};

	public AudioMessageCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		AppHelper.registerEventBus(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Drops queued progress messages and the delayed play runnable, so a detached cell neither
		// plays nor redraws.
		AppHelper.cancelHandlerCallbacks(progressHandler);
		AppHelper.unregisterEventBus(this);
	}

	/**
	 * 创建语音消息体实例
	 *
	 * @param context  上下文
	 * @param parent   父布局
	 * @param isMine   布局类型
	 * @return 返回语音消息体
	 */
	public static AudioMessageCell create(Context context, ViewGroup parent, boolean isMine) {
		int layoutId = isMine ? R.layout.item_message_audio_mine : R.layout.item_message_audio_other;
		AudioMessageCell cell = (AudioMessageCell) LayoutInflater.from(context).inflate(layoutId, parent, false);
		cell.mine = isMine;
		cell.parentView = parent;
		return cell;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		messageLayout = findViewById(R.id.message_layout);
		durationText = (TextView) findViewById(R.id.audio_duration);
		playButton = (ImageView) findViewById(R.id.audio_play_btn);
		waveView = (WaveView) findViewById(R.id.audio_play_progress);
		waveIcon = (ImageView) findViewById(R.id.audio_wave_icon);

		waveView.setMaxWidth(MAX_WAVE_WIDTH);

		// mine still holds its default false here, because create() sets it only after inflate
		// returns. So unread_image is looked up for both layouts.
		if (!mine) {
			unreadImage = findViewById(R.id.unread_image);
		}
	}

	@Override
	public void bind(final MessageEntity message, UserEntity userInfo) {
		super.bind(message, userInfo);
		if (mine) {
			int textColor = ResourceUtils.getColor(getContext(), R.color.abs_white);
			waveView.setInnerColor(textColor);
			waveView.setOuterColor(ResourceUtils.getColor(getContext(), R.color.color_015c72));
		} else {
			int highlightColor = ResourceUtils.getColor(getContext(), R.color.color_015c72);
			waveView.setInnerColor(highlightColor);
			waveView.setOuterColor(ResourceUtils.getColor(getContext(), R.color.darker_gray));
		}

		audioMessage = (AudioMessage) message;
		downloadUrl = audioMessage.getDownloadUrl();

		String waveDataStr = audioMessage.getWaveDateStr();
		// Cached wave data is drawn at once. Otherwise the audio is downloaded and the
		// CacheReadyEvent handler fills in the wave.
		if (!TextUtils.isEmpty(waveDataStr)) {
			waveView.setBytes(StringUtils.toBytes(waveDataStr));
		} else {
			fileDownloader.enqueueDownload(downloadUrl, MimeType.AUDIO, false);
		}

		waveView.setVisibility(GONE);
		waveIcon.setVisibility(VISIBLE);
		messageLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String playingPath = audioPlayer.getAudioPath();

				// playingPath is captured before pausing. Tapping the message that is currently
				// playing only pauses it and returns.
				if (playingPath != null) {
					if (audioPlayer.isPlaying()) {
						stopProgress();
						// 停止播放
						audioPlayer.pauseAudio();
						if (playingPath.equals(downloadUrl)) {
							return;
						}
					}
				}

				// Runs after PLAY_DELAY_MS on progressHandler, so a detach before then cancels it.
				progressHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Reached for this url only when it was not playing, and the player then
						// resumes it. Any other url switches the player here from progress 0.
						if (playingPath != null && playingPath.equals(downloadUrl)) {
							audioPlayer.resumeAudio();
						} else {
							audioPlayer.setProgress(0);
							audioPlayer.setAudioPath(downloadUrl);
							audioMessage.isLoading = true;
							waveView.setProgress(progress);
							if (progressBar != null && !mine) {
								progressBar.setVisibility(VISIBLE);
							}

							if (!mine) {
								unreadImage.setVisibility(GONE);
								// The read flag is keyed by the message id string and read back at
								// bind.
								preferences.putBoolean(message.getId().toString(), true);
							}
						}

						startProgress();
					}
				}, PLAY_DELAY_MS);
			}
		});

		if (!mine && message.getId() != null) {
			boolean deleteUnreadImg = preferences.getBoolean(message.getId().toString(), false);
			unreadImage.setVisibility(deleteUnreadImg ? GONE : VISIBLE);
		}

		// On rebind, progress is shown only if this url is the player's current, playing one.
		// Every other state resets the icon.
		if (audioPlayer.getAudioPath() != null && audioPlayer.getAudioPath().equals(downloadUrl) && audioPlayer.isPlaying()) {
			startProgress();
		} else {
			stopProgress();
		}

		int duration = audioMessage.getPlayTime();
		// A non-positive duration is shown and sized as 3 seconds.
		if (duration <= 0) {
			duration = 3;
		}

		durationText.setVisibility(VISIBLE);
		durationText.setText(String.format(Locale.getDefault(), "%d's", duration));

		ViewGroup.LayoutParams params = messageLayout.getLayoutParams();
		// The width is clamped to [MIN_CELL_WIDTH, MAX_CELL_WIDTH], e.g. 3 s x 40dp = 120dp,
		// raised to 150dp. MAX is checked last, so it wins if MIN exceeds it.
		int cellWidth = duration * PX_PER_SECOND;
		if (cellWidth < MIN_CELL_WIDTH) {
			cellWidth = MIN_CELL_WIDTH;
		}
		if (cellWidth > MAX_CELL_WIDTH) {
			cellWidth = MAX_CELL_WIDTH;
		}
		params.width = cellWidth;

		if (waveView != null) {
			waveView.setSeekBarDelegate(this);
		}

		if (progressBar != null) {
			int visibility;
			// The bar stays visible while loading, and otherwise only for status 1.
			if (audioMessage.isLoading) {
				visibility = VISIBLE;
			} else {
				visibility = message.getStatus() == 1 ? VISIBLE : GONE;
			}
			progressBar.setVisibility(visibility);
		}

		// 添加长按菜单
		messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MessageActions menu = new MessageActions(audioMessage);
				createMenu(menu).show(messageLayout, 3, mine, audioMessage);
				return true;
			}
		});

		setResendListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resend sets load status 1 and posts a MessageWrapper with 1 on the event bus.
				audioMessage.setLoadStatus(1);
				AppHelper.postEvent(new MessageWrapper(audioMessage, 1));
			}
		});
	}

	/**
	 * 播放音频，修改界面
	 *
	 * @param event 语音播放事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(AudioEvent event) {
		if (event == null) { return; }
		switch (event) {
			case AUDIO_COMPLETE:
				//修改播放图标
				waveView.setProgress(0);
				stopProgress();
				break;
			default:
				break;
		}
	}

	/**
	 * 下载语音文件后，修改音波界面
	 *
	 * @param e 下载完成事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CacheReadyEvent e) {
		if (e == null) { return; }
		// Every attached cell receives each event. Only the one whose downloadUrl matches reacts,
		// and empty urls never match.
		if (TextUtils.isEmpty(e.url) || TextUtils.isEmpty(downloadUrl)) { return; }
		if (!e.url.equals(downloadUrl)) { return; }

		audioMessage.isLoading = false;

		if (progressBar != null) {
			progressBar.setVisibility(GONE);
		}

		// The wave is drawn from the downloaded file on the main thread. Its string form is saved
		// in the background so later binds skip the download.
		if (TextUtils.isEmpty(audioMessage.getWaveDateStr())) {
			final byte[] bytes = FileUtils.readFileBytes(e.file);
			waveView.setBytes(bytes);

			AsyncUtils.executeBackground(new Runnable() {
				@Override
				public void run() {
					audioMessage.setWaveDateStr(StringUtils.fromBytes(bytes));
					DBInterface.saveMessage(audioMessage);
				}
			});
		}
	}

	/**
	 * 收到指定事件码时，停止播放进度
	 *
	 * @param event 事件码
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(Integer event) {
		if (event == null) { return; }
		// Only ResultCode.CODE_17 stops progress; other integers are ignored.
		if (event == ResultCode.CODE_17) {
			stopProgress();
		}
	}

	// 开启波浪聚焦进度条
	public void startProgress() {
		waveView.setVisibility(VISIBLE);
		waveIcon.setVisibility(GONE);

		//修改播放图标
		playButton.setImageResource(R.drawable.btn_item_audio_stop_mine);
		playButton.requestLayout();
		// Each call starts a new thread, and seekThread refers to the latest. The loop posts
		// MSG_PROGRESS every 10 ms while keepSeeking holds and this url is current. Once another
		// url takes over, it posts MSG_STOP.
		keepSeeking = true;
		seekThread = ThreadUtils.newThread(getContext(), new Runnable() {
			@Override
			public void run() {
				try {
					while (keepSeeking && isCurrentAudio()) {
						Thread.sleep(PROGRESS_INTERVAL_MS);
						progressHandler.sendEmptyMessage(MSG_PROGRESS);
					}

					if (!isCurrentAudio()) {
						progressHandler.sendEmptyMessage(MSG_STOP);
					}
				} catch (InterruptedException e) {
					LogUtils.logException(e);
				}
			}
		}, "seek_thread");
		seekThread.start();

	}

	// 暂停波浪聚焦进度条
	public void stopProgress() {
		// 波浪取消聚焦
		waveView.setVisibility(GONE);
		waveIcon.setVisibility(VISIBLE);
		playButton.requestLayout();
		if (mine) {
			playButton.setImageResource(R.drawable.btn_item_audio_play);
		} else {
			playButton.setImageResource(R.drawable.ic_audio_play_btn_other);
		}

		// Queued progress messages are removed, and keepSeeking false ends the loop. The interrupt
		// wakes the thread from its sleep.
		progressHandler.removeMessages(MSG_PROGRESS);
		keepSeeking = false;
		progress = 0;
		if (seekThread != null) {
			seekThread.interrupt();
			seekThread = null;
		}
	}

	/**
	 * 判断播放对象
	 *
	 * @return {@code true} 播放当前对象，{@code false} 其他对象
	 */
	private boolean isCurrentAudio() {
		// The cell is current when the player's path equals this cell's downloadUrl. A null path
		// never matches.
		String audioPath = audioPlayer.getAudioPath();
		return audioPath != null && audioPath.equals(downloadUrl);
	}

	@Override
	public void onProgress(float progress) {
		audioPlayer.seekAudio(progress);
	}
}
