/*
 * Base for play-info requesters, typed by the IPlayInfo they hold. It supplies defaults: no play
 * record, no collection and no player-error handling. It resolves ids by combining the held
 * mPlayInfo with the shared PlayData from PlayInfoCenter. release only clears the enable flag,
 * clear drops the held info, and detaching from the manager calls savePlayRecord(false).
 */
package com.hm.playsdk.info.impl;

import androidx.annotation.Keep;
import android.text.TextUtils;

import com.hm.playsdk.event.EventBus;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.msg.MsgPlayStatus;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.BasePlayInfo;
import com.hm.playsdk.info.base.IPlayInfo;
import com.hm.playsdk.info.base.IPlayInfoManager;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.util.PlayUtil;

@Keep
public abstract class AbstractPlayRequester<T extends IPlayInfo> implements IPlayInfoRequest<T>{
	protected IPlayInfoManager mManager;
	protected  boolean mIsEnable = true;

    protected T mPlayInfo;                            //播放信息

	@Override
	public void release() {
		mIsEnable = false;
	}

    @Override
	public boolean isEnable() {
        return mIsEnable;
    }

    @Override
	public void onPlayComplete(){
        PlayUtil.releaseLog("has no next item,exit by playend");
        // Logs first, then posts a MsgPlayStatus tagged "playendexit" on the EventBus singleton
        // for listeners to react to the end of play.
        EventBus.getInstance().post(new MsgPlayStatus(5,"playendexit"));
    }

	@Override
	public boolean handPlayerError(int errorcode){
		// Returns false for every error code; subclasses override this to handle specific codes.
		return false;
	}

    @Override
	public void onDetachedFromInfoManager() {
		savePlayRecord(false);
	}

	@Override
	public void clear(){
		mPlayInfo = null;
	}

	@Override
	public String getPlayType(){
		// Derived only from isLive(): true gives "live", false gives "vod".
		String playType = "live";
		if(!isLive()){
			playType = "vod";
		}
		return playType;
	}

	@Override
	public String getPid(){
		// PlayData's pid wins when non-empty. Otherwise the held info's sid is used, or "" if
		// there is no info. Example: PlayData pid "" and info sid "a1" gives "a1". PlayData must
		// not be null here.
		PlayData playData = PlayInfoCenter.getPlayData();
		String pid = "";
		if(!TextUtils.isEmpty(playData.getPid())){
			pid = playData.getPid();
		}else if(mPlayInfo == null){
			pid = "";
		}else {
			pid = mPlayInfo.getSid();
		}
		return pid;
	}

	@Override
	public String getSid(){
		// The precedence is the reverse of getPid: a non-empty sid on the held info wins, and
		// PlayData's sid is only the fallback. Example: info sid "" and PlayData sid "b2" gives
		// "b2".
		String program_id = "";
		if(mPlayInfo != null && !TextUtils.isEmpty(mPlayInfo.getSid()) ){
			program_id = mPlayInfo.getSid();
		}else{
			PlayData playData = PlayInfoCenter.getPlayData();
			program_id = playData.getSid();
		}
		return program_id;
	}

	@Override
	public T getPlayInfo(){
		return mPlayInfo;
	}

	@Override
	public boolean hasPlayRecord(){
		return false;
	}

	@Override
	public void saveExceptionRecord(){}

	@Override
	public void changePlayTitle(String name){
		T playInfo = getPlayInfo();
		// The instanceof test already rejects null. Info types that only implement IPlayInfo, such
		// as CyclePlayInfo, are left unchanged.
		if(playInfo != null && playInfo instanceof BasePlayInfo){
			((BasePlayInfo)playInfo).setTitle(name);
		}
	}
	
	@Override
	public void onCollect(boolean add){
		
	}
	
	@Override
	public boolean isCollect(){
		return false;
	}

}
