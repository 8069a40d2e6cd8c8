/*
 * Turns the given card list into one analytics event for tab order. Each card becomes a JSON
 * object with its page code, title and its position in the list as a string rank. The objects are
 * then joined without the outer array brackets and sent under the sort event key through the
 * analytics helper. Any exception while building or sending is printed and the report is dropped.
 */
package app.home.navi.report;

import android.text.TextUtils;

import com.app.home.entity.HomeNaviCardInfo;
import com.lib.util.CollectionUtil;

import app.analytics.BiLogHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页面 Tab 数据上报工具
 */
public class NaviTabReporter {

    /**
     * Event name that reportLog receives for every tab order report.
     */
    public static final String SORT_KEY = "navigation_tab_sort";

    /**
     * 排序数据上报
     */
    public static void reportTabSort(List<HomeNaviCardInfo> cardList) {
        // An empty or null list sends no report at all.
        if (CollectionUtil.isEmpty(cardList)) {
            return;
        }

        //数据拼装
        try {
            JSONArray array = new JSONArray();
            // Rank comes from the loop position, not from the card's stored index, so the list
            // must already be in the order shown.
            for (int i = 0; i < cardList.size(); i++) {
                HomeNaviCardInfo info = cardList.get(i);

                //生成Json对象
                JSONObject jsonObject = new JSONObject();
                //添加page
                jsonObject.put("page", info.pageCode);
                //添加title
                jsonObject.put("title", info.title);
                //添加rank
                jsonObject.put("rank", String.valueOf(i));
                //添加Json对象
                array.put(jsonObject);
            }

            // JSONArray always serialises with enclosing brackets, so the stripping leaves only
            // the comma-separated objects, e.g. {"page":"a",...},{"page":"b",...}.
            String tabs = array.toString();
            if (!TextUtils.isEmpty(tabs)) {
                if (tabs.startsWith("[")) {
                    // A list of two cards gives a string that starts with "{" and ends with "}",
                    // with objects joined by commas.
                    tabs = tabs.substring(1);
                }
                if (tabs.endsWith("]")) {
                    tabs = tabs.substring(0, tabs.length()-1);
                }
            }

            Map<String, String> params = BiLogHelper.getInstance().newParamMap();
            params.put("tab", tabs);
            BiLogHelper.getInstance().reportLog(SORT_KEY, false, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
