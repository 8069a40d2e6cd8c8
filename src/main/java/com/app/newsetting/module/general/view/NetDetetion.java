/*
 * Runs a fixed chain of reachability probes through SettingHttpRequests.requestNetMonitor against
 * hosts built by DomainUtil, in the order api, passport, vod, parse, media, one request at a time.
 * Each probe's answer comes back to the shared feedback object, which reads step to know which
 * probe answered and starts the next one. A failure whose message mentions UnknownHostException
 * ends the run with dnsError. Other failures are recorded and the chain goes on, and reportResult
 * then picks serverError or finish. Every callback is skipped while callBack is null, so
 * setCallBack belongs before start().
 */
package com.app.newsetting.module.general.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.newsetting.entity.SettingDefine;
import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;

import app.settings.http.SettingHttpRequests;

import java.util.ArrayList;
import java.util.List;

public class NetDetetion {
    /*检测的４个步骤　API, passport ,PAGE,PLAY*/
    public boolean running = false;
    public boolean hasServerError = false;
    /**
     * Holds the last problem stored and is not cleared by reset(). For example, an API probe that
     * fails once and then succeeds still ends the run with serverError(ERROR_SERVER_API).
     */
    public SettingDefine.INFO_DETECTION detectionInfo;
    /**
     * 1 to 5 for api, passport, vod, parse and media. Each start method sets it before sending, so
     * the feedback routes the answer correctly; reset() sets it to 0.
     */
    public int step = 0;
    /**
     * Failed API attempts. The host is tried with counts 0, 1 and 2, and the third failure raises
     * it to 3, which moves the run on to passport; passportCount works the same way for step 2.
     */
    public int apiCount = 0;
    public int passportCount = 0;
    public String domain = null;
    public DetecitonCallBack callBack = null;
    /**
     * Only true is ever added, one per non-DNS failure at steps 1 to 3, so any entry at all makes
     * reportResult call serverError. reset() clears the list.
     */
    public List<Boolean> errorFlags = new ArrayList<Boolean>();
    /**
     * Created without a Looper argument, so it is bound to the Looper of the thread that builds
     * this object, and delayed probes are sent from that thread; message what 1 carries the URL in
     * obj.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // A message without a URL sends no request, so no feedback arrives to advance
                    // the run.
                    if(msg.obj != null){
                        SettingHttpRequests.requestNetMonitor((String)msg.obj,feedback);
                    }
                    break;
            }
            return false;
        }
    });
    public EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int statusCode, String msg, boolean isSuccess, T object) {
            // On success the chain moves one step on. After reset() passportCount is 0 here, so
            // passport starts with its first attempt.
            if (isSuccess) {
                switch (step) {
                    case 1:
                        startPassportCheck(passportCount);
                        break;
                    case 2:
                        startVodCheck();
                        break;
                    case 3:
                        startParseCheck();
                        break;
                    case 4:
                        startMediaCheck();
                        break;
                    case 5:
                        reportResult();
                        break;

                }
            } else {
                // A DNS failure at any step ends the run at once with running false. reportResult
                // is not reached, so neither finish nor serverError fires. Steps 1 and 2 both
                // report ERROR_DNS_API, and steps 4 and 5 both report ERROR_DNS_PLAY.
                if (!TextUtils.isEmpty(msg) && msg.contains("UnknownHostException")) {
                    switch (step) {
                        case 1:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_DNS_API;
                            running = false;
                            if (callBack != null) {
                                callBack.dnsError(detectionInfo);
                            }
                            break;
                        case 2:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_DNS_API;
                            running = false;
                            if (callBack != null) {
                                callBack.dnsError(detectionInfo);
                            }
                            break;
                        case 3:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_DNS_PAGE;
                            running = false;
                            if (callBack != null) {
                                callBack.dnsError(detectionInfo);
                            }
                            break;
                        case 4:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_DNS_PLAY;
                            running = false;
                            if (callBack != null) {
                                callBack.dnsError(detectionInfo);
                            }
                            break;
                        case 5:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_DNS_PLAY;
                            running = false;
                            if (callBack != null) {
                                callBack.dnsError(detectionInfo);
                            }
                            break;
                    }
                } else {
                    // Non-DNS failures never stop the run; they only record the problem and move
                    // on or retry.
                    switch (step) {
                        case 1:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_SERVER_API;
                            errorFlags.add(true);
                            apiCount++;
                            // Example: the first API attempt fails, apiCount becomes 1 and
                            // startApiCheck(1) retries; if the third attempt also fails, apiCount
                            // is 3 and passport begins.
                            if (apiCount <= 2) {
                                startApiCheck(apiCount);
                            } else {
                                startPassportCheck(passportCount);
                            }
                            break;
                        case 2:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_SERVER_API;
                            errorFlags.add(true);
                            passportCount++;
                            if (passportCount <= 2) {
                                startPassportCheck(passportCount);
                            } else {
                                startVodCheck();
                            }
                            break;
                        // Steps 3 to 5 are never retried. Step 3 adds a flag and sets
                        // hasServerError, steps 4 and 5 only set hasServerError, and either path
                        // ends in serverError.
                        case 3:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_SERVER_PAGE;
                            errorFlags.add(true);
                            hasServerError = true;
                            startParseCheck();
                            break;
                        case 4:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_SERVER_PLAY;
                            hasServerError = true;
                            startMediaCheck();
                            break;
                        case 5:
                            detectionInfo = SettingDefine.INFO_DETECTION.ERROR_SERVER_PLAY;
                            hasServerError = true;
                            reportResult();
                            break;
                    }
                }
            }
        }
    };

    /**
     * Does not look at running; isRunning() tells a caller whether a run is already in progress.
     */
    public void start() {
        reset();
        startApiCheck(apiCount);
    }
    /**
     * 检测api域名，index为api请求的次数
     */
    private void startApiCheck(int index) {
        // Index 0 passes a non-null title, so it is sent immediately; the retries at 1 and 2 pass
        // null and go through the 50 ms handler delay. Other index values send nothing.
        step = 1;
        switch (index) {
            case 0:
                domain = DomainUtil.buildDomainUrl("api");
                checkDomain("time",domain);
                break;
            case 1:
                domain = DomainUtil.buildDomainUrl("api");
                checkDomain(null,domain);
                break;
            case 2:
                domain = DomainUtil.buildDomainUrl("api");
                checkDomain(null, domain);
                break;
        }
    }

    /**
     * All three counts probe the same passport host; a count outside 0 to 2 sends nothing.
     */
    private void startPassportCheck(int count){
        step = 2;
        switch (count){
            case 0:
                domain = DomainUtil.buildDomainUrl("passport");
                checkDomain(null,domain);
                break;
            case 1:
                domain = DomainUtil.buildDomainUrl("passport");
                checkDomain(null,domain);
                break;
            case 2:
                domain = DomainUtil.buildDomainUrl("passport");
                checkDomain(null,domain);
        }
    }

    /**
     * vod, parse and media are each probed once, with the 50 ms delay.
     */
    private void startVodCheck(){
        step = 3;
        domain = DomainUtil.buildDomainUrl("vod");
        checkDomain(null,domain);
    }

    private void startParseCheck(){
        step = 4;
        domain = DomainUtil.buildDomainUrl("parse");
        checkDomain(null,domain);
    }

    private void startMediaCheck(){
        step = 5;
        domain = DomainUtil.buildDomainUrl("media");

        checkDomain(null,domain);
    }

    /**
     * Marks the run as active before sending. The title only chooses an immediate send over a
     * delayed one; its text is not used.
     */
    private void checkDomain(String title,String d){
        running = true;
        if(title != null){
            SettingHttpRequests.requestNetMonitor(d,feedback);
        }else {
            // 延迟50ms后由handler发起请求
            Message message = new Message();
            message.what = 1;
            message.obj = d;
            handler.sendMessageDelayed(message,50);
        }
    }


    /**
     * hasServerError takes priority, then any errorFlags entry, and both report the last
     * detectionInfo. Only a run with no failure reaches finish, for example all five probes
     * succeeding on their first attempt.
     */
    private void reportResult() {
        int i = 0;
        running = false;
        if(hasServerError){
            if(callBack != null){
                callBack.serverError(detectionInfo);
            }
        }else {
            for (; i < errorFlags.size(); i++) {
                if (errorFlags.get(i)) {
                    if(callBack != null){
                        callBack.serverError(detectionInfo);
                    }
                    return;
                }
            }
            if(callBack != null){
                callBack.finish();
            }
        }
    }

    /**
     * A run that reaches step 5's answer ends in exactly one serverError or finish; an earlier DNS
     * failure ends it with dnsError instead.
     */
    public interface DetecitonCallBack{

        public void serverError(SettingDefine.INFO_DETECTION infoDetection);
        public void dnsError(SettingDefine.INFO_DETECTION infoDetection);
        public void finish();
    }

    /**
     * Leaves running, domain, detectionInfo and callBack unchanged.
     */
    public void reset(){
        step = 0;
        apiCount = 0;
        passportCount = 0;
        hasServerError = false;
        if(errorFlags != null) {
            errorFlags.clear();
        }
    }

    public boolean isRunning() {
        return running;
    }
    public void setCallBack(DetecitonCallBack callBack){
        this.callBack = callBack;
    }

}
