// Stand-in for androidx.lifecycle.ViewModelProvider, which is served only as an AAR: only its Factory.
package androidx.lifecycle;

import extras.CreationExtras;

public class ViewModelProvider {
    public interface Factory {
        /**
         * Both methods are abstract here; in androidx, create(modelClass, extras) defaults to
         * calling create(modelClass).
         */
        ViewModel create(Class<?> modelClass);

        ViewModel create(Class<?> modelClass, CreationExtras extras);
    }
}
