/*
 * UrlLauncherHandler picks one method by index and sends back [result]. closeWebView returns
 * nothing, so its reply is [null].
 */
package urllauncher;

import java.util.Map;

/** The URL launcher methods the Dart side calls; the caller hands in the implementation. */
public interface UrlLauncherApi {
    Boolean canLaunchUrl(String url);

    Boolean launchUrl(String url, Map<String, String> headers);

    Boolean openUrlInApp(String url, Boolean allowCustomTab);

    Boolean supportsCustomTabs();

    void closeWebView();
}
