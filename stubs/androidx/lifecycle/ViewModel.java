// Stand-in for androidx.lifecycle.ViewModel, which is served only as an AAR.
package androidx.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }

    /** Clears the model. */
    public final void a() {
        // Only onCleared runs here; androidx, when clearing a model, first closes its attached
        // closeables.
        onCleared();
    }
}
