/*
 * Results come back through measure's fields, not a return value.
 */
package measuring;

import widgets.Widget;

/** Measures a widget, writing the result into the Measure. */
public interface Measurer {
    void measure(Widget widget, Measure measure);
}
