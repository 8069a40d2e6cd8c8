/*
 * Holds a user's profile as public fields filled from the current row of an Android Cursor.
 * loadFromCursor copies each column into its field through CursorReader, and the getters and
 * isBound read those fields back. getServerTime turns the stored CurrentTime and ElapsedTime
 * strings into an estimate of the server clock. Until loadFromCursor runs, every field except
 * groups and timeMap is null, so the getters return null. The fields are public, so any caller can
 * also overwrite them directly between loads.
 */
package app.user;

import android.database.Cursor;
import android.os.SystemClock;

import com.lanvezo.ott.utils.LogUtils;

import app.file.CursorReader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Profile read from one cursor row: service addresses, tokens, bind state and a server-time
 * snapshot.
 */
public class UserProfile
{
	/**
	 * Used as the log tag for both debug messages in getServerTime.
	 */
	public static final String TAG = "UserProfile";
	/**
	 * Tolerance of 60,000 ms between the local clock and the estimated server time.
	 */
	public final static long DEFAULT_TIME_DIFF = 60 * 1000L;

	/**
	 * Assigned from the "UserID" column. It is public, so it can be read through getUserId or
	 * directly.
	 */
	public String userId;
	public String getUserId() {
		return userId;
	}

	/**
	 * Returns userToken, which is declared further down. A method may use a field before its
	 * declaration, so the order of these members does not matter.
	 */
	public String getUserToken() {
		return userToken;
	}

	public String userGroup;
	public String getUserGroup() {
		return userGroup;
	}

	public String getUserGroup2() {
		return userGroup2;
	}

	/**
	 * Read from the "UserGroup2" column. getUserGroup2 above returns it.
	 */
	public String userGroup2;
	public String userToken;

	public String serverAuth;
	public String aaaSrvAddress;
	public String aaaSrvAddress2;
	public String aaaSrvAddress3;
	public String epgSrvAddress;
	public String epgSrvAddress2;
	
	public String getUpgradeSrvAddress() {
		return upgradeSrvAddress;
	}

	public String getUpgradeSrvAddress2() {
		return upgradeSrvAddress2;
	}

	public String playSrvAddress;
	public String playSrvAddress2;
	public String upgradeSrvAddress;
    public String upgradeSrvAddress2;
	public String imgSrvAddress;
	public String imgSrvAddress2;
	public String serviceAddress;
	public String drmSrvAddress;
	public String drmSrvAddress2;
	public String dtaLogAddress;
	public String dtaLogAddress2;
	/**
	 * Boxed, so it stays null until loadFromCursor assigns it. Callers that unbox it must check
	 * for null first.
	 */
	public Integer forcedUpgrade;
	public String logAddress;
	public String logAddress2;
	public String smallThirdAddress;
	public String smallThirdAddress2;
	public String memberContent;

	public String operAaaSrvAddress;
	public String operAaaSrvAddress2;
	public String operAaaSrvAddress3;
	public String moduleAddress;
	public String moduleAddress2;
	public String msgSrvAddress;
	public String msgSrvAddress2;

	public String operToken;
	/**
	 * Only the value 1 means bound, as isBound shows. Both null and any other number mean not
	 * bound.
	 */
	public Integer bindStatus;
	public Integer bindTimeout;
	public String cellphone;
	public String payAgentAddress;
	public String payAgentAddress2;
	public String marketAddress;
	public String marketAddress2;
	public String defaultLauncherAction;
	public String defaultLauncherParam;

	/**
	 * Neither loadFromCursor nor any other shown method replaces these two collections. A caller
	 * therefore keeps the same list and map instances across reloads.
	 */
	public ArrayList<ChannelGroup> groups;
	public HashMap<String, Date> timeMap;

	public String operAuthInfo;

	/**
	 * Both values are kept as strings of milliseconds. The formula in getServerTime reads
	 * currentTime as a wall-clock reading and elapsedTime as the SystemClock.elapsedRealtime value
	 * taken at that same moment.
	 */
	public String currentTime;
	public String elapsedTime;
	
	/**
	 * groups and timeMap start empty and are not filled by loadFromCursor.
	 */
	public UserProfile()
	{
		groups = new ArrayList<ChannelGroup>();
		timeMap = new HashMap<String, Date>();
	}
	
	public String getOperAaaSrvAddress3() {
        return operAaaSrvAddress3;
    }
    public String getOperAuthInfo() {
        return operAuthInfo;
    }
    public String getOperToken() {
        return operToken;
    }
    public String getPayAgentAddress() {
        return payAgentAddress;
    }
    public String getPayAgentAddress2() {
        return payAgentAddress2;
    }
    public String getPlaySrvAddress() {
        return playSrvAddress;
    }
    public String getPlaySrvAddress2() {
        return playSrvAddress2;
    }
    public String getServerAuth() {
        return serverAuth;
    }
    public String getServiceAddress() {
        return serviceAddress;
    }
    public String getSmallThirdAddress() {
        return smallThirdAddress;
    }
    public String getSmallThirdAddress2() {
        return smallThirdAddress2;
    }
    
	// Server time estimated from the stored server time and elapsed realtime; the local clock is used when within DEFAULT_TIME_DIFF of it
	public long getServerTime() {
		// The local clock is returned if either stored time is null or not a number, since
		// parseLong throws in both cases.
		long ret = System.currentTimeMillis();
		// One try block covers both parses, so if either string fails, the method falls back to
		// the local clock set above.
		try {
			LogUtils.debug(TAG, "CurrentTime:" + currentTime + " ElapsedTime:" + elapsedTime, new Object[]{});
			// These locals shadow the fields of the same name. this.currentTime and
			// this.elapsedTime still refer to the stored strings.
			final long currentTime = Long.parseLong(this.currentTime);
			final long elapsedTime = Long.parseLong(this.elapsedTime);
			// This assumes elapsedTime was recorded during the current boot. Example: currentTime
			// 1,000,000, elapsedTime 5,000 and elapsedRealtime 65,000 give serverTime 1,060,000. A
			// local clock of 1,100,000 is 40,000 off, which is within tolerance, so local time is
			// returned. At 1,200,000 the gap is 140,000, so serverTime is returned.
			final long serverTime = currentTime + SystemClock.elapsedRealtime() - elapsedTime;
			final long sysTime = System.currentTimeMillis();
			// The absolute value makes the check symmetric, so a local clock that runs ahead of
			// the estimate is treated the same as one that runs behind it.
			long interval = Math.abs(sysTime - serverTime);
			// The check is inclusive: a gap of exactly 60,000 ms still returns the local time.
			if (interval <= DEFAULT_TIME_DIFF) {
				ret = sysTime;
			} else {
				ret = serverTime;
			}
		} catch (Exception e) {
			// The failure is only logged, and ret keeps the System.currentTimeMillis value read on
			// entry.
			LogUtils.debug(TAG, "error occurs in getServerTime,because " + e.getMessage(), new Object[]{});
		}
		return ret;
	}

	public boolean isBound() {
        // The null check comes first, so an unloaded or missing BindStatus never causes an
        // unboxing NullPointerException. Instead it returns false.
        return (this.bindStatus != null && 1 == this.bindStatus.intValue());
    }
	public String getAaaSrvAddress() {
        return aaaSrvAddress;
    }
    public String getAaaSrvAddress2() {
        return aaaSrvAddress2;
    }
    public String getAaaSrvAddress3() {
        return aaaSrvAddress3;
    }
    public Integer getBindTimeout() {
        return bindTimeout;
    }
    public String getCellphone() {
        return cellphone;
    }
    public String getDrmSrvAddress() {
        return drmSrvAddress;
    }
    public String getDrmSrvAddress2() {
        return drmSrvAddress2;
    }
    public String getDtaLogAddress() {
        return dtaLogAddress;
    }
    public String getDtaLogAddress2() {
        return dtaLogAddress2;
    }
    public String getDefaultLauncherAction() {
        return defaultLauncherAction;
    }
    public String getDefaultLauncherParam() {
        return defaultLauncherParam;
    }
    public String getEpgSrvAddress() {
        return epgSrvAddress;
    }
    public String getEpgSrvAddress2() {
        return epgSrvAddress2;
    }
    public Integer getForcedUpgrade() {
        return forcedUpgrade;
    }
    public String getImgSrvAddress() {
        return imgSrvAddress;
    }
    public String getImgSrvAddress2() {
        return imgSrvAddress2;
    }
    public String getLogAddress() {
        return logAddress;
    }
    public String getLogAddress2() {
        return logAddress2;
    }
    public String getMarketAddress() {
        return marketAddress;
    }
    public String getMarketAddress2() {
        return marketAddress2;
    }
    public String getModuleAddress() {
        return moduleAddress;
    }
    public String getModuleAddress2() {
        return moduleAddress2;
    }
    public String getMsgSrvAddress() {
        return msgSrvAddress;
    }
    public String getMsgSrvAddress2() {
        return msgSrvAddress2;
    }
    public String getOperAaaSrvAddress() {
        return operAaaSrvAddress;
    }
    public String getOperAaaSrvAddress2() {
        return operAaaSrvAddress2;
    }
    
    /**
     * Reads every column by the literal names in ConfigKeys. If a read fails, earlier fields keep
     * their new values, later ones keep their old values, and the error is only printed.
     */
    public void loadFromCursor(Cursor cursor)
    {
    	// Columns are read in the order written below. That order decides which fields are already
    	// updated if a read throws partway through.
    	try
    	{
    	    // Each read is keyed by the literal column name in the call. Renaming a string here
    	    // changes which column feeds the field.
    	    userId = CursorReader.readString(cursor, "UserID");
    		userGroup = CursorReader.readString(cursor, "UserGroup");
    		userGroup2 = CursorReader.readString(cursor, "UserGroup2");
    		userToken = CursorReader.readString(cursor, "UserToken");
    		
    		serverAuth = CursorReader.readString(cursor, "ServerAuth");
    		aaaSrvAddress = CursorReader.readString(cursor, "AAASrvAddress");
    		aaaSrvAddress2 = CursorReader.readString(cursor, "AAASrvAddress2");
    		aaaSrvAddress3 = CursorReader.readString(cursor, "AAASrvAddress3");
    		epgSrvAddress = CursorReader.readString(cursor, "EpgSrvAddress");
    		epgSrvAddress2 = CursorReader.readString(cursor, "EpgSrvAddress2");
    		playSrvAddress = CursorReader.readString(cursor, "PlaySrvAddress");
    		playSrvAddress2 = CursorReader.readString(cursor, "PlaySrvAddress2");
    		
    		upgradeSrvAddress = CursorReader.readString(cursor, "UpgradeSrvAddress");
    		upgradeSrvAddress2 = CursorReader.readString(cursor, "UpgradeSrvAddress2");
    		imgSrvAddress = CursorReader.readString(cursor, "IMGSrvAddress");
    		imgSrvAddress2 = CursorReader.readString(cursor, "IMGSrvAddress2");
    		serviceAddress = CursorReader.readString(cursor, "ServiceAddress");
    		drmSrvAddress = CursorReader.readString(cursor, "DRMSrvAddress");
    		drmSrvAddress2 = CursorReader.readString(cursor, "DRMSrvAddress2");
    		// The literal "DTAlogAdress" is spelled differently from the field name. The read uses
    		// the string exactly as written, so it must match the column name as it is, not the
    		// field name.
    		dtaLogAddress = CursorReader.readString(cursor, "DTAlogAdress");
    		dtaLogAddress2 = CursorReader.readString(cursor, "DTAlogAdress2");

    		// forcedUpgrade, bindStatus and bindTimeout are read as Integer. All other columns are
    		// read as strings.
    		forcedUpgrade = CursorReader.readInteger(cursor, "ForcedUpgrade");
    		logAddress = CursorReader.readString(cursor, "LogAddress");
    		logAddress2 = CursorReader.readString(cursor, "LogAddress2");
    		smallThirdAddress = CursorReader.readString(cursor, "SmallThirdAddress");
    		smallThirdAddress2 = CursorReader.readString(cursor, "SmallThirdAddress2");

    		operAaaSrvAddress = CursorReader.readString(cursor, "OperAAASrvAddress");
    		operAaaSrvAddress2 = CursorReader.readString(cursor, "OperAAASrvAddress2");
    		operAaaSrvAddress3 = CursorReader.readString(cursor, "OperAAASrvAddress3");
    		moduleAddress = CursorReader.readString(cursor, "ModuleAddress");
    		moduleAddress2 = CursorReader.readString(cursor, "ModuleAddress2");
    		msgSrvAddress = CursorReader.readString(cursor, "MsgSrvAddress");
    		msgSrvAddress2 = CursorReader.readString(cursor, "MsgSrvAddress2");

    		operToken = CursorReader.readString(cursor, "OperToken");
    		// bindStatus and bindTimeout are read back to back as Integer values. isBound depends
    		// on bindStatus.
    		bindStatus = CursorReader.readInteger(cursor, "BindStatus");
    		bindTimeout = CursorReader.readInteger(cursor, "BindTimeout");
    		payAgentAddress = CursorReader.readString(cursor, "PayAgentAddress");
            payAgentAddress2 = CursorReader.readString(cursor, "PayAgentAddress2");
            marketAddress = CursorReader.readString(cursor, "MarketAddress");
            marketAddress2 = CursorReader.readString(cursor, "MarketAddress2");
    		defaultLauncherAction = CursorReader.readString(cursor, "DefaultLauncherAction");
    		defaultLauncherParam = CursorReader.readString(cursor, "DefaultLauncherParam");

    		operAuthInfo = CursorReader.readString(cursor, "OperAuthInfo");
    		// The times are kept as strings and parsed only in getServerTime.
    		currentTime = CursorReader.readString(cursor, "CurrentTime");
    		// elapsedTime is read right after currentTime because getServerTime uses the two as a
    		// pair. If the read stops between them, the pair holds values from two different
    		// loads.
    		elapsedTime = CursorReader.readString(cursor, "ElapsedTime");  
    		cellphone = CursorReader.readString(cursor, "Cellphone");  
    		// memberContent is the last column read, and it has no getter here, so callers reach
    		// it only through the public field.
    		memberContent = CursorReader.readString(cursor, "MemberContent");  
    	} catch (Throwable e) {
    		// The stack trace is printed and nothing is rethrown, so the caller cannot tell a
    		// partial load from a complete one. Because Throwable is caught, Errors are swallowed
    		// here too.
    		e.printStackTrace();
    	}
    }
}
