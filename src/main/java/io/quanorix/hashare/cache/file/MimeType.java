/*
 * Lists the cache categories, each tied to a lowercase folder name under CacheManager's cache dir.
 * getFilePath joins that folder with a file name, adding .amr for AUDIO and MIXED and .mp4 for
 * VIDEO. Two flags decide whether CacheManager's size, clearing and expiry jobs cover a type's
 * folder. Every type sets both flags to true except MIXED.
 */
package io.quanorix.hashare.cache.file;

import android.support.annotation.NonNull;

import java.io.File;

public enum MimeType {
    IMAGE("image") {
        @Override
        public String getFilePath(String fileName) {
            return getCustomFilePath(fileName);
        }

        @Override
        public boolean isRegisterCacheSize() {
            return true;
        }

        @Override
        public boolean isRegisterCleanExpireFiles() {
            return true;
        }
    },
    AUDIO("audio") {
        @Override
        public String getFilePath(String fileName) {
            // Example: "abc" becomes <cache dir>/audio/abc.amr when external storage is mounted.
            return getCustomFilePath(fileName) + CacheManager.AUDIO_SUFFIX;
        }

        @Override
        public boolean isRegisterCacheSize() {
            return true;
        }

        @Override
        public boolean isRegisterCleanExpireFiles() {
            return true;
        }
    },
    VIDEO("video") {
        @Override
        public String getFilePath(String fileName) {
            return getCustomFilePath(fileName) + CacheManager.VIDEO_SUFFIX;
        }

        @Override
        public boolean isRegisterCacheSize() {
            return true;
        }

        @Override
        public boolean isRegisterCleanExpireFiles() {
            return true;
        }
    },
    TMP("tmp") {
        @Override
        public String getFilePath(String fileName) {
            return getCustomFilePath(fileName);
        }

        @Override
        public boolean isRegisterCacheSize() {
            return true;
        }

        @Override
        public boolean isRegisterCleanExpireFiles() {
            return true;
        }
    },
    DOWNLOAD("download") {
        @Override
        public String getFilePath(String fileName) {
            return getCustomFilePath(fileName);
        }

        @Override
        public boolean isRegisterCacheSize() {
            return true;
        }

        @Override
        public boolean isRegisterCleanExpireFiles() {
            return true;
        }
    },
    /**
     * MIXED shares the .amr suffix but is left out of size counting, clearing and expiry cleanup.
     */
    MIXED("mixed") {
        @Override
        public String getFilePath(String fileName) {
            return getCustomFilePath(fileName) + CacheManager.AUDIO_SUFFIX;
        }

        @Override
        public boolean isRegisterCacheSize() {
            return false;
        }

        @Override
        public boolean isRegisterCleanExpireFiles() {
            return false;
        }
    },
    FILE("file") {
        @Override
        public String getFilePath(String fileName) {
            return getCustomFilePath(fileName);
        }

        @Override
        public boolean isRegisterCacheSize() {
            return true;
        }

        @Override
        public boolean isRegisterCleanExpireFiles() {
            return true;
        }
    };

    /**
     * A folder label such as "video", unlike Enum.name(), which gives "VIDEO"; isTempFile matches
     * paths against this label.
     */
    public String name;

    MimeType(String name) {
        this.name = name;
    }

    public abstract String getFilePath(String fileName);

    public String getName() {
        return name;
    }

    /**
     * Each call goes through CacheManager.getFolder, which may create the folder and returns the
     * app cache dir when external storage is not mounted.
     */
    public File getFolder() {
        return CacheManager.getInstance().getFolder(getName());
    }

    /**
     * Puts exactly one "/" between folder and name; for example, folder /a/tmp and "x" give
     * /a/tmp/x.
     */
    @NonNull
    String getCustomFilePath(String fileName) {
        String path = getFolder().getPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path + fileName;
    }

    public abstract boolean isRegisterCacheSize();
    public abstract boolean isRegisterCleanExpireFiles();
}
