/*
 * Plain holder pairing a label name with its code.
 */
package app.home.navi;

public class NaviLabel {
    public String name;
    public String code;
}
