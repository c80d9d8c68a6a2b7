/*
 * Holds the IM connection settings: timeouts in milliseconds, and the host and port to dial, with
 * system properties able to override either.
 */
package lorraro.im;

public final class IMConstants {

    public static boolean enabled = true;

    //最累计等待时长
    public static final int connectTimeout = 1000 * 30;
    //重试时间间隔
    public static final int retryInterval = 1000 * 5;
    //心跳的时间间隔
    public static final long heartbeatInterval = 1000L * 10;
    //系统闲置超时
    public static final int idleTimeout = 1000 * 60;
    //请求GDP的有效时间
    public static final int requestTimeout = 1000 * 10;

    /* 域名 */
    private static final String primaryHost = "im-primary.example";
    /* 备用域名 */
    private static final String backupHost = "im-backup.example";
    /* 记住当前已经在使用的域名 */
    private static String currentHost = primaryHost;

    /* 端口 */
    private static final int defaultPort = 5222;
    /* 备用端口 */
    private static final int alternatePort = 25270;

    /**
     * Throws so the class is only used through its statics.
     */
    public IMConstants() {
        throw new RuntimeException("IMConstants stub!");
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /* 域名更换，如果长链接出现异常的时候，调用此方法进行域名切换 */
    public static void switchHost() {
        // Toggles between the two hosts; the choice lives in a static field shared by every caller
        // and is not synchronised.
        currentHost = currentHost.equals(primaryHost) ? backupHost : primaryHost;
    }

    /* 获取当前使用域名 */
    public static String getHost() {
        // The "hashare.host" system property, when set, points every host at one machine.
        return System.getProperty("hashare.host", currentHost);
    }

    /* 获取当前使用端口 */
    public static int getPort() {
        // The "hashare.im.port" integer property wins when set; otherwise enabled picks
        // defaultPort (5222) and disabled picks alternatePort (25270).
        return Integer.getInteger("hashare.im.port", IMConstants.isEnabled() ? defaultPort : alternatePort);
    }

}
