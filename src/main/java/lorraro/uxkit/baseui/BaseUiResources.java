/*
 * Copies resource ids that the base activities and fragments use from the R class of
 * io.quanorix.hashare into nested classes named after R's groups, so the base ui code reads them
 * through this class. Each constant equals the R field of the same name, so a renamed or removed
 * resource in that package has to be changed here as well.
 */
package lorraro.uxkit.baseui;

import io.quanorix.hashare.R;

/**
 * Resource ids the base activities and fragments read, by the names they use.
 */
public final class BaseUiResources {

    private BaseUiResources() {
    }

    /**
     * View ids inside the sliding tab, single fragment and top view layouts, including the header
     * stub, fragment stub and layer views.
     */
    public static final class id {
        public static final int root = R.id.root;
        public static final int pager = R.id.pager;
        public static final int sliding_tabs = R.id.sliding_tabs;
        public static final int header_sliding_tab_stub = R.id.header_sliding_tab_stub;
        public static final int top_content_view = R.id.top_content_view;
        public static final int fragment_container = R.id.fragment_container;
        public static final int fragment_view_stub = R.id.fragment_view_stub;
        public static final int layer_view = R.id.layer_view;
        public static final int layer_text = R.id.layer_text;
    }

    public static final class layout {
        public static final int activity_sliding_tab = R.layout.activity_sliding_tab;
        public static final int activity_with_single_fragment_container = R.layout.activity_with_single_fragment_container;
        public static final int fragment_sliding_tab = R.layout.fragment_sliding_tab;
        public static final int fragment_with_top_view = R.layout.fragment_with_top_view;
    }

    /**
     * Color ids; the names of the first two are the only hint to their values, so look up the
     * color resources before relying on them.
     */
    public static final class color {
        public static final int color_025c92 = R.color.color_025c92;
        public static final int color_f9f9f9 = R.color.color_f9f9f9;
        public static final int default_key_color = R.color.default_key_color;
        public static final int top_view_bg_color = R.color.top_view_bg_color;
    }

    public static final class dimen {
        public static final int tab_view_padding = R.dimen.tab_view_padding;
    }

    /**
     * An integer resource that holds a text size in sp, which ResourceUtils.getDimensionSp turns
     * into pixels.
     */
    public static final class integer {
        public static final int sliding_tab_text_size_sp = R.integer.sliding_tab_text_size_sp;
    }

    public static final class drawable {
        public static final int tran_click_bg_on_white = R.drawable.tran_click_bg_on_white;
    }
}
