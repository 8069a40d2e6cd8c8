/*
 * Declares an empty public class with no members.
 */
package app.placeholder;

public class PlaceholderStub {
}
