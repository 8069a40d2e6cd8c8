/*
 * Posts a request for the member jump configuration to the member domain with version and
 * appVersion headers, and has MemberConfigParser turn the JSON reply into the result that reaches
 * the caller's feedback.
 */
package ad.member;

import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.control.PageManager;
import device.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class MemberConfigFetcher extends Requests {
	
	public static void fetchMemberConfig(EventParams.IFeedback feedback) {
		String url = UrlBuilder.concatUrlWithPath(DomainUtil.buildDomainUrl("member"),
				ResManager.getInstance().getString(R.string.ad_member_jump_config), null);
		HashMap<String,String> params = new HashMap<String, String>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("version", "1");
		// appVersion is looked up through whatever activity PageManager reports as topmost when
		// this runs.
		headers.put("appVersion",DeviceInfo.getAppVersionName(PageManager.getInstance().getTopActivity()));
		Requests.postRequest(url, params, headers, feedback, 0, new MemberConfigParser());
	}
}
