/*
 * Turns a JSON response's "statuses" array into a list of weibo entries holding user name, avatar,
 * a verification level, the text and a relative publish-time label. The list is stored in the
 * shared in-memory data center under a fixed key and returned in a task result with status 200.
 * handResponse builds each entry and calls formatRelativeTime, which measures the gap between the
 * post's creation date and the current time. Any exception while parsing makes the whole result
 * status -1 with a message.
 */
package subject;

import android.text.format.DateFormat;

import com.lib.data.model.GlobalModel;
import com.lib.trans.event.task.TaskResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeiboResponseParser extends com.lib.parser.BaseJsonParser {

	public static final String SUBJECT_WEIBO_KEY = "com.app.sub.INFOWEIBO";

	@Override
	protected boolean checkJsonStatus(JSONObject jsonObj) {
		// True only when "status" is negative; a missing field reads as 0 and gives false.
		return jsonObj.optInt("status") < 0;
	}

	@Override
	public TaskResult<List<GlobalModel.WeiboInfo>> handResponse(JSONObject jsonObj) {
		TaskResult<List<GlobalModel.WeiboInfo>> responseInfo = new TaskResult<List<GlobalModel.WeiboInfo>>();
		try {
			List<GlobalModel.WeiboInfo> weibos = new ArrayList<GlobalModel.WeiboInfo>();
			JSONArray weiboDataArray = jsonObj.getJSONArray("statuses");
			if (null != weiboDataArray) {
				responseInfo.status = 200;
				final SimpleDateFormat mDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				for (int i = 0; i < weiboDataArray.length(); i++) {
					JSONObject text = (JSONObject) weiboDataArray.opt(i);
					GlobalModel.WeiboInfo weibo = new GlobalModel.WeiboInfo();
					JSONObject userData = text.getJSONObject("user");
					weibo.userName = userData.optString("screen_name");
					weibo.avatarUrl = userData.optString("profile_image_url");
					// Level mapping: 0 gives 1; -1, 200 and 220 give 0; every other value gives 2.
					// A missing field reads as 0, so it also gives 1.
					int verify = userData.optInt("verified_type");
					if (verify == 0) {
						weibo.verifyLevel = 1;
					} else if (verify == -1 || verify == 200 || verify == 220) {
						weibo.verifyLevel = 0;
					} else {
						weibo.verifyLevel = 2;
					}
					weibo.content = text.optString("text");
					// The Date string constructor throws on text it cannot read, and the outer
					// catch then fails the whole response.
					weibo.publishTime = formatRelativeTime(
							new Date(text.optString("created_at")), mDateFormat);
					weibos.add(weibo);
				}

				com.lib.core.DataCenter.getInstance().saveMemoryData(SUBJECT_WEIBO_KEY, weibos);
				responseInfo.data = weibos;
			} else {
				responseInfo.status = -1;
				responseInfo.message = "wei bo weiboComments has no data";
			}
		} catch (Exception e) {
			responseInfo.status = -1;
			responseInfo.message = "JSON Paraser error " + e.getMessage();
		}
		return responseInfo;
	}

	private String formatRelativeTime(Date pubDate, SimpleDateFormat timeFormat) {
		String result = "";
		try {
			// Formatting now as text and parsing it back drops the milliseconds; on a
			// ParseException the label stays empty.
			Date currentTime = timeFormat.parse(currentTimeText());
			long delay = currentTime.getTime() - pubDate.getTime();
			if (delay <= 0) {
				result = "刚刚";
			} else {
				// Example: a gap of 7,500,000 ms is 7500 seconds, which falls in the hour band,
				// and 7500 / 3600 = 2 gives "2小时前".
				delay = delay / 1000;// 差距多少秒
				if (delay < 60) {
					result = String.format(Locale.getDefault(), "%d秒前", delay);
				} else if (delay >= 60 && delay < 3600) {
					delay = delay / 60;
					result = String
							.format(Locale.getDefault(), "%d分钟前", delay);
				} else if (delay >= 3600 && delay < 3600 * 24) {
					delay = delay / 3600;
					result = String
							.format(Locale.getDefault(), "%d小时前", delay);
				} else {
					delay = delay / (3600 * 24);
					result = String.format(Locale.getDefault(), "%d天前", delay);
				}
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	private String currentTimeText() {
		return DateFormat.format("yyyy-MM-dd kk:mm:ss",
				System.currentTimeMillis()).toString();
	}
}
