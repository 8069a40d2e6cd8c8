/*
 * Plain holder for an id, name, count, text, image URL and subtitle, with no logic.
 */
package app.detail.data;

public class DetailInfoBean {
    public int id;
    public String name;
    public int count;
    public String text;
    public String imageUrl;
    public String subtitle;
}
