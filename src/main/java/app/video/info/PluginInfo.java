package app.video.info;

/**
 * The plugin section of a play response; no reader takes a value from it.
 */
public class PluginInfo {
}
