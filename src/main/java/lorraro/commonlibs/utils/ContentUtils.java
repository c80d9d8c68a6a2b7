package lorraro.commonlibs.utils;

/**
 * Formats message content for display.
 */
public final class ContentUtils {

    private ContentUtils() {
    }

    public static String format(String content) {
        return StringUtils.decodeContent(content);
    }
}
