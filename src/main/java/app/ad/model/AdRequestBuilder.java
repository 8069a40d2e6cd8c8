/*
 * Collects the attributes of an ad request through chained setters that each return the same
 * builder, so several calls can be written as one expression. Getters read the values back.
 * Nothing is checked, combined or sent from these values here.
 */
package app.ad.model;

public class AdRequestBuilder {

    public String title, cover, description;
    public String link, icon, name;
    public double ratio;
    public int type;
    /**
     * count and level start at 0 explicitly, ratio and type take Java's default of 0 too, and
     * every String stays null until its setter runs.
     */
    public int count = 0;
    public int level = 0;

    public AdRequestBuilder() {
    }

    public AdRequestBuilder setRatio(double ratio) {
        this.ratio = ratio;
        return this;
    }

    public String getName() {
        return name;
    }

    public AdRequestBuilder setLink(String link) {
        this.link = link;
        return this;
    }

    public String getLink() {
        return link;
    }

    public AdRequestBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public AdRequestBuilder setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public AdRequestBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * getLink2 returns the icon field, which is the value stored by setIcon, not the one stored by
     * setLink.
     */
    public String getLink2() {
        return icon;
    }

    /**
     * The parameter named link is stored in icon, not in the link field.
     */
    public AdRequestBuilder setIcon(String link) {
        this.icon = link;
        return this;
    }

    public double getRatio() {
        return ratio;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }

    public AdRequestBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    public AdRequestBuilder setLevel(int level) {
        this.level = level;
        return this;
    }

    public int getLevel() {
        return level;
    }

    public AdRequestBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public int getCount() {
        return count;
    }

    public AdRequestBuilder setName(String name) {
        this.name = name;
        return this;
    }
}
