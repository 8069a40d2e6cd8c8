/*
 * Stores account records in an SQLite table and serves the add, delete, query and update requests
 * that the storage library passes to a SqliteCallback. Each public callback checks the type of the
 * request object and hands it to a private helper. onDelete and onQuery unwrap a ResultHolder and
 * branch on its flags, and deleteAccounts and dispatchQuery then branch on an ENUM_DBOPERATION.
 * Alongside the table, an account count is cached under KEY_ACCOUNT_NUMBER in the app's storage
 * manager: queryAllAccounts resets it from the rows read, onAdd raises it after an insert, and the
 * delete helpers lower it or zero it.
 */
package j.o.h.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.core.AppBootstrap;
import com.lib.data.model.GlobalDBDefine.AccountInfo;
import com.lib.data.model.GlobalDBDefine.DbOperationRequest;
import com.lib.data.model.GlobalDBDefine.ENUM_DBOPERATION;
import com.lib.data.model.GlobalDBDefine.ResultHolder;
import com.lib.tc.storage.database.SqliteCallback;

import java.util.ArrayList;
import java.util.List;

public class AccountDBCallback implements SqliteCallback {
    public final String tag = "AccountDBCallback";
    
    /**
     * Name of the table that AccountTableCreator creates and fills; DB_TABLE_OLD names the table
     * its upgrade copies rows from.
     */
    public static final String DB_TABLE = "accountInfo" + "_new";
    public static final String DB_TABLE_OLD = "accountInfo";
    
    private boolean deleteAccountItem(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        if ((null == obj) || (!(obj instanceof String))) {
            return false;
        }
        String userId = (String)obj;
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // once the row is deleted the result is true, even if the cached count cannot be updated
        boolean result = false;
        try {
            dbhelper.getWritableDatabase().delete(tab, "userId = ?", new String[]{userId});
            result = true;
            
            // The cast assumes the cached count is an Integer, which is what every saveMemoryData
            // call in this class stores.
            int accountNumber = (Integer)AppBootstrap.getStorageManager().getMemoryData("KEY_ACCOUNT_NUMBER");
            AppBootstrap.getStorageManager().saveMemoryData("KEY_ACCOUNT_NUMBER", (accountNumber-1)>=0?(accountNumber-1):0);
            return true;
        } catch (Exception e) {
            String str = "onDeleteItem:" + e.toString();
        }
        return result;
    }
    
    /**
     * Handles the bulk deletes named by a DbOperationRequest. OPERATION_ACCOUNT_DEL_ALLITEM
     * empties the table and sets the cached count to 0, and OPERATION_ACCOUNT_DEL_INVALID_ITEMS
     * removes rows whose userId is empty. Any other operation, a null operation or a different
     * request type returns false.
     */
    private boolean deleteAccounts(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        if ((null == obj) || (!(obj instanceof DbOperationRequest))) {
            return false;
        }
        DbOperationRequest operationInfo = (DbOperationRequest)obj;
        ENUM_DBOPERATION operation = operationInfo.operation;
        if (null == operation) {
            return false;
        }
        // once the rows are deleted the result is true, even if the cached count cannot be updated
        boolean result = false;
        try {
            switch (operation) {
            case OPERATION_ACCOUNT_DEL_ALLITEM:
                dbhelper.getWritableDatabase().delete(tab, null, null);
                result = true;
                AppBootstrap.getStorageManager().saveMemoryData("KEY_ACCOUNT_NUMBER", 0);
                return true;
            case OPERATION_ACCOUNT_DEL_INVALID_ITEMS:
                // Only rows whose userId is exactly '' are removed; rows whose userId is NULL
                // stay, because NULL never equals ''. The cached count is not changed in this
                // branch.
                dbhelper.getWritableDatabase().delete(tab, "userId = ''", null);
                return true;
            }
        } catch (Exception ex) {
            String str = "onDeleteAll:" + ex.toString();
        }
        return result;
    }
    
    /**
     * Reads the first row whose userId matches and copies its columns into a new AccountInfo. When
     * no row matches, the cursor is null or the query throws, the caller still gets that fresh
     * AccountInfo with default field values and never null, so callers use isAccountExist to learn
     * whether the account is there.
     */
    private AccountInfo queryAccountInfo(SQLiteOpenHelper dbhelper, String tab, String userId) {
        AccountInfo info = new AccountInfo();
        Cursor crusor = null;
        try {
            crusor = dbhelper.getReadableDatabase().query(tab, null,
                        "userId = ?", new String[]{userId}, null, null, null);//返回数据库的cursor对象以提取数据
            
            if ((crusor != null) && (crusor.moveToFirst())) {
                // Column names and field names differ: accessToken feeds vipTitle, refreshToken
                // feeds vipExpire, expire feeds pointBalance, timestamp feeds deviceId, randkey
                // feeds area, icon feeds portrait, mail feeds nickName, openId feeds token,
                // lastLoginTime feeds updateTime and phoneNumber feeds email, and onAdd and
                // onUpdate write them back the same way.
                info.userId = crusor.getString(crusor.getColumnIndex(DbKey.USER_ID));
                info.userName = crusor.getString(crusor.getColumnIndex(DbKey.NAME));
                info.vipTitle = crusor.getString(crusor.getColumnIndex(DbKey.ACCESS_TOKEN));
                info.vipExpire = crusor.getString(crusor.getColumnIndex(DbKey.REFRESH_TOKEN));
                info.pointBalance = crusor.getInt(crusor.getColumnIndex(DbKey.EXPIRE));
                info.deviceId = crusor.getString(crusor.getColumnIndex(DbKey.TIME_STAMP));
                info.area = crusor.getString(crusor.getColumnIndex(DbKey.RANDKEY));
                info.portrait = crusor.getString(crusor.getColumnIndex(DbKey.ICON));
                info.nickName = crusor.getString(crusor.getColumnIndex(DbKey.MAIL));
                info.token = crusor.getString(crusor.getColumnIndex(DbKey.OPENID));
                info.updateTime = crusor.getLong(crusor.getColumnIndex(DbKey.LAST_LOGIN_TIME));
                // The boolean written by onAdd and onUpdate is stored as 1 or 0, so only the value
                // 1 reads back as true.
                info.loggedIn = (crusor.getInt(crusor.getColumnIndex(DbKey.SYN_SWITCH_OPEN)) == 1)?true:false;
                info.email = crusor.getString(crusor.getColumnIndex(DbKey.PHONE_NUMBER));
                info.loginType = crusor.getString(crusor.getColumnIndex(DbKey.LOGIN_CODE));
            }
        } catch (Exception e) {
            String str = "getAccountInfo::" + e.toString();
        } finally {
            if (crusor != null) {
                crusor.close();
                crusor = null;
            }
        }
        return info;
    }
    
    /**
     * Lists every account whose userId is neither empty nor NULL, in the order SQLite returns the
     * rows, and caches the list size as the account count. For example, three such rows give a
     * cached count of 3. On any exception the result is null rather than an empty list and the
     * cached count becomes 0, so callers must check for null.
     */
    private List<AccountInfo> queryAllAccounts(SQLiteOpenHelper dbhelper, String tab) {
        List<AccountInfo> accountsList = new ArrayList<AccountInfo>();
        Cursor cursor = null;
        try {
            cursor = dbhelper.getReadableDatabase().query(tab, null,
                    "userId <> ''", null, null, null, null);//返回数据库的cursor对象以提取数据
            
            // moveToFirst is false for an empty result, which skips the do-while and leaves the
            // list empty.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AccountInfo info = new AccountInfo();
                    info.userId = cursor.getString(cursor.getColumnIndex(DbKey.USER_ID));
                    info.userName = cursor.getString(cursor.getColumnIndex(DbKey.NAME));
                    info.vipTitle = cursor.getString(cursor.getColumnIndex(DbKey.ACCESS_TOKEN));
                    info.vipExpire = cursor.getString(cursor.getColumnIndex(DbKey.REFRESH_TOKEN));
                    info.pointBalance = cursor.getInt(cursor.getColumnIndex(DbKey.EXPIRE));
                    info.deviceId = cursor.getString(cursor.getColumnIndex(DbKey.TIME_STAMP));
                    info.area = cursor.getString(cursor.getColumnIndex(DbKey.RANDKEY));
                    info.portrait = cursor.getString(cursor.getColumnIndex(DbKey.ICON));
                    info.nickName = cursor.getString(cursor.getColumnIndex(DbKey.MAIL));
                    info.updateTime = cursor.getLong(cursor.getColumnIndex(DbKey.LAST_LOGIN_TIME));
                    info.loggedIn = (cursor.getInt(cursor.getColumnIndex(DbKey.SYN_SWITCH_OPEN)) == 1)?true:false;
                    info.email = cursor.getString(cursor.getColumnIndex(DbKey.PHONE_NUMBER));
                    info.loginType = cursor.getString(cursor.getColumnIndex(DbKey.LOGIN_CODE));
                    
                    accountsList.add(info);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            String str = "onQueryAll:" + e.toString();
            accountsList = null;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        
        int accountnum = (accountsList != null) ? accountsList.size() : 0;
        AppBootstrap.getStorageManager().saveMemoryData("KEY_ACCOUNT_NUMBER", accountnum);//缓存账户个数
        return accountsList;
    }
    
    /**
     * Selects only the userId column and reports true when at least one row matches. An exception
     * also gives false, so a database error reads the same as a missing account.
     */
    private boolean isAccountExist(SQLiteOpenHelper dbhelper, String tab, String userId) {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = dbhelper.getReadableDatabase().query(tab, new String[]{DbKey.USER_ID},
                    "userId = ?", new String[]{userId}, null, null, null);//返回数据库的cursor对象以提取数据
            
            result = (cursor != null && cursor.moveToFirst());
        } catch (Exception e) {
            String str = "isAccountExist::" + e.toString();
            result = false;
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return result;// 是否有该账号true or false
    }
    
    /**
     * Counts rows whose userId is not the empty string; NULL ids are not counted either, since
     * comparing NULL with != yields NULL. It returns 0 on any exception and, unlike
     * queryAllAccounts, leaves the cached count as it is.
     */
    private int countAccounts(SQLiteOpenHelper dbhelper, String tab) {
        Cursor cursor = null;
        int accountnum = 0;
        try {
            cursor = dbhelper.getReadableDatabase().query(tab, new String[]{DbKey.USER_ID},
                    "userId != ?", new String[]{""}, null, null, null);//返回数据库的cursor对象以提取数据
            
            if (cursor != null) {
                accountnum = cursor.getCount();
            }
        } catch (Exception e) {
            String str = "getAccountNum::" + e.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return accountnum;
    }
    
    /**
     * Routes a DbOperationRequest to one of three queries and returns the result as an Object: a
     * Boolean for the existence check, an AccountInfo for the info lookup and an Integer for the
     * count. The first two read the user id from payload, which must then be a String. A wrong
     * request type, a null operation or any other operation gives null.
     */
    private Object dispatchQuery(SQLiteOpenHelper dbhelper, String tab, Object obj) { 
        if ((null == obj) || (!(obj instanceof DbOperationRequest))) {
            return null;
        }
        DbOperationRequest operationdata = (DbOperationRequest)obj;
        ENUM_DBOPERATION operation = operationdata.operation;
        if (null == operation) {
            return null;
        }
        
        switch (operation) {
            case OPERATION_ACCOUNT_QUERY_ITEM_EXIST:
                return isAccountExist(dbhelper, tab, (String)operationdata.payload);
            case OPERATION_ACCOUNT_QUERY_ITEM_INFO:
                return queryAccountInfo(dbhelper, tab, (String)operationdata.payload);
            case OPERATION_ACCOUNT_QUERY_COUNT:
                return countAccounts(dbhelper, tab);
        }
        
        return null;
    }

    @Override
    public boolean onAdd(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        if ((null == obj) || (!(obj instanceof AccountInfo))) {
            return false;
        }
        AccountInfo iteminfo = (AccountInfo)obj;
        
        ContentValues values = new ContentValues();
        values.put(DbKey.USER_ID, iteminfo.userId);
        values.put(DbKey.ACCESS_TOKEN, iteminfo.vipTitle);
        values.put(DbKey.REFRESH_TOKEN, iteminfo.vipExpire);
        values.put(DbKey.EXPIRE, iteminfo.pointBalance);
        values.put(DbKey.TIME_STAMP, iteminfo.deviceId);
        values.put(DbKey.RANDKEY, iteminfo.area);
        values.put(DbKey.NAME, iteminfo.userName);
        values.put(DbKey.ICON, iteminfo.portrait);
        values.put(DbKey.MAIL, iteminfo.nickName);
        values.put(DbKey.OPENID, iteminfo.token);
        values.put(DbKey.LAST_LOGIN_TIME, iteminfo.updateTime);
        values.put(DbKey.SYN_SWITCH_OPEN, iteminfo.loggedIn);
        values.put(DbKey.PHONE_NUMBER, iteminfo.email);
        values.put(DbKey.LOGIN_CODE, iteminfo.loginType);
        
        Cursor cursor = null;
        try {
            cursor = dbhelper.getReadableDatabase().query(tab,
                                new String[]{DbKey.USER_ID},
                                DbKey.USER_ID + " = ?",
                                new String[]{iteminfo.userId}, null, null, null);

            // The row count returned by update is not checked; once the id is found, the method
            // reports true.
            if (cursor.moveToFirst()) {//已存在用户ID，修改
                dbhelper.getWritableDatabase().update(tab,
                                            values,
                                            DbKey.USER_ID+" = ?",
                                            new String[]{iteminfo.userId});
                return true;
            } else {//新增一条
                long row = dbhelper.getWritableDatabase().insert(tab, null, values);
                if (-1 != row) { 
                    String str = "add account info successful, row = " + row;
                } else {
                    return false;
                }
                
                // The count is raised only after a successful insert, and the method then reports
                // true.
                int total = (Integer)AppBootstrap.getStorageManager().getMemoryData("KEY_ACCOUNT_NUMBER");
                AppBootstrap.getStorageManager().saveMemoryData("KEY_ACCOUNT_NUMBER", total+1);
                return true;
            }
        } catch (Exception e) {
            String str = "AddAccount SQLException:" + e.toString();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return false;
    }

    @Override
    public boolean onDelete(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        if ((null == obj) || (!(obj instanceof ResultHolder))) {
            return false;
        }
        ResultHolder data = (ResultHolder)obj;
        if (data.cancelled) {
            return deleteAccounts(dbhelper, tab, data.data);
        }
        
        return deleteAccountItem(dbhelper, tab, data.data);
    }

    @Override
    public Object onQuery(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        if ((null == obj) || (!(obj instanceof ResultHolder))) {
            return null;
        }
        ResultHolder data = (ResultHolder)obj;
        if (data.success) {
            return queryAllAccounts(dbhelper, tab);
        }
        
        return dispatchQuery(dbhelper, tab, data.data);
    }

    @Override
    public boolean onUpdate(SQLiteOpenHelper dbhelper, String tab, Object obj) {
        if ((null == obj) || (!(obj instanceof AccountInfo))) {
            return false;
        }
        try {
            AccountInfo iteminfo = (AccountInfo)obj;
            
            ContentValues values = new ContentValues();
            values.put(DbKey.USER_ID, iteminfo.userId);
            values.put(DbKey.ACCESS_TOKEN, iteminfo.vipTitle);
            values.put(DbKey.REFRESH_TOKEN, iteminfo.vipExpire);
            values.put(DbKey.SYN_SWITCH_OPEN, iteminfo.loggedIn);
            values.put(DbKey.EXPIRE, iteminfo.pointBalance);
            values.put(DbKey.TIME_STAMP, iteminfo.deviceId);
            values.put(DbKey.RANDKEY, iteminfo.area);
            values.put(DbKey.NAME, iteminfo.userName);
            values.put(DbKey.ICON, iteminfo.portrait);
            values.put(DbKey.MAIL, iteminfo.nickName);
            values.put(DbKey.OPENID, iteminfo.token);
            values.put(DbKey.LAST_LOGIN_TIME, iteminfo.updateTime);
            values.put(DbKey.PHONE_NUMBER, iteminfo.email);
            values.put(DbKey.LOGIN_CODE, iteminfo.loginType);
            
            int result = dbhelper.getWritableDatabase().update(tab, values,
                                            DbKey.USER_ID + " = ?", new String[]{iteminfo.userId}); //返回受影响的行数
            return (1 == result);
        } catch (Exception e) {
            String str = "onUpdateItem::" + e.toString();
        }
        
        return false;
    }
    
    /**
     * Column names of the account table, shared with AccountTableCreator, which builds its schema
     * from them, so renaming one changes both the schema and every query here.
     */
    static class DbKey {
        public static final String USER_ID = "userId";
        public static final String ACCESS_TOKEN = "accessToken";
        
        public static final String REFRESH_TOKEN = "refreshToken";
        public static final String EXPIRE = "expire";
        public static final String TIME_STAMP = "timestamp";
        public static final String RANDKEY = "randkey";
        
        public static final String NAME = "name";
        public static final String ICON = "icon";
        public static final String MAIL = "mail";
        public static final String OPENID = "openId";
        
        public static final String LAST_LOGIN_TIME = "lastLoginTime";
        public static final String SYN_SWITCH_OPEN = "synSwitchOpen";
        public static final String PHONE_NUMBER = "phoneNumber";
        public static final String LOGIN_CODE = "loginCode";
    }
}
