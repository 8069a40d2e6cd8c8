/*
 * A plain mutable record of one item: key, value, label, numeric type, extra text.
 */
package app.player.model;

public class ItemInfo {
    public String key;
    public String value;
    public String label;
    public int type;
    public String extra;
}
