/*
 * Extends a widget with children, a dependency graph and a pass counter; layout copies its own
 * size onto matching children.
 */
package widgets;

import java.util.ArrayList;

/** A widget that holds and lays out children. */
public class WidgetContainer extends Widget {
    public final ArrayList<Widget> children = new ArrayList<>();
    public final DependencyGraph dependencyGraph = new DependencyGraph();
    public int pass;

    /** Gives each child whose behaviour on an axis is 3 (match parent) the container's size on that axis. */
    public void layout() {
        for (Widget child : children) {
            if (child.dimensionBehaviors[0] == 3) {
                // The child's setter still clamps, so a child with a larger minimum ends wider
                // than the container.
                child.setWidth(getWidth());
            }
            if (child.dimensionBehaviors[1] == 3) {
                child.setHeight(getHeight());
            }
        }
    }
}
