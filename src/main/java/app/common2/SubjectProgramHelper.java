/*
 * Fetches card info for subject codes in batches and caches the results, so that router items
 * marked for auto-refresh can take a fresh title and image. fetchSubjects splits the code list
 * into chunks of BATCH_SIZE and passes each chunk to requestSubjects. requestSubjects joins the
 * codes, skips recent repeats using requestTimes, builds the URL and sends a GET whose response
 * SubjectInfoTask parses into cardInfoCache, keyed by code. fillCardInfo later looks up that cache
 * by the item's linkValue, so it changes an item only after a response for that code has been
 * handled. Both maps are static Hashtables shared by every caller.
 */
package app.common2;

import android.os.SystemClock;
import android.text.TextUtils;

import app.base.RequestTask;
import app.base.Requests;
import app.context2.ResManager;
import app.event.http.PipelineStep;
import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专题根据codes批量请求节目信息
 */
public class SubjectProgramHelper {
    public static final String TAG = "SubjectProgramHelper";

    /**
     * Keyed by subject code. Entries are written by SubjectInfoTask and read by fillCardInfo; each
     * single Hashtable operation is synchronized.
     */
    public static volatile Map<String, CardInfo> cardInfoCache = new Hashtable<String, CardInfo>();
    public static final int BATCH_SIZE = 20;
    /**
     * Maps a joined, comma-separated batch string to the elapsedRealtime value of its last
     * request.
     */
    public static Map<String, Long> requestTimes = new Hashtable<String, Long>();

    public static Map getCardInfoCache() {
        return cardInfoCache;
    }

    public static boolean isAutoRefreshable(BasicRouterInfo item) {
        // All three conditions must hold: a link value is present, the link type is 4 or 91, and
        // autoRefresh equals 1.
        if (item != null && item.linkValue != null
                && (item.linkType == 4 || item.linkType == 91) && item.autoRefresh == 1) {
            return true;
        }
        return false;
    }

    public static void fillCardInfo(BasicRouterInfo item) {
        if (isAutoRefreshable(item)) {
            String key = item.linkValue;
            CardInfo subjectContentInfo = cardInfoCache.get(key);
            // When the cache has no entry the item is left unchanged. Only imgUrl and title are
            // copied.
            if (subjectContentInfo != null) {
                item.imgUrl = subjectContentInfo.imgUrl;
                item.title = subjectContentInfo.title;
            }
        }
    }

    public static void fetchSubjects(List<String> codeList) {
        if (codeList == null || codeList.size() == 0) {
            return;
        }

        List<String> codesPart = new ArrayList<String>();
        int size = codeList.size();
        String[] codeArray = new String[size];
        codeList.toArray(codeArray);
        for (int i = 0; i < size; i++) {
            String code = codeArray[i];
            codesPart.add(code);
            // For example, 45 codes produce batches of 20, 20 and 5; the last 5 are sent after the
            // loop.
            if (codesPart.size() == BATCH_SIZE) {
                requestSubjects(codesPart);
                codesPart = new ArrayList<String>();
            }
        }
        if (codesPart.size() > 0) {
            requestSubjects(codesPart);
        }
    }

    /**
     * Synchronized so that the check-then-put on requestTimes cannot interleave between threads.
     */
    public static synchronized void requestSubjects(List<String> codeList) {
        if (codeList == null || codeList.size() == 0) {
            return;
        }
        StringBuilder codeString = new StringBuilder();
        for (int i = 0; i < codeList.size(); i++) {
            if (i == 0) {
                codeString.append(codeList.get(i));
            } else {
                codeString.append(",");
                codeString.append(codeList.get(i));
            }
        }
        String code = codeString.toString();

        // The throttle key is the exact joined string, so the same codes in a different order or
        // grouping count as a new request.
        Long lastTime = requestTimes.get(code);

        // skip codes that were requested within the last 30 seconds
        if (lastTime != null && SystemClock.elapsedRealtime() - lastTime < 30 * 1000) {
            return;
        }
        // Once more than 10 keys are stored, the whole map is cleared before the new entry is
        // added. This also forgets recent timestamps, so a batch just sent may be sent again.
        if (requestTimes.size() > 10) {
            requestTimes.clear();
        }
        // The time is recorded before the request is sent, so a request that fails still blocks
        // the same batch for 30 seconds.
        requestTimes.put(code, SystemClock.elapsedRealtime());

        String resUrl = DomainUtil.buildDomainUrl("vod") + ResManager.getInstance().getString(R.string.subjects_infos);

        UrlBuilder ub = new UrlBuilder();
        ub.appendParam("codes", codeString.toString());
        ub.appendParam("desc", AppShareManager.getInstance().getRiskCityCode());
        resUrl = UrlBuilder.concatUrl(resUrl, ub);

        // SubjectInfoTask is the only pipeline step for the response.
        Requests.getRequest(resUrl, null, new PipelineStep[]{new SubjectInfoTask()});
    }

    public static class SubjectInfoTask extends RequestTask {
        @Override
        public boolean doTask() {
            // Stays -1 if parsing fails. optInt returns 0 when the status field is missing, which
            // then takes the logging branch.
            int status = -1;
            try {
                String respanse = inputParams.getMessage();

                JSONObject jsonObject = new JSONObject(respanse);

                status = jsonObject.optInt("status");
                if (200 == status) {
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    // Each element is skipped unless it has a code, an item object, a non-empty
                    // title and a non-empty horizontalIcon. A skipped code keeps any entry it
                    // already had in the cache.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject codeJon = jsonArray.optJSONObject(i);
                            if (codeJon == null) {
                                continue;
                            }

                            String code = codeJon.optString("code");
                            if (TextUtils.isEmpty(code)) {
                                continue;
                            }

                            JSONObject data = codeJon.optJSONObject("item");
                            if (data == null) {
                                continue;
                            }
                            CardInfo subjectContentInfo = new CardInfo();

                            subjectContentInfo.title = data.optString("title");
                            if (TextUtils.isEmpty(subjectContentInfo.title)) {
                                continue;
                            }

                            subjectContentInfo.imgUrl = data.optString("horizontalIcon");
                            if (TextUtils.isEmpty(subjectContentInfo.imgUrl)) {
                                continue;
                            }
                            subjectContentInfo.parentSid = data.optString("parentSid");
                            subjectContentInfo.contentType = data.optString("contentType");
                            subjectContentInfo.score = data.optString("score");
                            subjectContentInfo.linkType = data.optInt("linkType");
                            subjectContentInfo.linkValue = data.optString("linkValue");
                            subjectContentInfo.tagIconCode = data.optString("tagIconCode");
                            subjectContentInfo.markCode = data.optString("markCode");
                            subjectContentInfo.recommandInfo = data.optString("recommandInfo");
                            subjectContentInfo.programInfo = data.optString("programInfo");

                            String bizIconCode = data.optString("bizIconCode");
                            String cpIconCode = data.optString("cpIconCode");
                            // If either icon code is present, both fields are replaced. For
                            // example, bizIconCode "x" with an empty cpIconCode gives markCode "x"
                            // and tagIconCode "", overwriting the values read above.
                            if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                                subjectContentInfo.markCode = bizIconCode;
                                subjectContentInfo.tagIconCode = cpIconCode;
                            }

                            // Replaces any earlier entry for the same code.
                            getCardInfoCache().put(code, subjectContentInfo);
                        }
                    }
                } else {
                    ServiceManager.getLogService().publish(TAG, "status = " + status);
                }
            } catch (Exception e) {
                // Parse errors are logged, and the method returns true on every path.
                ServiceManager.getLogService().publish(TAG, "update error", e);
            }
            return true;
        }

    }
}
