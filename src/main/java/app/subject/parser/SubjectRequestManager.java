/*
 * Builds subject requests along two paths. The CMS path fetches a subject URL with
 * Requests.getRequest through a one-step pipeline holding a SubjectParser. The personalized and
 * short-video paths send parameter maps through AbTestManager under the interface names
 * "streamInterest" and "shortVideoRecommend". requestByType chooses between the personalized and
 * CMS paths by page index. Every call builds a new parser, and the short-video parser writes its
 * page into the subject cache under "template:code", so repeated calls for one code share that
 * entry.
 */
package app.subject.parser;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import app.abtest.AbTestManager;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.event.http.PipelineStep;
import app.context2.ResManager;
import device.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Static builders for subject requests; each attaches a parser step for the response.
 */
public class SubjectRequestManager extends Requests {

    public static final String TAG = "SubjectHttpRequestManager";

    public static void requestSubjectData(String subjectCode, String template, int loadType, EventParams.IFeedback callback) {
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.appendParam("code", subjectCode);
        urlBuilder.appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        // The query carries code and desc and is joined after the vod domain and the vod_subject
        // string resource.
        String url = UrlBuilder.concatUrlSegments(DomainUtil.buildDomainUrl("vod"),
                ResManager.getInstance().getString(R.string.vod_subject), urlBuilder);
        ServiceManager.getLogService().develop(TAG, "requestSubjectDataFromCMS: url is =>" + url);
        SubjectParser parser = new SubjectParser();
        parser.setSource(subjectCode, template);
        PipelineStep[] pipeline = new PipelineStep[]{
                parser
        };
        Requests.getRequest(url, callback, loadType, pipeline);
    }

    public static void requestPersonalized(String subjectCode, int pageIndex, String template, int localPersonalized, EventParams.IFeedback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", subjectCode);
        params.put("userId", CommonUtil.getAccountOrUserId());
        params.put("accountId", CommonUtil.getAccountId()); // 登录账号
        // Personalized pages ask for 72 items; short videos use 20.
        params.put("pageSize", "72");
        // The type parameter takes the page index passed in.
        params.put("type", pageIndex + "");
        params.put("desc", AppShareManager.getInstance().getRiskCityCode());
        ServiceManager.getLogService().develop(TAG, "requestSubjectPersonalized subjectCode = " + subjectCode);
        SubjectParser parser = new SubjectParser();
        parser.setSource(subjectCode, template);
        // localPersonalized is passed on unchanged; when called from requestByType it holds that
        // method's loadType.
        AbTestManager.getInstance().requestInterface("streamInterest", params, localPersonalized, callback, parser);
    }

    /*
     * 短视频分页请求
     */
    public static void requestShortVideos(String code, int index, String template, int localPersonalized, EventParams.IFeedback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("userId", CommonUtil.getAccountOrUserId());
        params.put("accountId", CommonUtil.getAccountId());
        params.put("pageSize", "20");
        // Index 1 makes the parser replace the cached "template:code" page; index 2, for example,
        // appends its parsed items to the cached page's first group.
        params.put("pageIndex", index + "");
        params.put("desc", AppShareManager.getInstance().getRiskCityCode());
        // Only the short-video request sends the app version.
        params.put("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));
        // The template argument becomes the parser's cache group, and the index decides whether it
        // appends.
        SmallVideoParser parser = new SmallVideoParser(template, code, index);
        AbTestManager.getInstance().requestInterface("shortVideoRecommend", params, localPersonalized, callback, parser);
    }

    /**
     * 请求具体数据的方式
     */
    public static void requestByType(String code, int cpageindex, int cpagesize, String template, int loadType, EventParams.IFeedback callback) {
        // Page 1 goes to the personalized endpoint, passing cpagesize as its page index; other
        // pages load the CMS subject data.
        if (1 == cpageindex) {
            // For example, requestByType(code, 1, 72, ...) sends type "72" to streamInterest,
            // because cpagesize arrives here as pageIndex.
            requestPersonalized(code, cpagesize, template, loadType, callback);
        } else {
            // cpagesize is not used on this path, and any index other than 1, including 0, ends up
            // here.
            requestSubjectData(code, template, loadType, callback);
        }
    }

}
