/*
 * Holds a widget's layout state; width and height are private so their setters can raise each to
 * its minimum.
 */
package widgets;

/** A laid-out element: its size, minimums, dimension behaviours and baseline. */
public class Widget {
    public int[] dimensionBehaviors = new int[2];
    public float dimensionRatio;
    public int[] resolvedMatchConstraintDefault = new int[2];
    public boolean hasBaseline;
    public int baselineDistance;
    public int minWidth;
    public int minHeight;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    /** A set size never goes below the minimum. */
    public void setWidth(int width) {
        // Example: with minWidth 50, setWidth(10) stores 50; a negative minimum lets any larger
        // value through.
        this.width = Math.max(width, minWidth);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = Math.max(height, minHeight);
    }
}
