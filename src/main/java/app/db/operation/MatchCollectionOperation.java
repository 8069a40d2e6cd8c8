/*
 * Each SqliteCallback entry point picks a private helper from the runtime type of its argument
 * and, for a GlobalDBDefine.ResultHolder, from its cancelled or success flag. Writes serialize a
 * CollectInfo with MatchDataUtil.matchCollectToJson and reads parse it back with
 * jsonToMatchCollect. Reads and deletes are scoped to the current login: single-day calls match
 * the whole key exactly, and whole-account calls use a LIKE suffix on the id. Most database
 * failures are logged and come back as false, null or an empty holder instead of being thrown.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine;

import app.common2.CommonUtil;
import app.history.cache.MatchDataUtil;
import app.content.model.MatchInfo.CollectInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stores match-collection records in table matchCollection_new, one row per day per account, keyed
 * as "<date>-<accountOrUserId>" with the record kept as JSON.
 */
public class MatchCollectionOperation implements SqliteCallback {

	/**
	 * Log tag passed with every message this class sends to the log service.
	 */
	public final String tag = "MatchCollectionOperation";

	@Override
	public boolean onAdd(SQLiteOpenHelper sqliteDBHelper, String type, Object data) {

		// Stays false when data is neither a CollectInfo nor an ArrayList, so unsupported input is
		// reported as a failure.
		boolean ret = false;
		try {
			if (data instanceof CollectInfo) {
				ret = addOneMatch(sqliteDBHelper, (CollectInfo) data);
			} else if (data instanceof ArrayList<?>) {
				// The element type is not checked here; a non-CollectInfo element throws
				// ClassCastException inside addMatchList, which catches it and returns false.
				ret = addMatchList(sqliteDBHelper, (ArrayList<CollectInfo>) data);
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "onAddItem->Exception: " + e);
		}

		return ret;
	}

	@Override
	public boolean onDelete(SQLiteOpenHelper sqliteDBHelper, String type, Object filter) {
		// Any filter that is not a ResultHolder, including null, leaves this false and deletes
		// nothing.
		boolean isSucc = false;

		if (filter != null && filter instanceof GlobalDBDefine.ResultHolder) {
			GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) filter;
			// cancelled selects removal of every row of the current account; otherwise holder.data
			// is taken as the date of the single row to remove.
			if (holder.cancelled) {
				isSucc = deleteAll(sqliteDBHelper);
			} else {
				isSucc = deleteItem(sqliteDBHelper, holder.data);
			}
		}

		return isSucc;
	}

    @Override
    public Object onQuery(SQLiteOpenHelper sqliteDBHelper, String type, Object filter) {
		// Results differ by case: success gives a DBDefine.SecondItemListHolder, a date lookup
		// gives a CollectInfo or null, and any other filter, null included, gives a Boolean from
		// hasMacData.
		Object data = null;
        if (filter instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) filter;
			if (holder.success) {
				data = queryAll(sqliteDBHelper);
			} else {
				data = queryItem(sqliteDBHelper, holder.data);
			}
        }else {
			data = hasMacData(sqliteDBHelper);
		}
        return data;
    }

	@Override
	public boolean onUpdate(SQLiteOpenHelper sqliteDBHelper, String type, Object info) {
		// Always keys by the current login, unlike addOneMatch, which prefers
		// collectInfo.accountOrUserId; a record filed under another account is therefore not
		// reached here. An update that matches no row still returns true, as does a
		// non-CollectInfo argument.
		if(info instanceof CollectInfo){
			CollectInfo collectInfo = (CollectInfo) info;

			String accountOrUserId = CommonUtil.getAccountOrUserId();

			ContentValues values = new ContentValues();
			String keyByDay = String.format("%s-%s", collectInfo.date, accountOrUserId);
			String matchCollectRecord = MatchDataUtil.matchCollectToJson(collectInfo);

			values.put("key", keyByDay);
			values.put("sportsReviewMatchData", matchCollectRecord);

			try {
				String selection = String.format("%s = ?", "key");
				// Exact key match, so only this user's row for the date is updated.
				String selectionArgs = String.format("%s-%s", collectInfo.date, accountOrUserId);
				sqliteDBHelper.getWritableDatabase().update("matchCollection_new", values, selection, new String[]{selectionArgs});

			} catch (Exception e) {
				ServiceManager.getLogService().develop(tag, "onUpdateItem->Exception: " + e);
				return false;
			}
		}
		return true;
	}

	/**
	 * 删除
	 */
	private boolean deleteItem(SQLiteOpenHelper sqliteDBHelper, Object filter) {
		// A non-String filter, null included, deletes nothing and still returns true.
		if (filter instanceof String) {
			String accountOrUserId = CommonUtil.getAccountOrUserId();
            String asDate = (String) filter;

			try {
				String selection = String.format("%s = ?", "key");
				String selectionArgs = String.format("%s-%s", asDate, accountOrUserId);
				sqliteDBHelper.getWritableDatabase().delete("matchCollection_new", selection, new String[]{selectionArgs});
			} catch (Exception e) {
				ServiceManager.getLogService().develop(tag, "onDeleteItem->Exception: " + e);
				return false;
			}
		}

		return true;
	}

	/**
	 * 删除全部
	 */
	private boolean deleteAll(SQLiteOpenHelper sqliteDBHelper) {
		// Only the current account's rows are removed; other accounts' rows stay in the table.
		String accountOrUserId = CommonUtil.getAccountOrUserId();

		try {
			String selection = String.format("%s like ?", "key");
			// Pattern "%-<id>" matches only keys that end with "-<id>".
			String selectionArgs = String.format("%%-%s", accountOrUserId);
			sqliteDBHelper.getWritableDatabase().delete("matchCollection_new", selection, new String[]{selectionArgs});
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "onDeleteAll->Exception: " + e);
			return false;
		}

		return true;
	}

	/**
	 * 当前用户是否有记录
	 */
	private boolean hasMacData(SQLiteOpenHelper sqliteDBHelper){
		// True once at least one row of the current account exists; a failed query leaves it
		// false.
		boolean ret = false;
		Cursor cursor = null;
		try {
			String selection = String.format("%s like ?", "key");
			String selectionArgs = String.format("%%-%s", CommonUtil.getAccountOrUserId());
			cursor = sqliteDBHelper.getReadableDatabase().query("matchCollection_new", null, selection, new String[] { selectionArgs }, null, null, null);
			if (cursor.getCount() > 0){
				ret = true;
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "getQueryMacData->Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret ;
	}

	/**
	 * 指定查询
	 * @param filter 筛选条件
	 * @return 指定日期的赛程记录
	 */
	private Object queryItem(SQLiteOpenHelper sqliteDBHelper, Object filter) {
		// Stays null when the filter is not a String, no row has the key, or reading or parsing
		// fails.
		CollectInfo collectInfo = null;

		if (filter instanceof String) {
			String accountOrUserId = CommonUtil.getAccountOrUserId();
            String asDate = (String) filter;

			Cursor cursor = null;
			try {
				String selection = String.format("%s = ?", "key");
				String selectionArgs = String.format("%s-%s", asDate, accountOrUserId);
				cursor = sqliteDBHelper.getReadableDatabase().query("matchCollection_new", null, selection, new String[]{selectionArgs}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {

					// The key is matched exactly, so at most the first matching row is parsed.
					String matchJson = cursor.getString(cursor.getColumnIndex("sportsReviewMatchData"));
					collectInfo = MatchDataUtil.jsonToMatchCollect(matchJson);
                }
			} catch (Exception e) {
				ServiceManager.getLogService().develop(tag, "onQueryItem->Exception: " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return collectInfo;
	}

	/**
	 * 查询全部
	 * @return DBDefine.SecondItemListHolder
	 * 			title - 日期（逗号分隔），items - 赛程记录
	 */
	private Object queryAll(SQLiteOpenHelper sqliteDBHelper) {
		// Returned even after an exception, so a caller can get an empty holder or one holding
		// only the rows read before the failure.
		DBDefine.SecondItemListHolder holder = new DBDefine.SecondItemListHolder();
		String accountOrUserId = CommonUtil.getAccountOrUserId();
		Cursor cursor = null;
		try {
			String selection = String.format("%s like ?", "key");
			String selectionArgs = String.format("%%-%s", accountOrUserId);
			cursor = sqliteDBHelper.getReadableDatabase().query("matchCollection_new", null, selection, new String[]{selectionArgs}, null, null, null);

			if (cursor.moveToFirst()){
				// Walks the cursor by row count with moveToNext instead of checking its result;
				// this works because moveToFirst already placed it on row 0.
				int listSize = cursor.getCount();
				for (int i = 0; i < listSize ; i++){
					String matchCollect = cursor.getString(cursor.getColumnIndex("sportsReviewMatchData"));
					CollectInfo collectInfo = MatchDataUtil.jsonToMatchCollect(matchCollect);

					// Each row is prepended, so title and items come out in reverse cursor order;
					// rows a, b, c give title "c,b,a" and items [c, b, a].
					if (holder.title.length() > 0){
						holder.title = "," + holder.title;
					}
					// The title uses the date parsed from the JSON, not the date part of the row
					// key.
					holder.title = collectInfo.date + holder.title;
					holder.items.add(0, collectInfo);

					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "onQueryAll->Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return holder;
	}


	/**
	 * 添加单场赛程
	 */
	private boolean addOneMatch(SQLiteOpenHelper sqliteDBHelper, CollectInfo collectInfo) {
		boolean ret = false;

		// Used for both the lookup key and the stored key, so the update and insert below act on
		// the same row.
		String accountOrUserId = collectInfo.accountOrUserId;
		// An account stored on the record wins over the current login, so records can be filed
		// under another account.
		if (TextUtils.isEmpty(accountOrUserId)){
			accountOrUserId = CommonUtil.getAccountOrUserId();
		}

		ContentValues values = new ContentValues();
		String keyByDay = String.format("%s-%s", collectInfo.date, accountOrUserId);
		String matchCollectRecord = MatchDataUtil.matchCollectToJson(collectInfo);

		values.put("key", keyByDay);
		values.put("sportsReviewMatchData", matchCollectRecord);

		Cursor cursor = null;
		try {
			String selection = String.format("%s = ?", "key");
			String selectionArgs = String.format("%s-%s", collectInfo.date, accountOrUserId);
			// Looks the key up first so that a day already stored is overwritten in place rather
			// than inserted as a second row.
			cursor = sqliteDBHelper.getReadableDatabase().query("matchCollection_new", null, selection, new String[]{selectionArgs}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				if (sqliteDBHelper.getWritableDatabase().update("matchCollection_new", values, selection, new String[]{selectionArgs}) > 0) {
					ret = true;
				}
			} else {
				// insert returns the new row id, or -1 on failure, so only a positive id counts as
				// success.
				if (sqliteDBHelper.getWritableDatabase().insert("matchCollection_new", null, values) > 0) {
					ret = true;
				}
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "addOneMatch->Exception: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return ret;
	}

	/**
	 * 添加赛程List
	 */
	private boolean addMatchList(SQLiteOpenHelper sqliteDBHelper, ArrayList<CollectInfo> matchList) {
		boolean isSucc = false;

		try {
			SQLiteDatabase db = sqliteDBHelper.getWritableDatabase();
			// Every addOneMatch call runs inside this one transaction, so the rows are committed
			// together when endTransaction runs.
			db.beginTransaction();
			try {
				boolean allSucc = true;
				Iterator<CollectInfo> iterator = matchList.iterator();
				while (iterator.hasNext()) {
					CollectInfo collectInfo = iterator.next();
					if(!addOneMatch(sqliteDBHelper, collectInfo)){
						allSucc = false;
					}
				}

				// Marked successful even when some items failed, so the rows that were written are
				// committed while the result still reports false. An exception before this line
				// skips it, and endTransaction then rolls back the whole batch.
				db.setTransactionSuccessful();
				isSucc = allSucc;
			} finally {
				db.endTransaction();
			}

		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "addMatchList::Exception = " + e);
		}

		return isSucc;
	}

}
