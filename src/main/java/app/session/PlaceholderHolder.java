/*
 * Empty class with no fields or methods, so it holds no state.
 */
package app.session;

public class PlaceholderHolder {
}
