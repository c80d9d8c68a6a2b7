/*
 * Supplies fallback results, error descriptions and a reset hook for uploads.
 */
package lorraro.commonlibs.net.http;

public interface FallbackSource {

    void reset();

    String fallbackResult();

    String describeError(int errorCode);

}
