/*
 * Supports user-center tabs: loads tab config from a JSON asset, reads each tab's record list from
 * the current page's stored extras, and deletes one or all records. pageCode and historyList are
 * shared static state. getHistoryList looks up the page by pageCode, so setPageCode must come
 * first. deleteHistoryItem and clearHistory edit the list that the last getHistoryList or
 * hasHistory call loaded, whichever tab that was. A deletion reaches the cached temporary play
 * records of the first five entries, the local database through UCenterDbHelper, and a server
 * request chosen by tab type.
 */
package ucenter;

import android.content.Context;
import android.text.TextUtils;

import com.app.ucenter.home.model.UCenterTabInfo;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;

import account.http.UserDataRequests;
import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import app.control.PageHolder;
import app.control.PageRegistry;
import app.history.cache.HistoryMemoryCache;
import app.playback.TempPlayRecordHelper;
import app.ucenter.UCenterDbHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UCenterUtils {
    public static final String TAG = "UCenterUtils";

    /**
     * Key used to find the PageHolder in PageRegistry; reset sets it to an empty string.
     */
    public static String pageCode;
    /**
     * The list from the most recent getHistoryList call, or null if that call found none.
     */
    public static List<DBDefine.INFO_HISTORY> historyList;

    public static void setPageCode(String pageCode) {
        UCenterUtils.pageCode = pageCode;
    }

    /**
     * Returns null for a null tab, an unregistered pageCode, or a type with no key; only types 2,
     * 3, 4, 5, 6 and 8 read a fixed extra key.
     */
    public static List<DBDefine.INFO_HISTORY> getHistoryList(UCenterTabInfo tabInfo) {
        if (tabInfo == null) {
            return null;
        }

        ServiceManager.getLogService()
                .publish(TAG, "getPosterDbDatas 1tabInfo.categoryID = " + tabInfo.type + "  tabInfo.childCategoryID" + tabInfo.childCategoryId);
        // Cleared first, so a failed lookup leaves null rather than the previous tab's list.
        historyList = null;

        PageHolder ph = PageRegistry.getInstance().getHolder(pageCode);
        if (ph == null) {
            return null;
        }
        switch (tabInfo.type) {
            case 2:    //观看历史
                // Only child 9 reads a separate key; child 2 and every other child read the same
                // watch-history key.
                if (tabInfo.childCategoryId == 9) {
                    historyList = PreferenceStore.getExtra(ph, "ucenter_db_watch_video_history", List.class);
                } else if (tabInfo.childCategoryId == 2) {
                    historyList = PreferenceStore.getExtra(ph, "ucenter_db_watch_history", List.class);
                } else {
                    historyList = PreferenceStore.getExtra(ph, "ucenter_db_watch_history", List.class);
                }
                break;
            case 8:
                historyList = PreferenceStore.getExtra(ph, "ucenter_db_star_attention", List.class);
                break;
            case 6:
                historyList = PreferenceStore.getExtra(ph, "ucenter_db_short_video_history", List.class);
                break;
            case 3:
                historyList = PreferenceStore.getExtra(ph, "ucenter_db_user_collect", List.class);
                break;
            case 5:
                historyList = PreferenceStore.getExtra(ph, "ucenter_db_short_video_collect", List.class);
                break;
            case 4:
                historyList = PreferenceStore.getExtra(ph, "ucenter_db_topic_collect", List.class);
                break;
            default:
                break;
        }
        return historyList;
    }

    /**
     * The type is checked before loading, so other types never touch historyList; for these types
     * the call also replaces historyList as a side effect. tabInfo must not be null, since its
     * type is read before getHistoryList's own null check.
     */
    public static boolean hasHistory(UCenterTabInfo tabInfo) {
        if (tabInfo.type == 2
                || tabInfo.type == 3
                || tabInfo.type == 4
                || tabInfo.type == 5
                || tabInfo.type == 6
                || tabInfo.type == 8) {

            List<DBDefine.INFO_HISTORY> history = UCenterUtils.getHistoryList(tabInfo);
            if (history != null && history.size() > 0) {
                return true;
            }

        }
        return false;
    }

    public static void deleteHistoryItem(UCenterTabInfo tabInfo, int index) {
        ServiceManager.getLogService().publish(TAG, "deleteOnePosterRecord index：" + index);
        // An index outside historyList, or no loaded list, makes the whole call a no-op.
        if (historyList != null && index >= 0 && index < historyList.size()) {
            DBDefine.INFO_HISTORY item = historyList.remove(index);

            // The id sent to the database and server is sid, except vid for types 5 and 6 and for
            // type 2 with child 9. Example: a type 5 item with sid s1 and vid v1 is deleted as v1.
            String sid = item.sid;
            if (tabInfo.type == 5 || tabInfo.type == 6) { //短视频、短视频历史 只有vid
                sid = item.vid;
            }

            if (tabInfo.type == 2 && tabInfo.childCategoryId == 9) { //视频历史用vid
                sid = item.vid;
            }

            //清除缓存的临时播放记录
            if (index <= 4) {
                // Reached only for positions 0 to 4, the same five that clearHistory handles. The
                // temporary record is keyed by sid, or by vid with useSid false when sid is empty.
                String key = item.sid;
                boolean useSid = true;
                if (TextUtils.isEmpty(item.sid)) {
                    key = item.vid;
                    useSid = false;
                }
                TempPlayRecordHelper.getInstance().deleteTempPlayRecord(key, useSid);
            }

            //删除DB中的记录
            UCenterDbHelper.deleteRecord(tabInfo, sid, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int errCode, String errMsg, boolean valid, T t) {
                    if (valid) {
                        if (CommonUtil.getOrderManager() != null) {
                            CommonUtil.getOrderManager().orderChanged();
                        }
                    }
                }
            });

            //发送后台删除请求
            switch (tabInfo.type) {
                // Type 2 sends a server request only for child 2 or 9. Child 9 and type 6 share
                // the short-video history request, told apart by the pgc and airclassroom
                // arguments.
                case 2:
                    if (tabInfo.childCategoryId == 2) {
                        UserDataRequests.deleteHistory(sid, null);
                    } else if (tabInfo.childCategoryId == 9) {
                        UserDataRequests.deleteOneShortVideoHistory(sid, "pgc", null);
                    }
                    break;
                case 3:
                    UserDataRequests.deleteCollect(sid, null);
                    break;
                case 4:
                    UserDataRequests.deleteSubject(sid, null);
                    break;
                case 5:
                    UserDataRequests.deleteOneShortVideo(sid, null);
                    break;
                case 6:
                    UserDataRequests.deleteOneShortVideoHistory(sid, "airclassroom", null);
                    break;
                case 8:    //删除后台用户追星
                    UserDataRequests.deleteStar(sid, null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing when no list is loaded. Example for the temporary-record loop: a list of 3
     * clears 3 records, and a list of 12 clears 5.
     */
    public static void clearHistory(UCenterTabInfo tabInfo) {
        if (historyList != null) {
            if (historyList.size() > 0) {//清空缓存的临时播放记录

                int num = historyList.size() >= 5 ? 5 : historyList.size();
                for (int index = 0; index < num; index++) {
                    DBDefine.INFO_HISTORY item = historyList.get(index);
                    String key = item.sid;
                    boolean useSid = true;
                    if (TextUtils.isEmpty(key)) {
                        key = item.vid;
                        useSid = false;
                    }
                    TempPlayRecordHelper.getInstance().deleteTempPlayRecord(key, useSid);
                }

            }
            // The in-memory list is emptied first, whatever the server and database calls later
            // report.
            historyList.clear();
            //发送后台删除请求
            switch (tabInfo.type) {
                case 2:
                    if (tabInfo.childCategoryId == 2) {
                        UserDataRequests.deleteAllHistory(null);
                    } else if (tabInfo.childCategoryId == 9) {
                        UserDataRequests.deleteAllShortVideoHistory("pgc", null);
                    }

                    break;
                case 3:
                    UserDataRequests.deleteAllCollect(null);
                    break;
                case 4:
                    // Type 4 takes its ids from HistoryMemoryCache rather than from historyList,
                    // and sends nothing when that set is null or empty.
                    Set subjectSids = HistoryMemoryCache.getInstance().getSubjectSids();
                    if (subjectSids != null && subjectSids.size() > 0) {
                        UserDataRequests.deleteSubjectIds(new ArrayList(subjectSids), null);
                    }
                    break;
                case 5:
                    UserDataRequests.deleteAllShortVideo(null);
                    break;
                case 6:
                    UserDataRequests.deleteAllShortVideoHistory("airclassroom", null);
                    break;
                case 8:    //删除后台所有的用户追星
                    UserDataRequests.deleteAllStar(null);
                    break;
                default:
                    break;
            }
            // Clears the tab's local database records after the server request and notifies the
            // order manager on a valid result.
            UCenterDbHelper.clearAllRecords(tabInfo, new EventParams.IFeedback() {
                @Override
                public <T> void processFeedback(int errCode, String errMsg, boolean valid, T t) {
                    if (valid) {
                        if (CommonUtil.getOrderManager() != null) {
                            CommonUtil.getOrderManager().orderChanged();
                        }
                    }
                }
            });
        }

    }

    /**
     * Empties historyList in place instead of setting it to null, so later deleteHistoryItem and
     * clearHistory calls see an empty list.
     */
    public static void reset() {
        pageCode = "";
        if (historyList != null) {
            historyList.clear();
        }
    }


    //解析数据
    public static List<UCenterTabInfo> loadTabInfos(String filePath, Context context) {
        // Reads the whole asset and joins lines without separators, which JSON tolerates. Any
        // exception, such as a missing file or bad JSON, returns null, while a readable file
        // without a usable config array gives an empty list.
        List<UCenterTabInfo> tabInfos = null;   //保存数据
        try {
            InputStream jsonStream = context.getAssets().open(filePath);
            BufferedReader jsonReader = new BufferedReader(new InputStreamReader(jsonStream));
            StringBuffer jsonBuffer = new StringBuffer();
            String line;
            while ((line = jsonReader.readLine()) != null) {
                jsonBuffer.append(line);
            }
            JSONObject obj = new JSONObject(jsonBuffer.toString());
            tabInfos = parseTabInfos(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tabInfos;
    }

    /**
     * Returns an empty list, never null, when object is null or has no non-empty config array.
     * Elements that are not objects are skipped, and missing fields fall back to the optInt and
     * optString defaults.
     */
    public static List<UCenterTabInfo> parseTabInfos(JSONObject object) {
        List<UCenterTabInfo> tabInfos = new ArrayList<>();

        if (object != null &&
                object.optJSONArray("config") != null &&
                object.optJSONArray("config").length() > 0) {
            JSONArray jsonArray = object.optJSONArray("config");

            UCenterTabInfo tabInfo;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null) {
                    tabInfo = new UCenterTabInfo(item.optInt("cateId"),
                            item.optString("title"),
                            item.optString("templateCode"),
                            item.optString("siteCode"));
                    // For cateId 2, the shared history tags are appended and childCategoryId is
                    // set to 2 only when there are tags, which steers getHistoryList and deletion
                    // to the watch-history paths.
                    if (item.optInt("cateId") == 2) {    //观看历史
                        List<GlobalModel.TagInfo> tags = AppShareManager.getInstance().getHistoryTabs();
                        if (!CollectionUtil.isEmpty(tags)) {
                            if (tabInfo.tagInfos == null) {
                                tabInfo.tagInfos = new ArrayList<>();
                            }
                            tabInfo.tagInfos.addAll(tags);
                            tabInfo.childCategoryId = 2;
                        }
                    }
                    tabInfos.add(tabInfo);
                }
            }
        }

        return tabInfos;
    }
}
