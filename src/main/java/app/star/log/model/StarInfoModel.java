package app.star.log.model;

import java.util.List;

/**
 * A star's metadata as StarInfoTask reads it.
 */
public class StarInfoModel {
    public String sid;
    public String name;
    public String nameEn;
    public String hometown;
    public String intro;
    public String image;
    public String squareImage;
    public String job;
    public String birthday;
    public String weiboId;
    public String constellation;
    public String backgroundImage;
    public String doubanImage;
    public List<String> stills;
    public List<String> years;
    public int totalCount;
    public String nationality;
    public String defaultBackground;
    public List<String> tags;
}
