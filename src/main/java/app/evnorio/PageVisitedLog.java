/*
 * Records one page visit. Setters store every value as text, and times pass through formatTime to
 * become fourteen-digit strings. fillFields copies the nine values, in a fixed order, into the
 * array that toLogString joins. Page type and content type both default to 99, the "other" value.
 */
package app.evnorio;

public class PageVisitedLog extends AbstractEvnoRio {
    /*
     * 页面类型定义
     */
    public static final int PAGE_TYPE_HOME = 1;
    public static final int PAGE_TYPE_EPG = 2;
    public static final int PAGE_TYPE_PROGRAMME_DETAIL = 3;
    public static final int PAGE_TYPE_PLAY = 4;
    public static final int PAGE_TYPE_PRODUCT_LIST = 5;
    public static final int PAGE_TYPE_ORDER = 6;
    public static final int PAGE_TYPE_SEARCH = 7;
    public static final int PAGE_TYPE_RECORD = 8;
    public static final int PAGE_TYPE_OTHER = 99;

    /*
     * 内容类型定义
     */
    public static final int CONTENT_TYPE_VIDEO = 1; // 视频
    public static final int CONTENT_TYPE_ALBUM = 2; // 专辑
    public static final int CONTENT_TYPE_LIVE = 3; // 直播
    public static final int CONTENT_TYPE_JINGXUAN = 4; // 精选
    public static final int CONTENT_TYPE_OTHER = 99; // 其他

    public final String logType = "PageVisitedLog";
    /**
     * 17 minus 5 header slots and 3 trailer slots leaves 9 entries for fillFields.
     */
    public int fieldCount = 17;

    public String pageClass = null; // 页面类名
    public String pageType = Integer.toString(PAGE_TYPE_OTHER); // 页面类型
    public String pageId = null; // 页面渠道ID
    public String referrer = null; // 上个页面渠道ID
    public String contentType = Integer.toString(CONTENT_TYPE_OTHER); // 内容类型
    public String contentId = null; // 内容ID
    public String contentName = null; // 内容名称
    public String enterTime = null; // 进入时间
    public String leaveTime = null; // 离开时间

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getContentName() {
        return contentName;
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentType() {
        return Integer.valueOf(contentType);
    }

    public long getEnterTime() {
        // Returns the formatted digits read as a number, not the milliseconds that were given to
        // setEnterTime. Before setEnterTime is called the string is null, so Long.valueOf throws
        // NumberFormatException.
        return Long.valueOf(enterTime);
    }

    public long getLeaveTime() {
        // Works the same way as getEnterTime, using the leave time.
        return Long.valueOf(leaveTime);
    }

    public String getPageClass() {
        return pageClass;
    }

    public String getPageId() {
        return pageId;
    }

    public int getPageType() {
        return Integer.valueOf(pageType);
    }

    public void setContentType(int contentType) {
        this.contentType = Integer.toString(contentType);
    }

    public void setEnterTime(long enterTime) {
        // The time is stored already formatted, so toLogString sends the fourteen-digit form.
        this.enterTime = this.formatTime(enterTime);
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public void fillFields() {
        String strlen = "" + fieldCount;
        // 17 - 5 - 3 = 9 slots, indexes 0 to 8, one for each value below.
        String[] tmp = new String[fieldCount - headerCount - trailerCount];
        tmp[0]=this.pageClass;
        tmp[1]=this.pageType;
        tmp[2]=this.pageId;
        tmp[3]=this.referrer;

        tmp[4]=this.contentType;
        tmp[5]=this.contentId;
        tmp[6]=this.contentName;
        tmp[7]=this.enterTime;
        tmp[8]=this.leaveTime;
        fields = tmp;
    }

    public void setPageType(int pageType) {
        this.pageType = Integer.toString(pageType);
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = this.formatTime(leaveTime);
    }
}
