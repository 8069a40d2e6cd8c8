/*
 * Connects the AdAccess entry points for several ad placements either to a network request or to a
 * player overlay view. A request method builds three fresh objects (a request, an
 * AdRequestFeedback that wraps the caller's callback, and a parser that fits the request) and
 * gives them to AdTools.uploadRequest. The expose, click and playing methods take a parsed item
 * back from the caller and pass it to AdTools report calls. Each obtain method creates a new
 * overlay view and sets its layout, and the action methods for that placement only act on a view
 * of that same type. TAG is the only field, so all state lives in the views and callbacks that
 * callers pass in.
 */
package com.module.lib.ad.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lib.ad.live.WebcastAdItemStruct;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.subject.SequenceAdStruct;
import com.lib.ad.util.AdAccess;
import com.lib.ad.util.AdItemStruct;
import com.lib.ad.util.RequestCallback;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.module.lib.ad.play.ExitAdView;
import com.module.lib.ad.play.PauseAdView;
import com.module.lib.ad.play.PreAdSpecView;
import com.module.lib.ad.play.PreAdView;
import com.module.lib.ad.play.TVBPreAdView;
import com.module.lib.ad.play.TagAdView;

import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.ad.parser.AdRequestFeedback;
import app.ad.parser.AdScreenSaverHelper;
import app.ad.parser.AdTools;
import app.ad.parser.AdWhiteList;
import j.q.a.a.subject.BgAdCountReporter;
import j.q.a.a.subject.BgAdLinkRequest;
import j.q.a.a.subject.BgAdParser;
import j.q.a.a.subject.SequenceAdClickReporter;
import j.q.a.a.subject.SequenceAdCountReporter;
import j.q.a.a.subject.SequenceAdParser;
import j.q.a.a.subject.SequenceRequest;
import j.q.a.a.c.screensaver.ScreenSaverAdParser;
import j.q.a.a.c.screensaver.ScreenSaverRequest;
import app.webcast.ad.WebcastAdLinkInfo;
import app.webcast.ad.WebcastAdParser;
import ad.screensaver.AmsMaterial;

import java.util.List;
import java.util.Map;

/**
 * Implements AdAccess for each ad placement. Request methods check the callback, then the white
 * list, then send the request. Action methods forward to the matching view only when the given
 * View is that type, and otherwise do nothing.
 */
public class AdAccessImpl extends AdAccess {
    /**
     * Log tag shared by the develop and publish log calls in every method below.
     */
    public static final String TAG = "AdAccessImpl";

    /**
     * A result can reach the callback in two ways: through AdRequestFeedback once the request is
     * sent, or straight from this method when the white list says no.
     */
    @Override
    public void requestScreenSaverAd(RequestCallback<AmsMaterial> callback) {
        // This is a publish log, while most other request methods start with a develop log.
        ServiceManager.getLogService().publish(TAG, "requestScreenSaverAd");

        // With no callback there is nobody to tell the result to, so the request is skipped.
        if(null == callback){
            // The code in this log shares its middle part with the "015" given to
            // AdRequestFeedback below. Each request method pairs its own code the same way.
            ServiceManager.getLogService().publish(TAG, "004-015-0001-callback is null");
            return;
        }

        // The white list decides whether the ad may be requested. When it is not listed, the
        // callback still gets onFinish(false, null), so callers must accept null data.
        if(AdWhiteList.isInWhiteList(AdWhiteList.AdPlaceCodes.pbPlaceCode, "")){
            // A new ScreenSaverRequest and ScreenSaverAdParser are made on every call, so calls
            // share no request or parser objects.
            AdTools.uploadRequest(
                    new ScreenSaverRequest(),
                    new AdRequestFeedback(
                            callback,
                            3 * 1000,
                            "015"
                    ),
                    new ScreenSaverAdParser()
            );
        } else {
            ServiceManager.getLogService().develop(TAG, "requestScreenSaverAd not in white list");
            ServiceManager.getLogService().publish(TAG, "004-015-0017-not in white list");
            // The callback runs on the caller's thread before this method returns, so a caller
            // must not depend on finishing its own setup after the call.
            callback.onFinish(false, null);
        }
    }

    /**
     * Reports an exposure of the screen saver item. The id is sent as a decimal string, so an
     * adPuttingId of 42 is reported as "42".
     */
    @Override
    public void actionScreenSaverExpose(AmsMaterial data) {
        ServiceManager.getLogService().develop(TAG, "actionScreenSaverExpose");
        if(null == data){
            return;
        }

        // The monitors are reported before the location view, so both reports come from the same
        // adItem.
        AdTools.reportExposeMonitors(data.adItem);
        // Assumes a non-null data.adItem once data itself is non-null.
        AdTools.reportLocationAdView(Integer.toString(data.adItem.adPuttingId));
    }

    /**
     * Reports a click on the screen saver item in the same way the expose path reports an
     * exposure: the monitors first, then the location report keyed by the id string.
     */
    @Override
    public void actionScreenSaverClick(AmsMaterial data) {
        ServiceManager.getLogService().publish(TAG, "actionScreenSaverClick");
        if(null == data){
            return;
        }

        // As in the expose path, data.adItem is read without its own null check.
        AdTools.reportClickMonitors(data.adItem);
        AdTools.reportLocationAdClick(Integer.toString(data.adItem.adPuttingId));
    }

    /**
     * Tells the caller how many items to show between inserted screen saver ads.
     */
    @Override
    public int obtainScreenSaverInsertAdGap() {
        ServiceManager.getLogService().develop(TAG, "obtainScreenSaverInsertAdGap");

        // Falls back to 3 when the configured interval is zero or negative.
        final int ret = AdScreenSaverHelper.getScreenSaverIntervalCount();
                // For example, a helper result of 0 or -2 gives 3, and a result of 5 gives 5.
                return (ret <= 0 ? 3 : ret);
    }

    /**
     * subjectName is used in three places: the white list check, the request and the parser.
     * adPuttingId is only used in the request.
     */
    @Override
    public void requestSubjectBgAd(RequestCallback<BgAdItemStruct> callback, int adPuttingId, String subjectName) {
        ServiceManager.getLogService().develop(TAG, "requestSubjectBgAd");

        if (null == callback) {
            // The "008" in this code matches the code given to AdRequestFeedback below.
            ServiceManager.getLogService().publish(TAG, "004-008-0001-callback is null");
            return;
        }

        // Whether the ad is allowed depends on the subject name.
        if (AdWhiteList.isInWhiteList(AdWhiteList.AdPlaceCodes.subjectName, subjectName)) {
            // The id becomes a decimal string before it is sent, so an adPuttingId of 7 goes out
            // as "7".
            AdTools.uploadRequest(
                    new BgAdLinkRequest(
                            Integer.toString(adPuttingId),
                            subjectName
                    ),
                    new AdRequestFeedback(
                            callback,
                            3 * 1000,
                            "008"
                    ),
                    new BgAdParser(
                            subjectName
                    )
            );
        } else {
            ServiceManager.getLogService().develop(TAG, "requestSubjectBgAd not in white list");
            ServiceManager.getLogService().publish(TAG, "004-008-0017-not in white list");
            // As on the screen saver path, a rejected subject is reported through the callback
            // with null data and not silently dropped.
            callback.onFinish(false, null);
        }
    }

    /**
     * Records one exposure of a subject background ad in three reports: monitors, an ad count, and
     * a program view record.
     */
    @Override
    public void actionSubjectBgExpose(BgAdItemStruct data) {
        ServiceManager.getLogService().develop(TAG, "actionSubjectBgExpose");
        if(null == data){
            return;
        }

        AdTools.reportExposeMonitors(data);
        AdTools.reportAdCount(new BgAdCountReporter(data));
        // The program record is keyed by both the id string and data.sid, so an item with no sid
        // still sends the id.
        AdTools.reportProgramAdViewRecord(Integer.toString(data.adPuttingId), data.sid);
    }

    /**
     * Asks for the sequence ads of a subject. The reply type is SequenceAdStruct, which holds the
     * items that the playing and click methods below receive one at a time.
     */
    @Override
    public void requestSubjectSequenceAd(RequestCallback<SequenceAdStruct> callback, String subjectName) {
        ServiceManager.getLogService().develop(TAG, "requestSubjectSequenceAd");

        if (null == callback) {
            ServiceManager.getLogService().publish(TAG, "004-010-0001-callback is null");
            return;
        }

        // Unlike the other requests, this one is sent without a white-list check.
        AdTools.uploadRequest(
                new SequenceRequest(
                        subjectName
                ),
                new AdRequestFeedback(
                        callback,
                        3 * 1000,
                        "010"
                ),
                new SequenceAdParser(
                        subjectName
                )
        );
    }

    /**
     * Called when a sequence ad starts playing. It sends the exposure, count and video start
     * reports together, so one start call is one exposure.
     */
    @Override
    public void actionSubjectSequencePlayingStart(SequenceAdItemStruct data) {
        ServiceManager.getLogService().develop(TAG, "actionSubjectSequencePlayingStart");
        if (null == data) {
            return;
        }

        AdTools.reportExposeMonitors(data);
        AdTools.reportAdCount(new SequenceAdCountReporter(data));
        // The start report carries no duration; only the click and end reports take videoDuring.
        AdTools.reportVideoAdStart(Integer.toString(data.adPuttingId), data.sid);
    }

    /**
     * Follows the ad's link and only then reports the click. Every early return leaves all three
     * click reports unsent.
     */
    @Override
    public void actionSubjectSequenceClick(SequenceAdItemStruct data, long videoDuring) {
        ServiceManager.getLogService().develop(TAG, "actionSubjectSequenceClick");
        // Only items that support a link can be clicked. A missing metaData or any supportLink
        // value other than 1 ignores the click and reports nothing.
        if (null == data || null == data.metaData || data.metaData.supportLink != 1) {
            return;
        }

        // Builds the route from the sequence item itself. Its null return is the only failure this
        // method checks after the link test.
        BasicRouterInfo obj = AdTools.buildRouterInfo(data);
        // Nothing is reported when no route can be built.
        if(null == obj){
            return;
        }

        // 跳转到指定位置
        AppRouterUtil.routerTo(CommonUtil.getAppContext(), obj);

        // The click is reported only after navigation has started.
        AdTools.reportClickMonitors((AdItemStruct) data);
        // This count uses the click reporter, while the start path uses the count reporter, so
        // clicks and plays are counted apart.
        AdTools.reportAdCount(new SequenceAdClickReporter(data));
        // videoDuring is passed through unchanged, so 15 is sent as "15".
        AdTools.reportVideoAdClick(Integer.toString(data.adPuttingId), data.sid, Long.toString(videoDuring));
    }

    /**
     * Only the end report is sent here, with no monitor or count report, unlike the start and
     * click paths.
     */
    @Override
    public void actionSubjectSequencePlayingEnd(SequenceAdItemStruct data, long videoDuring) {
        ServiceManager.getLogService().develop(TAG, "actionSubjectSequencePlayingEnd");
        if(null == data){
            return;
        }

        // The duration is multiplied by 1000 here, but not in the click report. For example, a
        // videoDuring of 15 is reported as "15000".
        AdTools.reportVideoAdEnd(Integer.toString(data.adPuttingId), data.sid, Long.toString(1000L * videoDuring));
    }

    /**
     * Follows the same white list, request, feedback and parser steps as requestSubjectBgAd, with
     * anchorId in place of the subject name and "009" as the code.
     */
    @Override
    public void requestWebcastAd(RequestCallback<WebcastAdItemStruct> callback, int adPuttingId, String anchorId) {
        ServiceManager.getLogService().develop(TAG, "requestWebcastAd");

        if (null == callback) {
            ServiceManager.getLogService().publish(TAG, "004-009-0001-callback is null");
            return;
        }

        // Whether the ad is allowed depends on the anchor id.
        if (AdWhiteList.isInWhiteList(AdWhiteList.AdPlaceCodes.liveName, anchorId)) {
            AdTools.uploadRequest(
                    new WebcastAdLinkInfo(
                            Integer.toString(adPuttingId),
                            anchorId
                    ),
                    new AdRequestFeedback(
                            callback,
                            3 * 1000,
                            "009"
                    ),
                    new WebcastAdParser(
                            anchorId
                    )
            );
        } else {
            ServiceManager.getLogService().develop(TAG, "requestWebcastAd not in white list");
            ServiceManager.getLogService().publish(TAG, "004-009-0017-not in white list");
            // With no callback this method has already returned, so this branch always has a
            // callback to tell.
            callback.onFinish(false, null);
        }
    }

    /**
     * Hands the request to the pre-roll view and does not wrap the callback, so the view decides
     * when and how the callback is called.
     */
    @Override
    public void actionPlayPreRequest(View giver, Map<String, Object> map, RequestCallback<List<PreAdItemStruct>> callback) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreRequest");
        // The instanceof check also covers null, so the explicit null test is redundant but
        // harmless.
        if (giver != null && giver instanceof PreAdView) {
            PreAdView preAdView = (PreAdView) giver;
            // map and callback reach the view unchanged.
            preAdView.eventRequest(map, callback);
        }
    }

    /**
     * Forwards playback position, total length and subject type. A view of any other type ignores
     * them.
     */
    @Override
    public void actionPlayPreProgress(View giver, int ms, int totalMs, int subjectType) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreProgress");
        if (giver != null && giver instanceof PreAdView) {
            PreAdView preAdView = (PreAdView) giver;
            preAdView.eventProgress(ms, totalMs, subjectType);
        }
    }

    /**
     * The two int arguments and the id go to PreAdView.eventSkip in the same order.
     */
    @Override
    public void actionPlayPreSkip(View giver, int n, int n1, String id) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreSkip");
        if (giver != null && giver instanceof PreAdView) {
            PreAdView preAdView = (PreAdView) giver;
            preAdView.eventSkip(n, n1, id);
        }
    }

    /**
     * Starts the special pre-roll view. fullScreen gives the view its first screen mode, and
     * actionPlayPreSpecScreen can change it later.
     */
    @Override
    public void actionPlayPreSpecAdStart(View giver, Map<String, Object> map, boolean fullScreen) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreSpecAdStart");
        if (giver != null && giver instanceof PreAdSpecView) {
            PreAdSpecView specAdView = (PreAdSpecView) giver;
            specAdView.eventAdStart(map, fullScreen);
        }
    }

    @Override
    public void actionPlayPreSpecAdEnd(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreSpecAdEnd");
        if (giver != null && giver instanceof PreAdSpecView) {
            PreAdSpecView specAdView = (PreAdSpecView) giver;
            specAdView.eventAdEnd();
        }
    }

    /**
     * Lets the caller switch the special pre-roll view between full screen and windowed while it
     * runs.
     */
    @Override
    public void actionPlayPreSpecScreen(View giver, boolean fullScreen) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreSpecScreen");
        if (giver != null && giver instanceof PreAdSpecView) {
            PreAdSpecView specAdView = (PreAdSpecView) giver;
            specAdView.eventScreen(fullScreen);
        }
    }

    @Override
    public void actionPlayPreSpecClear(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreSpecClear");
        if (giver != null && giver instanceof PreAdSpecView) {
            PreAdSpecView specAdView = (PreAdSpecView) giver;
            specAdView.eventClear();
        }
    }

    /**
     * Gives a key to the special pre-roll view. The result says whether the view used the key.
     */
    @Override
    public boolean actionPlayPreSpecKeyEvent(View giver, KeyEvent keyEvent) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreSpecKeyEvent");
        if (giver != null && giver instanceof PreAdSpecView) {
            PreAdSpecView specAdView = (PreAdSpecView) giver;
            return specAdView.eventKey(keyEvent);
        } else {
            // false when the view is of another type, so the caller can pass the key on.
            return false;
        }
    }

    /**
     * Clears a PreAdView. The special and TVB views use their own clear methods, so this one has
     * no effect on them.
     */
    @Override
    public void actionPlayPreClear(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreClear");
        if (giver != null && giver instanceof PreAdView) {
            PreAdView preAdView = (PreAdView) giver;
            preAdView.eventClear();
        }
    }

    /**
     * Each call returns a new view. Its RelativeLayout params only take effect once the caller
     * adds it to a RelativeLayout parent.
     */
    @Override
    public View actionPlayPreObtainView(Context ctxt) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreObtainView");

        PreAdView ret = new PreAdView(ctxt);
        // The sizes are scaled design pixels from DimensionUtil: a 320x80 box placed 1510 from the
        // left and 60 from the top.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(320), DimensionUtil.designToScreen(80));
        ps.leftMargin = DimensionUtil.designToScreen(1510);
        ps.topMargin = DimensionUtil.designToScreen(60);
        ret.setLayoutParams(ps);

        return ret;
    }

    /**
     * Only the height is a fixed design size. The width wraps content, so the view's content
     * decides it.
     */
    @Override
    public View actionPlayPreSpecObtainView(Context ctxt) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPreSpecObtainView");

        View ret = new PreAdSpecView(ctxt);
        // The width wraps the content and the box is pinned to the bottom-right corner, 60 in from
        // each edge.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(80));
        ps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ps.rightMargin = DimensionUtil.designToScreen(60);
        ps.bottomMargin = DimensionUtil.designToScreen(60);
        ret.setLayoutParams(ps);

        return ret;
    }

    /**
     * Forwards the TVB pre-roll request. The callback type is the same as for the plain pre-roll,
     * so one caller can serve both views.
     */
    @Override
    public void actionPlayTVBPreRequest(
            View view,
            Map<String, Object> map,
            RequestCallback<List<PreAdItemStruct>> callback
    ) {
        ServiceManager.getLogService().develop(TAG, "actionPlayTVBPreRequest");
        if (view != null && view instanceof TVBPreAdView) {
            TVBPreAdView tvbAdView = (TVBPreAdView) view;
            tvbAdView.eventRequest(map, callback);
        }
    }

    @Override
    public void actionPlayTVBPreProgress(View view, int ms, int totalMs, int subjectType) {
        ServiceManager.getLogService().develop(TAG, "actionPlayTVBPreProgress");
        if (view != null && view instanceof TVBPreAdView) {
            TVBPreAdView tvbAdView = (TVBPreAdView) view;
            tvbAdView.eventProgress(ms, totalMs, subjectType);
        }
    }

    /**
     * This method takes the event before the view, unlike actionPlayPreSpecKeyEvent. ss and offset
     * are passed to handleKeyEvent unchanged.
     */
    @Override
    public boolean actionPlayTVBPreKeyEvent(KeyEvent event, View view, int ss, int offset) {
        ServiceManager.getLogService().develop(TAG, "actionPlayTVBPreKeyEvent");
        if (view != null && view instanceof TVBPreAdView) {
            TVBPreAdView tvbAdView = (TVBPreAdView) view;
            return tvbAdView.handleKeyEvent(event, ss, offset);
        } else {
            // A view of any other type gives false, the same as a key the TVB view does not use.
            return false;
        }
    }

    /**
     * position, duration and reason go to TVBPreAdView.eventSkip in the same order.
     */
    @Override
    public void actionPlayTVBPreSkip(View view, int position, int duration, String reason) {
        // Logs the same text as the non-TVB skip, so the two cannot be told apart in the log.
        ServiceManager.getLogService().develop(TAG, "actionPlayPreSkip");
        if (view != null && view instanceof TVBPreAdView) {
            TVBPreAdView tvbAdView = (TVBPreAdView) view;
            tvbAdView.eventSkip(position, duration, reason);
        }
    }

    /**
     * Only a TVBPreAdView is cleared here. A PreAdView needs actionPlayPreClear.
     */
    @Override
    public void actionPlayTVBPreClear(View view) {
        ServiceManager.getLogService().develop(TAG, "actionPlayTVBPreClear");
        if (view != null && view instanceof TVBPreAdView) {
            TVBPreAdView tvbAdView = (TVBPreAdView) view;
            tvbAdView.eventClear();
        }
    }

    /**
     * A new TVB view is made on each call, with the same fixed layout as the plain pre-roll.
     */
    @Override
    public View actionPlayTVBPreObtainView(Context ctxt) {
        ServiceManager.getLogService().develop(TAG, "actionPlayTVBPreObtainView");

        TVBPreAdView ret = new TVBPreAdView(ctxt);
        // Same box and position as the regular pre-roll view.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(320), DimensionUtil.designToScreen(80));
        ps.leftMargin = DimensionUtil.designToScreen(1510);
        ps.topMargin = DimensionUtil.designToScreen(60);
        ret.setLayoutParams(ps);

        return ret;
    }

    /**
     * Creates the pause overlay. Its height follows its content, and its width and position are
     * fixed in design units.
     */
    @Override
    public View actionPlayPauseObtainView(Context ctxt) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPauseObtainView");

        PauseAdView ret = new PauseAdView(ctxt);
        // Fixed width 720, height wraps content, placed 600 from the left and 210 from the top.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(720), ViewGroup.LayoutParams.WRAP_CONTENT);
        ps.leftMargin = DimensionUtil.designToScreen(600);
        ps.topMargin = DimensionUtil.designToScreen(210);
        ret.setLayoutParams(ps);

        return ret;
    }

    /**
     * Gives the pause view the play parameters. Showing and hiding the pause ad go through the
     * separate show and hide calls below.
     */
    @Override
    public void actionPlayPauseStartPlay(View giver, Map<String, Object> map) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPauseStartPlay");
        if (giver != null && giver instanceof PauseAdView) {
            PauseAdView tmp = (PauseAdView) giver;
            tmp.eventStartPlay(map);
        }
    }

    /**
     * Shows the pause ad on a PauseAdView and does nothing for any other view.
     */
    @Override
    public void actionPlayPauseShow(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPauseShow");
        if (giver != null && giver instanceof PauseAdView) {
            PauseAdView tmp = (PauseAdView) giver;
            tmp.eventShowPause();
        }
    }

    @Override
    public void actionPlayPauseHide(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPauseHide");
        if (giver != null && giver instanceof PauseAdView) {
            PauseAdView tmp = (PauseAdView) giver;
            tmp.eventHidePause();
        }
    }

    /**
     * Clears the pause view. It is the pause counterpart of the exit and tag clear methods.
     */
    @Override
    public void actionPlayPauseClear(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayPauseClear");
        if (giver != null && giver instanceof PauseAdView) {
            PauseAdView tmp = (PauseAdView) giver;
            tmp.eventClear();
        }
    }

    /**
     * Creates the exit overlay. Its size and top margin are fixed, and a layout rule handles the
     * horizontal centering.
     */
    @Override
    public View actionPlayExitObtainView(Context ctxt) {
        ServiceManager.getLogService().develop(TAG, "actionPlayExitObtainView");

        ExitAdView ret = new ExitAdView(ctxt);
        // A 1401x150 box centered horizontally, 900 from the top.
        RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(1401), DimensionUtil.designToScreen(150));
        // CENTER_HORIZONTAL is set with TRUE, so the left margin is not used and the box stays
        // centered at any width.
        ps.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ps.topMargin = DimensionUtil.designToScreen(900);
        ret.setLayoutParams(ps);

        return ret;
    }

    /**
     * Gives the exit view its play parameters before show or hide is called.
     */
    @Override
    public void actionPlayExitStartPlay(View giver, Map<String, Object> map) {
        ServiceManager.getLogService().develop(TAG, "actionPlayExitStartPlay");
        if (giver != null && giver instanceof ExitAdView) {
            ExitAdView tmp = (ExitAdView) giver;
            tmp.eventStartPlay(map);
        }
    }

    /**
     * Shows the exit ad on an ExitAdView and does nothing for any other view.
     */
    @Override
    public void actionPlayExitShow(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayExitShow");
        if (giver != null && giver instanceof ExitAdView) {
            ExitAdView tmp = (ExitAdView) giver;
            tmp.eventShowExit();
        }
    }

    @Override
    public void actionPlayExitHide(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayExitHide");
        if (giver != null && giver instanceof ExitAdView) {
            ExitAdView tmp = (ExitAdView) giver;
            tmp.eventHideExit();
        }
    }

    @Override
    public void actionPlayExitClear(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayExitClear");
        if (giver != null && giver instanceof ExitAdView) {
            ExitAdView tmp = (ExitAdView) giver;
            tmp.eventClear();
        }
    }

    /**
     * Each call returns a new TagAdView. It starts INIT and invisible, and stays hidden until a
     * request succeeds after actionPlayTagStartPlay.
     */
    @Override
    public View actionPlayTagObtainView(Context ctxt) {
        ServiceManager.getLogService().develop(TAG, "actionPlayTagObtainView");
        // The view sets its own MATCH_PARENT RelativeLayout params in init, so no layout is
        // applied here.
        return new TagAdView(ctxt);
    }

    /**
     * ms goes to TagAdView.eventProgress, which passes it to the slots only once data is applied.
     */
    @Override
    public void actionPlayTagProgress(View giver, int ms) {
        // Called on every progress tick, so this log is frequent.
        ServiceManager.getLogService().develop(TAG, "actionPlayTagProgress: " + ms);
        if (giver != null && giver instanceof TagAdView) {
            TagAdView tmp = (TagAdView) giver;
            tmp.eventProgress(ms);
        }
    }

    /**
     * Starting again drops any delay or request in flight. If AdTools marks the map as disabled,
     * the view stays idle and hidden, and no request is scheduled.
     */
    @Override
    public void actionPlayTagStartPlay(View giver, Map<String, Object> map) {
        ServiceManager.getLogService().develop(TAG, "actionPlayTagStartPlay");
        if (giver != null && giver instanceof TagAdView) {
            TagAdView tmp = (TagAdView) giver;
            tmp.eventStartPlay(map);
        }
    }

    /**
     * Removes the delayed request, clears all three slots and resets the view to INIT. A reply
     * that arrives later for the old request is ignored.
     */
    @Override
    public void actionPlayTagClear(View giver) {
        ServiceManager.getLogService().develop(TAG, "actionPlayTagClear");
        if (giver != null && giver instanceof TagAdView) {
            TagAdView tmp = (TagAdView) giver;
            tmp.eventClear();
        }
    }
}
