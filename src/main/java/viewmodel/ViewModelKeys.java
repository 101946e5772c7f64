package viewmodel;

/** The keys of the values in a ViewModel factory's creation extras. */
public final class ViewModelKeys {
    /** The key under which the model is stored. */
    public static final String VIEW_MODEL_KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey";

    private ViewModelKeys() {
    }
}
