/*
 * Holds the descriptive and paging data for one content item: text fields, image and video URLs,
 * people, tags, status numbers, score and dates, exposed as public fields with plain accessors.
 * The constructor sets defaults that callers can rely on before anything else is set. Each setter
 * stores exactly the reference it is given, so lists and dates are shared with the caller.
 */
package app.user;

import java.util.Date;
import java.util.List;

public class ContentInfo
{
	public String title;
	public String subtitle;
	public String category;
	public String keyword;
	public String description;
	public String posterUrl;
	public String iconUrl;
	public String bannerUrl;
	public String videoUrl;
	public String thumbUrl;
	public String rating;              // 评分
	public String author;              // 作者
	public String director;            // 导演
	public List<String> actors;          // 演员
	public String year;                // 年份
	public String region;              // 地区
	public List<String> genres;          // 类型
	public String language;            // 语言
	public String remark;              // 备注
	public String productType;
	
	public String sourceId;

	/**
	 * Not assigned in the constructor, so it stays null until setTags runs; callers have to check
	 * for null before iterating it.
	 */
	public List<String> tags;

	public int status;
	public int limit;
	public int sortOrder;
	public int flag;
	
	/**
	 * Boxed, so setScore(null) is accepted and getScore can then return null; unboxing that result
	 * into an int would throw NullPointerException.
	 */
	public Integer score;
    public Date publishDate;
	public Date expireDate;

    /**
     * Field initializers run before the constructor body, so both paging values start at 1, and
     * the constructor leaves them unchanged.
     */
    public int pageNo = 1;
    public int pageSize = 1;

	public ContentInfo()
    {
        // Title, subtitle, posterUrl, description and director, and remark below, start as empty
        // strings, so they can be concatenated or measured without a null check until a setter
        // stores null.
        title = "";
        subtitle = "";
        posterUrl = "";
        description = "";
        director = "";
        
        status = 0;
        // Numeric and product defaults: status 0, limit 700, productType "SVOD", sortOrder 1,
        // score 1 (boxed to Integer) and flag 0; none of them depend on another field.
        limit = 700;
        productType = "SVOD";
        remark = "";
        sortOrder = 1;
        score = 1;

        flag = 0;
        
        // Every URL except posterUrl, and the other descriptive fields, are set to null
        // explicitly; publishDate, expireDate and tags are not assigned here and are null by
        // Java's default.
        iconUrl = null;
        thumbUrl = null;
        bannerUrl = null;
        videoUrl = null;
        
        actors = null;
        language = null;
        genres = null;
        region = null;
        year = null;
        rating = null;
        
        author = null;
        category = null;
        keyword = null;
        sourceId = null;
    }
	
    public String getAuthor() {
        return author;
    }
    public String getDescription() {
        return description;
    }
    public int getPageSize() {
        return pageSize;
    }
    public Date getPublishDate() {
        return publishDate;
    }
    public Integer getScore() {
        return score;
    }
    public String getYear() {
        return year;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public String getBannerUrl() {
        return bannerUrl;
    }
    public int getStatus() {
        return status;
    }
    public int getLimit() {
        return limit;
    }
    public int getSortOrder() {
        return sortOrder;
    }
    public String getDirector() {
        return director;
    }
    public String getThumbUrl() {
        return thumbUrl;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getRating() {
        return rating;
    }
    public Date getExpireDate() {
        return expireDate;
    }
    public String getKeyword() {
        return keyword;
    }
    public String getSourceId() {
        return sourceId;
    }
    public int getFlag() {
        return flag;
    }
    public String getLanguage() {
        return language;
    }
    /**
     * Returns the stored list or null, since genres starts null; no empty list is put in its
     * place.
     */
    public List<String> getGenres() {
        return genres;
    }
    public String getTitle() {
        return title;
    }
    public List<String> getTags() {
        return tags;
    }
    public String getRemark() {
        return remark;
    }
    public int getPageNo() {
        return pageNo;
    }
    public String getProductType() {
        return productType;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    public String getCategory() {
        return category;
    }
    public String getPosterUrl() {
        return posterUrl;
    }
    public List<String> getActors() {
        return actors;
    }
    public String getRegion() {
        return region;
    }
    
    public void setYear(String year) {
        this.year = year;
    }
    public void setIconUrl(String icon) {
        this.iconUrl = icon;
    }
    public void setBannerUrl(String banner) {
        this.bannerUrl = banner;
    }
    public void setDirector(String director) {
        this.director = director;
    }
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setRating(String rating) {
        this.rating = rating;
    }
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
    public void setLanguage(String lang) {
        this.language = lang;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setProductType(String productType) {
        this.productType = productType;
    }
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }
    public void setRegion(String region) {
        this.region = region;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * Stores any int, including zero or negative values; no range is checked.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }
    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
    public void setFlag(int flag) {
        this.flag = flag;
    }
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
    /**
     * Accepts any value, including 0, with no check that the page size stays at least 1.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }
    public void setTags(List<String> tags) {
        this.tags = tags;
    }
    public void setActors(List<String> actors) {
        this.actors = actors;
    }
    public void setGenres(List<String> genres) {
        this.genres = genres;
    }
    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }
    public void setScore(Integer score) {
        this.score = score;
    }
}
