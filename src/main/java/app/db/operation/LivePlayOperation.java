/*
 * Records live-channel viewing in the livePlay table and reads it back. onAdd writes a
 * LiveContent.LiveChannel's fields into columns, updating the row whose channelSid equals the
 * channel's name or inserting a new one. onQuery, given a ResultHolder, returns either the six
 * channels with the largest summed duration (success true) or the single newest matching record
 * (success false). onDelete with a null payload removes rows dated after the current time. onAdd
 * and queryItem use the same field-to-column pairing, so changing one means changing the other.
 */
package app.db.operation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.content.model.LiveContent;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 观看电视直播的回调请求类
 */

public class LivePlayOperation implements SqliteCallback {
    public final String tag = "LivePlayOperation";
    public Context context;

    @Override
    public boolean onAdd(SQLiteOpenHelper dbDefine, String s, Object data) {
        ServiceManager.getLogService().develop(tag, "onAddItem::enter");
        // Any non-LiveChannel payload makes this cast throw before the try block, so only null is
        // turned into a false return.
        LiveContent.LiveChannel livePlayRecord = (LiveContent.LiveChannel) data;
        if (livePlayRecord == null) {
            ServiceManager.getLogService().develop(tag, "onAddItem::data has error.");
            return false;
        }

        ServiceManager.getLogService().develop(tag, "onAddItem:: channelSid = " + (TextUtils.isEmpty(livePlayRecord.name) ? "" : livePlayRecord.name));

        Cursor cursor = null;
        long addResult = -1;
        boolean result = false;
        try {
            ContentValues values = new ContentValues();
            // Column names do not match field names; queryItem reads each column back into the
            // same field it came from here.
            values.put("channelSid", livePlayRecord.name);
            values.put("channelName", livePlayRecord.logo);
            values.put("sourcePosition", livePlayRecord.number);
            values.put("playerType", livePlayRecord.url);
            values.put("liveType", livePlayRecord.priority);
            values.put("videoScale", livePlayRecord.quality);
            values.put("duration", livePlayRecord.bitrate);
            values.put("date", livePlayRecord.epg);

            // The lookup by channelSid decides between updating the existing row and inserting a
            // new one.
            cursor = dbDefine.getReadableDatabase().query("livePlay", null, "channelSid = ?", new String[]{livePlayRecord.name}, null, null, null);
            if (cursor.moveToFirst()) {
                // 已经存在，更新
                addResult = dbDefine.getReadableDatabase().update("livePlay", values, "channelSid = ?", new String[]{livePlayRecord.name});
            } else {
                // 不存在，插入
                addResult = dbDefine.getWritableDatabase().insert("livePlay", null, values);
            }
            // insert returns -1 on failure and update returns the affected count, so only a failed
            // insert logs "add failed"; result still becomes true whenever no exception occurred.
            String addInfo = addResult < 0 ? "add failed." : "add successfully";
            ServiceManager.getLogService().develop(tag, "onAddItem" + addInfo + ", channelSid = " + livePlayRecord.name + " ,livePlayRecord.playType = " + livePlayRecord.priority);
            result = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onAddItem::Exception: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ServiceManager.getLogService().develop(tag, "onAddItem::exit");
        return result;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbDefine, String s, Object data) {
        // Only a null payload triggers this cleanup; any other payload returns false. Dates are
        // compared as text, which matches time order only when stored values use the same
        // zero-padded "yyyy-MM-dd HH:mm:ss" pattern.
        if (data == null) {
            String curDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(ServiceManager.getTimeService().getMillis());
            dbDefine.getWritableDatabase().delete("livePlay", "date > ?", new String[]{curDate});
            ServiceManager.getLogService().develop(tag, "has repair -> " + curDate);
            return true;
        }
        return false;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbDefine, String s, Object o) {
        return false;
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbDefine, String s, Object data) {
        // success selects the ranking list, otherwise holder.data is the channelSid to look up; a
        // non-holder payload returns null.
        if (data instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) data;
            if (holder.success) {
                return queryAll(dbDefine);
            } else {
                return queryItem(dbDefine, holder.data);
            }
        } else {
            return null;
        }
    }

    private Object queryItem(SQLiteOpenHelper dbDefine, Object data) {
        ServiceManager.getLogService().develop(tag, "onQueryItem::enter");
        LiveContent.LiveChannel channel = null;
        Cursor cursor = null;
        if (data instanceof String) {
            String channelSid = (String) data;

            String selection = null;
            String[] selectionArgs = null;

            // An empty or null sid leaves selection null, so the query spans every row including
            // liveType 1 and yields the newest one; a given sid excludes rows with liveType 1.
            if (TextUtils.isEmpty(channelSid)) {
                ServiceManager.getLogService().develop(tag, "onQueryItem:: channelSid is empty.query the latest item.");
            } else {
                ServiceManager.getLogService().develop(tag, "onQueryItem:: channelSid = " + channelSid);
                selection = "channelSid = ? and liveType != 1";
                selectionArgs = new String[]{channelSid};
            }
            try {
                // Newest-first ordering means moveToFirst lands on the most recent entry for the
                // selection.
                cursor = dbDefine.getReadableDatabase().query("livePlay", null, selection, selectionArgs, null, null, " date desc");
                // Only the first row is read; channel stays null when nothing matches, the query
                // throws, or data is not a String.
                if (cursor != null && cursor.moveToFirst()) {
                    LiveContent.LiveChannel record = new LiveContent.LiveChannel();
                    record.name = cursor.getString(cursor.getColumnIndex("channelSid"));
                    record.logo = cursor.getString(cursor.getColumnIndex("channelName"));
                    record.epg = cursor.getString(cursor.getColumnIndex("date"));
                    record.bitrate = cursor.getInt(cursor.getColumnIndex("duration"));
                    record.url = cursor.getString(cursor.getColumnIndex("playerType"));
                    record.priority = cursor.getInt(cursor.getColumnIndex("liveType"));
                    record.number = cursor.getInt(cursor.getColumnIndex("sourcePosition"));
                    record.quality = cursor.getInt(cursor.getColumnIndex("videoScale"));

                    ServiceManager.getLogService().develop(tag, "onUpdateItem:: channelSid: " + (TextUtils.isEmpty(record.name) ? "" : record.name));
                    channel = record;
                }
            } catch (Exception e) {
                ServiceManager.getLogService().develop(tag, "onQueryItem::Exception: " + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            ServiceManager.getLogService().develop(tag, "onQueryItem::exit");
        }
        return channel;
    }

    private Object queryAll(SQLiteOpenHelper dbDefine) {
        ServiceManager.getLogService().develop(tag, "onQueryAll::enter");
        ArrayList<DBDefine.TextCountRecord> resultList = new ArrayList<>();
        // The inner query sums duration per channelSid and the outer query sorts by that sum and
        // keeps at most six, e.g. rows A:30, A:20, B:40 give A 50 then B 40. channelName is a bare
        // column in the grouped query, so SQLite takes it from one of that channel's rows.
        String sql = "select b.channelSid as channelSid,b.channelName as channelName ,b.timeSum as timeSum from (select t.channelSid,t.channelName ,sum(t.duration) as timeSum from livePlay t group by t.channelSid)b order by b.timeSum desc limit 6";

        Cursor cursor = null;
        try {
            cursor = dbDefine.getReadableDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    DBDefine.TextCountRecord record = new DBDefine.TextCountRecord();
                    record.code = cursor.getString(cursor.getColumnIndex("channelSid"));
                    record.name = cursor.getString(cursor.getColumnIndex("channelName"));
                    record.count = cursor.getInt(cursor.getColumnIndex("timeSum"));
                    resultList.add(record);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(tag, "onQueryAll::Exception: " + e);
            // Null marks a failed read, while a table with no rows yields an empty list.
            resultList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ServiceManager.getLogService().develop(tag, "onQueryAll::enter");
        return resultList;
    }
}
