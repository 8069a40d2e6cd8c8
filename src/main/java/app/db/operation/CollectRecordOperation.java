/*
 * Keeps one user's collected-program records in the collectRecord table and serves them to a
 * SqliteCallback caller through onAdd, onDelete, onQuery and onUpdate, each of which dispatches on
 * the runtime type of the object passed in. Rows are scoped by userId, which is read from
 * CommonUtil.getAccountOrUserId() at call time, except on the onQuery success path, where the
 * holder's message can supply it. Adding a record for an existing sid and user turns into an
 * update, applied only when the incoming addDateTime is newer, and each group of new records is
 * capped at 200 rows by evicting the oldest. Reads copy columns into DBDefine.INFO_HISTORY objects
 * in newest-first order, and the list variants run all their items inside one transaction on the
 * helper's writable database. Database failures are caught inside the methods and reported as
 * false, null or a partly filled result rather than thrown.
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
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The four public callbacks are the only entry points, and every private method is reached through
 * them; the instance holds no state besides the log tag, so separate calls share only the database
 * behind the helper, and the tableName argument is never used because every statement names
 * collectRecord directly.
 */
public class CollectRecordOperation
  implements SqliteCallback
{
  /**
   * Log tag passed to every develop and publish call on the log service; it is public and mutable,
   * so changing it renames the source of all later log lines from this instance.
   */
  public String tag = "CollectRecordOperation";

  /**
   * Bulk delete for the current user, chosen by an Integer flag and reached from onDelete when the
   * holder is cancelled. A non-Integer argument, null included, removes every row of the user; an
   * Integer that matches no case deletes nothing and still returns true.
   */
  private boolean deleteByFlag(SQLiteOpenHelper paramSQLiteOpenHelper, Object paramObject)
  {
    // Read once, before the try, so every branch below deletes rows of the same user.
    String userId = CommonUtil.getAccountOrUserId();
    try
    {
      if ((paramObject instanceof Integer))
      {
        // Cases 769 and 772 delete rows whose integerTempTwo is 4 or 91, narrowed by subtype;
        // cases 512, 513 and 514 delete rows whose integerTempTwo is neither of those, narrowed by
        // type.
        switch (((Integer)paramObject).intValue())
        {
        case 769:
          paramSQLiteOpenHelper.getWritableDatabase().delete("collectRecord", " userId = ? and (integerTempTwo = ? or integerTempTwo = ?) and subtype = ?", new String[] { userId, String.valueOf(4), String.valueOf(91), "subject_anchor" });
          break;
        // Removes every row outside the 4/91 group regardless of type; 513 and 514 split that set
        // into type kids and all other types, so together they cover what 512 removes except rows
        // whose type is NULL, which neither SQL comparison matches.
        case 512:
          paramSQLiteOpenHelper.getWritableDatabase().delete("collectRecord", "userId = ? and integerTempTwo <> ? and integerTempTwo <> ?", new String[] { userId, String.valueOf(4), String.valueOf(91) });
          break;
        case 513:
          paramSQLiteOpenHelper.getWritableDatabase().delete("collectRecord", "userId = ? and integerTempTwo <> ? and integerTempTwo <> ? and type = ?", new String[] { userId, String.valueOf(4), String.valueOf(91), "kids" });
          break;
        case 514:
          paramSQLiteOpenHelper.getWritableDatabase().delete("collectRecord", "userId = ? and integerTempTwo <> ? and integerTempTwo <> ? and type <> ?", new String[] { userId, String.valueOf(4), String.valueOf(91), "kids" });
          break;
        // Deletes the subject_kids and subject_normal subtypes of the 4/91 group and leaves
        // subject_anchor rows, which only case 769 removes.
        case 772:
          paramSQLiteOpenHelper.getWritableDatabase().delete("collectRecord", " userId = ? and (integerTempTwo = ? or integerTempTwo = ?) and (subtype = ? or subtype = ?)", new String[] { userId, String.valueOf(4), String.valueOf(91), "subject_kids", "subject_normal" });
          break;
        // Other flags, including 768 and 770 that queryHistoryByFlag accepts, fall through without
        // deleting anything.
        default:
          break;
        }
      }
      else
      {
        // Clears the whole list of the current account in one statement.
        paramSQLiteOpenHelper.getWritableDatabase().delete("collectRecord", "userId = ?", new String[] { userId });
      }
      // True means no exception was thrown, not that any row was removed; the delete counts are
      // discarded.
      return true;
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().develop(this.tag, "deleteAll->Exception: " + localException);
      return false;
    }
  }

  /**
   * Deletes the current user's row for one sid, reached from onDelete when the holder is not
   * cancelled. A null or non-String argument deletes nothing and returns true, so true does not
   * prove that a row existed; only an exception gives false, and that case is not logged.
   */
  private boolean deleteBySid(SQLiteOpenHelper paramSQLiteOpenHelper, Object paramObject)
  {
    boolean flag = true;
    if ((paramObject != null) && ((paramObject instanceof String)))
    {
      String userId = CommonUtil.getAccountOrUserId();
      try
      {
        paramSQLiteOpenHelper.getWritableDatabase().delete("collectRecord", "sid = ? and userId = ?", new String[] { (String)paramObject, userId });
      }
      catch (Exception localException)
      {
        flag = false;
      }
    }
    return flag;
  }

  /**
   * Builds the full store for a user in one pass over the rows in ascending updateTimeStamp order:
   * a newest-first record list, per-type lists keyed by the type column, and an oldest-first sid
   * list with its comma-joined form. Example: rows A, B, C with timestamps 1, 2, 3 give
   * mCollectList C, B, A, updateSidList A, B, C and updateCollectSids "A,B,C". The fields are
   * assigned after the finally block, so an exception part way through still returns a store
   * holding the rows read so far.
   */
  private Object queryCollectStore(SQLiteOpenHelper paramSQLiteOpenHelper, String userId)
  {
    DBDefine.INFO_COLLECT_STORE localINFO_COLLECT_STORE = new DBDefine.INFO_COLLECT_STORE();
    Map<String, ArrayList<DBDefine.INFO_HISTORY>> programList = new HashMap<>();
    Map<String, ArrayList<String>> programSidList = new HashMap<>();
    HashMap<String, ArrayList<String>> collectSidList = new HashMap<>();
    ArrayList<String> curProgramSidList = new ArrayList<>();
    ArrayList<String> updateSidList = new ArrayList<>();
    StringBuilder localStringBuilder = new StringBuilder();
    ArrayList<DBDefine.INFO_HISTORY> collectList = new ArrayList<>();
    Cursor localCursor = null;
    try
    {
      // Ascending order matters: the first row seen for a sid is its oldest, which the duplicate
      // check keeps, and the add(0, ...) calls below turn the oldest-first scan into newest-first
      // lists.
      localCursor = paramSQLiteOpenHelper.getReadableDatabase().query("collectRecord", null, "userId = ?", new String[] { userId }, null, null, "updateTimeStamp asc");
      // On an empty result moveToFirst returns false, but getCount() is 0, so the loop body never
      // reads the cursor.
      localCursor.moveToFirst();
      ArrayList<String> readSids = new ArrayList<>();
      // The counter runs over every cursor row, skipped duplicates included, so k counts rows, not
      // stored records; each path through the body must call moveToNext exactly once or the cursor
      // falls out of step with k.
      for (int k = 0; k < localCursor.getCount(); k++)
      {
        DBDefine.INFO_HISTORY localINFO_HISTORY = new DBDefine.INFO_HISTORY();
        localINFO_HISTORY.sid = localCursor.getString(localCursor.getColumnIndex("sid"));
        // skip rows whose sid was already read
        if ((!TextUtils.isEmpty(localINFO_HISTORY.sid)) && (readSids.contains(localINFO_HISTORY.sid)))
        {
          localCursor.moveToNext();
          continue;
        }
        // Rows whose sid is null or empty are never treated as duplicates, so every such row is
        // kept.
        readSids.add(localINFO_HISTORY.sid);
        localINFO_HISTORY.userId = userId;
        // Kept in a local because it is the key for programList and programSidList below; a null
        // type becomes a null key, which HashMap accepts.
        String type = localCursor.getString(localCursor.getColumnIndex("type"));
        localINFO_HISTORY.type = type;
        localINFO_HISTORY.viewDuration = localCursor.getInt(localCursor.getColumnIndex("viewDuration"));
        localINFO_HISTORY.viewEpisode = localCursor.getString(localCursor.getColumnIndex("viewEpisode"));
        localINFO_HISTORY.duration = localCursor.getInt(localCursor.getColumnIndex("duration"));
        localINFO_HISTORY.title = localCursor.getString(localCursor.getColumnIndex("title"));
        localINFO_HISTORY.addDateTime = localCursor.getLong(localCursor.getColumnIndex("updateTimeStamp"));
        localINFO_HISTORY.episodeCount = localCursor.getString(localCursor.getColumnIndex("episodeCount"));
        localINFO_HISTORY.episodeSid = localCursor.getString(localCursor.getColumnIndex("episodeSid"));
        localINFO_HISTORY.imgUrl = localCursor.getString(localCursor.getColumnIndex("imgUrl"));
        localINFO_HISTORY.isHD = localCursor.getInt(localCursor.getColumnIndex("isHd"));
        localINFO_HISTORY.linkData = localCursor.getString(localCursor.getColumnIndex("linkData"));
        localINFO_HISTORY.offLineFlag = false;
        localINFO_HISTORY.playOver = false;
        localINFO_HISTORY.score = localCursor.getString(localCursor.getColumnIndex("score"));
        localINFO_HISTORY.tagCode = localCursor.getString(localCursor.getColumnIndex("tagCode"));
        localINFO_HISTORY.tagIconCode = localCursor.getString(localCursor.getColumnIndex("tagIconCode"));
        localINFO_HISTORY.tagIconUrl = localCursor.getString(localCursor.getColumnIndex("tagIconUrl"));
        localINFO_HISTORY.updateEpisode = localCursor.getString(localCursor.getColumnIndex("updateEpisode"));
        localINFO_HISTORY.updateTime = localCursor.getString(localCursor.getColumnIndex("effectiveTime"));
        localINFO_HISTORY.browseEpisode = localCursor.getString(localCursor.getColumnIndex("browseEpisode"));
        localINFO_HISTORY.flag = localCursor.getInt(localCursor.getColumnIndex("flag"));
        localINFO_HISTORY.imgHorizentalUrl = localCursor.getString(localCursor.getColumnIndex("imgHorizentalUrl"));
        localINFO_HISTORY.subType = localCursor.getString(localCursor.getColumnIndex("subType"));
        localINFO_HISTORY.programUpdateTime = localCursor.getLong(localCursor.getColumnIndex("programUpdateTime"));
        localINFO_HISTORY.databaseUpdateTime = localCursor.getLong(localCursor.getColumnIndex("databaseUpdateTime"));
        // The generic columns textTempOne, integerTempOne and integerTempTwo carry markCode,
        // dataSource and linkType, the same mapping insertOrUpdateItem uses when writing.
        localINFO_HISTORY.markCode = localCursor.getString(localCursor.getColumnIndex("textTempOne"));
        localINFO_HISTORY.dataSource = localCursor.getInt(localCursor.getColumnIndex("integerTempOne"));
        localINFO_HISTORY.linkType = localCursor.getInt(localCursor.getColumnIndex("integerTempTwo"));
        // Only a stored value of 1 counts as uploaded; any other value gives false.
        localINFO_HISTORY.updateFlag = localCursor.getInt(localCursor.getColumnIndex("uploadSuccessFlag")) == 1;
        ServiceManager.getLogService().publish(this.tag, "query all: sid = " + localINFO_HISTORY.sid + ", updateFlag = " + localINFO_HISTORY.updateFlag + ", browseEpisode = " + localINFO_HISTORY.browseEpisode);
        // Appended at the end, unlike the lists below, so updateSidList and updateCollectSids stay
        // in oldest-first order.
        updateSidList.add(localINFO_HISTORY.sid);
        if (k > 0)
          localStringBuilder.append(",");
        localStringBuilder.append(localINFO_HISTORY.sid);
        // An empty, non-null tagIconCode on a row with isHd 1 is replaced by "LG"; a null code is
        // left null, and rows with any other isHd keep the empty code.
        if ((localINFO_HISTORY.tagIconCode != null) && (localINFO_HISTORY.tagIconCode.length() == 0) && (localINFO_HISTORY.isHD == 1))
          localINFO_HISTORY.tagIconCode = "LG";
        localINFO_HISTORY.offLineFlag = false;
        collectList.add(0, localINFO_HISTORY);
        curProgramSidList.add(0, localINFO_HISTORY.sid);
        // Creates the per-type lists the first time a type is seen; both maps end with the same
        // keys, and for each key their lists hold the same records in the same newest-first order.
        if (programList.get(type) == null)
          programList.put(type, new ArrayList<>());
        programList.get(type).add(0, localINFO_HISTORY);
        if (programSidList.get(type) == null)
          programSidList.put(type, new ArrayList<>());
        programSidList.get(type).add(0, localINFO_HISTORY.sid);
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().develop(this.tag, "queryAll->Exception: " + localException);
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    localINFO_COLLECT_STORE.collectSidList = collectSidList;
    localINFO_COLLECT_STORE.curProgramSidList = curProgramSidList;
    localINFO_COLLECT_STORE.programList = programList;
    localINFO_COLLECT_STORE.programSidList = programSidList;
    localINFO_COLLECT_STORE.updateSidList = updateSidList;
    localINFO_COLLECT_STORE.updateCollectSids = localStringBuilder.toString();
    localINFO_COLLECT_STORE.mCollectList = collectList;
    return localINFO_COLLECT_STORE;
  }

  /**
   * Returns one user's records, newest first, filtered by flag. Duplicate sids keep their
   * oldest row. An unknown flag returns an empty list. On an exception, the matches collected
   * so far are returned. Unlike queryCollectStore, this method does not fill userId, markCode or
   * dataSource.
   */
  private ArrayList<DBDefine.INFO_HISTORY> queryHistoryByFlag(SQLiteOpenHelper paramSQLiteOpenHelper, int flag, String userId)
  {
    // Stays empty when the flag matches no case, so a caller cannot tell an unknown flag from a
    // user with no matching rows.
    ArrayList<DBDefine.INFO_HISTORY> records = new ArrayList<>();
    Cursor localCursor = null;
    try
    {
      // Same full-user read in ascending timestamp order as queryCollectStore; the flag is applied
      // in Java per row after the duplicate check, so a sid whose oldest row fails the filter is
      // left out even if a later duplicate row would pass.
      localCursor = paramSQLiteOpenHelper.getReadableDatabase().query("collectRecord", null, "userId = ?", new String[] { userId }, null, null, "updateTimeStamp asc");
      localCursor.moveToFirst();
      ArrayList<String> readSids = new ArrayList<>();
      for (int i = 0; i < localCursor.getCount(); i++)
      {
        DBDefine.INFO_HISTORY localINFO_HISTORY = new DBDefine.INFO_HISTORY();
        localINFO_HISTORY.sid = localCursor.getString(localCursor.getColumnIndex("sid"));
        // skip rows whose sid was already read
        if ((!TextUtils.isEmpty(localINFO_HISTORY.sid)) && (readSids.contains(localINFO_HISTORY.sid)))
        {
          localCursor.moveToNext();
          continue;
        }
        readSids.add(localINFO_HISTORY.sid);
        localINFO_HISTORY.type = localCursor.getString(localCursor.getColumnIndex("type"));
        localINFO_HISTORY.viewDuration = localCursor.getInt(localCursor.getColumnIndex("viewDuration"));
        localINFO_HISTORY.viewEpisode = localCursor.getString(localCursor.getColumnIndex("viewEpisode"));
        localINFO_HISTORY.duration = localCursor.getInt(localCursor.getColumnIndex("duration"));
        localINFO_HISTORY.title = localCursor.getString(localCursor.getColumnIndex("title"));
        localINFO_HISTORY.addDateTime = localCursor.getLong(localCursor.getColumnIndex("updateTimeStamp"));
        localINFO_HISTORY.episodeCount = localCursor.getString(localCursor.getColumnIndex("episodeCount"));
        localINFO_HISTORY.episodeSid = localCursor.getString(localCursor.getColumnIndex("episodeSid"));
        localINFO_HISTORY.imgUrl = localCursor.getString(localCursor.getColumnIndex("imgUrl"));
        localINFO_HISTORY.isHD = localCursor.getInt(localCursor.getColumnIndex("isHd"));
        localINFO_HISTORY.linkData = localCursor.getString(localCursor.getColumnIndex("linkData"));
        localINFO_HISTORY.offLineFlag = false;
        localINFO_HISTORY.playOver = false;
        localINFO_HISTORY.score = localCursor.getString(localCursor.getColumnIndex("score"));
        localINFO_HISTORY.tagCode = localCursor.getString(localCursor.getColumnIndex("tagCode"));
        localINFO_HISTORY.tagIconCode = localCursor.getString(localCursor.getColumnIndex("tagIconCode"));
        localINFO_HISTORY.tagIconUrl = localCursor.getString(localCursor.getColumnIndex("tagIconUrl"));
        localINFO_HISTORY.updateEpisode = localCursor.getString(localCursor.getColumnIndex("updateEpisode"));
        localINFO_HISTORY.updateTime = localCursor.getString(localCursor.getColumnIndex("effectiveTime"));
        localINFO_HISTORY.browseEpisode = localCursor.getString(localCursor.getColumnIndex("browseEpisode"));
        localINFO_HISTORY.flag = localCursor.getInt(localCursor.getColumnIndex("flag"));
        localINFO_HISTORY.imgHorizentalUrl = localCursor.getString(localCursor.getColumnIndex("imgHorizentalUrl"));
        localINFO_HISTORY.subType = localCursor.getString(localCursor.getColumnIndex("subType"));
        localINFO_HISTORY.programUpdateTime = localCursor.getLong(localCursor.getColumnIndex("programUpdateTime"));
        localINFO_HISTORY.databaseUpdateTime = localCursor.getLong(localCursor.getColumnIndex("databaseUpdateTime"));
        localINFO_HISTORY.linkType = localCursor.getInt(localCursor.getColumnIndex("integerTempTwo"));
        boolean bool = false;
        if (localCursor.getInt(localCursor.getColumnIndex("uploadSuccessFlag")) == 1)
          bool = true;
        localINFO_HISTORY.updateFlag = bool;
        if ((localINFO_HISTORY.tagIconCode != null) && (localINFO_HISTORY.tagIconCode.length() == 0) && (localINFO_HISTORY.isHD == 1))
          localINFO_HISTORY.tagIconCode = "LG";
        localINFO_HISTORY.offLineFlag = false;
        ServiceManager.getLogService().publish(this.tag, "doQuery: sid = " + localINFO_HISTORY.sid + ", updateFlag = " + localINFO_HISTORY.updateFlag + ", browseEpisode=" + localINFO_HISTORY.browseEpisode);
        // The same flag numbers pick different rows here than in deleteByFlag: 512 here keeps only
        // linkType 1, while the delete for 512 removes every row whose integerTempTwo is neither 4
        // nor 91.
        switch (flag)
        {
        // 768 takes every record whose linkType passes isSpecialType; 769, 770 and 772 take
        // subsets of that set by subtype, kids type or flag value.
        case 768:
          if (DBDefine.CollectConstants.isSpecialType(localINFO_HISTORY.linkType))
            records.add(0, localINFO_HISTORY);
          break;
        case 769:
          if ((DBDefine.CollectConstants.isSpecialType(localINFO_HISTORY.linkType)) && ("subject_anchor".equals(localINFO_HISTORY.subType)))
            records.add(0, localINFO_HISTORY);
          break;
        case 770:
          // A record passes if any one of flag 1, type kids or subType subject_kids holds, on top
          // of the isSpecialType test.
          if ((DBDefine.CollectConstants.isSpecialType(localINFO_HISTORY.linkType)) && ((localINFO_HISTORY.flag == 1) || ("kids".equals(localINFO_HISTORY.type)) || ("subject_kids".equals(localINFO_HISTORY.subType))))
            records.add(0, localINFO_HISTORY);
          break;
        case 512:
          if (localINFO_HISTORY.linkType == 1)
            records.add(0, localINFO_HISTORY);
          break;
        // Matches type kids with no linkType test, so the result can include records that also
        // pass the isSpecialType cases.
        case 513:
          if ("kids".equals(localINFO_HISTORY.type))
            records.add(0, localINFO_HISTORY);
          break;
        case 772:
          // A null subType counts as not subject_anchor here, so such records are included.
          if ((DBDefine.CollectConstants.isSpecialType(localINFO_HISTORY.linkType)) && (!"subject_anchor".equals(localINFO_HISTORY.subType)))
            records.add(0, localINFO_HISTORY);
          break;
        default:
          break;
        }
        localCursor.moveToNext();
      }
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().develop(this.tag, "doQuery->Exception: " + localException);
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return records;
  }

  /**
   * Like the other methods, this filters by CommonUtil.getAccountOrUserId(). Returns false on an
   * exception.
   */
  private boolean hasRecords(SQLiteOpenHelper paramSQLiteOpenHelper)
  {
    boolean bool = false;
    Cursor localCursor = null;
    try
    {
      // All columns are read only to call getCount(); onQuery boxes the result into a Boolean for
      // its caller.
      localCursor = paramSQLiteOpenHelper.getReadableDatabase().query("collectRecord", null, "userId = ? ", new String[] { CommonUtil.getAccountOrUserId() }, null, null, null);
      if (localCursor.getCount() > 0)
        bool = true;
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().develop(this.tag, "getQueryMacData->Exception: " + localException);
    }
    finally
    {
      if (localCursor != null)
        localCursor.close();
    }
    return bool;
  }

  /**
   * Adds one record for the current user or refreshes the stored one. An existing sid is
   * overwritten only when the incoming addDateTime is later than the stored updateTimeStamp, and
   * the method returns true even when the row is left as it was. A new sid is inserted into one of
   * three groups chosen from linkType and subType, each capped at 200 rows; false comes back when
   * that group is full and the record is older than the group's oldest row, or on an exception.
   */
  private boolean insertOrUpdateItem(SQLiteOpenHelper paramSQLiteOpenHelper, DBDefine.INFO_HISTORY paramINFO_HISTORY)
  {
    String userId = CommonUtil.getAccountOrUserId();
    boolean isSubjectAdd = paramINFO_HISTORY.isSubjectAddFlag;
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("sid", paramINFO_HISTORY.sid);
    localContentValues.put("title", paramINFO_HISTORY.title);
    localContentValues.put("episodeCount", paramINFO_HISTORY.episodeCount);
    localContentValues.put("imgUrl", paramINFO_HISTORY.imgUrl);
    localContentValues.put("type", paramINFO_HISTORY.type);
    localContentValues.put("viewEpisode", paramINFO_HISTORY.viewEpisode);
    localContentValues.put("viewDuration", Integer.valueOf(paramINFO_HISTORY.viewDuration));
    localContentValues.put("duration", Integer.valueOf(paramINFO_HISTORY.duration));
    localContentValues.put("updateEpisode", paramINFO_HISTORY.updateEpisode);
    localContentValues.put("episodeSid", paramINFO_HISTORY.episodeSid);
    localContentValues.put("tagCode", paramINFO_HISTORY.tagCode);
    localContentValues.put("tagIconUrl", paramINFO_HISTORY.tagIconUrl);
    localContentValues.put("tagIconCode", paramINFO_HISTORY.tagIconCode);
    localContentValues.put("browseEpisode", paramINFO_HISTORY.browseEpisode);
    localContentValues.put("score", paramINFO_HISTORY.score);
    // userId always comes from the current account, not from the record, so the lookup, update,
    // eviction and insert below all use the same value.
    localContentValues.put("userId", userId);
    localContentValues.put("flag", Integer.valueOf(paramINFO_HISTORY.flag));
    localContentValues.put("imgHorizentalUrl", paramINFO_HISTORY.imgHorizentalUrl);
    localContentValues.put("subType", paramINFO_HISTORY.subType);
    localContentValues.put("programUpdateTime", Long.valueOf(paramINFO_HISTORY.programUpdateTime));
    localContentValues.put("textTempOne", paramINFO_HISTORY.markCode);
    localContentValues.put("integerTempOne", Integer.valueOf(paramINFO_HISTORY.dataSource));
    localContentValues.put("integerTempTwo", Integer.valueOf(paramINFO_HISTORY.linkType));
    boolean bool = false;
    // With isSubjectAddFlag set, the caller's addDateTime becomes the stored updateTimeStamp and
    // databaseUpdateTime is written as 0; otherwise updateTimeStamp is left out of the values, so
    // an update keeps the timestamp already stored.
    if (isSubjectAdd)
    {
      localContentValues.put("updateTimeStamp", Long.valueOf(paramINFO_HISTORY.addDateTime));
      localContentValues.put("databaseUpdateTime", Integer.valueOf(0));
    }
    else
    {
      localContentValues.put("databaseUpdateTime", Long.valueOf(paramINFO_HISTORY.databaseUpdateTime));
    }
    Cursor cursor = null;
    try
    {
      String[] columns = { "sid", "updateTimeStamp" };
      String[] lookupArgs = { paramINFO_HISTORY.sid, userId };
      // Fetches only sid and updateTimeStamp, which are all that is needed to choose between
      // update and insert.
      cursor = paramSQLiteOpenHelper.getReadableDatabase().query("collectRecord", columns, "sid = ? and userId = ?", lookupArgs, null, null, null, null);
      if (cursor.moveToFirst())
      {
        long storedTimeStamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
        // Strictly greater: an equal or older timestamp leaves the row untouched. Example: with
        // 5000 stored, an incoming 5000 skips the update and 5001 applies it.
        if (paramINFO_HISTORY.addDateTime > storedTimeStamp)
        {
          paramSQLiteOpenHelper.getWritableDatabase().update("collectRecord", localContentValues, "sid = ? and userId = ?", new String[] { paramINFO_HISTORY.sid, userId });
        }
        // Set whether or not the update ran, so a record that is not newer still reports success.
        bool = true;
      }
      else
      {
        String[] selectionArgs;
        String selection;
        // Picks the group the new record competes in: a special linkType whose subType is
        // subject_anchor, ignoring case, counts rows with integerTempTwo 4 and that subType; any
        // other special linkType counts rows with 91, or with 4 and a different subType; all other
        // records count rows that are neither 4 nor 91.
        if (DBDefine.CollectConstants.isSpecialType(paramINFO_HISTORY.linkType))
        {
          if ("subject_anchor".equalsIgnoreCase(paramINFO_HISTORY.subType))
          {
            selectionArgs = new String[] { userId, String.valueOf(4), "subject_anchor" };
            selection = "userId = ? and integerTempTwo = ? and subType = ?";
          }
          else
          {
            selectionArgs = new String[] { userId, String.valueOf(91), String.valueOf(4), "subject_anchor" };
            selection = "userId = ? and (integerTempTwo = ? or (integerTempTwo = ? and subType <> ?))";
          }
        }
        else
        {
          selectionArgs = new String[] { userId, String.valueOf(4), String.valueOf(91) };
          selection = "userId = ? and integerTempTwo <> ? and integerTempTwo <> ?";
        }
        // Closed before reassignment because the finally block closes only the last cursor held by
        // this variable.
        cursor.close();
        // Ascending order puts the group's oldest row first, which the eviction check below reads.
        cursor = paramSQLiteOpenHelper.getReadableDatabase().query("collectRecord", null, selection, selectionArgs, null, null, "updateTimeStamp asc");
        boolean canInsert;
        // group is full: drop the oldest record, unless the new one is even older
        if ((cursor.getCount() >= 200) && (cursor.moveToFirst()))
        {
          // Example: a group holds 200 rows and its oldest timestamp is 1000; a record with
          // addDateTime 900 is refused, while one with 1500 deletes that oldest row and is
          // inserted, keeping the count at 200. Only one row is removed per call, so a group
          // already above 200 stays above it.
          long oldestTimeStamp = cursor.getLong(cursor.getColumnIndex("updateTimeStamp"));
          if (paramINFO_HISTORY.addDateTime < oldestTimeStamp)
          {
            canInsert = false;
          }
          else
          {
            // The delete matches by sid and user, so every row of the current user with that sid
            // is removed, not only the oldest one.
            String oldestSid = cursor.getString(cursor.getColumnIndex("sid"));
            paramSQLiteOpenHelper.getWritableDatabase().delete("collectRecord", "sid = ? and userId = ? ", new String[] { oldestSid, userId });
            canInsert = true;
          }
        }
        else
        {
          canInsert = true;
        }
        if (canInsert)
        {
          // Inserts the full value set built above, which carries updateTimeStamp only when
          // isSubjectAddFlag was set.
          paramSQLiteOpenHelper.getWritableDatabase().insert("collectRecord", null, localContentValues);
          bool = true;
        }
      }
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().develop(this.tag, "addOneItem->Exception: " + localException);
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return bool;
  }

  /**
   * Updates columns of the current user's row whose sid equals the detail's sid. Exactly one of
   * three branches fills the values: a non-empty title selects the first, otherwise isSubscribed
   * selects the second, otherwise the third. Returns true whenever the statement runs, even if no
   * row matched.
   */
  private boolean updateOneItem(SQLiteOpenHelper paramSQLiteOpenHelper, DBDefine.ProgramDetail paramProgramDetail)
  {
    String userId = CommonUtil.getAccountOrUserId();
    ContentValues localContentValues = new ContentValues();
    // This branch writes its eight columns unconditionally, so any null field among them replaces
    // the stored value with null.
    if (!TextUtils.isEmpty(paramProgramDetail.title))
    {
      localContentValues.put("sid", paramProgramDetail.title);
      localContentValues.put("title", paramProgramDetail.imgUrl);
      localContentValues.put("imgUrl", paramProgramDetail.imgHorizentalUrl);
      localContentValues.put("score", paramProgramDetail.tagCode);
      localContentValues.put("updateEpisode", paramProgramDetail.programName);
      localContentValues.put("episodeCount", paramProgramDetail.episodeCount);
      localContentValues.put("tagIconCode", paramProgramDetail.subType);
      localContentValues.put("imgHorizentalUrl", paramProgramDetail.subjectName);
    }
    else if (paramProgramDetail.isSubscribed)
    {
      // Android binds a Boolean as 1 or 0, which matches the == 1 test the readers use to set
      // updateFlag.
      localContentValues.put("uploadSuccessFlag", Boolean.valueOf(paramProgramDetail.isFavorite));
      if (!TextUtils.isEmpty(paramProgramDetail.browseEpisode))
      {
        localContentValues.put("browseEpisode", paramProgramDetail.browseEpisode);
        ServiceManager.getLogService().develop(this.tag, "onUpdateItem: browseEpisode = " + paramProgramDetail.browseEpisode);
      }
    }
    else
    {
      // Each field here is written only when present, so absent fields keep their stored values;
      // programSid must be non-empty, while score, subType and subjectName are written whenever
      // they are non-null, even if empty.
      if (!TextUtils.isEmpty(paramProgramDetail.programName))
        localContentValues.put("updateEpisode", paramProgramDetail.programName);
      if (!TextUtils.isEmpty(paramProgramDetail.browseEpisode))
      {
        localContentValues.put("browseEpisode", paramProgramDetail.browseEpisode);
        ServiceManager.getLogService().develop(this.tag, "onUpdateItem: browseEpisode = " + paramProgramDetail.browseEpisode);
      }
      if ((paramProgramDetail.programSid != null) && (paramProgramDetail.programSid.length() > 0))
        localContentValues.put("effectiveTime", paramProgramDetail.programSid);
      if (paramProgramDetail.score != null)
        localContentValues.put("textTempOne", paramProgramDetail.score);
      if (paramProgramDetail.subType != null)
        localContentValues.put("tagIconCode", paramProgramDetail.subType);
      if (paramProgramDetail.subjectName != null)
        localContentValues.put("imgHorizentalUrl", paramProgramDetail.subjectName);
    }
    boolean bool = true;
    try
    {
      // If the chosen branch put nothing into the values, SQLiteDatabase.update throws
      // IllegalArgumentException for empty values, which is caught below and returned as false.
      paramSQLiteOpenHelper.getWritableDatabase().update("collectRecord", localContentValues, "sid = ? and userId = ?", new String[] { paramProgramDetail.sid, userId });
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().develop(this.tag, "updateOneItem->Exception: " + localException);
      bool = false;
    }
    return bool;
  }

  /**
   * Runs updateOneItem for each detail inside one transaction; SQLiteOpenHelper hands back the
   * same database object, so each item's statement joins it. The result is false if any item
   * failed, yet the transaction is still marked successful, so the items that did update are
   * committed.
   */
  private boolean updateList(SQLiteOpenHelper paramSQLiteOpenHelper, ArrayList<DBDefine.ProgramDetail> paramArrayList)
  {
    boolean bool = false;
    try
    {
      SQLiteDatabase localSQLiteDatabase = paramSQLiteOpenHelper.getWritableDatabase();
      localSQLiteDatabase.beginTransaction();
      try
      {
        Iterator<DBDefine.ProgramDetail> localIterator = paramArrayList.iterator();
        boolean allUpdated = true;
        // A list element that is not a ProgramDetail throws ClassCastException here, because
        // onUpdate passes a raw ArrayList; the transaction then ends without
        // setTransactionSuccessful, every earlier item is rolled back, and false is returned.
        while (localIterator.hasNext())
        {
          if (!updateOneItem(paramSQLiteOpenHelper, localIterator.next()))
            allUpdated = false;
        }
        // Reached after the loop whatever the per-item results were; only an exception skips it.
        localSQLiteDatabase.setTransactionSuccessful();
        bool = allUpdated;
      }
      finally
      {
        // endTransaction commits only if setTransactionSuccessful ran, and rolls back otherwise.
        localSQLiteDatabase.endTransaction();
      }
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().develop(this.tag, "updateCollectList->Exception: " + localException);
    }
    return bool;
  }

  /**
   * Counterpart of updateList for inserts: each record goes through insertOrUpdateItem within one
   * transaction, so the per-record lookups and the 200-row cap see rows inserted earlier from the
   * same list.
   */
  private boolean addList(SQLiteOpenHelper paramSQLiteOpenHelper, ArrayList<DBDefine.INFO_HISTORY> paramArrayList)
  {
    boolean bool = false;
    try
    {
      SQLiteDatabase localSQLiteDatabase = paramSQLiteOpenHelper.getWritableDatabase();
      localSQLiteDatabase.beginTransaction();
      try
      {
        Iterator<DBDefine.INFO_HISTORY> localIterator = paramArrayList.iterator();
        boolean allAdded = true;
        while (localIterator.hasNext())
        {
          if (!insertOrUpdateItem(paramSQLiteOpenHelper, localIterator.next()))
            allAdded = false;
        }
        // Commits every record that was stored, even if the cap refused others; the return value
        // is false whenever any record returned false.
        localSQLiteDatabase.setTransactionSuccessful();
        bool = allAdded;
      }
      finally
      {
        localSQLiteDatabase.endTransaction();
      }
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().develop(this.tag, "addCollectList->Exception: " + localException);
    }
    return bool;
  }

  /**
   * A single INFO_HISTORY is stored without a transaction, an ArrayList goes to addList, and any
   * other object, null included, returns false.
   */
  @Override
  public boolean onAdd(SQLiteOpenHelper paramSQLiteOpenHelper, String tableName, Object paramObject)
  {
    boolean bool = false;
    if ((paramObject instanceof DBDefine.INFO_HISTORY))
      bool = insertOrUpdateItem(paramSQLiteOpenHelper, (DBDefine.INFO_HISTORY)paramObject);
    else if ((paramObject instanceof ArrayList))
      bool = addList(paramSQLiteOpenHelper, (ArrayList)paramObject);
    return bool;
  }

  /**
   * The holder's cancelled field chooses the kind of delete: true passes data to deleteByFlag as a
   * flag, false passes it to deleteBySid as a sid. Example: a cancelled holder with data 513
   * removes the current user's rows of type kids whose integerTempTwo is neither 4 nor 91.
   */
  @Override
  public boolean onDelete(SQLiteOpenHelper paramSQLiteOpenHelper, String tableName, Object paramObject)
  {
    boolean bool;
    if ((paramObject != null) && ((paramObject instanceof GlobalDBDefine.ResultHolder)))
    {
      GlobalDBDefine.ResultHolder localResultHolder = (GlobalDBDefine.ResultHolder)paramObject;
      if (localResultHolder.cancelled)
        bool = deleteByFlag(paramSQLiteOpenHelper, localResultHolder.data);
      else
        bool = deleteBySid(paramSQLiteOpenHelper, localResultHolder.data);
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  /**
   * Returns one of four result types, so callers must cast according to the holder they sent: a
   * success holder with Integer data gives an ArrayList of records, with any other data an
   * INFO_COLLECT_STORE; a failed holder gives one INFO_HISTORY or null; any other object gives a
   * Boolean from hasRecords.
   */
  @Override
  public Object onQuery(SQLiteOpenHelper paramSQLiteOpenHelper, String tableName, Object paramObject)
  {
    Object localObject;
    if ((paramObject instanceof GlobalDBDefine.ResultHolder))
    {
      GlobalDBDefine.ResultHolder resultHolder = (GlobalDBDefine.ResultHolder)paramObject;
      if (resultHolder.success)
      {
        String userId = resultHolder.message;
        // message carries the user id to read; when it is null or empty the current account is
        // used, and this is the only path that reads rows of a user other than the current
        // account.
        if (TextUtils.isEmpty(userId))
          userId = CommonUtil.getAccountOrUserId();
        localObject = queryWithFilter(paramSQLiteOpenHelper, resultHolder.data, userId);
      }
      else
      {
        // The sid lookup ignores message and always reads the current account.
        localObject = queryHistoryBySid(paramSQLiteOpenHelper, resultHolder.data);
      }
    }
    else
    {
      localObject = hasRecords(paramSQLiteOpenHelper);
    }
    return localObject;
  }

  /**
   * A single ProgramDetail is updated without a transaction, an ArrayList is updated in one
   * transaction, and anything else, null included, returns false.
   */
  @Override
  public boolean onUpdate(SQLiteOpenHelper paramSQLiteOpenHelper, String tableName, Object paramObject)
  {
    if (paramObject != null)
    {
      if ((paramObject instanceof DBDefine.ProgramDetail))
        return updateOneItem(paramSQLiteOpenHelper, (DBDefine.ProgramDetail)paramObject);
      if ((paramObject instanceof ArrayList))
        return updateList(paramSQLiteOpenHelper, (ArrayList)paramObject);
    }
    return false;
  }

  /**
   * Any non-Integer filter, null included, falls back to the full store.
   */
  private Object queryWithFilter(SQLiteOpenHelper paramSQLiteOpenHelper, Object filter, String userId)
  {
    if ((filter instanceof Integer))
      return queryHistoryByFlag(paramSQLiteOpenHelper, ((Integer)filter).intValue(), userId);
    return queryCollectStore(paramSQLiteOpenHelper, userId);
  }

  /**
   * Loads the current user's row for a String sid into an INFO_HISTORY, returning null for a
   * non-String argument, when no row matches, and on any exception. Unlike the list readers, it
   * does not replace an empty tagIconCode on HD rows.
   */
  private Object queryHistoryBySid(SQLiteOpenHelper paramSQLiteOpenHelper, Object paramObject)
  {
    if ((paramObject != null) && ((paramObject instanceof String)))
    {
      String userId = CommonUtil.getAccountOrUserId();
      Cursor localCursor = null;
      try
      {
        localCursor = paramSQLiteOpenHelper.getReadableDatabase().query("collectRecord", null, "sid = ? and userId = ?", new String[] { (String)paramObject, userId }, null, null, null);
        // If several rows share the sid, the first one the cursor returns is used, because no
        // order is requested.
        if (!localCursor.moveToFirst())
          return null;
        DBDefine.INFO_HISTORY localINFO_HISTORY = new DBDefine.INFO_HISTORY();
        localINFO_HISTORY.type = localCursor.getString(localCursor.getColumnIndex("type"));
        localINFO_HISTORY.sid = localCursor.getString(localCursor.getColumnIndex("sid"));
        localINFO_HISTORY.viewDuration = localCursor.getInt(localCursor.getColumnIndex("viewDuration"));
        localINFO_HISTORY.viewEpisode = localCursor.getString(localCursor.getColumnIndex("viewEpisode"));
        localINFO_HISTORY.duration = localCursor.getInt(localCursor.getColumnIndex("duration"));
        localINFO_HISTORY.title = localCursor.getString(localCursor.getColumnIndex("title"));
        localINFO_HISTORY.addDateTime = localCursor.getLong(localCursor.getColumnIndex("updateTimeStamp"));
        localINFO_HISTORY.episodeCount = localCursor.getString(localCursor.getColumnIndex("episodeCount"));
        localINFO_HISTORY.episodeSid = localCursor.getString(localCursor.getColumnIndex("episodeSid"));
        localINFO_HISTORY.imgUrl = localCursor.getString(localCursor.getColumnIndex("imgUrl"));
        localINFO_HISTORY.isHD = localCursor.getInt(localCursor.getColumnIndex("isHd"));
        localINFO_HISTORY.linkData = localCursor.getString(localCursor.getColumnIndex("linkData"));
        localINFO_HISTORY.offLineFlag = false;
        localINFO_HISTORY.playOver = false;
        localINFO_HISTORY.score = localCursor.getString(localCursor.getColumnIndex("score"));
        localINFO_HISTORY.tagCode = localCursor.getString(localCursor.getColumnIndex("tagCode"));
        localINFO_HISTORY.tagIconCode = localCursor.getString(localCursor.getColumnIndex("tagIconCode"));
        localINFO_HISTORY.tagIconUrl = localCursor.getString(localCursor.getColumnIndex("tagIconUrl"));
        localINFO_HISTORY.updateEpisode = localCursor.getString(localCursor.getColumnIndex("updateEpisode"));
        localINFO_HISTORY.updateTime = localCursor.getString(localCursor.getColumnIndex("effectiveTime"));
        localINFO_HISTORY.browseEpisode = localCursor.getString(localCursor.getColumnIndex("browseEpisode"));
        localINFO_HISTORY.flag = localCursor.getInt(localCursor.getColumnIndex("flag"));
        localINFO_HISTORY.imgHorizentalUrl = localCursor.getString(localCursor.getColumnIndex("imgHorizentalUrl"));
        localINFO_HISTORY.subType = localCursor.getString(localCursor.getColumnIndex("subType"));
        localINFO_HISTORY.programUpdateTime = localCursor.getLong(localCursor.getColumnIndex("programUpdateTime"));
        localINFO_HISTORY.databaseUpdateTime = localCursor.getLong(localCursor.getColumnIndex("databaseUpdateTime"));
        localINFO_HISTORY.markCode = localCursor.getString(localCursor.getColumnIndex("textTempOne"));
        localINFO_HISTORY.dataSource = localCursor.getInt(localCursor.getColumnIndex("integerTempOne"));
        localINFO_HISTORY.linkType = localCursor.getInt(localCursor.getColumnIndex("integerTempTwo"));
        boolean uploaded = false;
        if (localCursor.getInt(localCursor.getColumnIndex("uploadSuccessFlag")) == 1)
          uploaded = true;
        localINFO_HISTORY.updateFlag = uploaded;
        ServiceManager.getLogService().publish(this.tag, "sid = " + localINFO_HISTORY.sid + ", updateFlag = " + localINFO_HISTORY.updateFlag);
        return localINFO_HISTORY;
      }
      catch (Exception localException)
      {
        // Returning here still runs the finally block, so the cursor is closed on every path.
        return null;
      }
      finally
      {
        if (localCursor != null)
          localCursor.close();
      }
    }
    return null;
  }
}
