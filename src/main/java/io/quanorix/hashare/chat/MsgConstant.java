/*
 * Holds shared int, long, String and boolean constants for the chat code, and the throwing
 * constructor leaves only the static fields usable. Several groups reuse the same numbers
 * (MSG_TYPE_9, ITEM_TYPE_9 and ACTION_9 are all 9), so a bare int does not reveal its group, and
 * fields from different groups must not be mixed. Static final primitives and strings are
 * compile-time constants copied into callers at build time, so changing one means recompiling
 * those callers.
 */
package io.quanorix.hashare.chat;

public final class MsgConstant {
    public static final int RANK_2 = 2;
    public static final int RANK_3 = 3;
    public static final int RANK_4 = 4;
    public static final int RANK_5 = 5;
    /**
     * These are fixed string identifiers, all public except IM_AUDIO_BUCKET, which only code in
     * this package can reach.
     */
    public static final String IM_PIC_BUCKET = "im-clsing-pic";
    static final String IM_AUDIO_BUCKET = "im-clsing-audio";
    public static final String IM_VIDEO_BUCKET = "im-clsing-video";
    public static final String TRADE_PIC_BUCKET = "trade-clsing-pic";
    public static final String USER_PORTRAIT_BUCKET = "user-clsing-portrait";
    public static final String AUTH_PIC_BUCKET = "auth-clsing-pic";
    public static final String AUTH_VIDEO_BUCKET = "auth-clsing-video";
    public static final String AUDIT_VIDEO_BUCKET = "audit-clsing-video";
    /**
     * The message type codes are not contiguous, and MSG_TYPE_64 is declared among the teens, out
     * of numeric order.
     */
    public static final int MSG_TYPE_0 = 0;
    public static final int MSG_TYPE_1 = 1;
    public static final int MSG_TYPE_2 = 2;
    public static final int MSG_TYPE_3 = 3;
    public static final int MSG_TYPE_4 = 4;
    public static final int MSG_TYPE_5 = 5;
    public static final int MSG_TYPE_6 = 6;
    public static final int MSG_TYPE_7 = 7;
    public static final int MSG_TYPE_8 = 8;
    public static final int MSG_TYPE_9 = 9;
    public static final int MSG_TYPE_10 = 10;
    public static final int MSG_TYPE_11 = 11;
    public static final int MSG_TYPE_12 = 12;
    public static final int MSG_TYPE_13 = 13;
    /**
     * This field is not final: any class in this package can change it at runtime, and readers get
     * the current value rather than one fixed at build time. It starts equal to PAGE_LIMIT, but
     * the two are separate fields.
     */
    static int defaultLimit = 20;
    public static final int MSG_TYPE_15 = 15;
    public static final int MSG_TYPE_64 = 64;
    public static final int MSG_TYPE_16 = 16;
    public static final int MSG_TYPE_17 = 17;
    public static final int MSG_TYPE_18 = 18;
    public static final int MSG_TYPE_19 = 19;
    public static final int MSG_TYPE_20 = 20;
    public static final int MSG_TYPE_21 = 21;
    public static final int MSG_TYPE_22 = 22;
    public static final int MSG_TYPE_23 = 23;
    public static final int MSG_TYPE_24 = 24;
    public static final int MSG_TYPE_25 = 25;
    public static final int MSG_TYPE_26 = 26;
    public static final int MSG_TYPE_27 = 27;
    public static final int MSG_TYPE_29 = 29;
    public static final int MSG_TYPE_30 = 30;
    public static final int MSG_TYPE_33 = 33;
    public static final int MSG_TYPE_34 = 34;
    public static final int MSG_TYPE_35 = 35;
    public static final int MSG_TYPE_36 = 36;
    public static final int MSG_TYPE_37 = 37;
    public static final int MSG_TYPE_38 = 38;
    public static final int MSG_TYPE_39 = 39;
    public static final int MSG_TYPE_40 = 40;
    public static final int MSG_TYPE_41 = 41;
    public static final int MSG_TYPE_42 = 42;
    public static final int MSG_TYPE_43 = 43;
    public static final int MSG_TYPE_44 = 44;
    public static final int MSG_TYPE_58 = 58;
    /**
     * Notice codes start at 144, above every MSG_TYPE value declared here.
     */
    public static final int NOTICE_TYPE_144 = 144;
    public static final int NOTICE_TYPE_145 = 145;
    public static final int NOTICE_TYPE_147 = 147;
    public static final int NOTICE_TYPE_148 = 148;
    public static final int NOTICE_TYPE_149 = 149;
    public static final int NOTICE_TYPE_150 = 150;
    public static final int NOTICE_TYPE_151 = 151;
    public static final int NOTICE_TYPE_152 = 152;
    public static final int NOTICE_TYPE_153 = 153;
    /**
     * -1 sits below every other ITEM_TYPE, all of which are 0 or greater.
     */
    public static final int ITEM_TYPE_NONE = -1;
    public static final int ITEM_TYPE_0 = 0;
    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    public static final int ITEM_TYPE_3 = 3;
    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_5 = 5;
    public static final int ITEM_TYPE_6 = 6;
    public static final int ITEM_TYPE_7 = 7;
    public static final int ITEM_TYPE_8 = 8;
    public static final int ITEM_TYPE_9 = 9;
    public static final int ITEM_TYPE_10 = 10;
    public static final int ITEM_TYPE_11 = 11;
    public static final int ITEM_TYPE_12 = 12;
    public static final int PAGE_LIMIT = 20;
    public static final int ACTION_9 = 9;
    public static final int ACTION_11 = 11;
    public static final int ACTION_12 = 12;
    public static final int ACTION_13 = 13;
    public static final int ACTION_14 = 14;
    public static final int ACTION_15 = 15;
    public static final int ACTION_16 = 16;
    public static final int ACTION_17 = 17;
    public static final int ACTION_18 = 18;
    public static final int ACTION_19 = 19;
    public static final int ACTION_20 = 20;
    public static final int ACTION_21 = 21;
    public static final int ACTION_22 = 22;
    public static final int ACTION_23 = 23;
    public static final int ACTION_24 = 24;
    public static final int ACTION_25 = 25;
    public static final int ACTION_26 = 26;
    public static final int ACTION_27 = 27;
    public static final int ACTION_28 = 28;
    public static final int ACTION_30 = 30;
    public static final int ACTION_31 = 31;
    public static final int ACTION_32 = 32;
    public static final int ACTION_33 = 33;
    public static final int ACTION_34 = 34;
    public static final int ACTION_35 = 35;
    public static final int ACTION_36 = 36;
    public static final int ITEM_TYPE_13 = 13;
    public static final int ITEM_TYPE_14 = 14;
    public static final int ITEM_TYPE_15 = 15;
    public static final int ITEM_TYPE_16 = 16;
    public static final int ITEM_TYPE_17 = 17;
    public static final int ITEM_TYPE_18 = 18;
    public static final int ITEM_TYPE_19 = 19;
    public static final int ITEM_TYPE_20 = 20;
    public static final int ITEM_TYPE_21 = 21;
    public static final int ITEM_TYPE_22 = 22;
    public static final int ITEM_TYPE_24 = 24;
    public static final int ITEM_TYPE_26 = 26;
    public static final int ITEM_TYPE_27 = 27;
    public static final int ITEM_TYPE_28 = 28;
    public static final int ITEM_TYPE_29 = 29;
    public static final int ITEM_TYPE_30 = 30;
    /**
     * ACTION_NONE and ACTION_0 are both 0, so a switch can list only one of them as a case label,
     * and the value 0 alone cannot tell them apart.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_0 = 0;
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;
    public static final int ACTION_6 = 6;
    public static final int ACTION_7 = 7;
    public static final int ACTION_8 = 8;
    public static final int SHORT_LIMIT = 10;
    /**
     * 120000 ms is two minutes; MessagePopup.show uses the same 120000 as its own literal rather
     * than reading this field.
     */
    public static final int WITHDRAW_WINDOW_MS = 120000;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    /**
     * MODE_4, LEVEL_3, LEVEL_4, KIND_2, KIND_3 and KIND_4 are package-private, while their
     * siblings are public.
     */
    static final int MODE_4 = 4;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    static final int LEVEL_3 = 3;
    static final int LEVEL_4 = 4;
    public static final int KIND_1 = 1;
    static final int KIND_2 = 2;
    static final int KIND_3 = 3;
    static final int KIND_4 = 4;
    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int ACTION_37 = 37;
    public static final int ACTION_38 = 38;
    public static final int ACTION_39 = 39;
    public static final int ACTION_40 = 40;
    public static final int ACTION_41 = 41;
    public static final int ACTION_42 = 42;
    public static final int ACTION_43 = 43;
    public static final int ACTION_44 = 44;
    public static final int ACTION_45 = 45;
    public static final int ACTION_46 = 46;
    public static final int ACTION_47 = 47;
    public static final int ACTION_48 = 48;
    public static final int ACTION_49 = 49;
    public static final int ACTION_50 = 50;
    public static final int ACTION_51 = 51;
    public static final int ACTION_52 = 52;
    public static final int ACTION_53 = 53;
    public static final int ACTION_54 = 54;
    public static final int ACTION_55 = 55;
    public static final int ACTION_56 = 56;
    public static final int ACTION_57 = 57;
    public static final int ACTION_58 = 58;
    public static final int STAGE_0 = 0;
    public static final int STAGE_1 = 1;
    public static final int STAGE_2 = 2;
    public static final int STAGE_3 = 3;
    public static final long CLICK_INTERVAL_MS = 500L;
    /**
     * This is a public mutable flag that starts true: any code can flip it at runtime, and every
     * later reader sees the change.
     */
    public static boolean DELETE_MESSAGES_WITH_SESSION = true;
    static final int MAX_PROGRESS = 100;
    static final int MAX_SECONDS = 60;
    public static final int SMALL_SIZE = 180;
    public static final int LARGE_SIZE = 240;
    /**
     * This is the same 120000 ms as WITHDRAW_WINDOW_MS, but declared long and package-private.
     */
    static final long EDIT_WINDOW_MS = 120000L;
    public static final int CHOICE_1 = 1;
    public static final int CHOICE_2 = 2;
    public static final String THUMBNAIL_SUFFIX = "_32x32.jpg";
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final long SHORT_DELAY_MS = 100L;
    public static final int RETRY_LIMIT = 3;
    public static final int ROW_LIMIT = 12;
    public static final int PHASE_0 = 0;
    public static final int PHASE_1 = 1;
    public static final int PHASE_2 = 2;
    public static final int LENGTH_LIMIT = 20;
    public static final long LOW_MARK = 18L;
    public static final long HIGH_MARK = 85L;
    public static final String OFFICIAL_ACCOUNT_NAME = "Lorraro Official";
    public static final int RANK_1 = 1;

    /**
     * Any instantiation throws, including one through reflection, so no MsgConstant object can
     * exist.
     */
    public MsgConstant() {
        throw new RuntimeException("MsgConstant stub!");
    }
}
