/*
 * Plain mutable fields with no logic: a caller fills the request, and a Measurer writes its
 * results into the same object.
 */
package measuring;

/** What a measurer is asked, and what it answers. */
public class Measure {
    public int horizontalBehavior;
    public int verticalBehavior;
    public int horizontalDimension;
    public int verticalDimension;
    public int measureStrategy;
    public int measuredWidth;
    public int measuredHeight;
    public int measuredBaseline;
    public boolean measuredHasBaseline;
    public boolean needsSolverPass;
}
