/*
 * Values live in a public HashMap that subclasses and callers use directly.
 */
package extras;

import java.util.HashMap;

/** Keyed values handed to a ViewModel factory. */
public class CreationExtras {
    public final HashMap<Object, Object> map = new HashMap<>();
}
