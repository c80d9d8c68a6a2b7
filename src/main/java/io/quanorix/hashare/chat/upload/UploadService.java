package io.quanorix.hashare.chat.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.quanorix.hashare.chat.media.videoplayer.SimpleVideo;
import io.quanorix.hashare.chat.photo.ImageItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lorraro.commonlibs.structure.NamedThreadFactory;

/**
 * Started service that runs each upload request on a background pool. It does not support binding.
 */
public final class UploadService extends Service {

    /**
     * The value stored under this key must equal one of the type constants below. Any other value
     * is ignored by onStartCommand.
     */
    public static final String extraFileType = "io.quanorix.hashare.EXTRA_uploadFileType";
    public static final String extraMsg = "io.quanorix.hashare.EXTRA_uploadParamMsg";
    public static final String extraImageIndex = "io.quanorix.hashare.EXTRA_uploadParamImageIndex";
    // 图片
    public static final String extraImage = "io.quanorix.hashare.EXTRA_uploadImage";
    public static final String extraImageByPath = "io.quanorix.hashare.EXTRA_uploadImageByPath";
    public static final String extraAudio = "io.quanorix.hashare.EXTRA_uploadAudio";
    public static final String extraVideo = "io.quanorix.hashare.EXTRA_uploadVideo";
    public static final String extraVideoByPath = "io.quanorix.hashare.EXTRA_uploadVideoByPath";

    /**
     * Image uploads share one thread, so they run one at a time in request order. All other kinds
     * share a cached pool and may run at the same time.
     */
    private final ExecutorService imageExecutor = Executors.newSingleThreadExecutor(
            createThreadFactory("upload-image-pool-"));
    private final ExecutorService cacheExecutor = Executors.newCachedThreadPool(
            createThreadFactory("upload-cache-pool-"));

    @NonNull
    private static NamedThreadFactory createThreadFactory(String prefix) {
        return new NamedThreadFactory(10, prefix);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, as delivered when a sticky service is recreated, or one without a type
        // does nothing.
        if (intent != null && intent.hasExtra(extraFileType)) {
            String fileType = intent.getStringExtra(extraFileType);
            // fileType must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (fileType) {
                case extraImage:
                    imageExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Each request gets a fresh uploader instance, so no state is shared
                            // between uploads.
                            new ImageUploader().upload(intent);
                        }
                    });
                    break;
                case extraAudio:
                    cacheExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            new AudioUploadTask().upload(intent);
                        }
                    });
                    break;
                case extraVideo:
                    cacheExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            new VideoUploader().upload(intent);
                        }
                    });
                    break;
                case extraVideoByPath:
                    cacheExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            new SimpleVideoUploader().upload(intent);
                        }
                    });
                    break;
                case extraImageByPath:
                    cacheExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            new ImageByPathUploadTask().upload(intent);
                        }
                    });
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed. It then passes
        // a null intent, which the check above ignores.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts running uploads and drops the queued ones.
        if (!imageExecutor.isShutdown()) {
            imageExecutor.shutdownNow();
        }
        if (!cacheExecutor.isShutdown()) {
            cacheExecutor.shutdownNow();
        }
    }

    public static void startVideoUpload(
            final Context context,
            final String type,
            final SimpleVideo video,
            final int index) {
        // Silently does nothing when context, type or video is missing.
        if (context == null || TextUtils.isEmpty(type) || video == null) {
            return;
        }
        Intent uploadIntent = new Intent(context, UploadService.class);
        uploadIntent.putExtra(UploadService.extraFileType, type);
        uploadIntent.putExtra("io.quanorix.hashare.EXTRA_uploadParamSimpleVideo", video);
        uploadIntent.putExtra(UploadService.extraImageIndex, index);
        context.startService(uploadIntent);
    }

    public static void startImageUpload(
            final Context context,
            final String type,
            final ImageItem item,
            final int index) {
        // Silently does nothing when context, type or item is missing. For image-by-path uploads,
        // index must be non-zero, because ImageByPathUploadTask treats 0 as a failure.
        if (context == null || TextUtils.isEmpty(type) || item == null) {
            return;
        }
        Intent uploadIntent = new Intent(context, UploadService.class);
        uploadIntent.putExtra(UploadService.extraFileType, type);
        // This key matches ImageByPathUploadTask.imageItemExtra, which reads the item back.
        uploadIntent.putExtra("io.quanorix.hashare.EXTRA_uploadParamImageItem", item);
        uploadIntent.putExtra(UploadService.extraImageIndex, index);
        context.startService(uploadIntent);
    }
}
