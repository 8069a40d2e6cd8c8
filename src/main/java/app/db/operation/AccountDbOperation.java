/*
 * Persists account records in the SQLite table accountInfo_new through the SqliteCallback entry
 * points onAdd, onUpdate, onDelete and onQuery. Each entry point receives its payload as an
 * untyped Object and checks its type before acting, and none of them uses the table argument,
 * since every statement names accountInfo_new directly. toContentValues and fromCursor are the
 * paired mappers between an AccountInfo and a row: four text fields are encrypted on the way in
 * and decrypted on the way out, and bound third-party accounts are stored as a JSON array. Rows
 * are keyed by the userId column, and failures are logged and turned into false or null rather
 * than thrown.
 */
package app.db.operation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.common2.CommonUtil;

import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.lib.tc.storage.database.SqliteCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号信息表的数据操作。
 */
public class AccountDbOperation implements SqliteCallback {
    /**
     * Tag shared by every log line this class writes.
     */
    public final String logTag = "AccountOperation";

    /**
     * Updates the existing row whose userId matches, and returns true only when exactly one row
     * changed. A userId with no row gives a count of 0 and therefore false, and no row is
     * inserted, so callers that need create-or-replace use onAdd instead. Any exception, including
     * one raised while encrypting a field, is logged and reported as false.
     */
    @Override
    public boolean onUpdate(SQLiteOpenHelper helper, String table, Object newValue) {
        if (newValue == null) {
            return false;
        }

        if (!(newValue instanceof GlobalDBDefine.AccountInfo)) {
            return false;
        }

        boolean result = false;
        try {
            GlobalDBDefine.AccountInfo accountInfo = (GlobalDBDefine.AccountInfo) newValue;
            ContentValues contentValues = toContentValues(accountInfo);
            String where = "userId = ?";
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            String whereArgs[] = new String[]{accountInfo.userId};
            final int update = sqLiteDatabase.update(
                    "accountInfo_new",
                    contentValues, where, whereArgs);
            if (1 == update) {
                result = true;
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onUpdateItem::" + e);
        }

        return result;
    }

    /**
     * Create-or-replace: looks up the userId first, then updates the matching row if one exists
     * and otherwise inserts a new one. The update's row count is not checked, so the update branch
     * returns true even when no row changed; only a failed insert or an exception gives false. The
     * finally block closes the cursor on every path, including the early return after a failed
     * insert.
     */
    @Override
    public boolean onAdd(SQLiteOpenHelper helper, String table, Object newValue) {
        GlobalDBDefine.AccountInfo accountInfo = (GlobalDBDefine.AccountInfo) newValue;
        if (null == accountInfo) {
            return false;
        }

        Cursor cursor = null;
        try {
            // The lock state of the writable database is logged only for diagnosis; neither value
            // changes the flow below.
            ServiceManager.getLogService().develop(logTag, "isDbLockedByCurrentThread : " + helper.getWritableDatabase().isDbLockedByCurrentThread());
            ServiceManager.getLogService().develop(logTag, "isDbLockedByOtherThreads : " + helper.getWritableDatabase().isDbLockedByOtherThreads());
            ContentValues contentValues = toContentValues(accountInfo);
            // Only the userId column is fetched, because this query only needs to know whether a
            // row already exists.
            cursor = helper.getReadableDatabase().query(
                    "accountInfo_new",
                    new String[]{"userId"},
                    "userId = ?",
                    new String[]{accountInfo.userId},
                    null, null, null
            );
            if (cursor.moveToFirst()) {
                helper.getWritableDatabase().update(
                        "accountInfo_new",
                        contentValues, "userId = ?",
                        new String[]{accountInfo.userId});

            } else {
                long inserted = helper.getWritableDatabase().insert("accountInfo_new", null, contentValues);

                // insert returns -1 on failure, which is logged and returned as false.
                if (-1L == inserted) {
                    ServiceManager.getLogService().develop(logTag, "add error");
                    return false;
                } else {
                    ServiceManager.getLogService().develop(logTag, "add successful, row = " + inserted);
                }
            }

        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "AddAccount SQLException:" + e);
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // True is reached whenever no exception was thrown and no insert failed.
        return true;
    }

    /**
     * Dispatches on a ResultHolder. When its cancelled flag is set, data must be a
     * DbOperationRequest naming a bulk delete; otherwise data must be the userId string of the one
     * row to remove. Any other payload, including null, returns false without touching the
     * database.
     */
    @Override
    public boolean onDelete(SQLiteOpenHelper helper, String table, Object newValue) {
        if (newValue == null) {
            return false;
        }

        if (newValue instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder resultSetter = (GlobalDBDefine.ResultHolder) newValue;
            if (resultSetter.cancelled) {
                return deleteAccounts(helper, resultSetter.data);
            } else {
                return deleteAccountByUserId(helper, resultSetter.data);
            }
        }

        return false;
    }


    /**
     * Runs one of two bulk deletes chosen by request.operation: OPERATION_ACCOUNT_DEL_ALLITEM
     * empties the table, and OPERATION_ACCOUNT_DEL_INVALID_ITEMS removes only rows whose userId is
     * the empty string. Any other operation value matches no case and returns false. The result is
     * true once the delete call returns, whatever number of rows it removed.
     */
    private boolean deleteAccounts(SQLiteOpenHelper helper, Object newValue) {
        if (!(newValue instanceof GlobalDBDefine.DbOperationRequest)) {
            return false;
        }
        GlobalDBDefine.DbOperationRequest request = (GlobalDBDefine.DbOperationRequest) newValue;
        GlobalDBDefine.ENUM_DBOPERATION operation = request.operation;
        if (null == operation) {
            return false;
        }

        boolean result = false;

        try {
            switch (operation) {
                case OPERATION_ACCOUNT_DEL_ALLITEM: {
                    SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                    sqLiteDatabase.delete("accountInfo_new", null, null);
                    result = true;
                }
                break;
                case OPERATION_ACCOUNT_DEL_INVALID_ITEMS: {
                    SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                    // In SQL a NULL userId matches neither this clause nor the userId <> '' filter
                    // in readAllAccountList, so such rows are neither removed here nor listed
                    // there.
                    sqLiteDatabase.delete("accountInfo_new", "userId = ''", null);
                    result = true;
                }
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onDeleteAll:" + e);
        }

        return result;
    }

    /**
     * Deletes the row for one userId. A non-string payload, including null, or an empty string is
     * rejected with false. True means the delete ran, even when no row matched.
     */
    private boolean deleteAccountByUserId(SQLiteOpenHelper helper, Object newValue) {
        if (!(newValue instanceof String)) {
            return false;
        }

        boolean result = false;
        try {
            String userId = (String) newValue;
            if (!TextUtils.isEmpty(userId)) {
                SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
                String whereClause = "userId = ?";
                String whereArgs[] = new String[]{userId};
                sqLiteDatabase.delete("accountInfo_new", whereClause, whereArgs);
                result = true;
            } else {
                ServiceManager.getLogService().develop(logTag, "onDeleteItem::userID is empty.");
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onDeleteItem:" + e);
        }
        return result;
    }

    /**
     * Returns an ArrayList of every listed account when the holder's success flag is set.
     * Otherwise it returns the single AccountInfo whose userId equals data, or null when none
     * matches. A payload that is not a ResultHolder yields null, so callers must cast the result
     * according to the flag they set.
     */
    @Override
    public Object onQuery(SQLiteOpenHelper helper, String table, Object newValue) {
        Object result = null;
        if (newValue instanceof GlobalDBDefine.ResultHolder) {
            GlobalDBDefine.ResultHolder resultSetter = (GlobalDBDefine.ResultHolder) newValue;
            if (resultSetter.success) {
                result = queryAllAccounts(helper);
            } else {
                result = queryAccountByUserId(helper, resultSetter.data);
            }
        }
        return result;
    }

    /**
     * Copies the rows from readAllAccountList into a fresh list, so an empty list rather than null
     * comes back when there are no usable rows or the read fails.
     */
    private Object queryAllAccounts(SQLiteOpenHelper helper) {
        ArrayList<GlobalDBDefine.AccountInfo> items = new ArrayList<GlobalDBDefine.AccountInfo>();
        items.addAll(readAllAccountList(helper));
        return items;
    }

    /**
     * data becomes the query argument through String.valueOf, so a non-string key is compared by
     * its text form. When several rows share a userId, only the first one is mapped; a miss or an
     * exception returns null.
     */
    private Object queryAccountByUserId(SQLiteOpenHelper helper, Object newValue) {
        Cursor cursor = null;
        GlobalDBDefine.AccountInfo item = null;
        try {
            if (null == newValue) {
                return null;
            }
            cursor = helper.getReadableDatabase().query(
                    "accountInfo_new", null,
                    "userId = ?",
                    new String[]{String.valueOf(newValue)},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = fromCursor(cursor);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "getAccountInfo::" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Reads every row whose userId is not the empty string and maps each with fromCursor in cursor
     * order. If an exception occurs part way through, it is logged and the rows mapped before it
     * are still returned.
     */
    private ArrayList<GlobalDBDefine.AccountInfo> readAllAccountList(SQLiteOpenHelper helper) {
        ArrayList<GlobalDBDefine.AccountInfo> result = new ArrayList<GlobalDBDefine.AccountInfo>();
        Cursor accountCursor = null;
        try {
            accountCursor = helper.getReadableDatabase().query(
                    "accountInfo_new", null,
                    "userId <> ''", null, null, null, null);
            if (accountCursor != null && accountCursor.moveToFirst()) {
                do {
                    GlobalDBDefine.AccountInfo lastItem = fromCursor(accountCursor);
                    result.add(lastItem);
                } while (accountCursor.moveToNext());
            }
        } catch (Exception e) {
            ServiceManager.getLogService().develop(logTag, "onQueryAll:" + e);
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        return result;
    }

    /**
     * Maps the current cursor row to an AccountInfo. The session and boundAccounts objects are
     * always created first, so a returned item never has them null. Column names differ from field
     * names, for example accessToken feeds vipTitle and expire feeds pointBalance, and must stay
     * in step with toContentValues. accessToken, mail, phoneNumber and cpToken are passed through
     * CommonUtil.decryptString, because toContentValues stored them encrypted.
     */
    private GlobalDBDefine.AccountInfo fromCursor(Cursor cursor) {
        GlobalDBDefine.AccountInfo item = new GlobalDBDefine.AccountInfo();
        item.session = new GlobalDBDefine.SessionInfo();
        item.boundAccounts = new ArrayList<GlobalDBDefine.AccountInfoThird>();

        item.userId = cursor.getString(cursor.getColumnIndex("userId"));
        item.userName = cursor.getString(cursor.getColumnIndex("name"));
        item.vipTitle = cursor.getString(cursor.getColumnIndex("accessToken"));
        item.vipTitle = CommonUtil.decryptString(item.vipTitle);
        item.vipExpire = cursor.getString(cursor.getColumnIndex("refreshToken"));
        item.pointBalance = cursor.getInt(cursor.getColumnIndex("expire"));
        item.deviceId = cursor.getString(cursor.getColumnIndex("timestamp"));
        item.area = cursor.getString(cursor.getColumnIndex("randkey"));

        item.portrait = cursor.getString(cursor.getColumnIndex("icon"));
        item.email = cursor.getString(cursor.getColumnIndex("mail"));
        item.email = CommonUtil.decryptString(item.email);
        item.loginType = cursor.getString(cursor.getColumnIndex("openId"));
        item.updateTime = cursor.getLong(cursor.getColumnIndex("lastLoginTime"));
        // synSwitchOpen is an integer column; only the value 1 maps to true, so 0 or any other
        // number reads as false.
        item.loggedIn = cursor.getInt(cursor.getColumnIndex("synSwitchOpen")) == 1;
        item.account = cursor.getString(cursor.getColumnIndex("phoneNumber"));
        item.account = CommonUtil.decryptString(item.account);
        item.sex = cursor.getString(cursor.getColumnIndex("loginCode"));

        item.session.sessionId = cursor.getString(cursor.getColumnIndex("tpid"));
        item.session.sessionKey = cursor.getString(cursor.getColumnIndex("cpToken"));
        item.session.sessionKey = CommonUtil.decryptString(item.session.sessionKey);
        item.session.expiresIn = cursor.getInt(cursor.getColumnIndex("cpTime"));

        item.nickName = cursor.getString(cursor.getColumnIndex("mobileIcon"));

        // thirdInfoList holds the JSON array text written by toContentValues. Text that does not
        // parse, such as the empty string stored when boundAccounts was null, raises
        // JSONException. That exception is caught and leaves boundAccounts as the empty list
        // created above.
        String bindInfo = cursor.getString(cursor.getColumnIndex("thirdInfoList"));
        try {
            final JSONArray thirdInfoArray = new JSONArray(bindInfo);
            for (int index = 0; index < thirdInfoArray.length(); index++) {
                JSONObject object = thirdInfoArray.optJSONObject(index);
                GlobalDBDefine.AccountInfoThird third = new GlobalDBDefine.AccountInfoThird();
                // optString returns the empty string for a missing key, so an element without an
                // icon still produces an entry.
                third.source = object.optString("source");
                third.nickname = object.optString("nickname");
                third.icon = object.optString("icon");
                item.boundAccounts.add(third);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 解密后的邮箱和手机号不直接写入日志
        ServiceManager.getLogService().develop(logTag, "getAccountInfo - Decrypt data:  mail = "
                + (TextUtils.isEmpty(item.email) ? "" : "***")
                + ", phone = " + (TextUtils.isEmpty(item.account) ? "" : "***"));

        return item;
    }

    /**
     * Builds the row values used for both insert and update. vipTitle, email, account and
     * session.sessionKey are encrypted into accessToken, mail, phoneNumber and cpToken. Every
     * other field is stored unchanged under the column names that fromCursor reads back.
     */
    private ContentValues toContentValues(GlobalDBDefine.AccountInfo item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", item.userId);
        contentValues.put("accessToken", CommonUtil.encryptString(item.vipTitle));
        contentValues.put("refreshToken", item.vipExpire);
        // pointBalance is widened to Long for the expire column, and fromCursor reads it back with
        // getInt.
        contentValues.put("expire", Long.valueOf(item.pointBalance));
        contentValues.put("timestamp", item.deviceId);
        contentValues.put("randkey", item.area);
        contentValues.put("name", item.userName);
        contentValues.put("icon", item.portrait);
        contentValues.put("mail", CommonUtil.encryptString(item.email));
        contentValues.put("openId", item.loginType);
        contentValues.put("lastLoginTime", item.updateTime);
        // ContentValues stores the boolean loggedIn as 1 or 0 in SQLite, which matches the
        // comparison with 1 in fromCursor.
        contentValues.put("synSwitchOpen", item.loggedIn);
        contentValues.put("phoneNumber", CommonUtil.encryptString(item.account));
        contentValues.put("loginCode", item.sex);

        // With no session, the three session columns are left out: an update keeps their current
        // values and an insert leaves them unset.
        if (null != item.session) {
            contentValues.put("tpid", item.session.sessionId);
            contentValues.put("cpToken", CommonUtil.encryptString(item.session.sessionKey));
            contentValues.put("cpTime", item.session.expiresIn);
        }
        contentValues.put("mobileIcon", item.nickName);

        // thirdInfoList ends up as JSON array text such as
        // [{"source":"a","nickname":"b","icon":"c"}]. An empty list gives [], and a null
        // boundAccounts or a failure while serialising leaves the empty string.
        String thirdInfo = "";
        try {
            JSONArray jsonArray = new JSONArray();
            if (item.boundAccounts != null) {
                for (int index = 0; index < item.boundAccounts.size(); index++) {
                    JSONObject object = new JSONObject();
                    GlobalDBDefine.AccountInfoThird third = item.boundAccounts.get(index);
                    object.put("source", third.source);
                    object.put("nickname", third.nickname);
                    object.put("icon", third.icon);
                    jsonArray.put(object);
                }
                thirdInfo = jsonArray.toString();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        contentValues.put("thirdInfoList", thirdInfo);

        return contentValues;
    }

}
