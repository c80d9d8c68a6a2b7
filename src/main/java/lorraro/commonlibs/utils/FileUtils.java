/*
 * Static helpers for files on external storage and local paths: existence and size checks,
 * free-space queries, copying, deleting, reading and writing bytes, saving bitmaps, parsing names
 * and extensions, and turning URIs into paths. Many methods swallow exceptions and signal failure
 * through a sentinel result such as false, 0, "", null or the unchanged input, so callers must
 * check results rather than catch. The deletion helpers and copyFile rely on deleteRecursively,
 * and getExtension feeds getMimeType. Streams are released through IoUtils.closeQuietly, which
 * logs close failures through LogUtils instead of throwing.
 */
package lorraro.commonlibs.utils;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import lorraro.commonlibs.codec.Md5Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * utils
 */
public final class FileUtils {
    private FileUtils(){}

    /**
     * Computed once when the class loads and ends in the separator, so existsIn can append a sub
     * path directly.
     */
    private static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    /**
     * get sdcard space
     * @return sdcard space
     */
    public  static float getAvailableSpace(){
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes gives
        // 4096000. The long cast keeps the product from overflowing int before it is widened to
        // float.
        return (long) statFs.getAvailableBlocks()*statFs.getBlockSize();
    }

    /**
     * Whether the file exists in basepath
     * @param file file name
     * @param path Sub path
     * @return exists or not
     */
    public static boolean existsIn(String file, String path) {
        // The path is relative to the external storage root, e.g. path "pics" and file "a.jpg"
        // resolve to <root>/pics/a.jpg.
        File imgFile = new  File(basePath+path+File.separator+file);
        return imgFile.exists();
    }

    /**
     * Whether the file exists(absolute path)
     * @param file file name
     * @return exists or not
     */
    public static boolean exists(String file) {
        File imgFile = new  File(file);
        return imgFile.exists();
    }

    /**
     * Delete file
     * @param file file object
     * @return deleted or not
     */
    public static boolean deleteRecursively(File file) {

        // A missing path returns false without touching anything; the result reports only whether
        // this top-level entry was removed.
        if(!file.exists()) return false;

        if (file.isFile()) {
            return file.delete();
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                return file.delete();
            }

            // Children are deleted first and their results ignored; the final delete of the
            // directory fails if any child could not be removed, since a non-empty directory
            // cannot be deleted.
            for (File childFile : childFiles) {
                deleteRecursively(childFile);
            }
            return file.delete();
        }
        return false;
    }

    /**
     * get file size
     * @param f file
     * @return size
     */
    public static long getFileSize(File f) {
        // A missing file and an IOException both give 0; available() on a freshly opened
        // FileInputStream reports the bytes left to read, which here is the whole file.
        long size = 0;
        FileInputStream fis = null;
        try {
            if(f.exists()) {
                fis = new FileInputStream(f);
                size = fis.available();
            }
        }
        catch (IOException ignored) { }
        finally {
            IoUtils.closeQuietly(fis);
        }
        return size;
    }

    /**
     * The sdcard has enough space?
     * @return true/false
     */
    public static boolean hasEnoughSpace() {
        // Requires mounted media and at least 5 MB free as counted by getAvailableSpaceMb, which
        // truncates, so 5.9 MB counts as 5.
        return isExternalStorageMounted() && getAvailableSpaceMb() >= 5;
    }

    /**
     * Returns the lowercased text after the last dot, e.g. "Photo.JPG" gives "jpg". With no dot,
     * or a dot as the last character as in "name.", the input comes back unchanged; null and ""
     * are returned as given.
     */
    public static String getExtension(String name) {
        if (name != null && name.length() > 0) {
            int pos = name.lastIndexOf('.');
            if (pos > -1 && pos < name.length() - 1) {
                return name.substring(pos + 1).toLowerCase();
            }
        }
        return name;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private static long getAvailableSpaceMb() {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(externalStorageDir.getPath());
        // Integer division truncates to whole MB: 2560 blocks of 4096 bytes is 10485760 bytes,
        // exactly 10.
        return (long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1024 / 1024;
    }

    /**
     * copy file
     * @param pathFrom The path from which to copy
     * @param pathTo The path to which to copy
     * @return file
     */
    public static File copyFile(String pathFrom,String pathTo) {
        try {
            // Here "to" holds the source and "from" the destination. The destination is deleted if
            // present and recreated empty before copying, so a missing source leaves an empty
            // destination file that is still returned.
            File to = new File(pathFrom);
            File from = new File(pathTo);
            if (from.exists())  deleteRecursively(from);
            from.createNewFile();
            if (to.exists()) {

                FileInputStream fosfrom = null;
                FileOutputStream fosto = null;
                // Copies in 1024-byte chunks; an IOException mid-copy is ignored and the partly
                // written destination is still returned.
                try {
                    fosfrom = new FileInputStream(pathFrom);
                    fosto = new FileOutputStream(pathTo);
                    byte bt[] = new byte[1024];
                    int c;
                    while ((c = fosfrom.read(bt)) != -1) {
                        fosto.write(bt, 0, c);
                    }
                } catch (IOException e) {

                } finally {
                    IoUtils.closeQuietly(fosfrom);
                    IoUtils.closeQuietly(fosto);
                }
            }
            return from;
        } catch (Exception e) {
        }
        // null comes back only when an exception escapes outside the copy loop, for example when
        // the destination cannot be created.
        return null;
    }

    /**
     * Save bitmap to local
     * @param savePath The path from which to copy
     * @param mimeType file type
     * @param bmp bitmap
     * @return file
     */
    public static File saveBitmap(Bitmap bmp ,String savePath,String mimeType) {
        try {
            File file = new File(savePath);
            // An existing file at savePath is returned as is, and the bitmap is not written.
            if(file.exists())return file;
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            // Only "image/jpeg" and "image/png" write data, both at quality 100; any other
            // mimeType leaves an empty file that is still returned.
            if ("image/jpeg".equals(mimeType)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            if("image/png".equals(mimeType)){
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            out.flush();
            out.close();
            return file;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Get audio duration
     * @param mp3 Audio file resources
     * @return Audio duration
     * @throws IOException
     */
    public static long getMp3Duration(File mp3) throws IOException {
        // Returns 0 for a null or missing file. Otherwise duration starts at -1 and keeps that
        // value only if the loop ends because skip passed fileLength.
        long duration = 0;
        if(mp3!=null&&mp3.exists()) {
            duration = -1;

            int[] bitRates = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
            int headerType = 6;
            long fileLength;
            long skip;
            byte[] fHeader = new byte[1];
            RandomAccessFile file = null;
            try {
                file = new RandomAccessFile(mp3, "r");

                fileLength = mp3.length();
                int count = 0;
                // Skip the 6-byte header
                skip = headerType;
                // Each step reads one byte at skip, looks up its bits 3 to 6 in bitRates (index 0
                // to 15, so the signed byte cannot go out of range) and advances by that entry
                // plus 1. Zero entries still advance by 1, so the loop always progresses.
                while (skip <= fileLength) {
                    file.seek(skip);
                    // A read at exactly fileLength returns -1, which ends the loop through this
                    // branch; it replaces duration with the length-based estimate before the step
                    // count is added.
                    if (file.read(fHeader, 0, fHeader.length) != fHeader.length) {
                        // Read failed: estimate from the file length
                        duration = fileLength > 0 ? (fileLength - 6) / 650 : 0;
                        break;
                    }
                    int cc = fHeader[0];
                    skip += bitRates[(cc >> 3) & 0xf] + 1;
                    count++;
                }
                // Worked case: a 6-byte file reads nothing at offset 6, so duration becomes
                // (6-6)/650 = 0 with count 0, giving 0.
                duration += count * 20;
            } finally {
                IoUtils.closeQuietly(file);
            }
        }
        return duration;
    }

    public static Bitmap createVideoThumbnail(String filePath, int width, int height, int kind) {
        Bitmap bitmap = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
            // OPTIONS_RECYCLE_INPUT recycles the full frame after scaling. If this call runs out
            // of memory, the unscaled frame from the first call is returned; if the first call
            // fails, null is returned.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return bitmap;
    }

    /**
     * Read file to  Hex character string
     * @param file file object
     * @return Hex character string
     */
    public static String readFileToString(File file) {
        // Returns Md5Utils.md5HexOf over the file's bytes, or "" for a null, missing or unreadable
        // file.
        if(file!=null){
            if(file.exists()){
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    // The buffer is sized from file.length() and filled by a single read call.
                    byte[] data    = new byte[(int)file.length()];
                    inputStream .read(data);
                    return Md5Utils.md5HexOf(data);
                }catch (IOException e) {

                }
                finally {
                    if(null != inputStream){
                        IoUtils.closeQuietly(inputStream);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Gets the file or folder size
     * @param file file object
     * @return file/folder size
     */
    public static double getFileSizeMb(File file) {
        // Sums recursively in MB: a directory holding files of 1048576 and 524288 bytes gives 1.0
        // + 0.5 = 1.5. Empty or unlistable directories and missing paths count as 0.
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] childrens = file.listFiles();
                if (childrens != null && childrens.length > 0) {
                    double total = 0;
                    for (File single_child: childrens) {
                        total += getFileSizeMb(single_child);
                    }
                    return total;
                }
                return 0.00;
            }
            return (double) file.length() / 1024 / 1024;
        }
        return 0.00;
    }

    public static String getMimeType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        final File mFile = new File(path);
        if (!mFile.exists()) {
            return "";
        }

        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // Looks up the lowercased extension from getExtension; MimeTypeMap yields null for unknown
        // extensions, including a dotless path passed through whole.
        return mimeTypeMap.getMimeTypeFromExtension(FileUtils.getExtension(path));
    }

    public static String getPathFromUri(Uri uri, Activity activity, String[] projection) {
        // Returns "" when any argument is null; the URI string is percent-decoded before the
        // scheme checks.
        if (uri == null || activity == null || projection == null) {
            return "";
        }

        String encodedPath = Uri.decode(uri.toString());
        String uriPrefix = "content://";
        if (encodedPath.startsWith(uriPrefix)) {
            // A content URI is queried through the activity's managed cursor, whose closing the
            // activity handles; the first row's value in column projection[0] is returned, or ""
            // when there are no rows.
            Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
            if (cursor == null) {
                return "";
            }

            // getColumnIndexOrThrow throws if projection[0] is not in the result, and nothing here
            // catches it.
            int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
            if (!cursor.moveToFirst()) {
                return "";
            }
            return cursor.getString(columnIndex);
        }

        uriPrefix = "file://";
        if (encodedPath.startsWith(uriPrefix)) {
            return encodedPath.substring(uriPrefix.length());
        }

        return encodedPath;
    }

    /**
     * Does the same decoding and file-prefix stripping as getPathFromUri without any content
     * query, so a content URI comes back as the decoded URI string.
     */
    public static String getUriPath(Uri uri){
        if(null != uri){
            String encodedPath = Uri.decode(uri.toString());
            String uriPrefix = "file://";
            if (encodedPath.startsWith(uriPrefix)) {
                return encodedPath.substring(uriPrefix.length());
            }
            return encodedPath;
        }

        return "";
    }

    /**
     * Returns the last name element only for a path that exists, and "" otherwise.
     */
    public static String getFileName(String path) {
        File file = new File(path);
        if(!file.exists()) return "";
        return file.getName();
    }

    /**
     * Case-insensitive, so "PDF" and "pdf" both match; null or "" gives false.
     */
    public static boolean isPdf(String extension){
        if(!TextUtils.isEmpty(extension)){
            return "pdf".equals(extension.toLowerCase());
        }
        return false;
    }

    /**
     * Removes every % and / from the output of StringUtils.encode, so the result has no path
     * separators.
     */
    public static String getSafeFileName(String src){
        String tmp = StringUtils.encode(src);
        tmp = tmp.replaceAll("%","");
        tmp = tmp.replaceAll("/","");
        return tmp;
    }

    /**
     * Keeps the part after the last slash and swaps its last extension for .jpg: "a/b/photo.png"
     * and "a/b/photo" both give "photo.jpg".
     */
    public static String getJpgName(String url) {
        if (TextUtils.isEmpty(url)) return "" ;
        String name = url.substring(url.lastIndexOf("/") + 1);
        int dot = name.lastIndexOf(".");
        return (dot > -1 ? name.substring(0, dot) : name) + ".jpg";
    }

    /**
     * Deletes everything inside directory but keeps the directory itself.
     */
    public static void deleteChildren(File directory) {
        if (directory != null && directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                if (child != null && child.exists()) {
                    FileUtils.deleteRecursively(child);
                }
            }
        }
    }

    /**
     * Overwrites file; any exception is swallowed and the same File is returned, so the return
     * value does not signal success.
     */
    public static File writeBytes(byte[] bytes, File file) {
        BufferedOutputStream bos = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bytes);
        } catch (Exception ignored) {

        } finally {
            IoUtils.closeQuietly(bos);
        }
        return file;
    }

    /**
     * Keeps case and only the last part counts: "archive.tar.gz" gives "gz". Returns "" for a
     * null, missing or dotless file.
     */
    public static String getFileExtension(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        String absolutePath = file.getName();
        if (TextUtils.isEmpty(absolutePath) || !absolutePath.contains(".")) {
            return "";
        }
        return absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
    }

    /**
     * Same as deleteChildren, with an extra existence check before listing.
     */
    public static void deleteChildrenIfExists(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File child : directory.listFiles()) {
                if (child != null && child.exists()) {
                    FileUtils.deleteRecursively(child);
                }
            }
        }
    }


    /**
     * lastModifiedBefore is an age in milliseconds, not a timestamp: with now at 10000, an entry
     * modified at 4000 is 6000 old and is deleted for a threshold of 5000. now is read once, so
     * every entry is judged against the same instant.
     */
    public static void deleteOlderThan(File directory, long lastModifiedBefore) {
        long now = System.currentTimeMillis();
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // When external storage is not mounted, every entry is deleted regardless of age.
            if ((now - file.lastModified() >= lastModifiedBefore) || !isExternalStorageMounted()) {
                if (file.exists()) {
                    FileUtils.deleteRecursively(file);
                }
            }
        }
    }

    /**
     * Returns null for a null or missing file and on any read error; otherwise returns the full
     * content, copied in 100-byte chunks until read returns 0 or -1.
     */
    public static byte[] readFileBytes(File file) {
        byte[] buffer = null;
        if (file == null || !file.exists()) {
            return buffer;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            byte[] temp = new byte[100];
            int read;
            while ((read = inputStream.read(temp, 0, 100)) > 0) {
                os.write(temp, 0, read);
            }
            buffer = os.toByteArray();
            return buffer;
        } catch (Exception ex) {
            return null;
        } finally {
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(inputStream);
        }
    }

    public static String renameFile(File file, String newFileName){
        // The target path is returned whether or not renameTo succeeded, so callers must check the
        // file there to know.
        String path = file.getParent() + File.separator + newFileName;
        file.renameTo(new File(path));
        return path;
    }

    /**
     * The part of the file name after its last dot, keeping case; "" when there is none.
     */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
            return "";
        }
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }
}
