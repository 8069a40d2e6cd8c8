/*
 * Stores and reads a per-user viewing history in the SQLite table newHistoryRecord, acting as a
 * SqliteCallback whose four entry points (onAdd, onDelete, onQuery, onUpdate) choose a private
 * helper based on the runtime type of the data object and the flags on a ResultHolder. Almost
 * every helper scopes its SQL to the current user from CommonUtil.getAccountOrUserId; queryAll can
 * instead take a user from the holder, and updateItem from detail.type. Reads turn cursor rows
 * into INFO_HISTORY objects, dropping repeated sids, and return them newest first. Writes keep one
 * row per sid and user, and keep at most 200 rows per user by evicting the oldest. The batch
 * methods wrap the single-item methods in one database transaction.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common2.CommonUtil;
import app.history.cache.MatchDataUtil;
import com.lib.data.model.GlobalDBDefine.ResultHolder;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine.INFO_HISTORY;
import com.zalneren.define.DBDefine.INFO_HISTORY_STORE;
import com.zalneren.define.DBDefine.ProgramDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 历史记录操作接口
 **/
public class HistoryRecordOperation implements SqliteCallback {
	/**
	 * Log tag passed to every ServiceManager develop(...) call in this class.
	 */
	public static final String TAG = "HistoryRecordOperation";
	
    /**
     * An ArrayList is treated as a batch of INFO_HISTORY and added inside one transaction, and a
     * single INFO_HISTORY is added directly. Any other type, including null, returns false. True
     * means new rows were inserted, not that existing rows were merged.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper instance, String method, Object data) {
    	boolean bRet = false;
        if (data instanceof ArrayList){
        	bRet = addItems(instance, (ArrayList<INFO_HISTORY>) data);
        }else if(data instanceof INFO_HISTORY) {
        	bRet = addItem(instance, (INFO_HISTORY)data);
        }
    	
        return bRet;
    }
    
    /**
     * The ResultHolder cancelled flag selects the scope. When it is true, holder.data is either a
     * type string (clear that type) or anything else (clear all of the user's rows). When it is
     * false, holder.data is the sid of a single record. A data object that is not a ResultHolder
     * deletes nothing and returns false.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper instance, String method, Object data) {
        boolean bRet = false;
        if(data instanceof ResultHolder) {
            ResultHolder holder = (ResultHolder)data;
            if (holder.cancelled) {
            	bRet =  deleteAll(instance, holder.data);
            }else {
            	bRet = deleteItem(instance, holder.data);
            }
        }
        return bRet;
    }


    /**
    *  data为空，则为查找当前已登录用户id
    */
    @Override
    public Object onQuery(SQLiteOpenHelper instance, String method, Object data) {
    	Object o = null;
        if(data instanceof ResultHolder) {
            ResultHolder holder = (ResultHolder)data;
            // When success is true, the whole history is returned as an INFO_HISTORY_STORE, and an
            // empty holder.message falls back to the current account. Otherwise holder.data is
            // looked up as one record, which gives an INFO_HISTORY or null. A non-holder argument
            // gives a Boolean instead, so callers must cast by the shape of what they passed.
            if (holder.success){
            	String userId = holder.message;
            	if (TextUtils.isEmpty(userId)){
            		userId = CommonUtil.getAccountOrUserId();
            	}
                o = queryAll(instance, userId);
            }else {
            	o = queryItem(instance, holder.data);
            }
        }else {  //返回是否已存在登录用户的历史记录
        	// Existence is checked against CommonUtil.getAccountOrUserId, as the other queries use.
        	o = hasRecords(instance);
        }
        return o;
    }
    
    /**
     * A single ProgramDetail is updated on its own, and an ArrayList is treated as a list of
     * ProgramDetail and updated inside one transaction. Null or any other type returns false
     * without touching the table.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper instance, String method, Object data) {
    	boolean bRet = false;
        if(data != null){
            if(data instanceof ProgramDetail){
                ProgramDetail programDetail= (ProgramDetail)data;
                bRet = updateItem(instance, programDetail);
            }else if (data instanceof ArrayList){
                ArrayList<ProgramDetail> programDetail= (ArrayList<ProgramDetail>)data;
                bRet = updateItems(instance, programDetail);
            }
        }
        return bRet;
    }
    
    /**
     * Builds a newest-first list of the current user's records whose type equals the given type.
     * Rows are read in ascending updateTimeStamp order and duplicates are removed as in queryAll.
     * Columns whose names start with textTemp hold markCode, language and the horizontal image
     * URL. If an exception occurs, the list read so far is returned.
     */
    private ArrayList<INFO_HISTORY> queryByType(SQLiteOpenHelper instance, String type){
    	String userId = CommonUtil.getAccountOrUserId();
    	Cursor cursor = null;
    	ArrayList<INFO_HISTORY> historyList = new ArrayList<INFO_HISTORY>();
        try {
            cursor = instance
                    .getReadableDatabase()
                    .query("newHistoryRecord", null, "userId = ?", new String[] { userId }, null, null,
                            "updateTimeStamp asc");
            // With zero rows the loop never runs, because it is bounded by getCount rather than by
            // the result of moveToFirst.
            cursor.moveToFirst();
            ArrayList<String> sidList = new ArrayList<String>();
            for (int i = 0; i < cursor.getCount(); i++) {
                INFO_HISTORY temp = new INFO_HISTORY();
            	temp.sid = cursor.getString(cursor.getColumnIndex("sid"));     
            	
            	// A row whose sid was already seen is skipped, so the earliest-timestamped row of
            	// each sid is the one kept. Rows with an empty or null sid are never treated as
            	// duplicates. The cursor must still advance in both branches, or the next pass
            	// would reread the same row.
            	if (!TextUtils.isEmpty(temp.sid) && sidList.contains(temp.sid)){
                	cursor.moveToNext();
            	}else{
            		sidList.add(temp.sid);
            		
	                temp.type = cursor.getString(cursor.getColumnIndex("type"));
	                temp.duration = cursor.getInt(cursor.getColumnIndex("duration"));
	                temp.title = cursor.getString(cursor.getColumnIndex("title"));
	                temp.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));

	                temp.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
	                temp.viewEpisode = cursor.getString(cursor.getColumnIndex("viewEpisode"));
	                temp.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
	                temp.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));
	                temp.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl")); 
	                temp.imgHorizentalUrl = cursor.getString(cursor.getColumnIndex("textTempFour"));
	                temp.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));	
	                temp.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
	                temp.offLineFlag = false;
	                temp.playOver = false;
	                temp.score = cursor.getString(cursor.getColumnIndex("score"));
	                temp.tagCode = cursor.getString(cursor.getColumnIndex("tagCode"));
	                temp.tagIconCode = cursor.getString(cursor.getColumnIndex("tagIconCode"));
	                temp.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
	                temp.updateEpisode = cursor.getString(cursor.getColumnIndex("updateEpisode"));
	                temp.browseEpisode = cursor.getString(cursor.getColumnIndex("browseEpisode"));
	                temp.source = cursor.getString(cursor.getColumnIndex("source"));
	                temp.definition = cursor.getString(cursor.getColumnIndex("definition"));
					temp.videoScale = cursor.getInt(cursor.getColumnIndex("videoScale"));
					temp.praiseState = cursor.getInt(cursor.getColumnIndex("praiseState"));
					temp.playerType = cursor.getInt(cursor.getColumnIndex("playerType"));
                    temp.markCode = cursor.getString(cursor.getColumnIndex("textTempTwo"));                   
                    temp.language = cursor.getString(cursor.getColumnIndex("textTempThr"));
	                
	                // The type filter runs after the sid is recorded. For rows (A, movie, t1), (A,
	                // tv, t2), asking for tv returns nothing, because A was already taken from the
	                // movie row. Inserting at index 0 reverses the ascending order, so the list is
	                // newest first.
	                if (type.equals(temp.type)){
	                	historyList.add(0, temp);
	                }         		                
	                cursor.moveToNext();	
            	}                        
            }
        } catch (Exception e) {
        	ServiceManager.getLogService().develop(TAG, "doQuery->Exception: " + e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

    	return historyList;	
    }

    /**
     * Reads every row of the given user in ascending updateTimeStamp order and keeps the first row
     * seen for each non-empty sid. It fills an INFO_HISTORY_STORE with several views of the same
     * rows: history and sid newest first, updateSidList oldest first, updateHistorySids as an
     * oldest-first comma-joined string, and a map from sid to viewEpisode.
     */
    private Object queryAll(SQLiteOpenHelper instance, String userId) {
    	String titleList = "";
    	String updateTimestampList = "";
    	Cursor cursor = null;
    	INFO_HISTORY_STORE resultHolder = new INFO_HISTORY_STORE();
    	ArrayList<INFO_HISTORY> historyList = new ArrayList<INFO_HISTORY>();
    	ArrayList<String> sidList = new ArrayList<String>();
    	ArrayList<String> updateSidList = new ArrayList<String>();
    	StringBuilder updateTimestamp = new StringBuilder();
    	Map<String,String> historySidViewEpisodeMap = new HashMap<String,String>();
    	try {
            cursor = instance
                    .getReadableDatabase()
                    .query("newHistoryRecord", null, "userId = ?", new String[] { userId }, null, null,
                            "updateTimeStamp asc");
            cursor.moveToFirst();
            ArrayList<String> readSids = new ArrayList<String>();
            for (int i = 0; i < cursor.getCount(); i++) {
                INFO_HISTORY temp = new INFO_HISTORY();
            	temp.sid = cursor.getString(cursor.getColumnIndex("sid"));     
            	
            	// Example: rows A@t1, B@t2, A@t3 give history [B, A] with A holding its t1 values,
            	// because the A@t3 row is skipped.
            	if (!TextUtils.isEmpty(temp.sid) && readSids.contains(temp.sid)){
                	cursor.moveToNext();
            	}else{
            		readSids.add(temp.sid);
            		
	            	temp.userId = userId;
	                temp.type = cursor.getString(cursor.getColumnIndex("type"));
	                temp.duration = cursor.getInt(cursor.getColumnIndex("duration"));
	                temp.title = cursor.getString(cursor.getColumnIndex("title"));
	                temp.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
	                temp.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
	                temp.viewEpisode = cursor.getString(cursor.getColumnIndex("viewEpisode"));
	                temp.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
	                temp.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));	   
					temp.episodeSidList = cursor.getString(cursor.getColumnIndex("episodesidList"));
	                temp.imgUrl = cursor.getString(cursor.getColumnIndex("imgUrl"));  
	                
	                temp.imgHorizentalUrl = cursor.getString(cursor.getColumnIndex("textTempFour"));             
	                temp.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));	
	                temp.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
	                temp.offLineFlag = false;
	                temp.playOver = false;
	                temp.score = cursor.getString(cursor.getColumnIndex("score"));
	                temp.tagCode =  cursor.getString(cursor.getColumnIndex("tagCode"));
	                temp.tagIconCode =  cursor.getString(cursor.getColumnIndex("tagIconCode"));	
		            temp.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
		            temp.updateEpisode = cursor.getString(cursor.getColumnIndex("updateEpisode"));
		            temp.browseEpisode = cursor.getString(cursor.getColumnIndex("browseEpisode"));
		            temp.source = cursor.getString(cursor.getColumnIndex("source"));
		            temp.definition = cursor.getString(cursor.getColumnIndex("definition"));
		            temp.videoScale = cursor.getInt(cursor.getColumnIndex("videoScale"));
		            temp.praiseState = cursor.getInt(cursor.getColumnIndex("praiseState"));
		            temp.dbUpdateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
					temp.playerType = cursor.getInt(cursor.getColumnIndex("playerType"));
                    temp.playSource = cursor.getString(cursor.getColumnIndex("textTempOne"));
                    temp.markCode = cursor.getString(cursor.getColumnIndex("textTempTwo"));
					temp.vid = cursor.getString(cursor.getColumnIndex("vid"));
					temp.language = cursor.getString(cursor.getColumnIndex("textTempThr"));
	                
		            updateSidList.add(temp.sid);
		            // The separator depends on the cursor row index, not on how many sids have
		            // been written. The first row can never be a duplicate, so the string does not
		            // start with a comma. For the A, B, A example the result is "A,B".
		            if (i > 0){
		            	updateTimestamp.append(",");
		            }
		            updateTimestamp.append(temp.sid);
		            // Prepending turns the ascending cursor order into newest-first order for
		            // history and sid, while updateSidList and updateHistorySids stay oldest
		            // first.
		            historyList.add(0, temp);
		            sidList.add(0, temp.sid);
		            if (null != temp.title){
		            	titleList += temp.title;
		            	titleList += ",";
		            }		            
		            // titleList and updateTimestampList are only written to the develop log after
		            // the loop; they are not stored in the result.
		            updateTimestampList += temp.dbUpdateTime;
		            updateTimestampList += ",";
		            
		            historySidViewEpisodeMap.put(temp.sid, temp.viewEpisode); 
		            cursor.moveToNext();
            	}
            	
            }
        } catch (Exception e) {
        	ServiceManager.getLogService().develop(TAG, "queryAll->Exception: " + e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

    	// The holder is filled even after an exception, so a failed read returns empty or partial
    	// lists rather than null.
    	resultHolder.history = historyList;
    	resultHolder.sid = sidList;
    	resultHolder.updateSidList = updateSidList;
    	resultHolder.updateHistorySids = updateTimestamp.toString();
    	resultHolder.historySidViewEpisodeMap = historySidViewEpisodeMap;
    	
    	ServiceManager.getLogService().develop(TAG, "titleList: " + titleList);
    	ServiceManager.getLogService().develop(TAG, "updateTimestampList: " + updateTimestampList);    	
    	
    	return resultHolder;	
    }

    /**
     * Removes every row of the current user with the given sid. A non-String key deletes nothing
     * but still returns true; only a database exception returns false.
     */
    private boolean deleteItem(SQLiteOpenHelper instance, Object data) {
        boolean bRet = true;
        if(data instanceof String) {
            String key = (String)data;
        	String userId = CommonUtil.getAccountOrUserId();

            try {
                instance.getWritableDatabase().delete("newHistoryRecord", "sid = ? and userId = ?", 
                									  new String[]{key, userId});
            } catch(Exception e) {
            	ServiceManager.getLogService().develop(TAG, "onDeleteItem::Exception: " + e);
                bRet = false;
            }
        }
        return bRet;
    }
    
	/**
	 * A String argument is treated as a type and clears only that type for the current user. Any
	 * other value, including null, clears all of the user's history. It returns false only when
	 * the delete throws.
	 */
	private boolean deleteAll(SQLiteOpenHelper instance, Object data) {
		String userId = CommonUtil.getAccountOrUserId();

    	if (data instanceof String){    			
    		String type = (String)data;  
    		
    		ServiceManager.getLogService().develop(TAG, "onDeleteAll by type::type = " + type);
    		try {
                instance.getWritableDatabase().delete("newHistoryRecord", "type = ? and userId = ?", new String[]{type, userId});
            } catch(Exception e) {
            	ServiceManager.getLogService().develop(TAG, "onDeleteAll::Exception: " + e);
                return false;
            }
    	}else{
    		ServiceManager.getLogService().develop(TAG, "onDeleteAll");
    		try {
                instance.getWritableDatabase().delete("newHistoryRecord", "userId = ?", new String[]{userId});
            } catch(Exception e) {
            	ServiceManager.getLogService().develop(TAG, "onDeleteAll::Exception: " + e);
                return false;
            }
    	}        

        return true;
    }
    
    /**
     * Looks up one record of the current user for a ProgramDetail key and returns it as an
     * INFO_HISTORY, or null when there is no match, the key is of another type, or the query
     * throws.
     */
    private Object queryItem(SQLiteOpenHelper instance, Object data) {
        if(data instanceof ProgramDetail) {
        	String userId = CommonUtil.getAccountOrUserId();
            ProgramDetail key = (ProgramDetail)data;
            INFO_HISTORY value = null;
        	Cursor cursor = null;
            try {
            	// A non-empty sid takes priority. Otherwise channelName is matched against the
            	// episodeSid column. If both are empty, no query runs, the cursor stays null, and
            	// null is returned.
            	if (key.sid != null && key.sid.length() > 0){
            		cursor = instance.getReadableDatabase().query("newHistoryRecord",
                            null, "sid = ? and userId = ?", 
						            new String[]{key.sid, userId}, null, null, null);
            	}else if (key.channelName!=null && key.channelName.length() > 0){
            		cursor = instance.getReadableDatabase().query("newHistoryRecord",
                            null, "episodeSid = ? and userId = ?", 
						            new String[]{key.channelName, userId}, null, null, null);
            	}
            	// Only the first matching row is read, even when several rows share the key.
            	// Unlike queryAll, this also reads effectiveTime into updateTime.
            	if (cursor != null && cursor.moveToFirst()){
            		value = new INFO_HISTORY();
	                value.type = cursor.getString(cursor.getColumnIndex("type"));	
	                value.sid = cursor.getString(cursor.getColumnIndex("sid"));		                
	                value.viewDuration = cursor.getInt(cursor.getColumnIndex("viewDuration"));
	                value.viewEpisode = cursor.getString(cursor.getColumnIndex("viewEpisode"));
	                value.duration = cursor.getInt(cursor.getColumnIndex("duration"));                
	                value.title = cursor.getString(cursor.getColumnIndex("title"));
	                value.addDateTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
	                value.episodeCount = cursor.getString(cursor.getColumnIndex("episodeCount"));
	                value.episodeSid = cursor.getString(cursor.getColumnIndex("episodeSid"));	 
					value.episodeSidList = cursor.getString(cursor.getColumnIndex("episodesidList"));
	                value.imgUrl =  cursor.getString(cursor.getColumnIndex("imgUrl"));
	                value.imgHorizentalUrl = cursor.getString(cursor.getColumnIndex("textTempFour"));            
	                value.isHD = cursor.getInt(cursor.getColumnIndex("isHd"));	
	                value.linkData = cursor.getString(cursor.getColumnIndex("linkData"));
	                value.offLineFlag = false;
	                value.playOver = false;
	                value.score = cursor.getString(cursor.getColumnIndex("score"));
		            value.tagCode = cursor.getString(cursor.getColumnIndex("tagCode")); 
		            value.tagIconCode = cursor.getString(cursor.getColumnIndex("tagIconCode"));
		            value.tagIconUrl = cursor.getString(cursor.getColumnIndex("tagIconUrl"));
		            value.updateEpisode =  cursor.getString(cursor.getColumnIndex("updateEpisode"));
		            value.updateTime =  cursor.getString(cursor.getColumnIndex("effectiveTime"));		            
		            value.browseEpisode = cursor.getString(cursor.getColumnIndex("browseEpisode"));
		            value.source = cursor.getString(cursor.getColumnIndex("source"));
		            value.definition = cursor.getString(cursor.getColumnIndex("definition"));
		            value.videoScale = cursor.getInt(cursor.getColumnIndex("videoScale"));
		            value.praiseState = cursor.getInt(cursor.getColumnIndex("praiseState"));	
		            value.playerType = cursor.getInt(cursor.getColumnIndex("playerType"));	
                    value.playSource = cursor.getString(cursor.getColumnIndex("textTempOne"));
		            
		            value.markCode = cursor.getString(cursor.getColumnIndex("textTempTwo"));           
		            value.vid = cursor.getString(cursor.getColumnIndex("vid"));
		            value.language = cursor.getString(cursor.getColumnIndex("textTempThr"));
            	}               
                return value;
            } catch(Exception e) {
            	ServiceManager.getLogService().develop(TAG, "onQueryItem::Exception: " + e);
            }finally {
            	if (cursor != null){
            		cursor.close();
            	}                    
            }
        }
        return null;
    }
 

    /**
     * Updates the row matching detail.sid and the user. The values come from ProgramDetail fields
     * whose names differ from the columns they fill, so the mapping below is the only guide to
     * which field feeds which column. A non-empty title selects a fixed set of columns. Otherwise
     * each column is written only when its source field passes its own check, so fields that fail
     * the check keep their stored value.
     */
    private boolean updateItem(SQLiteOpenHelper instance, ProgramDetail detail) {
    	String userId = CommonUtil.getAccountOrUserId();
        ContentValues values = new ContentValues();
        // In this branch every listed column is written, even with null values, and the sid column
        // itself is set from detail.title while the WHERE clause still matches on detail.sid.
        if(!TextUtils.isEmpty(detail.title)) {
            values.put("sid", detail.title);
            values.put("title", detail.imgUrl);
            values.put("imgUrl", detail.imgHorizentalUrl);
            values.put("textTempFour", detail.subjectName);
            values.put("score", detail.tagCode);
            values.put("updateEpisode", detail.programName);
            values.put("episodeCount", detail.channelCode);
            values.put("tagIconCode", detail.subType);
        } else {
            // String fields are written only when non-empty, so an empty value cannot clear a
            // stored column here.
            if(!TextUtils.isEmpty(detail.channelName)) {
                values.put("episodeSid", detail.channelName);
            }
			if(!TextUtils.isEmpty(detail.markCode)) {
				values.put("viewEpisode", detail.markCode);
			}
            if(!TextUtils.isEmpty(detail.programName)) {
                values.put("updateEpisode", detail.programName);
            }
            if(!TextUtils.isEmpty(detail.episodeCount)) {
                values.put("browseEpisode", detail.episodeCount);
            }
            // Zero or negative durations are skipped, so a value of 0 never overwrites a stored
            // viewDuration or duration.
            int viewDuration = detail.dataSource;
            if(viewDuration > 0) {
                values.put("viewDuration", viewDuration);
            }
            int duration = detail.flag;
            if(duration > 0) {
                values.put("duration", duration);
            }
			// The playerType check is >= 0, so 0 is written and only negative positions are
			// skipped.
			int playerType = detail.position;
			if(playerType >=0 ) {
				values.put("playerType", playerType);
			}
			if(!TextUtils.isEmpty(detail.summary)) {
                values.put("textTempOne", detail.summary);
            }
			// A non-empty detail.type replaces the current account as the user the WHERE clause
			// targets.
			if (!TextUtils.isEmpty(detail.type)){
				userId = detail.type;
			}
			if (detail.programSid != null && detail.programSid.length() > 0){
				values.put("effectiveTime", detail.programSid);
			}
            // These four fields are checked only for null, so an empty string is written and
            // clears the column.
            if (detail.score != null){
            	values.put("textTempTwo", detail.score);
            }
            if (detail.subType != null){
            	values.put("tagIconCode", detail.subType);
            }            
            if (detail.cover != null){
            	values.put("textTempThr", detail.cover);
            }
			if (detail.subjectName != null ){
				values.put("textTempFour", detail.subjectName);
			}
        }

        // If no field qualified, values is empty, and Android's SQLiteDatabase.update throws
        // IllegalArgumentException on empty values; the catch then makes the method return false.
        try {
            instance.getWritableDatabase().update("newHistoryRecord", values, "sid = ? and userId = ?", 
            								 new String[]{detail.sid, userId});   
        } catch(Exception e) {
        	ServiceManager.getLogService().develop(TAG, "onUpdateItem::Exception: " + e);
            return false;
        }

        return true;
    }
    
    /**
     * Runs updateItem for every ProgramDetail inside one transaction. It returns true only when
     * every item returned true and the transaction finished; a null list or a thrown exception
     * returns false.
     */
    private boolean updateItems(SQLiteOpenHelper instance, ArrayList<ProgramDetail> data) {
    	boolean bRet = false;
    	SQLiteDatabase db = null;
    	try{
	    	db = instance.getWritableDatabase();
	    	// The transaction groups all per-item updates on the same connection. If an exception
	    	// escapes, the transaction is ended without being committed.
	    	db.beginTransaction();
	    	try {
	    		boolean allUpdated = true;
	    		int cnt = data.size();
	    		for (int i = 0; i < cnt; i++){
	    			ProgramDetail detail = data.get(i);
	    			// updateItem catches its own exceptions and returns false, so a failing item
	    			// does not stop the loop and the transaction is still marked successful.
	    			if (!updateItem(instance, detail)) allUpdated = false;
	    		}

	    		db.setTransactionSuccessful();
	    		bRet = allUpdated;
	    	} finally {
	    		db.endTransaction();
	    	}
    	}catch (Exception e) {
    		ServiceManager.getLogService().develop(TAG, "updateHistoryList->Exception: " + e);
    	}	    	
    	
    	return bRet;
    }
    
    /**
     * Returns true when the current user has at least one history row, and false when there are
     * none or the query throws.
     */
    private boolean hasRecords(SQLiteOpenHelper instance) {
        boolean result = false;
        Cursor cursor = null;

        try {
            cursor = instance
                    .getReadableDatabase()
                    .query("newHistoryRecord", null, "userId = ? ",
							new String[]	{CommonUtil.getAccountOrUserId()}, null, null, null);

            if (cursor.getCount() > 0){
            	result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "getQueryMacData->Exception: " + e);
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return result;	
    }

    /**
     * 添加历史记录，
     * step 1:查找用户记录中是否存在该节目（同一个节目只保留用户的观看记录中的最新的一条）：
     * 				step 1.1： 有该用户的这个记录，则更新对应内容；否则，step2
     * step 2:判断历史记录数目<200，直接插入数据；若历史记录数>=200，查找时间最远的一条历史记录，判断当前需要插入的历史记录和时间最远的历史记录的时间之间的大小：
     * 				若其对应时间更小，则不调整历史记录，否则删除时间最远的历史记录，插入最新的历史记录。
     */
    private boolean addItem(SQLiteOpenHelper instance, INFO_HISTORY data) {
    	// Returns true only when a new row was inserted. Merging into an existing row, or skipping
    	// an item that is too old for a full history, returns false.
    	String userId = CommonUtil.getAccountOrUserId();
    	
    	boolean bNewRecord = false;
        ContentValues values = new ContentValues();
        values.put("sid", data.sid); 
        values.put("title", data.title);
        values.put("episodeCount", data.episodeCount);
        values.put("imgUrl", data.imgUrl);
        values.put("textTempFour", data.imgHorizentalUrl);
        values.put("type", data.type);
        values.put("viewEpisode", data.viewEpisode);
        values.put("viewDuration", data.viewDuration);
        values.put("duration", data.duration);
        values.put("updateEpisode", data.updateEpisode);        
        
        values.put("episodeSid", data.episodeSid);
		// A new row starts its episodesidList from an empty string plus this episodeSid. The
		// existing-row branch below replaces it with the merged list.
		values.put("episodesidList", MatchDataUtil.appendTag("",data.episodeSid));

		values.put("tagCode", data.tagCode);
        values.put("tagIconUrl", data.tagIconUrl);
        values.put("tagIconCode", data.tagIconCode);
        values.put("browseEpisode", data.browseEpisode);
        values.put("playOver", data.playOver);
        values.put("userId", userId);
        values.put("uploadSuccessFlag", data.uploadSuccessFlag);
        // The caller's addDateTime becomes updateTimeStamp, which drives newest-first ordering in
        // the queries and oldest-first eviction.
        values.put("updateTimeStamp", data.addDateTime);
        values.put("source", data.source);
        values.put("definition", data.definition);
		values.put("videoScale", data.videoScale);
		values.put("praiseState", data.praiseState);
        values.put("playerType", data.playerType);
        values.put("vid", data.vid);
        values.put("textTempOne", data.playSource);
		values.put("textTempTwo", data.markCode);
        values.put("textTempThr", data.language);

	    Cursor cursor = null;
        try {
           	// 查找当前id对应的有无历史记录 step 1
            cursor = instance.getReadableDatabase().query("newHistoryRecord",
                            																 null,
                            																"sid = ? and userId = ?", 
                            																new String[]{data.sid, userId},
                            																null, null, null);
           
            // The first matching row decides whether the call merges into an existing record or
            // falls through to insertion.
            if (cursor.moveToFirst()){   
                //此处如果有新加的字段值，在values中，未赋值的如果需要沿用之前的，则需要在这里填入，不需要，则不用处理
    			String oldList = cursor.getString(cursor.getColumnIndex("episodesidList"));
    			// The stored episode list is extended with the new episodeSid through
    			// MatchDataUtil.appendTag, so earlier entries are kept on every merge path.
    			values.put("episodesidList", MatchDataUtil.appendTag(oldList,data.episodeSid));
                long oldTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp")); 
                String originDefinition = cursor.getString(cursor.getColumnIndex("definition"));
                // Only a strictly newer addDateTime overwrites the record. An equal timestamp goes
                // to the branch below.
                if(data.addDateTime > oldTime){
                	// 播放器类型为1000时沿用已有记录中的播放器类型
                	if (1000==data.playerType){
                		values.put("playerType", cursor.getInt(cursor.getColumnIndex("playerType")));
                	}
                	// An empty incoming definition would blank the column, so the stored
                	// definition is copied into values instead.
                	if (TextUtils.isEmpty(data.definition)){
						values.put("definition", originDefinition);
					}
        			instance
                            .getReadableDatabase()
                            .update("newHistoryRecord", values,
                            		"sid = ? and userId = ?",
                                    new String[]{data.sid, userId});        
                }else{
					// An older or equal entry is written only when the stored horizontal image URL
					// is empty or differs from the incoming one. That write still uses the full
					// values, so updateTimeStamp and the other columns take the incoming values.
					String oldImgHorizentalUrl = cursor.getString(cursor.getColumnIndex("textTempFour"));
					if (TextUtils.isEmpty(oldImgHorizentalUrl) || !TextUtils.equals(oldImgHorizentalUrl,data.imgHorizentalUrl)){
						if(1000==data.playerType){
							values.put("playerType", cursor.getInt(cursor.getColumnIndex("playerType")));
						}
						if (TextUtils.isEmpty(data.definition)){
							values.put("definition", originDefinition);
						}

						instance
								.getReadableDatabase()
								.update("newHistoryRecord", values,
										"sid = ? and userId = ?",
										new String[]{data.sid, userId});
					}
                }
            }else{//表中无此历史记录              
            	boolean bExsist = false;
            	// The sid lookup cursor is closed before the variable is reused for the count
            	// query. The finally block closes only the second cursor.
            	cursor.close();
                // 查找z表是否超出200条记录 档当前历史大于200时，判断 step2
                cursor = instance.getReadableDatabase().query("newHistoryRecord",
								                                  null,
								                                  "userId = ?", new String[]{userId},
								                                  null, null, "updateTimeStamp asc");
                // Example with 200 rows whose oldest updateTimeStamp is 1000: an entry at 900 sets
                // bExsist and nothing is inserted, while an entry at 1500 evicts the oldest sid
                // and is inserted, so the count stays at 200.
                if( cursor.getCount() >= 200) {
                	if (cursor.moveToFirst()){
                		long oldTime = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
                		if (data.addDateTime < oldTime){
                			bExsist = true;
                		}else{
                			SQLiteDatabase db = instance.getWritableDatabase();
                			// The eviction deletes by sid and user, so every row of the oldest sid
                			// for this user is removed, not just the one row read.
                			db.delete("newHistoryRecord", 
								          "sid = ? and userId = ? ", 
							              new String[]{cursor.getString(cursor.getColumnIndex("sid")), userId});
                		}
                	}
                }
                
                if (!bExsist){
                	if(1000 == data.playerType) {
						// A new row has no earlier record to inherit a player type from, so the
						// value 1000 is stored as 1.
						values.put("playerType", 1);
					}
                	instance.getWritableDatabase().insert("newHistoryRecord", null, values);
                	bNewRecord = true;
                }                 
            }
        } catch (Exception e) {
        	// A failure at any step is logged and the method returns false. This includes a
        	// failure after the eviction delete but before the insert.
        	ServiceManager.getLogService().develop(TAG, "onAddItem::Exception: " + e);
        }finally{
        	if (cursor != null)
        		cursor.close();
        }
       return bNewRecord;
    }
    	
    /**
     * Runs addItem for every INFO_HISTORY inside one transaction. It returns true only when every
     * item was inserted as a new row and the transaction completed; a null list or a thrown
     * exception returns false.
     */
    private boolean addItems(SQLiteOpenHelper instance, ArrayList<INFO_HISTORY> data) {
    	boolean bRet = false;
    	SQLiteDatabase db = null;
    	try{
	    	db = instance.getWritableDatabase();
	    	db.beginTransaction();
	    	try {
	    		boolean allAdded = true;
	    		int cnt = data.size();
	    		for (int i = 0; i < cnt; i++){
	    			INFO_HISTORY historyInfo = data.get(i);
	    			// Merged or skipped items make the overall result false even though nothing
	    			// failed. Because addItem catches its own exceptions, the loop always reaches
	    			// setTransactionSuccessful and the writes that succeeded are committed.
	    			if (!addItem(instance, historyInfo)) allAdded = false;
	    		}

	    		db.setTransactionSuccessful();
	    		bRet = allAdded;
	    	} finally {
	    		db.endTransaction();
	    	}
    	}catch (Exception e) {
    		ServiceManager.getLogService().develop(TAG, "addHistoryList->Exception: " + e);
    	}	    	
    	
    	return bRet;
    }
    
}
