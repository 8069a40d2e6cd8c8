/*
 * Declares an empty final class that has no members and cannot be subclassed.
 */
package app.sdk;

public final class Sdk {
}
