/*
 * Parses a Weibo search response into a list of WeiboInfo items, each with author name, avatar,
 * verification level, text and a relative post time. It stores the list in DataCenter memory under
 * SUBJECT_WEIBO_KEY and returns it in the result. Any exception during parsing turns the whole
 * result into status -1 with a message, and no partial data is returned.
 */
package subject;

import android.text.format.DateFormat;

import com.lib.core.DataCenter;
import com.lib.data.model.GlobalModel;
import com.lib.http.BaseJsonParser;
import com.lib.trans.event.task.EventResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboResponseHandler extends BaseJsonParser {

    public static final String SUBJECT_WEIBO_KEY = "com.app.sub.INFOWEIBO";

    @Override
    protected boolean checkJsonStatus(JSONObject json) {
        // A missing status reads as 0, so this reports true only for an explicit negative status;
        // how that flag is acted on is up to BaseJsonParser.
        int status = json.optInt("status");

        //status<0失败
        if (status < 0) {
            return true;
        }

        return false;
    }

    @Override
    public EventResult<List<GlobalModel.WeiboInfo>> handResponse(JSONObject rootJsonObj) {
        EventResult<List<GlobalModel.WeiboInfo>> response = new EventResult<List<GlobalModel.WeiboInfo>>();
        try {
            //数据解析
            List<GlobalModel.WeiboInfo> weiboList = new ArrayList<GlobalModel.WeiboInfo>();
            // getJSONArray throws when "statuses" is missing or not an array, so that case ends in
            // the catch below rather than in the else branch.
            JSONArray weiboComments = rootJsonObj.getJSONArray("statuses");
            if (weiboComments != null) {
                response.status = 200;
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                String nickName = "";
                String headImage = "";
                String message = "";
                
                for (int i = 0; i < weiboComments.length(); i++) {
                    // A non-object entry, or one without "user", throws and fails the whole
                    // response.
                    JSONObject itemJson = (JSONObject) weiboComments.opt(i);
                    GlobalModel.WeiboInfo weiboItem = new GlobalModel.WeiboInfo();

                    // 先解析作者信息
                    JSONObject user = itemJson.getJSONObject("user");

                    // 先取昵称，获取失败则为空字符串
                    nickName = user.optString("screen_name");
                    weiboItem.nickName = nickName;

                    // 先取头像，获取失败则为空字符串
                    headImage = user.optString("profile_image_url");
                    weiboItem.headImageUrl = headImage;
                    
                    // 按认证类型区分用户标识
                    int type = user.optInt("verified_type");

                    // verified_type 0 maps to level 1, and 200, 220 and -1 map to level 0. A
                    // missing field reads as 0 and so also gives level 1, while every other value
                    // gives level 2.
                    if (type == 0) {
                        weiboItem.verifiedLevel = 1;
                    } else if (type == 200 || type == 220 || type == -1) {
                        weiboItem.verifiedLevel = 0;
                    } else {
                        weiboItem.verifiedLevel = 2;
                    }

                    // 再解析微博内容 方法同上
                    message = itemJson.optString("text");
                    weiboItem.content = message;

                    // 解析日期
                    String date = itemJson.optString("created_at");
                    // The created_at text is parsed by the legacy Date(String) constructor, which
                    // throws IllegalArgumentException on text it cannot read, failing the whole
                    // response.
                    Date d = new Date(date);
                    String time = formatRelativeTime(d , formatter);
                    weiboItem.relativeTime = time;

                    weiboList.add(weiboItem);
                }
                // The cached list is replaced only after every entry has parsed.
                DataCenter.getInstance().saveMemoryData(SUBJECT_WEIBO_KEY, weiboList);
                response.data = weiboList;
            } else {
                // 数据解析错误
                response.status = -1;
                response.message = "wei bo weiboComments has no data";
            }
        } catch (Exception e) {
            // 数据解析异常
            response.status = -1;
            response.message = "JSON Paraser error " + e.getMessage();
        }
        return response;
    }

    private String formatRelativeTime(Date date,SimpleDateFormat formatter){
        // Returns an empty string if the current time cannot be parsed back.
        String relativetime = "";
        try {
            // 解析日期
            String currentTime = getCurrentTime();
            // The current time is formatted and then parsed back into a Date, which drops the
            // milliseconds before the difference is taken.
            Date currentdate = formatter.parse(currentTime);
            long diff = currentdate.getTime() - date.getTime();

            // A post time at or after the current time shows as "刚刚".
            if(diff <= 0){
                relativetime = "刚刚";
            }else{
                long second = diff / 1000; 
                // Each unit rounds down: a 90 000 ms difference is 90 seconds, shown as "1分钟前".
                // Likewise, 7 200 seconds gives "2小时前" and 90 000 seconds gives "1天前".
                if (second < 60) {
                    // %d代表替换的整数，多个参数，那么占位也得对应多个
                    relativetime = String.format(Locale.getDefault(), "%d秒前", second);
                } else if (second >= 60 && second < 3600) {
                    relativetime = String.format(Locale.getDefault(), "%d分钟前", second / 60);
                } else if (second >= 3600 && second < 3600 * 24) {
                    relativetime =  String.format(Locale.getDefault(), "%d小时前", second / 3600);
                } else {
                    relativetime =  String.format(Locale.getDefault(), "%d天前", second / (3600 * 24));
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return relativetime;
    }
    
    private String getCurrentTime() {
        // Formats in the device's default time zone, the same one the parsing formatter uses.
        return DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
    }

}
