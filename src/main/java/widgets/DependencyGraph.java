/*
 * Carries one flag telling a container to rebuild its child solving order.
 */
package widgets;

/** The order in which a container's children are solved; rebuilt when marked. */
public class DependencyGraph {
    public boolean needsRebuild;
}
