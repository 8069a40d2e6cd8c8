package app.player.proxy;

/**
 * 占位符
 */
public class PlaceholderHolder {

}
