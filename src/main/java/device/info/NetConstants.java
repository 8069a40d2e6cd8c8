/*
 * Declares a final class in this package that has no members.
 */
package device.info;

public final class NetConstants {
}
