/*
 * Records one user-experience event along with its error details and play address. Setters store
 * text, with times kept as raw millisecond numbers, and fillFields lays out twelve values for
 * toLogString.
 */
package app.evnorio;

public class UserExperienceLog extends AbstractEvnoRio {
    public final String logType = "UserExperienceLog";
    /**
     * 20 minus 5 header slots and 3 trailer slots leaves 12 entries.
     */
    public int  fieldCount = 20;

    public String experienceType = null; // 体验类型
    public String pageClass = null; // 页面类名
    public String pageId = null; // 页面渠道ID
    public String contentId = null; // 内容编号
    public String contentName = null;
    public String contentType = null; // 内容类型
    public String startTime = null; // 开始时间
    public String endTime = null; // 结束时间
    public String errorCode = null; // 错误码
    public String errorMessage = null; // 错误信息
    public String playUrl = null; // 播放地址
    public String extraInfo = null; // 附加信息



    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setExperienceType(String experienceType) {
        this.experienceType = experienceType;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }

    public void setStartTime(long startTime) {
        // Stored as the plain millisecond number, unlike PageVisitedLog, which formats its times
        // through formatTime.
        this.startTime = Long.toString(startTime);
    }

    public void setEndTime(long endTime) {
        this.endTime = Long.toString(endTime);
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public void fillFields() {
        String strlen = "" + fieldCount;
        // 20 - 5 - 3 = 12 slots, indexes 0 to 11. The index order is the column order of the
        // joined log.
        String[] tmp = new String[fieldCount - headerCount - trailerCount];
        tmp[0]=this.experienceType;
        tmp[1]=this.pageClass;
        tmp[2]=this.pageId;
        tmp[3]=this.contentId;
        tmp[4]=this.contentName;
        tmp[5]=this.contentType;
        tmp[6]=this.startTime;
        tmp[7]=this.endTime;
        tmp[8]=this.errorCode;
        tmp[9]=this.errorMessage;
        tmp[10]=this.playUrl;
        tmp[11]=this.extraInfo;
        fields = tmp;
    }

}
