/*
 * Holds the creation-extras key that carries a view model's storage key; never instantiated.
 */
package viewmodel;

/** The keys of the values in a ViewModel factory's creation extras. */
public final class ViewModelKeys {
    /** The key whose value is the key the model is stored under. */
    public static final String VIEW_MODEL_KEY = "ViewModelKeys.VIEW_MODEL_KEY";

    private ViewModelKeys() {
    }
}
