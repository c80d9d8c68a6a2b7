/*
 * ProgressListener that ignores both percent and byte progress reports.
 */
package lorraro.commonlibs.net.http;

public class NoOpProgressListener implements ProgressListener{
    @Override
    public void onPercent(int percent) {

    }

    @Override
    public void onBytes(long bytes) {

    }
}
