/*
 * Holds one exposure event's page and link attributes as public strings and turns them into a
 * JSONObject with snake_case keys for reporting.
 */
package app.analytics;

import org.json.JSONObject;

public class ExposureParams {

    public String pageId;
    public String pageType;
    public String pageUrl;
    public String pageIdentify;
    public String pageTab;
    public String accessArea;
    public String subAccessArea;
    public String locationIndex;
    public String linkType; //链接业务类型
    public String linkValue;
    public String subSubjectCode;
    public String filterCondition;
    public String searchContent;
    public String linkStyle;
    public String parentSid;

    /**
     * Fills a new object field by field; under org.json rules a null value removes its key instead
     * of writing it, so unset attributes are absent from the result.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("page_id", pageId);
            data.put("page_type", pageType);
            data.put("page_url", pageUrl);
            data.put("page_identify", pageIdentify);
            data.put("page_tab", pageTab);
            data.put("access_area", accessArea);
            data.put("sub_access_area", subAccessArea);
            data.put("location_index", locationIndex);
            data.put("link_type", linkType);
            data.put("link_value", linkValue);
            data.put("sub_subject_code", subSubjectCode);
            data.put("filter_condition", filterCondition);
            data.put("search_content", searchContent);
            data.put("link_style", linkStyle);
            data.put("parent_sid", parentSid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
