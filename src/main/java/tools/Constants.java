/*
 * Empty final class whose only member is a public no-argument constructor.
 */
package tools;

public final class Constants {

    public Constants() {
    }

}
