/*
 * Flattens a channel's per-day program lists into one list, then finds either the program airing
 * now or the one after the caller's current index. A caller loads the list with requestProgramList
 * and then calls locateCurrentProgram or findNextProgram. Both report through the
 * ProgramLocationCallBack, and findNextProgram also reads the current index from it. Each located
 * ProgramItem gets its list position written into index, and the program airing now also gets its
 * elapsed seconds. release empties the list and drops the callback, so later calls notify no one.
 */
package com.hm.playsdk.info.impl.cycle.helper;

import android.annotation.SuppressLint;

import com.lib.service.ServiceManager;

import app.sport.model.ChannelInfo;
import app.sport.model.ChannelInfo.ChannelDayItem;
import app.cycle.request2.PlayRecordUtil;
import app.play.util.PlayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CycleInfoLocationHelper {
    
    /**
     * Prefix for this helper's log messages.
     */
    public static final String logTag = "ProgramLocationHelper ";
    
    /** 位置请求回调 */
    public ProgramLocationCallBack locationCallBack = null;
    
    /**
     * Flattened programs of all loaded days. Positions in this list are the index values handed to
     * callers and expected back from getCurProgramIndex. Each load replaces the list rather than
     * appending to it.
     */
    public ArrayList<ChannelDayItem.ProgramItem> programList = null;
    
    public CycleInfoLocationHelper() {
        programList = new ArrayList<ChannelInfo.ChannelDayItem.ProgramItem>();
    }
    
    public void setLocationCallBack(ProgramLocationCallBack callBack) {
        locationCallBack = callBack;
    }
    
    /** 定位当前节目 */
    public synchronized void locateCurrentProgram() {
        
        // An empty list yields locationFail. On a non-empty list findCurrentProgram falls back to
        // the last item, so locationSuccess always receives a program.
        if(null != programList && programList.size() > 0) {
            ChannelInfo.ChannelDayItem.ProgramItem program = findCurrentProgram();
            if(null != locationCallBack) {
                locationCallBack.locationSuccess(program);
            }
        } else {
            PlayUtil.logError(logTag + "locationCurProgram mProgramList is null");
            if(null != locationCallBack) {
                locationCallBack.locationFail();
            }
        }
    }
    
    public void release() {
        // Empties the list in place but keeps the instance, so a later load still works.
        clearProgramList();
        locationCallBack = null;
    }
    
    /** 从频道信息加载节目列表 */
    public boolean requestProgramList(ChannelInfo channelInfo) {
        // Returns true only when at least one day item exists. On false nothing is changed, so the
        // previous list stays.
        if (null != channelInfo) {
            List<ChannelDayItem> channelProgramList = channelInfo.dayItems;
            if (null != channelProgramList && channelProgramList.size() > 0) {
                arrangeProgramList(channelProgramList);
                return true;
            } else {
                PlayUtil.logError(logTag + "requestProgramList channelProgramList error");
            }
        } else {
            PlayUtil.logError(logTag + "requestProgramList channelList error");
        }
        return false;
    }
    
    /** 整理节目列表 */
    @SuppressLint("SimpleDateFormat")
    private synchronized void arrangeProgramList(List<ChannelDayItem> channelProgramList) {
        PlayUtil.logDebug(logTag + "arrangeProgramList size:" + channelProgramList.size());
        
        int size = channelProgramList.size();
        ArrayList<ChannelDayItem.ProgramItem> programArr = new ArrayList<ChannelDayItem.ProgramItem>();
        // Days are walked from last to first while each day's programs keep their order. For
        // example, days [A, B] holding [a1, a2] and [b1] give [b1, a1, a2].
        for (int i = size - 1; i >= 0; i--) {
            ChannelInfo.ChannelDayItem dayItem = channelProgramList.get(i);
            ArrayList<ChannelDayItem.ProgramItem> dayPrograms = dayItem.programs;
            programArr.addAll(dayPrograms);
            
        }
        // The old list instance is emptied before the field is pointed at the new one.
        programList.clear();
        programList = programArr;
        PlayUtil.logDebug(logTag + "arrangeProgramList mProgramList size:" + programList.size());
    }
    
    /** 定位当前节目  ***/
    private ChannelDayItem.ProgramItem findCurrentProgram() {
        ChannelDayItem.ProgramItem tmpProgram = null;
        if(null != programList && programList.size() > 0) {
            // The current time comes from the time service and is formatted once, so the same
            // string serves both the HH:mm comparison and the elapsed calculation.
            long curTime = ServiceManager.getTimeService().getMillis();
            Calendar cd = Calendar.getInstance();
            cd.setTimeInMillis(curTime);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            String curTimeStr = sdf.format(cd.getTime());
            String curTimeArr[] = curTimeStr.split(" ");
            // Only the "HH:mm" half is compared, as zero-padded strings, so "09:30" sorts before
            // "10:00"; a program crossing midnight such as begin "23:00" end "01:00" matches at or
            // after its begin or at or before its end.
            String curHoursStr = curTimeArr[1];
            int size = programList.size();
            for (int i = 0; i < size; i++) {
                tmpProgram = programList.get(i);
                PlayUtil.logInfo("findPlayItem curtime:" + curHoursStr + " beginTime:"
                        + tmpProgram.beginTime + " endTime:" + tmpProgram.endTime + " title:" + tmpProgram.title);
                // The first match in list order wins, so overlapping ranges resolve to the earlier
                // entry.
                if (tmpProgram.beginTime.compareTo(tmpProgram.endTime) <= 0
                        ? (curHoursStr.compareTo(tmpProgram.beginTime) >= 0
                                && curHoursStr.compareTo(tmpProgram.endTime) <= 0)
                        : (curHoursStr.compareTo(tmpProgram.beginTime) >= 0
                                || curHoursStr.compareTo(tmpProgram.endTime) <= 0)) {
                    // Elapsed seconds are now minus the program's playDate plus beginTime, both
                    // parsed as "MM-dd HH:mm". For example, playDate "05-01", begin "10:00" and
                    // now "05-01 10:30" give 1800000 ms, so elapsed is 1800.
                    long beginTime = PlayRecordUtil.parseTimeMillis(tmpProgram.playDate + " " + tmpProgram.beginTime, "MM-dd HH:mm");
                    tmpProgram.elapsed = (int) (PlayRecordUtil.parseTimeMillis(curTimeStr, "MM-dd HH:mm") - beginTime)/1000;
                    tmpProgram.index = i;
                    return tmpProgram; 
                }else if(i==programList.size()-1){//没有匹配的节目时取最后一个节目
                    long beginTime = PlayRecordUtil.parseTimeMillis(tmpProgram.playDate + " " + tmpProgram.beginTime, "MM-dd HH:mm");
                    tmpProgram.elapsed = (int) (PlayRecordUtil.parseTimeMillis(curTimeStr, "MM-dd HH:mm") - beginTime)/1000;
                    tmpProgram.index = i;
                    return tmpProgram; 
                }
            }
        }
        return null;
    }
    
    /**
     * 同步获取下一个轮播节目
     */
    public ChannelDayItem.ProgramItem findNextProgram(boolean isNotify) {
        ChannelDayItem.ProgramItem tmpProgram = null;

        // Without a callback the search starts at 0. With one it starts at the callback's index
        // plus one, so 4 gives 5.
        int beginIndex = 0;
        if (null != locationCallBack) {
            int curIndex = locationCallBack.getCurProgramIndex();
            beginIndex = curIndex + 1;
        }
        PlayUtil.logDebug(logTag + "findNextProgram mLocationBeginIndex:" + beginIndex);
        if (null != programList && programList.size() > 0) {
            int size = programList.size();
            // A start outside the list leaves tmpProgram null.
            if (beginIndex >= 0 && beginIndex < size) {
                tmpProgram = programList.get(beginIndex);
                tmpProgram.index = beginIndex;
            }
        }
        // With isNotify set, the callback gets locationSuccess even for a null result, never
        // locationFail.
        if (null != locationCallBack && isNotify) {
            locationCallBack.locationSuccess(tmpProgram);
        }
        return tmpProgram;
    }
    
    public ChannelDayItem.ProgramItem getProgramAt(int index) {
        // Bounds-checked read that, unlike findNextProgram, does not write index on the item.
        if (index >= 0 && programList != null && index < programList.size()) {
            return programList.get(index);
        }
        return null;
    }
    
    public void clearProgramList() {
        if(null != programList)
            programList.clear();
    }
    
    /** 定位回调 */
    public interface ProgramLocationCallBack {
        
        /** 定位成功 */
        public void locationSuccess(ChannelDayItem.ProgramItem programItem);
        
        /** 定位失败  ***/
        public void locationFail();
        
        /** 定位请求时当前节目的index  */
        public int getCurProgramIndex();
    }
    
}
