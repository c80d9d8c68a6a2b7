/*
 * Re-exports resource ids from the app's generated R class under nested holders grouped by
 * resource kind, so widget views read them through AppResources rather than naming the app's R
 * directly. Each field is assigned straight from the R field of the same name, so renaming or
 * removing that resource in the app stops this class compiling. Nothing here holds state or does
 * work beyond static field initialisation.
 */
package lorraro.uxkit.widget;

import io.quanorix.hashare.R;

/**
 * Resource ids the widget package reads, by the names its views use.
 */
public final class AppResources {

    /**
     * The private constructor keeps the class from being instantiated from outside; only the
     * nested static holders are used.
     */
    private AppResources() {
    }

    /**
     * View ids from R.id, with the R names kept as they stand, including the capitalised
     * Title_img.
     */
    public static final class Id {
        public static final int topbar = R.id.topbar;
        public static final int base_fragment_title = R.id.base_fragment_title;
        public static final int left_txt = R.id.left_txt;
        public static final int left_btn = R.id.left_btn;
        public static final int right_btn = R.id.right_btn;
        public static final int right_txt = R.id.right_txt;
        public static final int secondary_right_container = R.id.secondary_right_container;
        public static final int secondary_right_btn = R.id.secondary_right_btn;
        public static final int secondary_right_dot_tips = R.id.secondary_right_dot_tips;
        public static final int top_bar_center_container = R.id.top_bar_center_container;
        public static final int chat_title_search = R.id.chat_title_search;
        public static final int top_left_container = R.id.top_left_container;
        public static final int nav_progress = R.id.nav_progress;
        public static final int top_right_container = R.id.top_right_container;
        public static final int top_center_img_container = R.id.top_center_img_container;
        public static final int left_btn_text = R.id.left_btn_text;
        public static final int Title_img = R.id.Title_img;
        public static final int top_center_notify = R.id.top_center_notify;
        public static final int limit_num_container = R.id.limit_num_container;
        public static final int terms_total_num = R.id.terms_total_num;
        public static final int terms_current_num = R.id.terms_current_num;
        public static final int content_edit = R.id.content_edit;
        public static final int tips_msg = R.id.tips_msg;
    }

    /**
     * Layout ids are split across Layout and Layout2; both hold R.layout values and differ only in
     * which names they carry.
     */
    public static final class Layout {
        public static final int popupwindow_keyboard_resize_view = R.layout.popupwindow_keyboard_resize_view;
        public static final int view_tips = R.layout.view_tips;
    }

    public static final class Layout2 {
        public static final int top_content_view = R.layout.top_content_view;
        public static final int word_limit_edittext = R.layout.word_limit_edittext;
    }

    /**
     * These are resource ids, not colour values, so they must be resolved through Resources or
     * ContextCompat before use.
     */
    public static final class Color {
        public static final int half_theme_color = R.color.half_theme_color;
        public static final int light_theme_color = R.color.light_theme_color;
    }

    /**
     * Resources used as backgrounds and drawables: a colour and a drawable.
     */
    public static final class ColorIds {
        public static final int transparent = R.color.transparent;
        public static final int ic_edittext_delect = R.drawable.ic_edittext_delect;
    }

    public static final class ThemeColorIds {
        public static final int cardview_shadow_start_color = R.color.cardview_shadow_start_color;
        public static final int cardview_shadow_end_color = R.color.cardview_shadow_end_color;
    }

    /**
     * R.dimen ids; a pixel value comes from resolving them through Resources.
     */
    public static final class Dimen {
        public static final int padding_small = R.dimen.padding_small;
        public static final int padding_medium_less = R.dimen.padding_medium_less;
        public static final int cardview_shadow_size = R.dimen.cardview_shadow_size;
    }

    /**
     * R.style id, usable as the default style when reading the CardView attributes below.
     */
    public static final class Style {
        public static final int CardView_Light = R.style.CardView_Light;
    }

    /**
     * Each int[] is an attribute set to pass to obtainStyledAttributes, and each int beside it is
     * an index into the resulting TypedArray, for example CardView_cardCornerRadius within
     * CardView and wordLimitEditText_max_num within wordLimitEditText.
     */
    public static final class Styleable {
        public static final int[] CardView = R.styleable.CardView;
        public static final int CardView_cardBackgroundColor = R.styleable.CardView_cardBackgroundColor;
        public static final int CardView_cardCornerRadius = R.styleable.CardView_cardCornerRadius;
        public static final int[] wordLimitEditText = R.styleable.wordLimitEditText;
        public static final int wordLimitEditText_max_num = R.styleable.wordLimitEditText_max_num;
        public static final int wordLimitEditText_hint = R.styleable.wordLimitEditText_hint;
    }
}
