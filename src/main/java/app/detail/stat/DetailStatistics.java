/*
 * Builds string-keyed parameter maps for detail-page analytics events and hands each to
 * BiLogHelper.reportLog under an event name. Most values come from the DetailDataManager singleton
 * (sid, program info, alg, biz, content type) or from the arguments. Click reporters funnel
 * through reportPageLocationClick, which stamps the page tag and copies location fields onto the
 * current ExposureParams page entry before logging; reportTableClick and reportSimilarVideoClick
 * then also log an area exposure. reportFocusExpose decides whether a focus move crossed into
 * another area before reporting it.
 */
package app.detail.stat;

import android.text.TextUtils;
import android.view.View;

import com.app.basic.detail.module.recommend.FilmItemView;
import com.app.basic.detail.module.recommend.ImageItemView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.quadarix.app.library.R;

import app.analytics.BiLogHelper;
import app.analytics.ExposureParams;
import app.analytics.StatisticSdkHelper;
import app.detail.cache.DetailDataManager;
import app.detail.data.DetailItemData;
import app.detail.data.ProgramInfo;

import java.util.HashMap;
import java.util.Map;

public class DetailStatistics {

    /**
     * Page name used for the page and page_identify values; ExposureUtil writes the same literal.
     */
    public static final String PAGE_TAG = "DetailHomeActivity";

    /**
     * Compares the focus-memory parent of focusView with that of the layout's currently focused
     * view; an area exposure is logged when the two parents are of different classes or, for two
     * ImageItemView/FilmItemView parents, when their module-code tags are different strings.
     */
    public static void reportFocusExpose(View focusView, String area, String alg, String biz) {
        FocusManagerLayout containerLayout = DetailDataManager.getInstance().getFocusLayout();
        // With no focus layout, or either parent not found, nothing is reported.
        if (containerLayout == null) {
            return;
        }
        View oldParent = ViewTreeUtils.findFocusMemoryTagParent(focusView);
        View newParent = ViewTreeUtils.findFocusMemoryTagParent(containerLayout.getFocusedView());
        if (oldParent == null || newParent == null) {
            return;
        }
        // Classes are compared by simple name, so two different view types count as a move to a
        // new area.
        boolean needReport = !TextUtils.equals(oldParent.getClass().getSimpleName(), newParent.getClass().getSimpleName());
        if (!needReport && (oldParent instanceof ImageItemView || oldParent instanceof FilmItemView)) {
            Object moduleCodeObj = oldParent.getTag(R.integer.detail_rcmd_module_code);
            Object itemCodeObj = newParent.getTag(R.integer.detail_rcmd_module_code);
            // If either tag is missing or not a String, needReport stays false and a move between
            // same-class parents goes unreported.
            if (moduleCodeObj instanceof String && itemCodeObj instanceof String) {
                needReport = !TextUtils.equals((String) moduleCodeObj, (String) itemCodeObj);
            }
        }

        if (needReport) {
            reportAreaExpose(area, alg, biz);
        }
    }

    /**
     * 详情页pv 上报
     */
    public static void reportDetailPageView() {
        // sid is always put, even if null; member_type uses the program's memberType only when
        // memberTypeCode is 1 and "free" otherwise, and both program fields are skipped when no
        // detail info is loaded.
        Map<String, String> params = new HashMap<>();
        params.put("sid", DetailDataManager.getInstance().sid);
        if (DetailDataManager.getInstance().getDetailInfo() != null) {
            if (1 == DetailDataManager.getInstance().getDetailInfo().memberTypeCode) {
                params.put("member_type", DetailDataManager.getInstance().getDetailInfo().memberType);
            } else {
                params.put("member_type", "free");
            }
            params.put("sid_title", DetailDataManager.getInstance().getDetailInfo().title);
        }
        params.put("alg", DetailDataManager.getInstance().algorithm);
        params.put("biz", DetailDataManager.getInstance().biz);
        // The second argument is true here, while every other report in this class passes false.
        BiLogHelper.getInstance().reportLog("detail", true,params);
    }

    public static void reportAreaExpose(String area,String alg,String biz) {
        // An empty area means no event; empty alg or biz are left out of the map rather than sent
        // blank.
        if(TextUtils.isEmpty(area)){
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("area", area);
        if(!TextUtils.isEmpty(alg)){
            map.put("alg", alg);
        }
        if(!TextUtils.isEmpty(biz)){
            map.put("biz", biz);
        }
        map.put("page", PAGE_TAG);
        BiLogHelper.getInstance().reportLog("page_area_expose", false, map);
    }

    public static void reportLocationClick(String linkValue,String pageName) {
        Map<String,String> params = new HashMap<>();
        params.put("link_value",linkValue);
        params.put("page",pageName);
        params.put("page_identify",pageName);
        // Unlike reportPageLocationClick, the caller's pageName goes into page, page_identify and
        // the entry's pageTab. Since this map holds only link_value and page keys, the entry's
        // area, sub-area, index, link type and sid fields are set to null.
        applyLocationParamsWithPage(params,pageName);
        BiLogHelper.getInstance().reportLog("page_location_click",false,params);
    }

    public static void reportLinkClick(String table_code, String link_value, String location_index,String element_code) {
        Map<String,String> params = new HashMap<>();
        params.put("link_style",table_code);
        params.put("link_value",link_value);
        params.put("sid",DetailDataManager.getInstance().getSid());
        params.put("sid_title",location_index);
        params.put("location_index",element_code);
        // Sent through reportPageLocationClick, which adds the page keys and updates the current
        // page entry.
        reportPageLocationClick(params);
    }

    public static void reportErrorDialog(int errorCode){
        Map<String,String> params = new HashMap<>();
        // The code is sent as its decimal string, e.g. -1 becomes "-1".
        params.put("error_code",String.valueOf(errorCode));
        params.put("page",PAGE_TAG);
        params.put("sid",DetailDataManager.getInstance().sid);
        params.put("content_type",DetailDataManager.getInstance().contentType);
        BiLogHelper.getInstance().reportLog("error_dialog",false,params);
    }

    /**
     * Mutates the caller's map: page and page_identify are overwritten with PAGE_TAG, so a
     * page_identify set by the caller is lost. applyLocationParams runs before logging, so the
     * page entry already holds this click's fields when the event is sent.
     */
    public static void reportPageLocationClick(Map<String, String> map) {
        map.put("page", PAGE_TAG);
        map.put("page_identify", PAGE_TAG);
        applyLocationParams(map);
        BiLogHelper.getInstance().reportLog("page_location_click", false, map);
    }

    /**
     * linkStyle is sent as link_value; sid and title are added only when detail info is loaded.
     */
    public static void reportLinkClickWithSid(String linkStyle) {
        Map<String,String> params = new HashMap<>();
        params.put("link_value",linkStyle);
        ProgramInfo programInfo = DetailDataManager.getInstance().getDetailInfo();
        if(programInfo!=null){
            params.put("sid",programInfo.sid);
            params.put("sid_title",programInfo.title);
        }
        reportPageLocationClick(params);
    }

    public static void reportElementClick(String table_code, String link_value, String location_index,String element_code) {
        Map<String,String> params = new HashMap<>();
        params.put("link_type",table_code);
        params.put("link_value",link_value);
        params.put("sid",location_index);
        params.put("element_code",element_code);
        reportPageLocationClick(params);
    }

    /**
     * @param tableCode 标题项名称，位置索引
     * @param elementCode 标题项名称，内容块名字
     * @param type 行为对应的类型值
     * @param value 对应的链接值
     * @param locationIndex 位置索引
     */
    public static void reportTableClick(String tableCode, String elementCode, String type, String value, int locationIndex, String sourceVideoType) {
        // Empty table, element or source type values are omitted; type and value are always put.
        Map<String,String> params = new HashMap<>();
        if (!TextUtils.isEmpty(tableCode)) {
            params.put("table_code", tableCode);
        }
        if (!TextUtils.isEmpty(elementCode)) {
            params.put("element_code", elementCode);
        }
        params.put("link_type", type);
        params.put("link_value", value);
        // locationIndex arrives zero-based and is sent one-based: 0 becomes "1".
        params.put("location_index", String.valueOf(locationIndex + 1));
        if (!TextUtils.isEmpty(sourceVideoType)) {
            params.put("source_video_type", sourceVideoType);
        }
        reportPageLocationClick(params);
        // Also logs an area exposure for the table with no alg or biz; it is skipped when
        // tableCode is empty.
        reportAreaExpose(tableCode,"","");
    }

    public static void reportSimilarVideoClick(DetailItemData itemData) {
        // Reads the fields parseVideos filled: description as alg, posterUrl as biz, extra3 as
        // request id and position as the zero-based index.
        Map<String,String> params = new HashMap<>();
        if (!TextUtils.isEmpty(itemData.extra1)) {
            params.put("table_code", itemData.extra1);
        }
        params.put("layout_code", "similarVideo-相似节目");
        if (!TextUtils.isEmpty(itemData.description)) {
            params.put("alg", itemData.description);
        }
        if (!TextUtils.isEmpty(itemData.posterUrl)) {
            params.put("biz", itemData.posterUrl);
        }
        params.put("link_type", String.valueOf(itemData.linkType));
        params.put("link_value", itemData.linkValue);
        // position 0 is reported as location_index "1".
        params.put("location_index", String.valueOf(itemData.position + 1));
        params.put("sid_title", itemData.sid);
        params.put("sid", itemData.parentSid);
        // distinct_id is sent only alongside a non-empty request id.
        if (!TextUtils.isEmpty(itemData.extra3)) {
            params.put("request_id", itemData.extra3);
            params.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }
        reportPageLocationClick(params);
        // The area exposure uses extra1 as the area, so nothing extra is logged when extra1 is
        // empty.
        reportAreaExpose(itemData.extra1,itemData.description,itemData.posterUrl);
    }

    public static void reportFocusBack() {
        // Nothing is logged while no detail info is loaded.
        if (DetailDataManager.getInstance().getDetailInfo() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sid", DetailDataManager.getInstance().getDetailInfo().sid);
            params.put("sid_title", DetailDataManager.getInstance().getDetailInfo().title);
            BiLogHelper.getInstance().reportLog("detail_focus_back", false, params);
        }
    }

    public static void reportAdvertiseExpose(String event, DetailItemData itemData, ProgramInfo sourceProgramInfo) {
        // sourceProgramInfo and itemData are dereferenced without checks, so callers must pass
        // both non-null; eid is the episode currently playing according to the data manager.
        Map<String,String> params = new HashMap<>();
        params.put("event",event);
        params.put("content_type",sourceProgramInfo.contentType);
        params.put("sid",sourceProgramInfo.sid);
        params.put("sid_title",sourceProgramInfo.title);
        params.put("eid", DetailDataManager.getInstance().playingEpisodeSid);
        params.put("link_type",String.valueOf(itemData.linkType));
        params.put("link_value",itemData.linkValue);

        BiLogHelper.getInstance().reportLog("program_cms_advertise",false,params);
    }

    /**
     * Sets fields on the ExposureParams returned as the current page entry; keys absent from the
     * map set the matching field to null.
     */
    public static void applyLocationParams(Map<String, String> map) {
        ExposureParams params = BiLogHelper.getInstance().getCurrentPageEntry();
        // Returns quietly when there is no current entry or the map is null.
        if (params == null || map == null) {
            return;
        }
        params.pageTab = PAGE_TAG;
        params.accessArea = map.get("table_code");
        params.subAccessArea = map.get("element_code");
        params.locationIndex = map.get("location_index");
        params.linkType = map.get("link_type");
        params.linkValue = map.get("link_value");
        params.parentSid = map.get("sid");
    }

    /**
     * Same mapping as applyLocationParams, except that pageTab takes the given pageName instead of
     * PAGE_TAG.
     */
    public static void applyLocationParamsWithPage(Map<String, String> params, String pageName) {
        ExposureParams exposureParams = BiLogHelper.getInstance().getCurrentPageEntry();
        if (exposureParams == null || params == null) {
            return;
        }
        exposureParams.pageTab = pageName;
        exposureParams.accessArea = params.get("table_code");
        exposureParams.subAccessArea = params.get("element_code");
        exposureParams.locationIndex = params.get("location_index");
        exposureParams.linkType = params.get("link_type");
        exposureParams.linkValue = params.get("link_value");
        exposureParams.parentSid = params.get("sid");
    }

    public static void reportProgramRank(String eventCode,String contentType,String sid,String title,String rankCode,String rank) {
        // Every argument is put as given, nulls included.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", PAGE_TAG);
        params.put("event", eventCode);
        params.put("content_type", contentType);
        params.put("sid", sid);
        params.put("sid_title", title);
        params.put("rank_code", rankCode);
        params.put("rank_number", rank);
        BiLogHelper.getInstance().reportLog("program_rank", false, params);
    }

    /**
     * 上报系列节目点击
     * @param linkValue 链接值
     * @param title 标题
     */
    public static void reportSeriesClick(String linkValue,String title){
        // A fixed layout code marks series clicks; sid comes from the data manager rather than
        // from an argument.
        Map<String,String> params = new HashMap<>();
        params.put("layout_code", "seriesVideo-系列节目");
        params.put("link_value", linkValue);
        params.put("sid", DetailDataManager.getInstance().getSid());
        params.put("sid_title", title);
        reportPageLocationClick(params);
    }
}
