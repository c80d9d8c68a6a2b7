/*
 * Fixed settings for a release build of the monitor flavor; as compile-time constants, branches on
 * DEBUG or the ENABLE flags are resolved when callers compile.
 */
package io.quanorix.hashare;

public final class BuildInfo {
    public static final boolean DEBUG = false;

    public static final boolean ENABLE_ANALYTICS = false;

    public static final boolean ENABLE_CRASH_REPORT = false;

    public static final String APPLICATION_ID = "io.quanorix.hashare";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "monitor";

    public static final int VERSION_CODE = 20210519;

    public static final String VERSION_NAME = "1.0.3";
}
