/*
 * Records one click on a screen position. Numeric values are stored as text, and fillFields lays
 * out the six values for toLogString.
 */
package app.evnorio;

public class PositionClickedLog extends AbstractEvnoRio {
    public final String logType = "PositionClickedLog";
    /**
     * 14 minus 5 header slots and 3 trailer slots leaves 6 entries.
     */
    public int fieldCount = 14;

    public String positionId = null; // 位置编号
    public String contentType = null; // 内容类型
    public String pageType = null; // 页面类型
    public String positionIndex = null; // 位置偏移
    public String pageClass = null; // 页面类名
    public String positionInfo = null; // 位置信息

    public void setPageClass(String pageClass) {
        this.pageClass = pageClass;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = Integer.toString(positionIndex);
    }

    public String getPageClass() {
        return pageClass;
    }

    public int getPageType() {
        // pageType starts as null, so this throws NumberFormatException if setPageType was never
        // called.
        return Integer.valueOf(pageType);
    }

    public int getPositionIndex() {
        return Integer.valueOf(positionIndex);
    }

    public String getPositionInfo() {
        return positionInfo;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getContentType() {
        return Integer.valueOf(contentType);
    }

    public void setPageType(int pageType) {
        this.pageType = Integer.toString(pageType);
    }

    public void setPositionInfo(String positionInfo) {
        // Replaces '|' with ';' so the info cannot add separators to the joined log; for example,
        // "a|b" is stored as "a;b".
        this.positionInfo = this.replaceChar(positionInfo, ';', '|');
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    @Override
    public void fillFields() {
        String strlen = "" + fieldCount;
        // 14 - 5 - 3 = 6 slots, indexes 0 to 5, in the column order of the joined log.
        String[] tmp = new String[fieldCount - headerCount - trailerCount];
        tmp[0]=this.positionId;
        tmp[1]=this.contentType;
        tmp[2]=this.pageType;
        tmp[3]=this.positionIndex;
        tmp[4]=this.pageClass;
        tmp[5]=this.positionInfo;
        fields = tmp;
    }

    public void setContentType(int contentType) {
        this.contentType = Integer.toString(contentType);
    }
}
