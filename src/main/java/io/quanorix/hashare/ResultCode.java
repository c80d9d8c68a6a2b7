/*
 * Defines shared integer codes, all distinct: minus one, numbered codes 1 to 25, and named codes
 * 26 to 33. The file gives the numbered codes no meaning.
 */
package io.quanorix.hashare;

public final class ResultCode {
    private ResultCode() {}

    /**
     * These are boxed Integer fields, not int constants, so they cannot serve as switch case
     * labels. Compare them with equals or intValue, because == between two Integer objects
     * compares references and matches equal values only when both come from the small-value cache
     * that autoboxing uses.
     */
    public static final Integer CODE_MINUS_1 = -1;
    public static final Integer CODE_1 = 1;
    public static final Integer CODE_2 = 2;
    public static final Integer CODE_3 = 3;
    public static final Integer CODE_4 = 4;
    public static final Integer CODE_5 = 5;
    public static final Integer CODE_6 = 6;
    public static final Integer CODE_7 = 7;
    public static final Integer CODE_8 = 8;
    public static final Integer CODE_9 = 9;
    public static final Integer CODE_10 = 10;
    public static final Integer CODE_11 = 11;
    public static final Integer CODE_12 = 12;
    public static final Integer CODE_13 = 13;
    public static final Integer CODE_14 = 14;
    public static final Integer CODE_15 = 15;
    public static final Integer CODE_16 = 16;
    public static final Integer CODE_17 = 17;
    public static final Integer CODE_18 = 18;
    public static final Integer CODE_19 = 19;
    public static final Integer CODE_20 = 20;
    public static final Integer CODE_21 = 21;
    public static final Integer CODE_22 = 22;
    public static final Integer CODE_23 = 23;
    public static final Integer CODE_24 = 24;
    public static final Integer CODE_25 = 25;
    /**
     * The named codes continue the sequence from 26, so a new code needs a value not already
     * listed here.
     */
    public static final Integer REFRESH_LANGUAGE = 26;
    public static final Integer REFRESH_BTC_UNIT = 27;
    public static final Integer CLOSE_SETTINGS = 28;
    public static final Integer NEW_RECOMMEND_FRIENDS = 29;
    public static final Integer REFRESH_CONTACTS = 30;
    public static final Integer FRIENDS_EMPTY = 31;
    public static final Integer FRIENDS_CHANGED = 32;
    public static final Integer REQUEST_CONTACT_SYNC = 33;
}
