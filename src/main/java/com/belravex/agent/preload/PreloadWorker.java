/*
 * Runs one preload for a PreLoadModel: preLoadHandler starts a timeout task, picks the URL to
 * fetch from the model's play info and optional parse result, records it in PreLoadParserParams,
 * and hands a download of SIZE to DownloadManager under the model's task id. Results go back
 * through the model's PreprogressCallback: code -1 with a parseFail bundle when there is neither a
 * parse result nor a page URL, 201 with downloadSuccess, and -2 with downloadFail. Each of these
 * first calls stopTimeOut, which cancels the timeout future and handler kept in the model.
 * shutdown sets isCleanThisProload, stops the timeout and deletes the download task.
 */
package com.belravex.agent.preload;

import android.os.Bundle;
import android.text.TextUtils;

import com.belravex.agent.preload.download.DownloadCallback;
import com.belravex.agent.preload.download.DownloadManager;
import com.belravex.agent.preload.download.DownloadTaskModel;
import com.belravex.agent.preload.handler.TaskTimeOutHandler;
import com.belravex.executor.BaseExecutorService;
import com.belravex.log.MidPlayerLog;
import com.belravex.log.PreprogressLog;
import com.belravex.player.SetDataSourceParams;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.auth.AuthRequestParms;
import com.belravex.prepare.parse.UrlParseHelper;
import com.belravex.preprogress.PreprogressCallback;
import com.belravex.videoParser.result.ParsedResultInfo;
import com.belravex.videoParser.result.UrlElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 预加载工作人员
 */

public class PreloadWorker {
    public static final String TAG = PreloadWorker.class.getSimpleName();
    public String preLoadSessionId;

    public PreLoadModel model;

    /**
     * Set by shutdown; once true, onFailure returns without reporting, while onSuccess still
     * reports.
     */
    public boolean isCleanThisProload;
    public DownloadTaskModel downloadTaskModel;
    /**
     * Set in preBuffer after the download task is handed to DownloadManager; bufferStartTime is
     * wall-clock milliseconds.
     */
    public boolean isBufferStage;
    public long bufferStartTime;
    /**
     * 12 × 1024 × 1024 = 12,582,912, the target size of every download this worker starts.
     */
    public static final int SIZE = 1024 * 1024 * 12;

    public String mPlayDefinition= null;

    public PreloadWorker(PreLoadModel model) {
        this.model = model;
        preLoadSessionId = model.getPreLoadSessionId();
    }

    /**
     * Taken from the model in preLoadHandler; the callbacks below use it, so preLoadHandler must
     * get past its null test before any of them fire.
     */
    public PreprogressCallback mCb = null;

    /*******
     * 获取播放信息
     */

    public void preLoadHandler(){

        PreprogressLog.debug("[ preLoadHandler ] startPreload begin");

        if (null == model){
            PreprogressLog.error("[ preLoadHandler ] this model is null ,fail");
            return;
        }
        mCb = model.getCb();
        if (null == mCb) {
            PreprogressLog.error("[ preLoadHandler ] this MediaEventCallback is null ,fail");
            return;
        }

        // The timeout task is started and stored in the model before the URL is chosen, because
        // every outcome reached from onGetPlayUrl calls stopTimeOut, which reads the future and
        // handler back from the model.
        TaskTimeOutHandler taskTimeOutHandler = new TaskTimeOutHandler(model);
        Future f = BaseExecutorService.getCachedThreadPool().submit(taskTimeOutHandler);
        model.setTimeOutFuture(f);
        model.setTimeOutHandler(taskTimeOutHandler);

        PlayInfo v =  model.getPlayInfo();
        AuthRequestParms p =  model.getAuthRequestParms();
        ParsedResultInfo r =  model.getParsedResultInfo();
        // With no play info, no download starts and no event is sent from here.
        if (v != null) {
            playUrlCb.onGetPlayUrl(v, p,r, model.getMap());
        }

        PreprogressLog.debug("[ preLoadHandler ] startPreload end");

    }
    public PlayUrlCallback playUrlCb = new PlayUrlCallback() {
        @Override
        public void onGetPlayUrl(PlayInfo playInfo, AuthRequestParms authRequestParms, ParsedResultInfo parsedResultInfo, HashMap<String, String> heeaders) {
            PreprogressLog.i(TAG, "onGetPlayUrl()");
            String playUrl = null;
            // Without a parse result the page URL itself is downloaded; without that either, the
            // preload fails at once with code -1.
            if (parsedResultInfo == null) {
                if (playInfo!=null && !TextUtils.isEmpty(playInfo.pageUrl)) {
                    SetDataSourceParams setDataSourceParams  = new SetDataSourceParams();
                    setDataSourceParams.setOffset(playInfo.seekTime);
                    PreLoadParserParams.getInstance().addRealUrlMap(playInfo.pageUrl , playInfo.pageUrl);
                    PreLoadParserParams.getInstance().addSourceParamsMap(playInfo.pageUrl , setDataSourceParams);
                    PreprogressLog.i(TAG, "onGetPlayUrl() called with: playInfo = [" + playInfo + "], playUrl = [" + playInfo.pageUrl + "]");
                    preBuffer(playInfo.pageUrl, "unknown", SIZE, false, heeaders, downloadCallback);
                }else{
                    stopTimeOut();
                    model.setTaskStatus(PreLoadStatus.FAIL);
                    mCb.onPreprogressEvent(-1,PreLoadStatus.parseFail(model.getTaskId()));
                    PreprogressLog.i(TAG,"precache fail,url null");
                    return;
                }
            } else {
                SetDataSourceParams setDataSourceParams  = new SetDataSourceParams();
                setDataSourceParams.setOffset(playInfo.seekTime);
                playUrl = getPlayUrl(parsedResultInfo, playInfo.definition);
                PreprogressLog.i(TAG, "onGetPlayUrl() called with:  realUrl = [" + playUrl + "]");
                PreLoadParserParams.getInstance().addRealUrlMap(playInfo.pageUrl , playUrl);
                // The real URL is keyed by the page URL but the parameters by the resolved URL, so
                // a lookup must go page URL to real URL to parameters.
                PreLoadParserParams.getInstance().addSourceParamsMap(playUrl, setDataSourceParams);

                preBuffer(playUrl, "unknown", SIZE, false, heeaders, downloadCallback);
            }
        }
    };

    public DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onSuccess() {
            PreprogressLog.debug("[ onSuccess ] DownloadCallback  mPlayDefinition = " + mPlayDefinition);
            stopTimeOut();
            model.setTaskStatus(PreLoadStatus.SUCCESS);
            mCb.onPreprogressEvent(201,PreLoadStatus.downloadSuccess(model.getTaskId()));
        }

        @Override
        public void onFailure() {
            // shutdown deletes this worker's download task, and once it has set the flag no -2
            // event is sent.
            if (isCleanThisProload) {
                return;
            }
            stopTimeOut();
            model.setTaskStatus(PreLoadStatus.FAIL);
            PreprogressLog.error("[ onFailure ] download fail!");
            mCb.onPreprogressEvent(-2 , PreLoadStatus.downloadFail(model.getTaskId()));
        }
    };

    /**
     * Returns "" when there is no parse result or UrlParseHelper finds no element for the
     * requested definition, converted from number to code; otherwise it returns the first dullist
     * URL of that element.
     */
    private String getPlayUrl(ParsedResultInfo videoInfo, int definition) {

        if (videoInfo == null) {
            return "";
        }
        ArrayList<Integer> defList = new ArrayList<Integer>();
        for (UrlElement item : videoInfo.getUrllist()) {
            MidPlayerLog.i(TAG, "getPlayUrl", "parseDefinition  for：" + item.bittype);
            if (!item.bittype.equalsIgnoreCase("AUTO")) {
                defList.add(PlayDataDefine
                        .getDefinitionNumByCode(item.bittype));
            }
        }

        Collections.sort(defList);
        UrlElement url = UrlParseHelper.getInstance().getPlayUrlByParseResult(videoInfo, PlayDataDefine.getBestvDefinitionCodeByNum(definition) , false);
        if (url != null) {
            int curBandWidthType = PlayDataDefine
                    .getDefinitionNumByCode(url.bittype);
            // 线上版本不要打印url
            MidPlayerLog.i(TAG, "parseDefinition",
                    "curDefinitionNum : " + curBandWidthType
                            + " curDefinition : " + url.bittype);
            Bundle bundle = new Bundle();
            bundle.putInt("curDef", curBandWidthType);
            bundle.putIntegerArrayList("defList", defList);
            return url.dullist.get(0).url;

        }

        return "";
    }

    public void shutdown(boolean isUser){
        PreprogressLog.debug("[ shutdown ] shutdown begin");
        // Set first, so onFailure stays silent from this point on, including during the task
        // deletion below.
        isCleanThisProload = true;
        PreprogressLog.debug("[ shutdown ]" + model.getTaskId());
        if (model == null){
            PreprogressLog.error("[ shutdown ] this model is null ,fail");
            return;
        }
        stopTimeOut();
        DownloadManager.getInstance().delDownloadTask(model.getTaskId());

        PreprogressLog.debug("[ shutdown ] shutdown end ");
    }

    /**
     * Can run more than once: after a cancel the future and handler are cleared from the model, so
     * later calls find null and do nothing.
     */
    private void stopTimeOut( ){

        PreprogressLog.debug("[ stopTimeOut ]stopTimeOut begin");
        // The lock is class-wide and shared by all workers, so a success and a failure arriving on
        // different threads cannot both cancel the same future.
        synchronized (PreloadWorker.class) {
            Future f = model.getTimeOutFuture();
            TaskTimeOutHandler runnable = model.getTimeOutHandler();
            // All three must hold; a future that is already cancelled is left alone and stays
            // referenced by the model.
            if ((f != null) && (!f.isCancelled()) && (runnable != null)) {
                f.cancel(true);
                runnable.shutdown();//超时停止解析
                model.setTimeOutFuture(null);
                model.setTimeOutHandler(null);
            }
        }
        PreprogressLog.debug("[ stopTimeOut ] stopTimeOut end");
    }

    /**
     * Both callers pass ext "unknown", targetSize SIZE and moguv false.
     */
    private void preBuffer(String url, String ext, int targetSize, boolean moguv, Map<String, String> headers, DownloadCallback cb) {
        PreprogressLog.i(TAG, "[ preBuffer ] PreloadWorker preBuffer begin");
        downloadTaskModel  =  new DownloadTaskModel();
        downloadTaskModel.setPreLoadModel(model);
        downloadTaskModel.setUrl(url);
        downloadTaskModel.setExt(ext);
        downloadTaskModel.setTargetSize(targetSize);
        downloadTaskModel.setMoguv(moguv);
        downloadTaskModel.setHeaders(headers);
        downloadTaskModel.setCb(cb);
        // Registered under the model's task id, the same key shutdown passes to delDownloadTask.
        DownloadManager.getInstance().addDownloadTask(model.getTaskId() , downloadTaskModel);

        isBufferStage = true;
        bufferStartTime = System.currentTimeMillis();
        PreprogressLog.i(TAG, "[ preBuffer ] PreloadWorker preBuffer end");
    }
}
