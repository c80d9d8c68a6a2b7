/*
 * Obtains upload and download URLs from the server over the shared socket before handing media to
 * UploadService. For an image, two token requests run in sequence, one for the full image and one
 * for the thumbnail, and both use the file extension as suffix. For a video, a token for the file
 * is followed by one for a jpg cover, while the path variant sends a single confirmUpload packet
 * instead. Each step requires both URLs to be non-empty and otherwise posts STATE_FAILED with the
 * caller's index; socket failures and timeouts are posted by UploadCallback.
 */
package io.quanorix.hashare.chat.upload;

import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.chat.media.videoplayer.SimpleVideo;
import io.quanorix.hashare.chat.photo.ImageItem;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.utils.FileUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;

/**
 * 上传工具
 */

public final class UploadUtils {

    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_THUMBNAIL = 2;
    public final static int TYPE_VIDEO = 3;
    public final static int TYPE_VIDEO_COVER = 4;
    public final static int TYPE_AUDIO = 5;
    public final static int TYPE_FILE = 6;
    public final static int TYPE_MAX = 10;


    /**
     * The single socket manager used for every request in this class, taken once when the class is
     * initialised.
     */
    private static SocketManager gdpManager = SocketManager.getInstance();

    /**
     * Always throws; every other member of the class is static.
     */
    public UploadUtils() {
        throw new RuntimeException("UploadUtils stub!");
    }

    /**
     * userId is passed on as the from value of both token requests. When path resolution fails,
     * the resolver has already posted STATE_FAILED, so this returns without a further event.
     */
    public static void uploadImageByPath(String imagePath, String userId, final int id) {

        PathResolver resolver = new PathResolver(imagePath, userId, id).resolve();
        if (resolver.isFailed()) return;
        String suffix = resolver.getResolvedPath();

        ImageItem item = new ImageItem();
        item.setImagePath(imagePath);
        requestImageUrls(imagePath, userId, id, suffix, item);
    }

    private static void requestImageUrls(final String imagePath, final String from,
                                         final int index, final String suffix, final ImageItem item) {

        // First of two chained requests: a valid reply fills the item's image URLs and then
        // triggers the thumbnail request with the same from and suffix.
        final GdpPack p = RequestFactory.requestUploadTokenSimple(SessionManager.currentUserId(), from, suffix);

        UploadCallback callback = new UploadCallback(index) {
            @Override
            public void onResponse(GdpPack result) {
                // The base onResponse is empty, so this call has no effect; the same holds for the
                // other overrides that call it.
                super.onResponse(result);
                String uploadUrl = getUploadUrl(result);
                String downloadUrl = getDownloadUrl(result);
                if (!TextUtils.isEmpty(uploadUrl) && !TextUtils.isEmpty(downloadUrl)) {
                    item.setImagePath(imagePath);
                    item.setDownload(downloadUrl);
                    item.setUpload(uploadUrl);
                    item.setIsThumbnail(true);
                    requestThumbnailUrls(item, from, suffix, index);
                } else {
                    AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
                }
            }
        };

        gdpManager.send(p, callback);
    }

    private static void requestThumbnailUrls(final ImageItem item, String from, String suffix, final int index) {
        // Sends the same kind of request as for the full image, but this reply's URLs become the
        // thumbnail URLs; the image upload service starts only after both replies have succeeded.
        final GdpPack p = RequestFactory.requestUploadTokenSimple(SessionManager.currentUserId(), from, suffix);

        UploadCallback callback = new UploadCallback(index) {
            @Override
            public void onResponse(GdpPack result) {
                super.onResponse(result);
                String uploadUrl = getUploadUrl(result);
                String downloadUrl = getDownloadUrl(result);
                if (!TextUtils.isEmpty(uploadUrl) && !TextUtils.isEmpty(downloadUrl)) {
                    item.setThumbnailDownload(downloadUrl);
                    item.setThumbnailUpload(uploadUrl);
                    UploadService.startImageUpload(Lorraro.getAppContext(),
                            "io.quanorix.hashare.EXTRA_uploadImageByPath", item, index);
                } else {
                    AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
                }
            }
        };
        gdpManager.send(p, callback);
    }

    /**
     * 向服务器请求上传视频
     */
    public static void uploadVideo(SimpleVideo video, String from, int index) {
        PathResolver resolver = new PathResolver(video.path, from, index).resolve();
        if (resolver.isFailed()) {
            AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
            return;
        }
        String suffix = resolver.getResolvedPath();
        requestVideoUrls(video, from, index, suffix);
    }

    /**
     * Unlike uploadVideo, this skips the cover request: a single confirmUpload packet carrying the
     * given path returns both URLs, and the video upload service starts directly.
     */
    public static void uploadVideoWithPath(String path, SimpleVideo video, String to, int index) {
        PathResolver resolver = new PathResolver(video.path, to, index).resolve();
        if (resolver.isFailed()) {
            AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
            return;
        }

        String suffix = resolver.getResolvedPath();
        requestVideoUrlsWithPath(path, video, to, index, suffix);
    }

    private static void requestVideoUrls(final SimpleVideo video, String from, final int index, String suffix) {
        final GdpPack p = RequestFactory.requestUploadTokenSimple(SessionManager.currentUserId(), from, suffix);
        UploadCallback callback = new UploadCallback(index) {
            @Override
            public void onResponse(GdpPack result) {
                super.onResponse(result);
                String uploadUrl = getUploadUrl(result);
                String downloadUrl = getDownloadUrl(result);
                if (!TextUtils.isEmpty(uploadUrl) && !TextUtils.isEmpty(downloadUrl)) {
                    video.uploadPath = uploadUrl;
                    video.downloadPath = downloadUrl;
                    // The cover token always uses a jpg suffix, whatever the video's own
                    // extension, and the upload service starts only after that second reply.
                    requestVideoCoverUrls(video, "jpg", index);
                } else {
                    AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
                }
            }
        };
        gdpManager.send(p, callback);
    }

    private static void requestVideoUrlsWithPath(String path, final SimpleVideo video, String to, final int index, String suffix) {
        // The packet also carries the socket manager's current counter value.
        final GdpPack p = RequestFactory.confirmUpload(to, suffix, 0, path, gdpManager.getCounter());
        UploadCallback callback = new UploadCallback(index) {

            @Override
            public void onFailure(int errCode) {
                super.onFailure(errCode);
                AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
            }

            @Override
            public void onTimeout() {
                super.onTimeout();
                // A timeout here is posted as STATE_TIMEOUT, after the base handler has posted
                // STATE_FAILED.
                AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_TIMEOUT));
            }

            @Override
            public void onResponse(GdpPack result) {
                super.onResponse(result);
                String uploadUrl = getUploadUrl(result);
                String downloadUrl = getDownloadUrl(result);
                if (!TextUtils.isEmpty(uploadUrl) && !TextUtils.isEmpty(downloadUrl)) {
                    video.uploadPath = uploadUrl;
                    video.downloadPath = downloadUrl;
                    UploadService.startVideoUpload(Lorraro.getAppContext(),
                            "io.quanorix.hashare.EXTRA_uploadVideoByPath", video, index);
                } else {
                    AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
                }
            }
        };
        gdpManager.send(p, callback);
    }

    private static void requestVideoCoverUrls(final SimpleVideo video, String suffix, final int index) {
        // A fixed string is passed where the other token requests pass the caller's from value.
        final GdpPack p = RequestFactory.requestUploadTokenSimple(SessionManager.currentUserId(), "im-clsing-pic", suffix);

        UploadCallback callback = new UploadCallback(index) {
            @Override
            public void onResponse(GdpPack result) {
                super.onResponse(result);
                String uploadUrl = getUploadUrl(result);
                String downloadUrl = getDownloadUrl(result);
                if (!TextUtils.isEmpty(uploadUrl) && !TextUtils.isEmpty(downloadUrl)) {
                    video.uploadThumbPath = uploadUrl;
                    video.thumbDownloadPath = downloadUrl;
                    UploadService.startVideoUpload(Lorraro.getAppContext(),
                            "io.quanorix.hashare.EXTRA_uploadVideoByPath", video, index);
                } else {
                    AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
                }
            }
        };
        gdpManager.send(p, callback);
    }

    /**
     * Both helpers read a named string field from the reply body, and every caller treats a null
     * or empty result as a failure.
     */
    private static String getUploadUrl(GdpPack result) {
        return GdpPack.BodyReader.getString("upload", result);
    }

    private static String getDownloadUrl(GdpPack result) {
        return GdpPack.BodyReader.getString("download", result);
    }

    /**
     * Base listener for every request here: failure and timeout both post STATE_FAILED for the
     * stored index, and onResponse does nothing, so subclasses put their success handling there.
     */
    private static class UploadCallback extends TimeoutListener {
        private int index;

        UploadCallback(int index) {
            this.index = index;
        }

        @Override
        public void onFailure(int errCode) {
            AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
        }

        @Override
        public void onTimeout() {
            AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
        }

        @Override
        public void onResponse(GdpPack result) {

        }
    }

    /**
     * Checks the path and from values and extracts the path's extension; on any failure it posts
     * STATE_FAILED itself and sets failed, so callers only need to check isFailed.
     */
    private static class PathResolver {
        private String path;
        private String from;
        private int index;
        private boolean failed;
        private String resolvedPath;

        PathResolver(String path, String from, int index) {
            this.path = path;
            this.from = from;
            this.index = index;
        }

        boolean isFailed() {
            return failed;
        }

        String getResolvedPath() {
            return resolvedPath;
        }

        PathResolver resolve() {
            if (TextUtils.isEmpty(path)||TextUtils.isEmpty(from)){
                AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
                failed = true;
                return this;
            }

            // resolvedPath ends up holding this extension rather than a path, and a path without
            // an extension is rejected.
            String suffix = FileUtils.getExtension(path);
            if (TextUtils.isEmpty(suffix)) {
                AppHelper.postEvent(new UploadResult(index, UploadResult.STATE_FAILED));
                failed = true;
                return this;
            }
            failed = false;
            resolvedPath = suffix;
            return this;
        }
    }
}
