// Stand-in for androidx.lifecycle.HasDefaultViewModelProviderFactory, which is served only as an AAR.
package androidx.lifecycle;

import extras.CreationExtras;

public interface HasDefaultViewModelProviderFactory {
    CreationExtras getDefaultViewModelCreationExtras();
}
