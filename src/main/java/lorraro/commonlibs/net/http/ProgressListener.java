package lorraro.commonlibs.net.http;

/**
 * HttpFetcher reports through onBytes, and HttpUploader reports through onPercent.
 */
public interface ProgressListener {

    /**
     * Reports progress in percent.
     *
     * @param percent The percentage written so far.
     */
    void onPercent(int percent);

    /**
     * Reports progress by bytes.
     *
     * @param bytes The total number of bytes read.
     */
    void onBytes(long bytes);
}
