package androidproviders;

import plugins.PluginProvider;

/** The one plugin provider PigeonApis.loadPlugins serves. */
public class DefaultPluginProvider implements PluginProvider {
}
