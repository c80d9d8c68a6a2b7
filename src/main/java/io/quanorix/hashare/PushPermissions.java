/*
 * Builds permission name strings, seven of the eight by adding a fixed part to
 * BuildInfo.APPLICATION_ID, so they follow the application id. All eight are compile-time
 * constants.
 */
package io.quanorix.hashare;

public final class PushPermissions {
    public static final class PermissionNames {
        public static final String RECEIVE_MSG_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.RECEIVE_MSG";

        public static final String C2D_MESSAGE_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.C2D_MESSAGE";

        public static final String MIPUSH_RECEIVE_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.MIPUSH_RECEIVE";

        /**
         * The only name here not derived from the application id.
         */
        public static final String MONITOR_PERMISSION = "monitor";

        /**
         * Here the id comes last, after a fixed prefix.
         */
        public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService." + BuildInfo.APPLICATION_ID;

        public static final String PROCESS_PUSH_MSG_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.PROCESS_PUSH_MSG";

        public static final String PUSH_PROVIDER_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER_PERMISSION = BuildInfo.APPLICATION_ID + ".permission.PUSH_WRITE_PROVIDER";
    }
}
