/*
 * Called by PathProviderHandler, whose index picks one method. Only getExternalStoragePaths takes
 * an argument, the directory read from the message as a long.
 */
package pathprovider;

import java.util.List;

/** The path provider methods the Dart side calls; the caller hands in the implementation. */
public interface PathProviderApi {
    String getTemporaryPath();

    String getApplicationSupportPath();

    String getApplicationDocumentsPath();

    String getApplicationCachePath();

    String getExternalStoragePath();

    List<String> getExternalCachePaths();

    List<String> getExternalStoragePaths(Long directory);
}
