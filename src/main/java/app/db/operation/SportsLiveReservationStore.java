/*
 * Keeps sports live reservations in the SQLite table sportsLiveReservation_new, one row per
 * reservation: a "key" of the form "<id>-<user>-<league>" and the item serialised to JSON by
 * MatchDataUtil. The SqliteCallback entry points hand the payload to private helpers. onAdd
 * upserts one item or a list, while onDelete and onQuery unwrap a ResultHolder and pick an id,
 * league-name or content-type scope. Every lookup and delete is limited to the current account
 * through a LIKE pattern on the key. Query results come back as an ItemListHolder with the items
 * sorted by sortTime and a comma-joined id title.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common2.CommonUtil;
import app.content.model.MatchInfo;
import app.history.cache.MatchDataUtil;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SportsLiveReservationStore implements SqliteCallback {

    /**
     * Most log calls use this tag; saveItem passes the same text as a literal.
     */
    public final String logTag = "SportsLiveReservationOperation";

    // ascending by sortTime
    public Comparator<MatchInfo.LeagueReservationItem> sortComparator = new Comparator<MatchInfo.LeagueReservationItem>() {
        @Override
        public int compare(MatchInfo.LeagueReservationItem item1, MatchInfo.LeagueReservationItem item2) {
            // A negative result means item1 sorts first, so the earlier sortTime leads. For item1
            // at 100 and item2 at 200, val is 100 and the result is -1.
            long val = item2.sortTime - item1.sortTime;
            if (val > 0) return -1;
            else if (val < 0) return 1;
            else return 0;
        }
    };

    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String target, Object data) {
        // Any payload that is neither an item nor an ArrayList falls through and returns false, as
        // does any exception from the save helpers.
        boolean bRet = false;

        try {
            if (data instanceof MatchInfo.LeagueReservationItem) {
                bRet = saveItem(helper, (MatchInfo.LeagueReservationItem) data);
            } else if (data instanceof ArrayList) {
                // The list is cast unchecked, so each element is assumed to be a
                // LeagueReservationItem.
                bRet = saveList(helper, (ArrayList<MatchInfo.LeagueReservationItem>) data);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onAddItem->Exception: " + e);
        }

        return bRet;
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String target, Object data) {
        // Always false; an existing row is rewritten through onAdd instead, because saveItem
        // updates a row whose key already exists.
        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String target, Object data) {
        // The cancelled flag picks the scope. When it is set, the payload is a league name or a
        // reservation type; otherwise it is the reservation id passed to deleteItem. A payload
        // that is not a ResultHolder deletes nothing and returns false.
        if (data != null && data instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder holder = (GlobalDBDefine.ResultHolder) data;
            if (holder.cancelled)
                return deleteByObject(helper, holder.data);
            else
                return deleteItem(helper, holder.data);
        }

        return false;
    }

    private boolean deleteItem(SQLiteOpenHelper helper, Object data) {
        // A payload that is not a String deletes nothing and returns false.
        if (data instanceof String) {
            final String DELIMITER = "-";

            String key = (String) data;
            // The pattern "<id>-<uid>-%" matches every row whose key starts with this id and user,
            // whatever the league. For id 42 and user u1 it is "42-u1-%".
            String scheduleKey = String.format("%s%s%s%s%%", key, DELIMITER, CommonUtil.getAccountOrUserId(), DELIMITER);

            try {
                String selection = String.format("%s like ?", "key");
                String[] arg = {scheduleKey};
                SQLiteDatabase db = helper.getWritableDatabase();
                // The number of deleted rows is ignored, so true is returned even when nothing
                // matched.
                db.delete("sportsLiveReservation_new", selection, arg);
                return true;
            } catch (Exception e) {
                ServiceManager.getLogService().develop(logTag, "onDeleteItem::Exception::" + e);
            }
        }

        return false;
    }

    private boolean deleteByObject(SQLiteOpenHelper helper, Object data) {
        if (data instanceof String) {
            return deleteByLeagueName(helper, (String) data);
        } else {
            // A null payload, or one that is neither a String nor a LiveReservationType, falls
            // back to deleting sports reservations.
            DBDefine.LiveReservationType type = DBDefine.LiveReservationType.RESERVATION_SPORT;
            if (data != null && data instanceof DBDefine.LiveReservationType) {
                type = (DBDefine.LiveReservationType) data;
            }
            return deleteByType(helper, type);
        }
    }

    @Override
    public Object onQuery(SQLiteOpenHelper helper, String target, Object data) {
        // The return type depends on the payload. A ResultHolder yields an ItemListHolder; any
        // other payload, including null, yields a Boolean from hasReservations.
        if (data instanceof GlobalDBDefine.ResultHolder) {
            return queryByObject(helper, ((GlobalDBDefine.ResultHolder)data).data);
        }

        return hasReservations(helper);
    }

    private Object queryByObject(SQLiteOpenHelper helper, Object data) {
        if (data instanceof String) {
            return queryByLeagueName(helper, (String) data);
        } else {
            // A missing or unrecognised payload means ALL, so the query returns every reservation
            // for the user.
            DBDefine.LiveReservationType type = DBDefine.LiveReservationType.ALL;
            if (data != null && data instanceof DBDefine.LiveReservationType) {
                type = (DBDefine.LiveReservationType) data;
            }

            if (type == DBDefine.LiveReservationType.ALL) {
                return queryAll(helper);
            } else {
                return queryByType(helper, type);
            }
        }
    }

    private boolean hasReservations(SQLiteOpenHelper helper) {

        boolean bRet = false;
        Cursor cursor = null;

        try {
            String _selection = String.format("%s like ?", "key");
            // Matches any key that contains "-<userId>-". Like the other lookups, this uses
            // getAccountOrUserId.
            String val = String.format("%%-%s-%%", CommonUtil.getAccountOrUserId());
            String[] values = {val};

            SQLiteDatabase db = helper.getReadableDatabase();

            cursor = db.query("sportsLiveReservation_new",
                    null,
                    _selection,
                    values,
                    null,
                    null,
                    null);

            // Only the row count is read; the rows themselves are never decoded.
            if (cursor.getCount() > 0)
                bRet = true;

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getQueryMacData::Exception::" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bRet;
    }

    private boolean saveItem(SQLiteOpenHelper helper, MatchInfo.LeagueReservationItem item) {
        Cursor cursor = null;
        boolean ret = false;

        String uid = CommonUtil.getAccountOrUserId();

        final String DELIMITER = "-";
        // An item without its own userId is stored under the current account, so the later
        // user-scoped lookups still find it.
        String userId = TextUtils.isEmpty(item.userId) ? uid : item.userId;
        String contents = MatchDataUtil.reservationToJson(item);

        // For id 42, user u1 and league EPL the key is "42-u1-EPL". Unlike the LIKE patterns
        // elsewhere, the lookup below matches the key exactly.
        String keyname = String.format("%s%s%s%s%s", item.id, DELIMITER, userId, DELIMITER, item.leagueName);

        ContentValues values = new ContentValues();
        values.put("key", keyname);
        values.put("sportsLiveMatchData", contents);

        try {
            // update the row if the key already exists, else insert it
            String selection = String.format("%s = ?", "key");
            cursor = helper.getReadableDatabase().query("sportsLiveReservation_new",
                    null,
                    selection,
                    new String[]{keyname},
                    null, null, null);

            // A row with this key already exists, so it is updated in place and no duplicate is
            // inserted.
            if (cursor.moveToFirst()) {
                helper.getWritableDatabase().update("sportsLiveReservation_new", values, selection, new String[]{keyname});
            } else {
                helper.getWritableDatabase().insert("sportsLiveReservation_new", null, values);
            }

            ret = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop("SportsLiveReservationOperation", "onAddItem::Exception::" + e);
            // A failed save returns false; the finally block still closes the cursor.
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ret;
    }

    private boolean saveList(SQLiteOpenHelper helper, ArrayList<MatchInfo.LeagueReservationItem> list) {

        boolean bRet = false;

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // saveItem gets its database from the same helper, so its writes normally run inside
            // this transaction and are committed together.
            db.beginTransaction();
            try {
                boolean allSaved = true;
                for (MatchInfo.LeagueReservationItem item : list) {
                    // A failed item does not stop the loop; later items are still saved.
                    if (!saveItem(helper, item)) {
                        allSaved = false;
                    }
                }
                // The transaction is marked successful even if some items failed, so the items
                // that did save are committed while the method returns false.
                db.setTransactionSuccessful();
                bRet = allSaved;
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "addSportLiveReservationList::Exception = " + e);
        }

        return bRet;
    }

    private Object queryByLeagueName(SQLiteOpenHelper helper, String leagueName) {
        Cursor cursor = null;
        DBDefine.ItemListHolder holder = new DBDefine.ItemListHolder();
        String uid = CommonUtil.getAccountOrUserId();

        try {
            String selection = String.format("%s like ?", "key");
            // For user u1 and league EPL the pattern is "%-u1-EPL%". The trailing % makes the
            // league name a prefix match on the key.
            String[] val = {String.format("%%-%s-%s%%", uid, leagueName)};

            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("sportsLiveReservation_new",
                    null,
                    selection,
                    val, null, null, null);

            if (cursor.moveToFirst()) {
                do {

                    MatchInfo.LeagueReservationItem reservationInfo = MatchDataUtil.jsonToReservation(cursor.getString(cursor.getColumnIndex("sportsLiveMatchData")));

                    // Each id is put in front of the title, so rows read with ids 1, 2, 3 give the
                    // title "3,2,1". The items list keeps row order until the sort below.
                    int len = holder.title.length();
                    if (len > 0) {
                        holder.title = "," + holder.title;
                    }

                    holder.title = reservationInfo.id + holder.title;
                    holder.items.add(reservationInfo);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "querySportsLiveReservationByLeagueName::Exception::" + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        try {
            // Sorting happens after the cursor is closed. If it throws, the holder is still
            // returned with its items unsorted.
            Collections.sort(holder.items, sortComparator);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll:Collections sort:Exception::" + e);
        }

        return holder;
    }

    private boolean deleteByLeagueName(SQLiteOpenHelper helper, String leagueName) {
        boolean bRet = false;
        String uid = CommonUtil.getAccountOrUserId();

        try {

            String selection = String.format("%s like ?", "key");
            // The same prefix pattern as queryByLeagueName, so a delete removes exactly the rows
            // that query would return.
            String val = String.format("%%-%s-%s%%", uid, leagueName);
            String[] values = {val};

            SQLiteDatabase db = helper.getWritableDatabase();

            db.delete("sportsLiveReservation_new",
                    selection,
                    values);
            bRet = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "deleteAll::deleteAllByLeagueName::" + e);
        }

        return bRet;
    }

    private Object queryAll(SQLiteOpenHelper helper) {
        Cursor cursor = null;
        DBDefine.ItemListHolder holder = new DBDefine.ItemListHolder();
        String uid = CommonUtil.getAccountOrUserId();

        try {
            String selection = String.format("%s like ?", "key");
            // The second condition filters on the JSON text itself, not on a separate column.
            selection += String.format(" AND %s like ?", "sportsLiveMatchData");

            // With an empty type the JSON pattern is "%contentType%%". This only requires that the
            // stored JSON mentions contentType, so every content type for the user matches.
            String[] where = {String.format("%%-%s-%%", uid), String.format("%%%s%%%s%%", "contentType", "")};

            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("sportsLiveReservation_new",
                    new String[]{"key", "sportsLiveMatchData"},
                    selection,
                    where, null, null, null);

            if (cursor.moveToFirst()) {

                int cnt = cursor.getCount();
                // The loop counts up to getCount rather than testing moveToNext, and it advances
                // the cursor only after it has read the current row.
                for (int i = 0; i < cnt; i += 1) {
                    MatchInfo.LeagueReservationItem reservationInfo = MatchDataUtil.jsonToReservation(cursor.getString(cursor.getColumnIndex("sportsLiveMatchData")));

                    int len = holder.title.length();
                    if (len > 0) {
                        holder.title = "," + holder.title;
                    }

                    holder.title = reservationInfo.id + holder.title;
                    holder.items.add(reservationInfo);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll::Exception::" + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        try {
            Collections.sort(holder.items, sortComparator);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll:Collections sort:Exception::no leagueName" + e);
        }

        return holder;
    }

    private boolean deleteByType(SQLiteOpenHelper helper, DBDefine.LiveReservationType type) {
        boolean bRet = false;

        String uid = CommonUtil.getAccountOrUserId();

        try {
            String selection = String.format("%s like ?", "key");
            selection += String.format(" AND %s like ?", "sportsLiveMatchData");

            String val = String.format("%%-%s-%%", uid);
            String typeStr = "";

            // RESERVATION_SPORT maps to "sports" and RESERVATION_GAME to "game". ALL or null
            // leaves typeStr empty, which widens the delete to every content type for the user.
            if (type != null && type == DBDefine.LiveReservationType.RESERVATION_SPORT) {
                typeStr = "sports";
            } else if (type != null && type == DBDefine.LiveReservationType.RESERVATION_GAME) {
                typeStr = "game";
            } else if (type != null && type == DBDefine.LiveReservationType.ALL) {
                // nothing...
            }

            // For sports the pattern is "%contentType%sports%", meaning "sports" must appear
            // somewhere after "contentType" in the stored JSON.
            String _typeVal = String.format("%%%s%%%s%%", "contentType", typeStr);

            String[] values = {val, _typeVal};

            SQLiteDatabase db = helper.getWritableDatabase();

            db.delete("sportsLiveReservation_new",
                    selection,
                    values);

            bRet = true;
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "deleteAll::Exception::" + e);
        }

        return bRet;
    }

    private Object queryByType(SQLiteOpenHelper helper, DBDefine.LiveReservationType type) {
        Cursor cursor = null;
        DBDefine.ItemListHolder holder = new DBDefine.ItemListHolder();
        String uid = CommonUtil.getAccountOrUserId();

        try {
            String selection = String.format("%s like ?", "key");
            selection += String.format(" AND %s like ?", "sportsLiveMatchData");

            // Apart from the type filter, this is the same query as queryAll. queryByObject sends
            // ALL to queryAll, so here typeStr normally yields "sports" or "game".
            String[] where = {String.format("%%-%s-%%", uid), String.format("%%%s%%%s%%", "contentType", typeStr(type))};

            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("sportsLiveReservation_new",
                    new String[]{"key", "sportsLiveMatchData"},
                    selection,
                    where, null, null, null);

            if (cursor.moveToFirst()) {

                int cnt = cursor.getCount();
                for (int i = 0; i < cnt; i += 1) {
                    MatchInfo.LeagueReservationItem reservationInfo = MatchDataUtil.jsonToReservation(cursor.getString(cursor.getColumnIndex("sportsLiveMatchData")));

                    int len = holder.title.length();
                    if (len > 0) {
                        holder.title = "," + holder.title;
                    }

                    holder.title = reservationInfo.id + holder.title;
                    holder.items.add(reservationInfo);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll::Exception::" + e);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        try {
            Collections.sort(holder.items, sortComparator);
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "queryAll:Collections sort:Exception::no leagueName" + e);
        }

        return holder;
    }

    /**
     * Uses the same mapping as deleteByType, so a query and a delete for the same type match the
     * same rows. Null or ALL gives the empty string.
     */
    private String typeStr(DBDefine.LiveReservationType type) {
        String typeStr = "";

        if (type != null && type == DBDefine.LiveReservationType.RESERVATION_SPORT) {
            typeStr = "sports";
        } else if (type != null && type == DBDefine.LiveReservationType.RESERVATION_GAME) {
            typeStr = "game";
        }

        return typeStr;
    }
}
