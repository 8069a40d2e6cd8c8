/*
 * Holds a tip's name, icon URL and index, with no logic.
 */
package app.detail.data;

public class DetailTipBean {
    public String name;
    public String iconUrl;
    public int index;
}
