/*
 * Keeps a process-wide registry for preloads, keyed by a page URL or video id: the resolved play
 * URL, the data-source parameters and the preload task id. The three maps are static, so every
 * caller of getInstance() sees the same entries. Each put, clear, lookup and removal does its map
 * access inside a lock on the class object. The get methods return null, or 0 for task ids, when
 * nothing is stored, and the remove methods return the entry as they delete it.
 */
package com.belravex.agent.preload;

import com.belravex.log.PreprogressLog;
import com.belravex.player.SetDataSourceParams;

import java.util.HashMap;
import java.util.Map;

public class PreLoadParserParams {
    public static final String TAG = PreLoadParserParams.class.getSimpleName();
    /**
     * Keyed by page URL; when PreloadWorker has no parse result it stores the page URL as its own
     * value, otherwise the URL picked from the parse result.
     */
    public static volatile Map<String, String> mRealUrlMap = new HashMap<>();
    /**
     * PreloadWorker keys these by the page URL when there is no parse result and by the resolved
     * URL otherwise, so getRealUrl(pageUrl) followed by getSourceParamsMap on its result finds the
     * entry in both cases.
     */
    public static volatile Map<String , SetDataSourceParams> mSetSourceParamsMap = new HashMap<>();
    public static volatile Map<String , Integer> mTaskMap = new HashMap<>();
    public static volatile PreLoadParserParams INSTANCE = null;

    /**
     * Double-checked locking: the outer check skips the monitor once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances.
     */
    public static PreLoadParserParams getInstance() {
        if (INSTANCE == null) {
            synchronized (PreLoadParserParams.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PreLoadParserParams();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns false only when the map field is null; otherwise the put replaces any earlier value
     * for the key and true is returned.
     */
    public boolean addRealUrlMap(String pageUrlOrVid , String realUrl){
        if (mRealUrlMap == null){
            return false;
        }
        if (pageUrlOrVid == null && realUrl == null){
            throw new NullPointerException("pageUrlOrVid == null || realUrl == null");
        }
        // Same class-wide monitor as clear() and the removals, so this put never runs part-way
        // through either of them.
        synchronized (PreLoadParserParams.class) {
            mRealUrlMap.put(pageUrlOrVid, realUrl);
            PreprogressLog.debug("[ addRealUrlMap ] " +
                            "key == " + pageUrlOrVid + "\n " +
                            "value == " + realUrl
            );
        }

        return true;
    }

    public boolean addSourceParamsMap(String pageUrlOrVid , SetDataSourceParams setDataSourceParams){
        if (mSetSourceParamsMap == null){
            return false;
        }
        if (pageUrlOrVid == null && setDataSourceParams == null){
            throw new NullPointerException("pageUrlOrVid == null || setDataSourceParams == null");
        }
        synchronized (PreLoadParserParams.class) {
            mSetSourceParamsMap.put(pageUrlOrVid, setDataSourceParams);
            PreprogressLog.debug("[ addSourceParamsMap ] " +
                    "key == " + pageUrlOrVid + "\n " +
                    "value == " + setDataSourceParams.toString()
            );
        }
        return true;
    }

    public boolean addTaskMap(String pageUrlOrVid ,Integer taskId){
        if (mTaskMap == null){
            return false;
        }
        if ( pageUrlOrVid== null && taskId <= 0){
            throw new NullPointerException("pageUrlOrVid == null || taskId <= 0");
        }
        synchronized (PreLoadParserParams.class) {
            mTaskMap.put(pageUrlOrVid, taskId);
            PreprogressLog.i(TAG , "addTaskMap() called with: pageUrlOrVid = [" + pageUrlOrVid + "], taskId = [" + taskId + "]");
        }
        return true;
    }

    /**
     * Empties all three maps under one hold of the monitor, so no locked put, get or remove on
     * another thread runs between the three clears.
     */
    public void clear(){
        synchronized (PreLoadParserParams.class) {
            if (mRealUrlMap != null) {
                mRealUrlMap.clear();
            }
            if (mSetSourceParamsMap != null) {
                mSetSourceParamsMap.clear();
            }
            if (mTaskMap != null){
                mTaskMap.clear();
            }
        }
    }

    public String getRealUrl(String pageUrlOrVid){
        // The empty check comes before the null check, so a null key on an empty map returns null
        // instead of throwing.
        if (mRealUrlMap == null || mRealUrlMap.isEmpty()){
            return null;
        }
        if (pageUrlOrVid == null){
            throw new NullPointerException("pageUrlOrVid == null");
        }
        String ret = null;
        if (mRealUrlMap.containsKey(pageUrlOrVid)){
            synchronized (PreLoadParserParams.class) {
                PreprogressLog.debug("[ getRealUrl ] " +
                        "key == " + pageUrlOrVid
                );
                ret = mRealUrlMap.get(pageUrlOrVid);
            }
        }
        return ret;
    }

    public SetDataSourceParams getSourceParamsMap(String pageUrlOrVid){
        if (mSetSourceParamsMap == null || mSetSourceParamsMap.isEmpty()){
            return null;
        }
        if (pageUrlOrVid == null){
            throw new NullPointerException("pageUrlOrVid == null");
        }
        SetDataSourceParams ret = null;
        if (mSetSourceParamsMap.containsKey(pageUrlOrVid)){
            synchronized (PreLoadParserParams.class) {
                PreprogressLog.debug("[ getSourceParamsMap ] " +
                        "key == " + pageUrlOrVid
                );
                ret =  mSetSourceParamsMap.get(pageUrlOrVid);
            }
        }
        return ret;
    }

    public Integer getTaskId(String pageUrlOrVid){
        // A missing key gives 0: after addTaskMap("a", 7), getTaskId("a") returns 7 and
        // getTaskId("b") returns 0.
        if (mTaskMap == null || mTaskMap.isEmpty()){
            return 0;
        }
        if (pageUrlOrVid == null){
            throw new NullPointerException("pageUrlOrVid == null");
        }
        Integer ret = 0 ;
        if (mTaskMap.containsKey(pageUrlOrVid)){
            synchronized (PreLoadParserParams.class) {
                PreprogressLog.i(TAG,"getTaskId() called with: pageUrlOrVid = [" + pageUrlOrVid + "]");
                ret = mTaskMap.get(pageUrlOrVid);
            }
        }
        return ret;
    }

    /**
     * 删除后返回解析结果
     */
    public String removeRealUrl(String pageUrlOrVid){
        // Works like getRealUrl but takes the entry out, so a second call with the same key
        // returns null.
        if (mRealUrlMap == null || mRealUrlMap.isEmpty()){
            return null;
        }
        if (pageUrlOrVid == null){
            throw new NullPointerException("pageUrlOrVid == null");
        }
        String ret = null ;
        if (mRealUrlMap.containsKey(pageUrlOrVid)){
            synchronized (PreLoadParserParams.class) {
                PreprogressLog.debug("[ removeRealUrl ] " +
                        "key == " + pageUrlOrVid
                );
                ret = mRealUrlMap.remove(pageUrlOrVid);
            }
        }

        return ret;
    }

    public SetDataSourceParams removeSourceParamsMap(String pageUrlOrVid){
        if (mSetSourceParamsMap == null || mSetSourceParamsMap.isEmpty()){
            return null;
        }
        if (pageUrlOrVid == null){
            throw new NullPointerException("pageUrlOrVid == null");
        }
        SetDataSourceParams ret = null ;
        if (mSetSourceParamsMap.containsKey(pageUrlOrVid)){
            synchronized (PreLoadParserParams.class) {
                PreprogressLog.debug( "[ removeSourceParamsMap ] " +
                        "key == " + pageUrlOrVid
                );
                ret =  mSetSourceParamsMap.remove(pageUrlOrVid);
            }
        }
        return ret;
    }

    public Integer removeTaskId(String pageUrlOrVid){
        // Throws for a null key only when the map holds entries; an absent key gives 0.
        if (mTaskMap != null && !mTaskMap.isEmpty() && pageUrlOrVid == null){
            throw new NullPointerException("pageUrlOrVid == null");
        }
        Integer ret = 0 ;
        if (mTaskMap.containsKey(pageUrlOrVid)){
            synchronized (PreLoadParserParams.class) {
                PreprogressLog.i(TAG,"removeTaskId() called with: pageUrlOrVid = [" + pageUrlOrVid + "]");
                ret = mTaskMap.remove(pageUrlOrVid);
            }
        }
        return ret;
    }

}
