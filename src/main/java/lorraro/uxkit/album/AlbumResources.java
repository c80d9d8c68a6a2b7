/*
 * Groups the album module's resource ids into nested classes named after R's groups, such as anim,
 * drawable, id, layout and string. Each constant holds the same value as the R field of the same
 * name. The class is never instantiated.
 */
package lorraro.uxkit.album;

/**
 * Resource ids the album screens and helpers read, by the names they use.
 */
public final class AlbumResources {

    private AlbumResources() {
    }

    /**
     * Animation ids, such as the fade in and fade out animations.
     */
    public static final class anim {
        public static final int fade_in = R.anim.fade_in;
        public static final int fade_out = R.anim.fade_out;
        public static final int null_anim = R.anim.null_anim;
        public static final int stay = R.anim.stay;
    }

    /**
     * The two dot drawables, down and up, under their R names.
     */
    public static final class drawable {
        public static final int ic_default_dot_down = R.drawable.ic_default_dot_down;
        public static final int ic_default_dot_up = R.drawable.ic_default_dot_up;
    }

    public static final class id {
        public static final int viewGroup = R.id.viewGroup;
        public static final int viewPager = R.id.viewPager;
    }

    public static final class layout {
        public static final int activity_preview = R.layout.activity_preview;
    }

    /**
     * Ids of message and button texts, including the camera and storage permission messages.
     */
    public static final class string {
        public static final int Camera_App_NOT_Found = R.string.Camera_App_NOT_Found;
        public static final int Cancel = R.string.Cancel;
        public static final int Denied_Camera_Permission_Tips = R.string.Denied_Camera_Permission_Tips;
        public static final int Denied_Read_External_Storage_Permission_Tips = R.string.Denied_Read_External_Storage_Permission_Tips;
        public static final int No_photo_album_available = R.string.No_photo_album_available;
        public static final int SD_card_does_not_exist = R.string.SD_card_does_not_exist;
        public static final int To_Set = R.string.To_Set;
    }
}
