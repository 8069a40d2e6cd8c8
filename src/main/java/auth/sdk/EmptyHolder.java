/*
 * Declares a final class with no members in the auth SDK package.
 */
package auth.sdk;

public final class EmptyHolder {
}
