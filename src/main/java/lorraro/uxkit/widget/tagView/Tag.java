/*
 * Holds a tag's id, checked flag and title, set separately; only the title is read back, and
 * TagView shows it as its text.
 */
package lorraro.uxkit.widget.tagView;

/**
 * One tag shown by a TagGridView.
 */
public class Tag {

    private int id;
    private boolean checked;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
