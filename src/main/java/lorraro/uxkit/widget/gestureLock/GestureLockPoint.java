/*
 * One grid point of the pattern lock, holding its centre, radius, id and selected flag, with a
 * circular hit test.
 */
package lorraro.uxkit.widget.gestureLock;

/**
 * 手势点
 */
class GestureLockPoint {

    private int x;
    private int y;

    private float radius;

    private Integer id;

    private boolean selected;

    int getX() {
        return x;
    }

    void setX(int x) {
        this.x = x;
    }

    int getY() {
        return y;
    }

    void setY(int y) {
        this.y = y;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    Integer getId() {
        return id;
    }

    void setId(Integer id) {
        this.id = id;
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Hit when the distance to the centre is strictly below radius; with centre (100, 100) and
     * radius 50, the point (130, 140) is exactly 50 away and misses.
     */
    boolean hitTest(int x, int y) {
        return Math.sqrt((x - this.x) * (x - this.x) + (y - this.y) * (y - this.y)) < radius;
    }
}
