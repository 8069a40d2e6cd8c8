/*
 * Turns the CMS response body into a list of CmsMaterial objects for CmsManager. doTask parses the
 * JSON and, when status is 200, builds one material per entry of data.items; the list is stored
 * only after every entry parsed, and outputs hands it to the request feedback. Any exception,
 * including a missing array or a failed virtual program choice, fails the whole response.
 * reportResult sends a request log whether parsing succeeded or not, with the HTTP code, request
 * time in minutes and outcome.
 */
package ad.screensaver;

import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;
import com.quadarix.android.service.impl.screen.saver.IMaterial;

import app.analytics.BiLogHelper;
import app.common2.VirtualProgramHelper;
import app.event.http.JsonParserStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CmsParser extends JsonParserStep {
	private static final String TAG = "CmsParser";
	/**
	 * Stays null unless a parse succeeded, so outputs returns null after a failure.
	 */
	private ArrayList<IMaterial> materials;
	private long requestTime;

	public CmsParser(long time) {
		this.requestTime = time;
	}

	@Override
	public boolean doTask() {
		boolean success = false;
		try {
			JSONObject object = new JSONObject(mHttpTaskResult.getContent());
			if (200 == object.optInt("status")) {
				object = object.optJSONObject("data");
				JSONArray array = object.optJSONArray("items");
				ArrayList<IMaterial> list = new ArrayList<>(array.length());
				for (int i = 0; i < array.length(); ++i) {
					list.add(parseMaterial(array.optJSONObject(i)));
				}
				// Assigned after the loop so a failing item leaves no partial list.
				materials = list;
				success = true;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(TAG, "parser exception");
			e.printStackTrace();
		}
		// Outside the try, so a parse exception is still reported.
		reportResult(mHttpTaskResult.getCode(), success);

		return success;
	}

	private CmsMaterial parseMaterial(JSONObject object) {
		JSONArray array = object.optJSONArray("materials");
		// Only the first entry of "materials" is used; org.json optJSONArray returns null when the
		// key is absent, and the resulting NullPointerException is caught in doTask.
		JSONObject material = array.optJSONObject(0);
		String url = material.optString("horizontalIcon");
		int duration = material.optInt("duration");

		CmsMaterial cmsMaterial = new CmsMaterial(url, duration);
		cmsMaterial.md5 = material.optString("md5");
		cmsMaterial.creativeId = material.optString("creativeId");

		object = object.optJSONObject("jumpInfo");
		// Jump fields are read only when jumpStatus is 1; otherwise linkType stays 0 and the
		// string fields stay null.
		boolean jumpable = (1 == object.optInt("jumpStatus"));
		cmsMaterial.jumpable = jumpable;
		if (jumpable) {
			cmsMaterial.jumpTip = object.optString("jumpWarn");
			cmsMaterial.linkType = object.optInt("linkType");
			cmsMaterial.linkValue = object.optString("linkValue");
			cmsMaterial.parentSid = object.optString("parentSid");
			cmsMaterial.contentType = object.optString("contentType");
			cmsMaterial.packageName = object.optString("packageName");
			// A link to an app that is not installed becomes 64, which CmsMaterial routes by sid
			// alone.
			if (65 == cmsMaterial.linkType && !AppRouterUtil.checkApkInstalled(cmsMaterial.packageName)) {
				cmsMaterial.linkType = 64;
			}
			cmsMaterial.jumpParameter = object.optString("jumpParameter");
			if (86 == cmsMaterial.linkType) {
				try {
					List<GlobalModel.ProgramInfo> programs = VirtualProgramHelper.parseVirtualPrograms(object.optJSONArray("virtualList"));
					cmsMaterial.virtualProgram = VirtualProgramHelper.pickVirtualProgram(programs);
				} catch (Exception e) {
					ServiceManager.getLogService().publish(TAG, "004-015-0005-parse virtual list failed");
					e.printStackTrace();
					// Rethrowing aborts doTask's loop, so one bad virtual list fails the whole
					// response.
					throw new RuntimeException("parse virtual list failed");
				}
				if (null == cmsMaterial.virtualProgram) {
					ServiceManager.getLogService().publish(TAG, "004-015-0005-decision virtual program failed");
					throw new RuntimeException("decision virtual program failed");
				}
			}
		}
		return cmsMaterial;
	}

	private void reportResult(int errorCode, boolean success) {
		//log
		Map<String, String> params = BiLogHelper.getInstance().newParamMap();
		if (AppRouterUtil.getCurrPageRouteUri() != null) {
			params.put("alg", null);
			params.put("biz", null);
		}
		params.put("error_code", Integer.toString(errorCode));
		//毫秒转为分钟
		String simpleId = Long.toString(requestTime / 1000 / 60);
		params.put("set_time", simpleId);
		String result = success ? "success" : "fail";
		params.put("result_status", result);
		BiLogHelper.getInstance().reportLog("ad_screensaver_request", false, params);
	}

	@Override
	public <TResult> TResult outputs() {
		return (TResult) materials;
	}
}
