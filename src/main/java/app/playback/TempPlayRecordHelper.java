/*
 * Keeps a short in-memory list of play records under the storage key "key_temp_playrecord",
 * holding at most five once full. saveTempPlayRecord builds a record from the current play state
 * with createPlayRecord, then overwrites a record for the same video, replaces the oldest one, or
 * appends. After a save into a stored list, and after the first save, it sends a controller
 * message carrying the key and the record. getTempPlayRecord looks a record up by vid or
 * episodeSid, and deleteTempPlayRecord filters records out by vid or sid. Saving and reading are
 * both gated by canSavePlayRecord.
 */
package app.playback;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine;

import app.core.AppBootstrap;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import app.player.msg.MsgCenter;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import play.list.PlayListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 临时播放记录
 */
public class TempPlayRecordHelper {
	
	public static volatile TempPlayRecordHelper instance;
	public final String tag;
	
	public TempPlayRecordHelper(){
		tag = "TempPlayRecordHelper";
	}
	
	public static TempPlayRecordHelper getInstance() {
		if (instance == null) {
			synchronized (TempPlayRecordHelper.class) {
				if (instance == null) {
					instance = new TempPlayRecordHelper();
				}
			}
		}
		return instance;
	}
	
	//判断是否能保存临时播放记录
	private boolean canSavePlayRecord() {
		PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
		if(!(playInfo instanceof ChannelProgramInfo)) {
			PlayUtil.logError("TempPlayRecordHelper playInfo is not vod!");
			return false;
		}
		PlayData data = PlayInfoCenter.getPlayData();
		if(data != null && data.getJumpType() == 4) {
			PlayUtil.logError("TempPlayRecordHelper playInfo is small video!");
			return false;
		}
		if(data != null && !data.isSavePlayRecord()) {
			PlayUtil.logError("TempPlayRecordHelper page no need playRecord!");
			return false;
		}
		return true;
	}
	
	/**
	 * 临时播放记录超过5条按照时间顺序把最早的替换掉
	 */
	public void saveTempPlayRecord() {
		final PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
		if(playInfo == null) {
			PlayUtil.logKeyValue(tag, "saveTempPlayRecord PlayInfo is null!");
			return;
		}
		if(!canSavePlayRecord()) {
			PlayUtil.logKeyValue(tag, "saveTempPlayRecord don't save!");
			return;
		}
		// Null here means playback is not in a recordable state; see createPlayRecord.
		DBDefine.INFO_HISTORY infoHistory = createPlayRecord();
		if(infoHistory == null) {
			PlayUtil.logKeyValue(tag, "saveTempPlayRecord INFO_HISTORY is null!");
			return;
		}
		Object data = AppBootstrap.getStorageManager().getMemoryData("key_temp_playrecord");
		PlayUtil.logKeyValue(tag, "saveTempPlayRecord tempPlayRecordData:"+data);
		if (data instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<DBDefine.INFO_HISTORY> tempPlayRecordData = (ArrayList<DBDefine.INFO_HISTORY>) data;
			int size = tempPlayRecordData.size();
			// Starts at the current time, so only records added earlier than now can become the
			// oldest candidate.
			long minTime = ServiceManager.getTimeService().getMillis();
			int minTimeIndex = -1;
			boolean isReplace = false;
			// With five or more records, the scan below also tracks the oldest record so it can be
			// replaced.
			if(size >= 5) {
				isReplace = true;
			}
			PlayUtil.logKeyValue(tag, "saveTempPlayRecord tempPlayRecordData size:"+size+" isReplace:"+isReplace);
			//看当前播放的视频在记录中是否有重复，如果有重复的就把上一次播放的覆盖一下，不再做新增
			boolean isSid = true;
			// The match key is pageUrl when present, compared against each record's vid; otherwise
			// getSid(), compared against episodeSid.
			String sid = playInfo.getPageUrl();
			if(TextUtils.isEmpty(sid)) {
				sid = playInfo.getSid();
				isSid = false;
			}
			int index = 0;
			// Stops at the first record matching the key, leaving index on it; with no match,
			// index ends equal to size.
			for(; index < size; index++) {
				DBDefine.INFO_HISTORY infoHistoryRecord = tempPlayRecordData.get(index);
				PlayUtil.logKeyValue(tag, "saveTempPlayRecord tempPlayRecordData addDateTime:" + (infoHistoryRecord != null ? PlayUtil.formatDate(infoHistoryRecord.addDateTime,"yyyy-MM-dd HH:mm:ss"):" is null") + " currentTime:" + PlayUtil.formatDate(minTime,"yyyy-MM-dd HH:mm:ss") + " index:" + index);
				if(infoHistoryRecord != null) {
					if(isReplace && infoHistoryRecord.addDateTime < minTime) {
						minTimeIndex = index;
						minTime = infoHistoryRecord.addDateTime;
					}
				}
				PlayUtil.logKeyValue(tag, "saveTempPlayRecord tempPlayRecordData sid:"+ (infoHistoryRecord != null ? infoHistoryRecord.sid:" is null") + " episodeSid:" + (infoHistoryRecord != null ? infoHistoryRecord.episodeSid:" is null") + " vid:" + (infoHistoryRecord != null ? infoHistoryRecord.vid:" is null") + " playSid:" + playInfo.getSid() + " title:" + (infoHistoryRecord != null ? infoHistoryRecord.title : " is null") + " index:" + index);
				// && binds tighter than ||, so each side pairs its own null check with one key
				// mode.
				if (infoHistoryRecord != null && isSid && TextUtils.equals(infoHistoryRecord.vid, sid) || (infoHistoryRecord != null && !isSid && TextUtils.equals(infoHistoryRecord.episodeSid,sid))) {
					 break;
				}
			}
			//没有重复记录时取最早记录的位置，未满5条时为-1
			if(index >= size) {
				index = minTimeIndex;
			}
			PlayUtil.logKeyValue(tag, "saveTempPlayRecord minTimeIndex:"+index);
			// Removing then appending keeps the list newest-last and its size unchanged.
			if(index != -1  && index < size) { 
				tempPlayRecordData.remove(index);
				tempPlayRecordData.add(infoHistory);
				//替换
				AppBootstrap.getStorageManager().saveMemoryData("key_temp_playrecord", tempPlayRecordData);
			}else if(index == -1) {
				//新增
				tempPlayRecordData.add(infoHistory);
				AppBootstrap.getStorageManager().saveMemoryData("key_temp_playrecord", tempPlayRecordData);
			}
			// Sent whenever a stored list existed, even if neither branch above changed it.
			Map<String,Object> objectMsgs = new HashMap<String,Object>();
			objectMsgs.put("playHistoryKey",sid);
			objectMsgs.put("playHistoryData",infoHistory);
			MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeUpdateHistory", objectMsgs));
		}else {
			// No stored list: starts a fresh one holding just this record and announces it with
			// the same key rule as above.
			if (playInfo instanceof ChannelProgramInfo) {
				PlayUtil.logKeyValue(tag, "saveTempPlayRecord tempPlayRecordData is null, save!");
				ArrayList<DBDefine.INFO_HISTORY> tempPlayRecords = new ArrayList<DBDefine.INFO_HISTORY>();
				tempPlayRecords.add(infoHistory);
				AppBootstrap.getStorageManager().saveMemoryData("key_temp_playrecord",tempPlayRecords);
				Map<String, Object> objectMsgs = new HashMap<String, Object>();
				String key = !TextUtils.isEmpty(playInfo.pageUrl) ? playInfo.pageUrl : playInfo.sid;
				objectMsgs.put("playHistoryKey",key);
				objectMsgs.put("playHistoryData",infoHistory);
				MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeUpdateHistory", objectMsgs));
			}
		}
	}
	
	/**
	 * 获取临时播放记录
	 * @param id vid或episodeSid
	 * @param isVid id是否为vid
	 * @return 匹配的记录，没有时为null
	 */
	public DBDefine.INFO_HISTORY getTempPlayRecord(String id, boolean isVid) {
		PlayUtil.logKeyValue(tag, "getTempPlayRecord id:"+id+" isVid:"+isVid);
		if(!canSavePlayRecord()) {
			return null;
		}
		DBDefine.INFO_HISTORY tempPlayRecordInfo = null;
		Object data = AppBootstrap.getStorageManager().getMemoryData("key_temp_playrecord");
		if(data instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<DBDefine.INFO_HISTORY> tempPlayRecord = (ArrayList<DBDefine.INFO_HISTORY>) data;
			PlayUtil.logKeyValue(tag, "getTempPlayRecord tempPlayRecord size:"+tempPlayRecord.size());
			for(int i = 0; i < tempPlayRecord.size(); i++) {
				DBDefine.INFO_HISTORY infoHistory = tempPlayRecord.get(i);
				PlayUtil.logKeyValue(tag, "getTempPlayRecord tempPlayRecordInfo " + "sid:"+ (infoHistory != null ? infoHistory.sid:" is null") + " episodeSid:" + (infoHistory != null ?infoHistory.episodeSid:" is null") + " vid:" + (infoHistory != null ? infoHistory.vid : " is null") + " title:" + (infoHistory != null ? infoHistory.title:" is null") +" index:"+i+" addDateTime:"+ (infoHistory != null ? PlayUtil.formatDate(infoHistory.addDateTime,"yyyy-MM-dd HH:mm:ss") : " is null"));
				if (infoHistory != null && isVid && TextUtils.equals(infoHistory.vid,id) ||(infoHistory != null && !isVid && TextUtils.equals(infoHistory.episodeSid,id)) ) {
					tempPlayRecordInfo = infoHistory;
					break;
				}
			}
		}
		PlayUtil.logKeyValue(tag, "getTempPlayRecord selected tempPlayRecordInfo " + (tempPlayRecordInfo != null ? "sid:"+tempPlayRecordInfo.sid + " episodeSid:" + tempPlayRecordInfo.episodeSid + " vid:" + tempPlayRecordInfo.vid + " title:" + tempPlayRecordInfo.title
				 			+ " viewDuration:" + tempPlayRecordInfo.viewDuration + " totalDuration:" + tempPlayRecordInfo.duration + " playSource:"+ tempPlayRecordInfo.playSource + " definition:" + tempPlayRecordInfo.definition + " playerType:"
				 			+ tempPlayRecordInfo.playerType + " videoScale:" + tempPlayRecordInfo.videoScale + " addDateTime:" + PlayUtil.formatDate(tempPlayRecordInfo.addDateTime,"yyyy-MM-dd HH:mm:ss") :"is null!"));
		return tempPlayRecordInfo;
	}
	
	/**
	 * Builds a record only for ChannelProgramInfo with play params present; otherwise it returns
	 * null.
	 */
	private DBDefine.INFO_HISTORY createPlayRecord() {
		 DBDefine.INFO_HISTORY infoHistory = null;
		 PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
		 PlayController params = PlayInfoCenter.getPlayParams();
		 if(playInfo instanceof ChannelProgramInfo  && params != null) {
			// Requires isReset false, a current item, no ad playing and isError true; any other
			// state only logs and yields null.
			if(!params.isReset && !(params.getCurrentItem() == null) && !params.isAdPlaying() && params.isError) {
				infoHistory = new DBDefine.INFO_HISTORY();
				// sid holds the channel name; episodeSid holds the program sid.
				infoHistory.sid = playInfo.getChannelName();
				infoHistory.episodeSid = playInfo.getSid();
				if(params.getCurrentItem() != null && params.getCurrentItem().playInfo != null)
					infoHistory.vid = params.getCurrentItem().playInfo.vid;
				infoHistory.title = playInfo.getTitle();
				// The cast applies before the multiply, so a position of 95 is stored as 95000.
				infoHistory.viewDuration = (int)params.position * 1000;
				infoHistory.duration = (int)params.duration * 1000;
				// Stores the item index as a string, for example "3".
				infoHistory.source = params.itemIndex+"";
				infoHistory.playSource = params.getCurrentItem().source;
				infoHistory.definition = DefinitionUtil.normalizeDefinitionCode(params.playName);
				infoHistory.language = PlayListUtil.getLanguageCode(params.language);
				infoHistory.videoScale = params.playMode;
				infoHistory.addDateTime = ServiceManager.getTimeService().getMillis();
				// Player type comes from selfPlayerMode only when playerTag is "sys"; any other
				// tag stores 1.
				if("sys".equals(params.playerTag)) {
					infoHistory.playerType = params.selfPlayerMode;
				}else {
					infoHistory.playerType = 1;
				}
				PlayUtil.logKeyValue(tag , "createPlayRecord title:"+infoHistory.title+", sid:" + infoHistory.sid +", episodeSid:"+infoHistory.episodeSid + ", vid:" +infoHistory.vid + " viewDuration:" + infoHistory.viewDuration + ", totalDuration:" + infoHistory.duration + ", playSource:" + infoHistory.playSource + ", definition:" + infoHistory.definition + ", playerType:" + infoHistory.playerType + ", languageCode:" + infoHistory.language + ", videoScale:"+infoHistory.videoScale + ", addDateTime:" + PlayUtil.formatDate(infoHistory.addDateTime,"yyyy-MM-dd HH:mm:ss"));
			}else {
				PlayUtil.logKeyValue(tag , "createPlayRecord play not success! prepare:"+params.isReset+" currentUrl:"+params.getCurrentItem()+
						              " isPlayAd:"+params.isAdPlaying()+" isOnStartPlay:"+params.isError);
			}
		 }
		 return infoHistory;
	}
	
	/**
	 * 根据vid或者sid删除临时播放记录
	 * @param id vid或sid
	 * @param isSid id是否为sid
	 */
	public void deleteTempPlayRecord(String id,boolean isSid) {
		PlayUtil.logKeyValue(tag, "deleteTempPlayRecord id："+id+" isSid："+isSid);
		Object data = AppBootstrap.getStorageManager().getMemoryData("key_temp_playrecord");
		if(data instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<DBDefine.INFO_HISTORY> tempPlayRecord = (ArrayList<DBDefine.INFO_HISTORY>) data;
			ArrayList<DBDefine.INFO_HISTORY> newTempPlayRecords = new ArrayList<DBDefine.INFO_HISTORY>();
			if( !CollectionUtil.isEmpty(tempPlayRecord)) {
				PlayUtil.logKeyValue(tag, "deleteTempPlayRecord tempPlayRecord size："+tempPlayRecord.size());
				 for( int i = 0; i < tempPlayRecord.size(); i++) {
					 DBDefine.INFO_HISTORY infoHistory = tempPlayRecord.get(i);
					 PlayUtil.logKeyValue(tag, "deleteTempPlayRecord index :"+i+" sid："+infoHistory.sid+" vid："+infoHistory.vid);
					 // Kept records are copied into a new list rather than removed in place.
					 if(infoHistory != null && !isSid && !TextUtils.equals(infoHistory.vid,id)) {
						 newTempPlayRecords.add(infoHistory);
					 }else if (infoHistory != null && isSid && !TextUtils.equals(infoHistory.sid,id)) {
						newTempPlayRecords.add(infoHistory);
					}
				 }
				 PlayUtil.logKeyValue(tag, "deleteTempPlayRecord newTempPlayRecords :"+newTempPlayRecords.size());
				 // The key is always cleared and saved again only if records remain, so an emptied
				 // list leaves no key and the next save starts a fresh list.
				 AppBootstrap.getStorageManager().deleteMemoryData("key_temp_playrecord");
				 if(!CollectionUtil.isEmpty(newTempPlayRecords)) {
					AppBootstrap.getStorageManager().saveMemoryData("key_temp_playrecord", newTempPlayRecords);
				 }
			}
		}
	}
}
