/*
 * Declares an empty final options type that Ipv6Cache instantiates.
 */
package j.d.b.a.b.r;

public final class Ipv6Options {
}
