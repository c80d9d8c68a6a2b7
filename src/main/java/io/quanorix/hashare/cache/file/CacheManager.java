/*
 * Singleton that works out where cache files live and clears or measures them. Paths come from
 * MimeType, which asks getFolder for its type folder under getCacheDir. When external storage is
 * not mounted, every type uses the app's own cache dir. The cleanup and size methods only queue
 * work with AsyncUtils.executeBackground and return at once, so callers learn that the work is
 * done only through the callbacks.
 */
package io.quanorix.hashare.cache.file;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.login.LoginManager;
import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.codec.Md5Utils;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.im.manager.BaseManager;

import java.io.File;
import java.io.ObjectStreamException;

/**
 * Owns the on-disk cache layout: root/Lorraro/md5(user id)/type folder, with a fallback to the
 * app cache dir.
 */
public final class CacheManager extends BaseManager {
    private static final String APP_DIR_NAME = "Lorraro";
    public static final String URL_PREFIX = "url_";
    public static final String THUMB_URL_PREFIX = "thumb_url_";
    private static final String THUMB_PREFIX = "thumb_";
    public static final String AUDIO_SUFFIX = ".amr";
    public static final String VIDEO_SUFFIX = ".mp4";
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, the age past which cleanExpiredFiles deletes
     * files.
     */
    private static final long EXPIRE_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    private final Context context;

    private CacheManager() {
        context = Lorraro.getAppContext();
    }

    /**
     * The holder delays creating the instance until getInstance first runs and relies on JVM class
     * initialisation to create a single instance.
     */
    private static final class CacheManagerHolder {
        private static CacheManager INSTANCE = new CacheManager();

    }

    public static CacheManager getInstance() {
        return CacheManagerHolder.INSTANCE;
    }

    /**
     * Deserialisation returns the shared instance instead of creating a second CacheManager.
     */
    private Object readResolve() throws ObjectStreamException {
        return getInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @NonNull
    public String getFilePath(String fileName, MimeType mimeType) {
        return mimeType.getFilePath(fileName);
    }

    public File getFolder(String path) {
        File folder;
        // Only a cache path containing "Lorraro" gets per-type subfolders. mkdir creates just this
        // last level because getCacheDir has already made its parents.
        if (getCacheDir().getPath().contains(APP_DIR_NAME)) {
            folder = new File(getCacheDir() + File.separator + path);
            if (!folder.exists()) {
                folder.mkdir();
            }
        } else {
            // Fallback: every type maps to the app cache dir itself, so files of different types
            // share one folder.
            folder = getCacheDir();
        }
        return folder;
    }

    /**
     * Unlike getFile, this sanitises the name first. The returned File is not created; any older
     * file with that path is deleted.
     */
    @NonNull
    public File prepareFile(String fileName, MimeType mimeType) {
        String path = getFilePath(FileUtils.getSafeFileName(fileName), mimeType);
        File file = new File(path);
        // Remove any existing file with the same name.
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * Takes the name unchanged; CacheDownloadTask sanitises it with getSafeFileName before
     * calling.
     */
    File getFile(String fileName, MimeType mimeType) {
        return new File(getFilePath(fileName, mimeType));
    }

    public File getRootDir() {
        return new File(Environment.getExternalStorageDirectory().getPath() + File.separator + APP_DIR_NAME);
    }

    /**
     * Mount state is checked on every call, so the result can switch between external storage and
     * the app cache dir. The user id is turned into a string (id + "") before hashing, which gives
     * one md5-named folder per logged-in user.
     */
    public File getCacheDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir = getRootDir();
            if (!dir.exists()) {
                dir.mkdir();
            }
            File cacheDir = new File(dir.getAbsolutePath()
                    + File.separator + Md5Utils.md5HexOfString(LoginManager.getCurrentUserId() + ""));
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
            return cacheDir;
        } else {
            return context.getCacheDir();
        }
    }

    /**
     * Example: diff 100 at time T gives "120_T", and AUDIO turns it into <audio folder>/120_T.amr.
     */
    public String newAudioPath(long diff) {
        String fileName = (diff + 20) + "_" + String.valueOf(System.currentTimeMillis());
        return getFilePath(fileName, MimeType.AUDIO);
    }

    /**
     * Returns "" for an empty path or a file that does not exist. For example, an existing
     * /x/a.jpg maps to <image folder>/thumb_a.jpg.
     */
    public String thumbnailPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String fileName = "";
        File file = new File(path);
        if (file.exists()) {
            fileName = file.getName();
        }
        if (!TextUtils.isEmpty(fileName)) {
            return getFilePath(THUMB_PREFIX + fileName, MimeType.IMAGE);
        } else {
            return "";
        }
    }

    /**
     * A substring test on the parent's absolute path: any path containing "Lorraro" plus "video"
     * or "tmp" counts, which includes the video cache folder. listVideoPaths relies on this to
     * skip cached videos.
     */
    public boolean isTempFile(File file) {
        File parent = file.getParentFile();
        boolean isTemp = false;
        if (parent != null) {
            String path = parent.getAbsolutePath();
            isTemp = path.contains(APP_DIR_NAME) && (path.contains(MimeType.VIDEO.getName()) || path.contains(MimeType.TMP.getName()));
        }
        return isTemp;
    }

    public boolean isDownloadFile(File file) {
        File parent = file.getParentFile();
        boolean isDownload = false;
        if (parent != null) {
            String path = parent.getAbsolutePath();
            isDownload = path.contains(APP_DIR_NAME) && (path.contains(MimeType.DOWNLOAD.getName()));
        }
        return isDownload;
    }

    /**
     * synchronized only covers queueing the job. The deletion runs later on a background thread,
     * and failures are logged, not thrown.
     */
    public synchronized void cleanTempFiles() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteChildren(MimeType.TMP.getFolder());
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    public synchronized void clearRegisteredCaches() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                // Clears every type whose isRegisterCacheSize is true, which is every type except
                // MIXED.
                for (MimeType value : MimeType.values()) {
                    if (value.isRegisterCacheSize()) {
                        FileUtils.deleteChildren(value.getFolder());
                    }
                }
            }
        });
    }

    public synchronized void cleanExpiredFiles() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                for (MimeType value : MimeType.values()) {
                    if (value.isRegisterCleanExpireFiles()) {
                        FileUtils.deleteOlderThan(value.getFolder(), EXPIRE_MILLIS);
                    }
                }
            }
        });
    }

    public synchronized void cleanTmpByExtension() {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                File folder = MimeType.TMP.getFolder();
                if (folder != null && folder.isDirectory()) {
                    for (File file : folder.listFiles()) {
                        String extension = FileUtils.getFileExtension(file);
                        if (!TextUtils.isEmpty(extension)) {
                            // Only files directly inside the tmp folder with extension a, v, log
                            // or obj (any case) are deleted.
                            if (extension.equalsIgnoreCase("a") || extension.equalsIgnoreCase("v") || extension.equalsIgnoreCase("log") || extension.equalsIgnoreCase("obj")) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    private static void clearCacheDir(Context context) {
        FileUtils.deleteChildrenIfExists(context.getCacheDir());
    }

    private static void clearDatabases(Context context) {
        // The databases directory is located as a sibling of the files dir, inside the app's data
        // folder.
        FileUtils.deleteChildrenIfExists(new File(context.getFilesDir().getParent() + "/databases"));
    }

    private static void clearFilesDir(Context context) {
        FileUtils.deleteChildrenIfExists(context.getFilesDir());
    }

    public void clearAll(final ClearCallback callback) {
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                Context context = Lorraro.getAppContext();

                clearCacheDir(context);
                clearDatabases(context);
                clearFilesDir(context);

                // This only queues a further background job, so onCleared can arrive before the
                // type folders are empty.
                CacheManager.this.clearRegisteredCaches();

                AppPreferences.getInstance().clear(context);
                if (callback != null) {
                    // The callback is posted through ActivityUtils.post rather than called on the
                    // worker thread.
                    ActivityUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCleared();
                        }
                    });
                }
            }
        });
    }

    public void computeCacheSize(final SizeCallback callback) {
        AsyncUtils.executeBackground(new Runnable() {

            @Override
            public void run() {
                double size = 0;
                for (MimeType value : MimeType.values()) {
                    if (value.isRegisterCacheSize()) {
                        // Adds up the megabytes of every registered type folder, then adds the
                        // image loader's own cache dir.
                        size += FileUtils.getFileSizeMb(value.getFolder());
                    }
                }
                size += FileUtils.getFileSizeMb(ImageLoader2.getInstance().getCacheDir());
                if (callback != null) {
                    // Unlike in clearAll, the callback runs directly on the background thread.
                    callback.onSizeComputed(size);
                }
            }
        });
    }

    public interface ClearCallback {
        void onCleared();
    }

    public interface SizeCallback {
        void onSizeComputed(double sizeMb);
    }
}
