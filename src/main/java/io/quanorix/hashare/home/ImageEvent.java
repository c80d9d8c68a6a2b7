/*
 * Event carrying an image path together with TYPE_ADD or TYPE_DELETE to say whether it was added
 * or removed.
 */
package io.quanorix.hashare.home;

public class ImageEvent {
    public static final int TYPE_ADD = 1001;
    public static final int TYPE_DELETE = 1002;
    public String path;
    public int type;
    public ImageEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }
}
