package ad.member;

import com.lib.data.model.GlobalModel;

import app.core.AppBootstrap;
import app.base.JsonResponseTask;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberConfigParser extends JsonResponseTask {
	public static final String AD_MEMBER_CONFIGURE_INFO = "ad_member_configure_info";
	
	/**
	 * Returns an empty list rather than null for a null or empty array; non-object elements are
	 * skipped, and absent fields become optString's empty string or optInt's 0.
	 */
	private List<GlobalModel.CopyrightLinkInfo> parseItems(JSONArray jsonArray) {
		List<GlobalModel.CopyrightLinkInfo> itemList = new ArrayList<GlobalModel.CopyrightLinkInfo>();
		if (null != jsonArray && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject retObj = jsonArray.optJSONObject(i);
				if (null != retObj) {
					GlobalModel.CopyrightLinkInfo item = new GlobalModel.CopyrightLinkInfo();

					item.copyright = retObj.optString("copyright");
					item.title = retObj.optString("title");
					item.linkType = retObj.optInt("linkType");
					item.linkValue = retObj.optString("linkValue");

					itemList.add(item);
				}
			}
		}
		return itemList;
	}

	@Override
	public JsonResult<?> handResponse(JSONObject response) {
		JsonResult pr = new JsonResult();
		List<GlobalModel.CopyrightLinkInfo> infoList = null;

		if (null != response) {
			try {

				JSONArray dataList = response.optJSONArray("data");
				 
				infoList = parseItems(dataList);
				pr.statusCode = 200;
				pr.data = infoList;
			} catch (Exception e) {
				e.printStackTrace();
				pr.statusCode = -1;
				pr.data = null;
			}

		} 
		// This runs even when response is null, so null is then saved over any earlier stored
		// list.
		AppBootstrap.getStorageManager().saveMemoryData(AD_MEMBER_CONFIGURE_INFO, infoList);
		return pr;
	}
}
