package plugins;

/** A provider of plugins, as PigeonApis.loadPlugins returns them. */
public interface PluginProvider {
}
