/*
 * Every request method is static and follows the same path: it fills a new HttpTaskParams with the
 * URL, request type and optional params, headers, forceRefresh and contentType, then builds a new
 * list with handleTasks, and an execute overload wraps that list in an EventParams with NORMAL
 * priority and an empty-string input. Some methods append appVersion through addCommonParams, and
 * some pick the scheme from DomainUtil.isHttpEnabled. The only state is the constant TAG, so calls
 * do not depend on one another.
 */
package app.base;

import static com.lib.trans.event.task.HttpTaskParams.RequestType.GET;
import static com.lib.trans.event.task.HttpTaskParams.RequestType.HTTPS;
import static com.lib.trans.event.task.HttpTaskParams.RequestType.POST;
import static com.lib.trans.event.task.HttpTaskParams.RequestType.POSTHTTPS;

import app.common2.CommonUtil;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.trans.event.task.HttpTaskParams.RequestType;
import com.lib.util.CollectionUtil;
import com.lib.util.DomainUtil;

import domain.link.DomainLinkedTask;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds HTTP pipelines where the domain task runs first and caller steps follow, then hands them
 * to the shared event helper.
 */
public abstract class Requests {
    /**
     * The tag under which the forced postRequest overload logs its JSON body.
     */
    public static final String TAG = "BaseRequests";

    /**
     * Uses & when a query string exists, so "a?x=1" becomes "a?x=1&appVersion=V" and "a" becomes
     * "a?appVersion=V".
     */
    public static String addCommonParams(String url) {
        String format;
        // A null url throws NullPointerException here. A "?" anywhere in the string, even in a
        // fragment, selects "&".
        if (url.contains("?")) {
            format = "&";
        } else {
            format = "?";
        }
        format = format + "appVersion=";

        // The version string is inserted as CommonUtil returns it, with no URL encoding.
        return String.format("%s%s%s", url, format, CommonUtil.getAppVersion(CommonUtil.getAppContext()));
    }

    public static void execute(final EventParams.IFeedback iFeedback, PipelineStep... stepArr) {
        // No DomainLinkedTask is added here, so the steps run exactly as given, starting from the
        // empty-string input.
        EventParams eventParams = new EventParams("", iFeedback, EventParams.EVENT_PRIORITY.NORMAL, stepArr);
        // -1 is the default type used by every overload that takes no type argument.
        eventParams.setType(-1);
        executeLinkedEvent(eventParams);
    }

    /**
     * Every request builder ends here through one of the execute overloads, while executeWork goes
     * through executeLinkedWork instead.
     */
    public static void executeLinkedEvent(final EventParams eventParams) {
        AppBootstrap.getEventHelper().executeLinkedEvent(eventParams);
    }

    public static void executeLinkedWork(EventParams eventParams) {
        AppBootstrap.getEventHelper().executeLinkedWork(eventParams);
    }

    /**
     * Same as execute with a type, but dispatched through executeLinkedWork.
     */
    public static void executeWork(EventParams.IFeedback iFeedback, int type, PipelineStep... stepArr) {
        EventParams eventParams = new EventParams("", iFeedback, EventParams.EVENT_PRIORITY.NORMAL, stepArr);
        eventParams.setType(type);
        executeLinkedWork(eventParams);
    }

    public static void externalGetHttpsRequestWithHeader(String url, Map<String, String> params, EventParams.IFeedback iFeedback, PipelineStep... stepArr) {
        // Always HTTPS, whatever the HTTP switch. The URL gets no appVersion, and a null params
        // map is stored as is.
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.params = params;
        httpTaskParams.requestType = HTTPS;
        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, httpTaskParams, stepArr);
        execute(pipeline, iFeedback);
    }

    public static void externalGetRequestWithHeader(String url, Map<String, String> params, EventParams.IFeedback iFeedback, PipelineStep... stepArr) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.params = params;
        // Plain GET even when HTTP is disabled, unlike getRequest.
        httpTaskParams.requestType = GET;
        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, httpTaskParams, stepArr);
        execute(pipeline, iFeedback);
    }

    /**
     * Unlike the map-based posts, this overload keeps the URL as given and always uses plain POST.
     */
    public static void externalPostRequest(String url, String postData, EventParams.IFeedback iFeedback, PipelineStep... stepArr) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.requestType = POST;
        httpTaskParams.forceRefresh = true;
        // The POST body travels in contentType, which the domain task is expected to read.
        httpTaskParams.contentType = postData;
        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, httpTaskParams, stepArr);
        execute(pipeline, iFeedback);
    }

    /**
     * Empty or null maps give an empty string instead of "{}". A JSONException stops the loop, and
     * the keys put so far are still returned.
     */
    public static String getPostData(Map<String, String> stringStringMap) {
        if (CollectionUtil.isEmpty(stringStringMap)) {
            return "";
        }

        JSONObject jsonObject = new JSONObject();
        Set<String> strings = stringStringMap.keySet();
        // Keys are copied to an array first, so the body follows the map's own keySet order.
        String[] arrayKeys = strings.toArray(new String[strings.size()]);
        try {
            for (int i = 0; i < arrayKeys.length; i++) {
                // With org.json, putting a null value removes the key, so {"a":"1","b":null} gives
                // {"a":"1"}.
                jsonObject.put(arrayKeys[i], stringStringMap.get(arrayKeys[i]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void getRequest(String url, EventParams.IFeedback iFeedback, PipelineStep... stepArr) {
        // For example, "host/list" becomes "host/list?appVersion=V" before the scheme is chosen.
        String urlWithCommonParams = addCommonParams(url);
        // Plain GET is used only when HTTP is enabled; otherwise HTTPS.
        getRequestWithOutCommonParams(DomainUtil.isHttpEnabled() ? GET : HTTPS, urlWithCommonParams, iFeedback, stepArr);
    }

    /**
     * Appends no appVersion. The caller chooses the request type, and the pipeline runs with type
     * -1.
     */
    public static void getRequestWithOutCommonParams(RequestType requestType, String url, EventParams.IFeedback iFeedback, PipelineStep... stepArr) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.requestType = requestType;
        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, httpTaskParams, stepArr);
        execute(pipeline, iFeedback);
    }

    /**
     * The HTTP task is always first so its result feeds the following steps; null steps are
     * allowed.
     */
    public static void handleTasks(ArrayList<PipelineStep> pipeline, HttpTaskParams httpTaskParams, PipelineStep... stepArr) {
        // Callers always pass a new empty list, so each call gets its own DomainLinkedTask at
        // index 0.
        pipeline.add(new DomainLinkedTask(httpTaskParams));
        // A null array adds nothing, which leaves the domain task as the only step.
        if (stepArr != null) {
            for (PipelineStep step : stepArr) {
                pipeline.add(step);
            }
        }
    }

    /**
     * forceRefresh is true, unlike the map-based overload, which sets false.
     */
    public static void postRequest(String url, String postData, EventParams.IFeedback iFeedback, PipelineStep... stepArr) {
        // Builds the same parameters as externalPostRequest, so it also sends the body through
        // contentType on plain POST.
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = url;
        httpTaskParams.requestType = POST;
        httpTaskParams.forceRefresh = true;
        httpTaskParams.contentType = postData;
        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, httpTaskParams, stepArr);
        execute(pipeline, iFeedback);
    }

    public static void postRequestWithAppVersion(final String url, String postData, final EventParams.IFeedback iFeedback, PipelineStep... linkedTasksArr) {
        // For example, "h/p" with body B posts B to "h/p?appVersion=V".
        postRequest(addCommonParams(url), postData, iFeedback, linkedTasksArr);
    }

    public static void execute(EventParams.IFeedback iFeedback, int type, PipelineStep... linkedTasksArr) {
        // The steps are passed through as given, with no domain task in front, and the caller's
        // type replaces -1.
        EventParams eventParams = new EventParams("", iFeedback, EventParams.EVENT_PRIORITY.NORMAL, linkedTasksArr);
        eventParams.setType(type);
        executeLinkedEvent(eventParams);
    }

    public static void getRequest(String url, EventParams.IFeedback iFeedback, int type, PipelineStep... stepArr) {
        String urlWithCommonParams = addCommonParams(url);
        // Same as the untyped getRequest, but the type reaches EventParams through the typed
        // getRequestWithOutCommonParams.
        getRequestWithOutCommonParams(DomainUtil.isHttpEnabled() ? GET : HTTPS, urlWithCommonParams, iFeedback, type, stepArr);
    }

    public static void execute(ArrayList<PipelineStep> pipeline, EventParams.IFeedback iFeedback) {
        // The list constructor takes the prepared pipeline, whereas the varargs constructor takes
        // the steps directly.
        EventParams eventParams = new EventParams(pipeline, "", iFeedback, EventParams.EVENT_PRIORITY.NORMAL);
        eventParams.setType(-1);
        executeLinkedEvent(eventParams);
    }

    public static void getRequestWithOutCommonParams(RequestType requestType, String url, EventParams.IFeedback feedback, int type, PipelineStep... tasks) {
        HttpTaskParams params = new HttpTaskParams();
        params.url = url;
        params.requestType = requestType;
        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, params, tasks);
        // Passes the type on so that the typed list-based execute sets it.
        execute(pipeline, feedback, type);
    }

    public static void postRequest(String url, Map<String, String> params, Map<String, String> headers, EventParams.IFeedback iFeedback, int type, PipelineStep... stepArr) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        // Map-based posts always append appVersion, unlike the string-body postRequest.
        httpTaskParams.url = addCommonParams(url);

        // The scheme follows the global HTTP switch, like getRequest.
        if (DomainUtil.isHttpEnabled()) {
            httpTaskParams.requestType = POST;
        } else {
            httpTaskParams.requestType = POSTHTTPS;
        }

        // contentType is never set here, so the params and headers maps are the only data this
        // overload supplies.
        httpTaskParams.forceRefresh = false;

        // Null maps are skipped so HttpTaskParams keeps its own default.
        if (headers != null) {
            httpTaskParams.headers = headers;
        }

        if (params != null) {
            httpTaskParams.params = params;
        }

        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, httpTaskParams, stepArr);
        execute(pipeline, iFeedback, type);
    }

    public static void execute(ArrayList<PipelineStep> pipeline, EventParams.IFeedback iFeedback, int type) {
        EventParams eventParams = new EventParams(pipeline, "", iFeedback, EventParams.EVENT_PRIORITY.NORMAL);
        eventParams.setType(type);
        executeLinkedEvent(eventParams);
    }

    public static void getRequest(String url, Map<String, String> params, EventParams.IFeedback iFeedback, int type, PipelineStep... stepArr) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        // Unlike the map-based posts, params is assigned even when null.
        httpTaskParams.url = addCommonParams(url);

        if (DomainUtil.isHttpEnabled()) {
            httpTaskParams.requestType = GET;
        } else {
            httpTaskParams.requestType = HTTPS;
        }

        httpTaskParams.params = params;
        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, httpTaskParams, stepArr);
        // The type comes from the caller rather than the default -1.
        execute(pipeline, iFeedback, type);
    }

    /**
     * A single step receives the input directly, and the type stays the EventParams default.
     */
    public static void execute(Object input, PipelineStep executor, EventParams.IFeedback iFeedback) {
        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        // The given input, not an empty string, becomes the pipeline's starting value.
        pipeline.add(executor);
        executeLinkedEvent(new EventParams(pipeline, input, iFeedback, EventParams.EVENT_PRIORITY.NORMAL));
    }

    public static void execute(Object input, EventParams.IFeedback iFeedback, int type, PipelineStep executor) {
        // The single executor goes through the varargs constructor, so this runs the same way as
        // execute with a type, but with a caller-supplied input.
        EventParams eventParams = new EventParams(input, iFeedback, EventParams.EVENT_PRIORITY.NORMAL, executor);
        eventParams.setType(type);
        executeLinkedEvent(eventParams);
    }

    /**
     * When force is set, the headers map also becomes the JSON body, and that body is logged.
     */
    public static void postRequest(boolean force, String url, Map<String, String> params, Map<String, String> headers, EventParams.IFeedback iFeedback, int type, PipelineStep... stepArr) {
        HttpTaskParams httpTaskParams = new HttpTaskParams();
        httpTaskParams.url = addCommonParams(url);
        if (DomainUtil.isHttpEnabled()) {
            httpTaskParams.requestType = POST;
        } else {
            httpTaskParams.requestType = POSTHTTPS;
        }

        httpTaskParams.forceRefresh = force;
        // For example, force with headers {"k":"v"} sets contentType to {"k":"v"}, and null or
        // empty headers set it to "". Without force, contentType keeps its default.
        if (force) {
            httpTaskParams.contentType = getPostData(headers);
            ServiceManager.getLogService().publish(TAG, "postData = " + httpTaskParams.contentType);
        }

        if (headers != null) {
            // The same map is still sent as headers, so with force set its entries travel both as
            // headers and in the body.
            httpTaskParams.headers = headers;
        }

        if (params != null) {
            httpTaskParams.params = params;
        }

        ArrayList<PipelineStep> pipeline = new ArrayList<>();
        handleTasks(pipeline, httpTaskParams, stepArr);
        execute(pipeline, iFeedback, type);
    }
}
