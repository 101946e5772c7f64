// Stand-in for androidx.lifecycle.ViewModelStore, which is served only as an AAR.
package androidx.lifecycle;

import java.util.HashMap;

public class ViewModelStore {
    /**
     * A bare public map; androidx keeps it private behind put, get, keys and clear.
     */
    public final HashMap<String, ViewModel> a = new HashMap<>();
}
