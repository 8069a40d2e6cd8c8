/*
 * Static helpers that send quit-recommendation analytics events through BiLogHelper, one each for
 * entry, exposure and click, each built as a string map of event fields. The exposure and click
 * events add request_id and the distinct id from StatisticSdkHelper only when a non-empty
 * requestId is given.
 */
package app.home.quit;

import android.text.TextUtils;

import app.analytics.BiLogHelper;
import app.analytics.StatisticSdkHelper;

import java.util.HashMap;
import java.util.Map;

public class QuitRecommendTracker {

    //退出推荐入口埋点
    public static void reportExitRecEnter(String count){
        // The count is stored as given, so a null count becomes a null value in the map.
        Map<String, String> map = new HashMap<String, String>();
        map.put("count",count);
        BiLogHelper.getInstance().reportLog("exit_rec_enter", false, map);
    }


    //退出推荐曝光埋点
    public static void reportExitRecView(String sid,String position,String recommendType,
                                         String alg,String biz,String requestId){
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid",sid);
        map.put("position",position);
        map.put("recommend_type",recommendType);
        map.put("alg",alg);
        map.put("biz",biz);

        // Without a request id neither field is sent, so distinct_id never appears without
        // request_id.
        if(!TextUtils.isEmpty(requestId)) {
            map.put("request_id", requestId);
            map.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }
        BiLogHelper.getInstance().reportLog("exit_rec_view", false, map);
    }

    //退出推荐点击埋点
    public static void reportExitRecClick(String isButtonClicked,String button,String isVideoClicked
            ,String sid,String position,String recommendType,
                                          String alg,String biz,String requestId){
        // Click flags and the button name are passed as strings and stored under their keys
        // without any checks.
        Map<String, String> map = new HashMap<String, String>();
        map.put("is_button_clicked",isButtonClicked);
        map.put("button",button);
        map.put("is_video_clicked",isVideoClicked);

        map.put("sid",sid);
        map.put("position",position);
        map.put("recommend_type",recommendType);
        map.put("alg",alg);
        map.put("biz",biz);

        if(!TextUtils.isEmpty(requestId)) {
            map.put("request_id", requestId);
            map.put("distinct_id", StatisticSdkHelper.getDistinctId());
        }
        BiLogHelper.getInstance().reportLog("exit_rec_click", false, map);
    }

}
