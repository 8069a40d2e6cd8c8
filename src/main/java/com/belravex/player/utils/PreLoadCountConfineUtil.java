/*
 * Caps concurrent preload tasks by comparing the task map's size with a fixed limit.
 */
package com.belravex.player.utils;

import com.belravex.agent.preload.PreLoadModel;

import java.util.Map;

public class PreLoadCountConfineUtil {

    public static final String TAG = "PreLoadCountConfineUtil";
    public static final int PROLOAD_TASK_COUNT = 5;//预下载任务数量上限
    /**
     * 预下载模块是否可以继续执行任务,true：可以执行，false：不可以执行
     *
     * @param mTaskTable 预下载任务
     * @return 是否可以继续执行任务
     */
    public static boolean checkProLoadManagerTaskNumber(Map<Integer, PreLoadModel> mTaskTable) {
        // With 4 tasks this returns true and with 5 it returns false. A null map throws a
        // NullPointerException.
        return mTaskTable.size() < PROLOAD_TASK_COUNT;
    }
}
