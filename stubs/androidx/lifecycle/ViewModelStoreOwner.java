// Stand-in for androidx.lifecycle.ViewModelStoreOwner, which is served only as an AAR.
package androidx.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
