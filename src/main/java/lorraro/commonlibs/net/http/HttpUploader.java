/*
 * Uploads a file or bitmap as the body of an HTTP PUT and returns the response text, and
 * separately fetches text with a GET. Each upload path loads the whole content into a byte array
 * and passes it through StringUtils.encode. postBytes then configures an HttpURLConnection, writes
 * the bytes one at a time with percent callbacks, and reads the response lines into a string. Most
 * failures fall back to the FallbackSource's fallbackResult, or to an empty string when no source
 * is given. fetchText reports through a LoadCallback instead of returning a value.
 */
package lorraro.commonlibs.net.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import lorraro.commonlibs.utils.FileUtils;
import lorraro.commonlibs.utils.IoUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class HttpUploader {

    private static final String TAG = "HttpUploader";

    private HttpUploader() {
    }

    public static String uploadFromPath(String uri, String filePath) {
        return uploadFromPath(uri, filePath, null);
    }

    private static String uploadFromPath(String uri, String filePath, ProgressListener progressLis) {
        return uploadFromPath(null, uri, filePath, progressLis);
    }

    private static String uploadFromPath(FallbackSource callback, String uri, String filePath, ProgressListener progressLis) {
        // An empty uri or path, or a missing file, returns the fallback without any network
        // access.
        if (!TextUtils.isEmpty(uri) && !TextUtils.isEmpty(filePath)) {
            if (FileUtils.exists(filePath)) {
                FileInputStream fis = null;
                try {
                    File file = new File(filePath);
                    fis = new FileInputStream(file);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    // The whole file is read into memory with one read call into a buffer sized
                    // from the file's length.
                    byte[] buffer = new byte[(int) file.length()];
                    fis.read(buffer);
                    byteArrayOutputStream.write(buffer);

                    return postBytes(callback, uri, StringUtils.encode(byteArrayOutputStream.toByteArray()), progressLis);
                } catch (Exception e) {
                    // Catches every exception, including those from postBytes such as a malformed
                    // URI, so they also become the fallback.
                    return callback != null ? callback.fallbackResult() : "";
                } finally {
                    IoUtils.closeQuietly(fis);
                }
            } else {
                return callback != null ? callback.fallbackResult() : "";
            }
        } else {
            return callback != null ? callback.fallbackResult() : "";
        }
    }

    public static String uploadBitmap(String uri, Bitmap bitmap)
            throws Exception {
        return uploadBitmap(uri, bitmap, null);
    }

    public static String uploadBitmap(String uri, Bitmap bitmap,
                                      ProgressListener progressLis) throws Exception {
        return uploadBitmap(null, uri, bitmap, progressLis);
    }

    public static String uploadBitmap(FallbackSource callback, String uri, Bitmap bitmap,
                                      ProgressListener progressLis) throws Exception {
        if (!TextUtils.isEmpty(uri) && bitmap != null) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // JPEG at quality 100; unlike uploadFromPath, exceptions from postBytes reach the
            // caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

            return postBytes(callback, uri, StringUtils.encode(byteArrayOutputStream.toByteArray()), progressLis);
        } else {
            return callback != null ? callback.fallbackResult() : "";
        }
    }

    public static String uploadFile(String uri, File file) throws Exception {
        return uploadFile(uri, file, null);
    }

    private static String uploadFile(String uri, File file, ProgressListener progressLis)
            throws Exception {
        return uploadFile(null, uri, file, progressLis);
    }

    public static String uploadFile(FallbackSource callback, String uri, File file,
                                    ProgressListener progressLis) throws Exception {
        FileInputStream fis = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            fis = new FileInputStream(file);
            // available() gives the buffer size for the local file, which is then read with one
            // call.
            byte[] buffer = new byte[fis.available()];
            fis.read(buffer);
            byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write(buffer);
            byteArrayOutputStream.flush();

            return postBytes(callback, uri, StringUtils.encode(byteArrayOutputStream.toByteArray()), progressLis);

        } catch (FileNotFoundException e) {
            return callback != null ? callback.fallbackResult() : "";
        } catch (IOException e) {
            return callback != null ? callback.fallbackResult() : "";
        } catch (OutOfMemoryError e) {
            // Running out of memory for the buffer yields describeError(1) instead of the plain
            // fallback.
            return callback != null ? callback.describeError(1) : "";
        } finally {
            IoUtils.closeQuietly(fis);
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
    }

    private static String postBytes(FallbackSource callback, String uri, byte[] imageBytes,
                                    ProgressListener progressLis) throws Exception {
        URL url = new URL(uri);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The connection must be configured before sendAndRead calls connect, since
        // HttpURLConnection rejects most of these settings once connected.
        configureConnection(conn, imageBytes);
        return sendAndRead(callback, conn, imageBytes, progressLis);
    }

    private static String sendAndRead(FallbackSource callback, HttpURLConnection conn,
                                      byte[] imageBytes, ProgressListener progressLis) {
        String result;
        DataOutputStream outputStream = null;
        InputStream is = null;
        BufferedReader bufferedReader = null;
        try {
            conn.connect();

            outputStream = new DataOutputStream(conn.getOutputStream());

            writeWithProgress(callback, imageBytes, progressLis, outputStream);
            outputStream.flush();
            // The request body must be completely written and the output closed before the
            // response stream is read.
            IoUtils.closeQuietly(outputStream); // write end.

            is = conn.getInputStream();
            ResponseReader responseReader = new ResponseReader(callback, is).readAll();
            StringBuffer strBuffer = responseReader.getBuffer();
            bufferedReader = responseReader.getReader();
            result = strBuffer.toString();
        } catch (Exception e) {
            // A failure while connecting, writing or reading yields the fallback; the connection
            // is disconnected in every case.
            result = callback != null ? callback.fallbackResult() : "";
        } finally {
            if (conn != null)
                conn.disconnect();
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(bufferedReader);
        }
        return result;
    }

    private static void configureConnection(HttpURLConnection conn, byte[] imageBytes)
            throws ProtocolException {
        conn.setRequestMethod("PUT");
        conn.setConnectTimeout(50000);
        conn.setReadTimeout(50000);
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestProperty("Content-Type", "");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setRequestProperty("Connection", "close");
        conn.setUseCaches(false);
        conn.setAllowUserInteraction(false);
        // This sets a JVM-wide system property, so keep-alive is turned off for later
        // HttpURLConnection use across the process, not only for this connection.
        System.setProperty("http.keepAlive", "false");
        // Fixed-length streaming sends a Content-Length equal to the byte count and streams the
        // body unbuffered, so exactly that many bytes must be written.
        conn.setFixedLengthStreamingMode(imageBytes.length);
    }

    private static void writeWithProgress(FallbackSource callback, byte[] imageBytes,
                                          ProgressListener progressLis, DataOutputStream outputStream)
            throws IOException {
        try {
            int percent;
            int password;
            long total = imageBytes.length;
            // The step chosen below is 20 up to 10 MiB, 10 up to 40 MiB, 5 up to 100 MiB and 1
            // beyond; onPercent fires only at positive multiples of it.
            long soFar = 0;
            // larger payloads report progress in finer steps
            if (total >= 0 && total <= 1024 * 1024 * 10)
                password = 20;
            else if (total > 1024 * 1024 * 10 && total <= 1024 * 1024 * 40)
                password = 10;
            else if (total > 1024 * 1024 * 40 && total <= 1024 * 1024 * 100)
                password = 5;
            else
                password = 1;
            // A zero-length payload skips this loop, so the division below never runs with total
            // 0.
            for (byte b : imageBytes) {
                outputStream.write(b);
                soFar++;
                // Long arithmetic keeps 100 * soFar from overflowing, and the quotient is floored:
                // for 1000 bytes with step 20, soFar 200 to 209 all give 20, so onPercent(20)
                // fires ten times.
                percent = (int) (100 * soFar / total);
                if (progressLis != null
                        && percent >= password
                        && percent % password == 0) {
                    progressLis.onPercent(percent);
                }
            }

        } catch (OutOfMemoryError e) {
            // An OutOfMemoryError while writing calls fallbackResult, discards its value and
            // returns normally, so sendAndRead goes on to flush.
            if (callback != null)
                callback.fallbackResult();
        }
    }

    /**
     * Sends a GET with a 30-second connect and 10-second read timeout. An unknown host maps to
     * onNoResult, timeouts and refused connections to onError, and any other exception is only
     * logged, so the listener receives no call.
     */
    public static void fetchText(String uri, LoadCallback textListener) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(10000);
            conn.connect();

            is = readResponse(textListener, is, conn);
        } catch (UnknownHostException e) {
            textListener.onNoResult();
        } catch (SocketTimeoutException e) {
            textListener.onError();
        } catch (ConnectException e) {
            textListener.onError();
        } catch (Exception e) {
            LogUtils.logError(TAG, e.toString());
        } finally {
            if (conn != null)
                conn.disconnect();
            IoUtils.closeQuietly(is);
        }
    }

    private static InputStream readResponse(LoadCallback textListener,
                                            InputStream is, HttpURLConnection conn) throws IOException {
        // Only status 200 is read; any other code, like an empty body, ends in onNoResult.
        if (conn.getResponseCode() == 200) {
            is = conn.getInputStream();
            String data = IoUtils.readStreamToString(is);
            if (TextUtils.isEmpty(data)) {
                textListener.onNoResult();
            } else
                textListener.onResult(data);
        } else {
            textListener.onNoResult();
        }
        return is;
    }

    /**
     * Reads a response stream into a StringBuffer line by line; both getters return null until
     * readAll has run.
     */
    private static class ResponseReader {
        private BufferedReader reader;
        private StringBuffer buffer;

        private FallbackSource callback;
        private InputStream stream;

        ResponseReader(FallbackSource callback, InputStream stream) {
            this.callback = callback;
            this.stream = stream;
        }

        BufferedReader getReader() {
            return reader;
        }

        public StringBuffer getBuffer() {
            return buffer;
        }

        public ResponseReader readAll() throws IOException {
            reader = new BufferedReader(new InputStreamReader(stream));
            buffer = new StringBuffer();
            String s;
            // readLine drops line terminators and each line is followed by a carriage return, so
            // the body "a\nb" yields "a\rb\r".
            while ((s = reader.readLine()) != null) {
                buffer.append(s);
                buffer.append('\r');
            }
            reader.close();
            // reset runs only after the whole body was read without an exception.
            if (this.callback != null) this.callback.reset();
            return this;
        }
    }
}
