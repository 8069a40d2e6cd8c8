/*
 * Builds the toolbar recommendation URL from the vod domain, a path string resource and a code
 * parameter. It then sends a request whose single step parses the reply and stores its tables
 * under that same code.
 */
package app.toolbar;

import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;
import app.control.PageHolder;
import app.event.http.PipelineStep;

public class ToolBarRecRequest extends Requests {

    public static final String TAG = "ToolBarRecRequest";

    public static void request(String code, PageHolder storeType, EventParams.IFeedback callback) {
        String base = DomainUtil.buildDomainUrl("vod");
        String url = UrlBuilder.concatUrlSegments(base, ResManager.getInstance().getString(R.string.top_button_detail), new UrlBuilder().appendParam("code", code));
        ServiceManager.getLogService().develop(TAG, "recRequest: url is =>" + url);
        // The code also serves as the preference key for the stored tables.
        Requests.getRequest(url, callback, new PipelineStep[] { new ToolBarRecParseTask(code, storeType) });
    }
}
