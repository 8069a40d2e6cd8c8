/*
 * Backs message-center storage through SqliteCallback. onAdd upserts a GlobalModel.InfoMessage,
 * onUpdate marks MessageItem entries as read by clearing isNew, onDelete removes one message or
 * all of them, and onQuery returns a message list or an unread count. Messages of types 36 and 37
 * belong to one account: the read helpers compare their temp1 with CommonUtil.getAccountId() and
 * drop those of other accounts. Unlike the match table, rows are not keyed by account, so all
 * other types are shared across logins.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.data.model.GlobalDBDefine;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;

import app.common2.CommonUtil;
import app.messagecenter.MessageItem;

import java.util.ArrayList;

/**
 * Stores messages in messageRecord_new keyed by msgID, capped at about 200 rows by evicting one
 * row per new insert.
 */
public class MessageRecordOperation implements SqliteCallback {
	/**
	 * Log tag passed with every message this class sends to the log service.
	 */
	public static final String tag = "MessageRecordOperation";

	@Override
	public boolean onAdd(SQLiteOpenHelper sqliteDBHelper, String type, Object filter) {
		// Any other argument type, null included, writes nothing and still returns true.
		if (filter != null && filter instanceof GlobalModel.InfoMessage) {
			GlobalModel.InfoMessage infoMsg = (GlobalModel.InfoMessage) filter;
			ContentValues values = new ContentValues();
			values.put("msgType", infoMsg.msgType);
			values.put("content", infoMsg.content);
			values.put("linkValue", infoMsg.linkValue);
			values.put("sid", infoMsg.sid);
			values.put("createTime", infoMsg.createTime);
			values.put("title", infoMsg.title);
			values.put("msgID", infoMsg.msgId);
			// A negative isNew is stored as 1, so such a message counts as unread; 0 and positive
			// values are kept, e.g. -1 becomes 1 and 0 stays 0.
			if (infoMsg.isNew >= 0)
				values.put("isNew", infoMsg.isNew);
			else
				values.put("isNew", 1);
			values.put("liveType", infoMsg.liveType);
			values.put("beginTime", infoMsg.beginTime);
			values.put("endTime", infoMsg.endTime);
			values.put("playDate", infoMsg.playDate);
			values.put("liveCode", infoMsg.liveCode);
			values.put("temp1", infoMsg.temp1);
			values.put("temp2", infoMsg.temp2);
			values.put("temp3", infoMsg.temp3);
			// temp4 is stored as text and parsed back to an integer in queryList.
			values.put("temp4", String.valueOf(infoMsg.temp4));

			Cursor cursor = null;
			try {
				// A msgID that is already stored is updated in place, so re-adding a message never
				// evicts another row.
				cursor = sqliteDBHelper.getReadableDatabase().query("messageRecord_new", null, " msgID = ?", new String[]{infoMsg.msgId}, null, null, null);
				if (cursor.moveToFirst()) {
					sqliteDBHelper.getWritableDatabase().update("messageRecord_new", values, " msgID = ?", new String[]{infoMsg.msgId});
				} else {
					Cursor tmp = sqliteDBHelper.getReadableDatabase().query("messageRecord_new", null, null, null, null, null, null);
					int cnt = tmp.getCount();
					// At 200 or more rows, deletes the first row the unordered query returns
					// before inserting, so the table stays near 200 rows; which row goes depends
					// on SQLite's scan order.
					if (cnt >= 200 && tmp.moveToFirst()) {
						sqliteDBHelper.getWritableDatabase().delete("messageRecord_new", "msgID = ?", new String[]{tmp.getString(tmp.getColumnIndex("msgID"))});
					}
					tmp.close();

					sqliteDBHelper.getWritableDatabase().insert("messageRecord_new", null, values);
				}
			} catch (Exception e) {
				// A failure here can leave the eviction done but the insert not done.
				return false;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return true;
	}

	@Override
	public boolean onDelete(SQLiteOpenHelper sqliteDBHelper, String type, Object filter) {
        // Only a ResultHolder can delete anything; any other filter returns false.
        boolean isSucc = false;

        if (filter instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) filter;
            if (holder.cancelled) {
                isSucc = deleteAll(sqliteDBHelper);
            } else {
                // holder.data must be the InfoMessage to remove; for any other value deleteItem
                // removes nothing and returns true.
                isSucc = deleteItem(sqliteDBHelper, holder.data);
            }
        }

        return isSucc;
	}

	@Override
	public Object onQuery(SQLiteOpenHelper sqliteDBHelper, String type, Object filter) {
        Object data = null;

        if (filter instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) filter;
            // A null holder.data becomes "", which later selects the full list.
            String cond = "";
            if (holder.data != null) {
                cond = (String) holder.data;
            }
            // When success is false, data stays null. "unread_count" yields an Integer count, any
            // other non-empty cond yields only unread messages, and "" yields every message.
            if (holder.success) {
                if (cond.equals("unread_count")) {
                    data = queryUnreadCount(sqliteDBHelper);
                } else {
                    data = queryList(sqliteDBHelper, cond);
                }
            }
        }else {
            // A filter that is not a ResultHolder, null included, returns every message.
            data = queryList(sqliteDBHelper, "");
        }
        return data;
    }

	@Override
	public boolean onUpdate(SQLiteOpenHelper sqliteDBHelper, String type, Object filter) {
		// A null list returns false. Otherwise each item clears isNew only on a row that is still
		// unread; unknown or already-read msgIDs change nothing.
		ArrayList<MessageItem> msgList = (ArrayList<MessageItem>) filter;
		if (msgList == null)
			return false;

		try {
			int i;
			int lsize = msgList.size();
			// Each update runs on its own, so an exception partway leaves earlier items marked
			// read and returns false.
			for (i = 0; i < lsize; i++) {
				MessageItem item = msgList.get(i);
				ContentValues values = new ContentValues();
				values.put("isNew", 0);
				sqliteDBHelper.getWritableDatabase().update("messageRecord_new", values, "isNew = 1 and msgID = ?", new String[]{item.msgId});
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "onUpdateItem::Exception: " + e);
			return false;
		}

		return true;
	}

	private boolean deleteItem(SQLiteOpenHelper sqliteDBHelper, Object filter) {
		// A null or non-InfoMessage filter deletes nothing and still returns true.
		if (filter != null && filter instanceof GlobalModel.InfoMessage) {
			GlobalModel.InfoMessage infoMsg = (GlobalModel.InfoMessage) filter;
			try {
				sqliteDBHelper.getWritableDatabase().delete("messageRecord_new", " msgID = ?", new String[]{infoMsg.msgId});
			} catch (Exception e) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Always returns false, even when the delete succeeds.
	 */
	private boolean deleteAll(SQLiteOpenHelper sqliteDBHelper) {
		try {
			sqliteDBHelper.getWritableDatabase().delete("messageRecord_new", null, null);
		} catch (Exception e) {
		}
		return false;
	}

	private Object queryUnreadCount(SQLiteOpenHelper sqliteDBHelper) {
		Cursor cursor = null;
		// Only msgType and temp1 are filled in each entry, since the list is used only for its
		// size.
		ArrayList<GlobalModel.InfoMessage> list = new ArrayList<GlobalModel.InfoMessage>();
		try {
			ServiceManager.getLogService().develop(tag, "query all unRead message");
			cursor = sqliteDBHelper.getReadableDatabase().query("messageRecord_new", null, "isNew = 1", null, null, null, null);
			// Uses CommonUtil.getAccountId(), not the getAccountOrUserId() used by the match
			// storage, for the per-account filter.
			String myAcc = CommonUtil.getAccountId();
			if (cursor.moveToFirst()) {
				do {
					GlobalModel.InfoMessage msgItem = new GlobalModel.InfoMessage();
					msgItem.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
					msgItem.temp1 = cursor.getString(cursor.getColumnIndex("temp1"));
					// Types 36 and 37 are per-account messages; those whose temp1 differs from the
					// login account are skipped. A null temp1 throws, ending the loop with the
					// count so far.
					if (msgItem.msgType == 36 || msgItem.msgType == 37) {
						if (!msgItem.temp1.equals(myAcc))
							continue;
					}

					list.add(msgItem);
					ServiceManager.getLogService().develop(tag, "message title： " + msgItem.title + ", msgType: " + msgItem.title);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "Exception: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ServiceManager.getLogService().develop(tag, "message list size： " + list.size());
		// Returned boxed as an Integer.
		return list.size();
	}

	private Object queryList(SQLiteOpenHelper sqliteDBHelper, String cond) {
		// Any non-empty cond restricts to unread rows; its text is not otherwise used.
		boolean val;
		if (!TextUtils.isEmpty(cond)) {
			val = true;
		} else {
			val = false;
		}

		ArrayList<GlobalModel.InfoMessage> list = new ArrayList<GlobalModel.InfoMessage>();
		Cursor cursor = null;
		try {
			if (val) {
				ServiceManager.getLogService().develop(tag, "query all new message");
				// Unread rows only; the row order is whatever SQLite returns, since no ORDER BY is
				// given.
				cursor = sqliteDBHelper.getReadableDatabase().query("messageRecord_new", null, "isNew = 1", null, null, null, null);
			} else {
				ServiceManager.getLogService().develop(tag, "query all message");
				cursor = sqliteDBHelper.getReadableDatabase().query("messageRecord_new", null, null, null, null, null, null);
			}
			String myAcc = CommonUtil.getAccountId();
			if (cursor.moveToFirst()) {
				do {
					GlobalModel.InfoMessage msgItem = new GlobalModel.InfoMessage();
					// msgType and temp1 are read first so that rows of another account can be
					// skipped before the remaining columns are read.
					msgItem.msgType = cursor.getInt(cursor.getColumnIndex("msgType"));
					msgItem.temp1 = cursor.getString(cursor.getColumnIndex("temp1"));

					if (msgItem.msgType == 36 || msgItem.msgType == 37) {
						// Same per-account filter as queryUnreadCount; here too a null temp1 for
						// these types throws and ends the loop.
						if (!msgItem.temp1.equals(myAcc))
							continue;
					}

					msgItem.temp2 = cursor.getString(cursor.getColumnIndex("temp2"));
					msgItem.temp3 = cursor.getString(cursor.getColumnIndex("temp3"));

					msgItem.content = cursor.getString(cursor.getColumnIndex("content"));
					msgItem.linkValue = cursor.getString(cursor.getColumnIndex("linkValue"));
					msgItem.sid = cursor.getString(cursor.getColumnIndex("sid"));
					msgItem.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
					msgItem.title = cursor.getString(cursor.getColumnIndex("title"));
					msgItem.msgId = cursor.getString(cursor.getColumnIndex("msgID"));
					msgItem.liveType = cursor.getInt(cursor.getColumnIndex("liveType"));
					msgItem.beginTime = cursor.getString(cursor.getColumnIndex("beginTime"));
					msgItem.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
					msgItem.playDate = cursor.getString(cursor.getColumnIndex("playDate"));
					msgItem.liveCode = cursor.getString(cursor.getColumnIndex("liveCode"));
					// Throws if isNew is null or not numeric, which ends the whole loop and
					// returns the rows read so far.
					msgItem.isNew = new Integer(cursor.getString(cursor.getColumnIndex("isNew")));
					try {
						String delValue = cursor.getString(cursor.getColumnIndex("temp4"));
						// A bad temp4 is logged and skipped so the rest of the row still loads.
						if (!TextUtils.isEmpty(delValue))
							msgItem.temp4 = new Integer(delValue);
					} catch (Exception e) {
						ServiceManager.getLogService().develop(tag, "Exception: " + e.toString());
					}
					list.add(msgItem);
					ServiceManager.getLogService().develop(tag, "message title： " + msgItem.title + ", msgType: " + msgItem.title + "isNew: " + msgItem.isNew);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			ServiceManager.getLogService().develop(tag, "Exception: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		ServiceManager.getLogService().develop(tag, "message list size： " + list.size());
		// Empty when the table has no matching rows or the first row fails to load; the entries
		// keep the cursor order.
		return list;
	}
}
