/*
 * Carries one ad entry's id, position, duration and tag as plain mutable data, readable through
 * public fields or the accessors.
 */
package app.ad.model;

public class AdItem {
    public String adId;
    public int position;
    public int duration;
    public String tag;

    public AdItem(String adId, int position,int duration,String tag){
        this.adId = adId;
        this.position = position;
        this.duration = duration;
        this.tag = tag;
    }

    /**
     * The no-argument form leaves adId and tag null and position and duration 0 until the setters
     * fill them.
     */
    public AdItem(){

    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
