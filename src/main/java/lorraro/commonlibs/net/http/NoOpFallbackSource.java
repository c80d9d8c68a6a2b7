/*
 * FallbackSource returning null for fallback and error descriptions, with a reset that does
 * nothing.
 */
package lorraro.commonlibs.net.http;

public class NoOpFallbackSource implements FallbackSource {

    @Override
    public String describeError(int errorCode) {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public String fallbackResult() {
        return null;
    }

}
