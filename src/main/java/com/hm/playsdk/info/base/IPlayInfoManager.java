/*
 * Contract for the component that drives a play session's information flow. It receives the
 * request, prepare, process, database and play-list step results, saves play records, tracks the
 * play task id and player parameters, and is told of start, completion and errors.
 */
package com.hm.playsdk.info.base;

import androidx.annotation.Keep;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayData;
import app.player.model.VideoItem;
import app.player.model.PlayController;

import java.util.List;

@Keep
public interface IPlayInfoManager extends IPlayBase{

	void saveExceptionPlayRecord(boolean exception); //播放记录相关
	void savePlayRecord(final boolean onlyRecord);

	void hasRequestInfo(int result); //请求流程相关
	void hasPrePareInfo(int result);
	void hasProcessInfo(int result);
	void hasReqruestDB();

	void hasbuildPlayList(int result);//播放列表改变
    /**
     * Overloads the int-result version above. A null argument can only bind to this List version.
     */
    void hasbuildPlayList(List<VideoItem> playList);

    void startInfo();
 	void changePlayTitle(String title);//播出标题更改
    /**
     * Checks a task id against the one getPlayTaskId returns, letting callers detect a result that
     * belongs to another task.
     */
    boolean checkPlayTaskId(final String p_iTaskID);
    String getPlayTaskId();

    void setPlayerParams(PlayData malyType);
    PlayController getPlayerParams();

    void onInfoError(int result);

	void onPlayComplete();
	void onStartPlay();

	boolean isSameMainTask();
}
