/*
 * Pairs each emoji code point with a bracketed text code, and turns text that holds those codes
 * into a spannable that draws known codes as their emoji. The single instance builds both lookup
 * maps once from the two parallel arrays, so the forward and reverse lookups agree. parse scans
 * for bracketed runs and looks each one up in the reverse map. It covers each match with an
 * EmojiSpan, which changes only how the text is drawn and leaves the characters of the code in
 * place.
 */
package io.quanorix.hashare.chat.emo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Emoji are kept in text as codes like "[smile]", so sent and stored messages stay plain text.
 * parse draws each known code as its emoji while the code itself stays in the text.
 */
public final class EmojiParser {

    /**
     * Order matters: entry i pairs with EMOJI_NAMES[i], and EmoGridView lays out its pages in this
     * order.
     */
    private static final int[] EMOJI_CODES = {
            0x1F604, 0x1F60A, 0x1F603, 0x1F609, 0x1F60D, 0x1F618, 0x1F61A, 0x1F633, 0x1F60C, 0x1F601,
            0x1F61C, 0x1F61D, 0x1F612, 0x1F60F, 0x1F613, 0x1F614, 0x1F61E, 0x1F616, 0x1F625, 0x1F630,
            0x1F628, 0x1F623, 0x1F622, 0x1F62D, 0x1F602, 0x1F632, 0x1F631, 0x1F620, 0x1F621, 0x1F62A,
            0x1F637, 0x1F47F, 0x1F47D, 0x1F49B, 0x1F499, 0x1F49C, 0x1F497, 0x1F49A, 0x2764, 0x1F494,
            0x1F44D, 0x1F44E, 0x1F44C, 0x1F44A, 0x270C, 0x1F44B, 0x1F44F, 0x1F64F, 0x1F4AA, 0x1F525,
            0x2B50, 0x1F31F, 0x1F389, 0x1F381, 0x1F382, 0x1F4B0, 0x1F680, 0x2615, 0x1F37A, 0x1F339};

    private static final String[] EMOJI_NAMES = {
            "smile", "blush", "smiley", "wink", "heart_eyes", "kissing_heart", "kissing_closed_eyes", "flushed", "relieved", "grin",
            "tongue_wink", "tongue_closed_eyes", "unamused", "smirk", "sweat", "pensive", "disappointed", "confounded", "worried", "cold_sweat",
            "fearful", "persevere", "cry", "sob", "joy", "astonished", "scream", "angry", "rage", "sleepy",
            "mask", "imp", "alien", "yellow_heart", "blue_heart", "purple_heart", "heartpulse", "green_heart", "heart", "broken_heart",
            "thumbsup", "thumbsdown", "ok_hand", "punch", "v", "wave", "clap", "pray", "muscle", "fire",
            "star", "star2", "tada", "gift", "birthday", "moneybag", "rocket", "coffee", "beer", "rose"};

    /**
     * Built eagerly when the class loads, so getInstance never returns null and the maps are
     * complete before any caller can use them.
     */
    private static final EmojiParser INSTANCE = new EmojiParser();

    private final Map<Integer, String> emojiMap = new HashMap<>();
    private final Map<String, Integer> codeMap = new HashMap<>();

    private EmojiParser() {
        // The loop runs over the code array, so EMOJI_NAMES needs at least as many entries; each
        // name is wrapped in square brackets to form its text code.
        for (int i = 0; i < EMOJI_CODES.length; i++) {
            String code = "[" + EMOJI_NAMES[i] + "]";
            emojiMap.put(EMOJI_CODES[i], code);
            codeMap.put(code, EMOJI_CODES[i]);
        }
    }

    public static EmojiParser getInstance() {
        return INSTANCE;
    }

    public int[] getEmojiCodes() {
        // Returns the internal array itself, not a copy.
        return EMOJI_CODES;
    }

    /**
     * Unicode code point to its text code, e.g. 0x1F604 to "[smile]".
     */
    public Map<Integer, String> getEmojiMap() {
        return emojiMap;
    }

    public CharSequence parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // Example: in "[[smile]" the '[' at 0 pairs with the ']' at 7; "[[smile]" is not a code,
        // so the search restarts at the '[' at 1 and "[smile]" matches.
        int start = text.indexOf('[');
        while (start >= 0) {
            int end = text.indexOf(']', start);
            // A '[' with no later ']' ends the scan, and the rest stays plain text.
            if (end < 0) {
                break;
            }
            Integer unicode = codeMap.get(text.substring(start, end + 1));
            if (unicode != null) {
                spannable.setSpan(new EmojiSpan(new String(Character.toChars(unicode))), start, end + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // After a match, scanning resumes past its ']', so matches never overlap.
                start = text.indexOf('[', end + 1);
            } else {
                start = text.indexOf('[', start + 1);
            }
        }
        return spannable;
    }

    /**
     * Draws the emoji in place of the code it covers.
     */
    private static final class EmojiSpan extends ReplacementSpan {
        private final String emoji;

        EmojiSpan(String emoji) {
            this.emoji = emoji;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Fills the line metrics from the paint, so a line holding an emoji keeps the normal
            // text height.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            // The width is the emoji's measured width rounded up, not the width of the longer code
            // it covers.
            return (int) Math.ceil(paint.measureText(emoji));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            // y is the baseline, so the emoji lines up with the surrounding text.
            canvas.drawText(emoji, x, y, paint);
        }
    }
}
