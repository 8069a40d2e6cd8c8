/*
 * Keeps the user's id, account, password, password-modified mark and bound serial number in
 * memory, backed by preferences through PreferenceUtils. The lazily created shared instance reads
 * all five values on construction. Each setter updates its field and writes the matching
 * preference at once, so memory and storage change together.
 */
package unnamed;

import com.lanvezo.ott.utils.StringUtils;

/**
 * "用户账号"管理，采用懒加载的方式
 *
 */

public class UserAccount {
    public static UserAccount instance;
    /**
     * Preference keys; changing one makes loadUser miss values stored under the old key.
     */
    public String userIdKey = "KEY_UERID";
    public String userAccountKey = "KEY_userAccount";
    public String userPwdKey = "KEY_userPwd";
    public String userPwdModifiedKey = "KEY_userPwdModified";
    public String userBindSnKey = "KEY_userBindSN";

    public String userId = "";
    public String userAccount = "";
    public String userPwd = "";
    public String userPwdModified = "";
    public String userBindSn = "";

    public static UserAccount getInstance() {
        if (null == instance) {
            instance = new UserAccount();
        }
        return instance;
    }

    public UserAccount() {
        loadUser();
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserId(String id) {
        userId = id;
        PreferenceUtils.putPref(userIdKey, userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserPwd(String pwd) {
        userPwd = pwd;
        PreferenceUtils.putPref(userPwdKey, userPwd);
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwdModified(String pwdModified) {
        userPwdModified = pwdModified;
        PreferenceUtils.putPref(userPwdModifiedKey, userPwdModified);
    }

    public final void loadUser(){
        userId = PreferenceUtils.getPref(userIdKey);
        userAccount = PreferenceUtils.getPref(userAccountKey);
        userPwd = PreferenceUtils.getPref(userPwdKey);
        userPwdModified = PreferenceUtils.getPref(userPwdModifiedKey);
        userBindSn =PreferenceUtils.getPref(userBindSnKey);
    }
    
    public void saveAccount(String account, String password) {
        // The account is written directly, while the password goes through setUserPwd so both
        // reach preferences.
        userAccount = account;
        PreferenceUtils.putPref(userAccountKey, userAccount);
        setUserPwd(password);
    }

    public void updatePassword(String password){
        // Only a changed password sets the modified mark to "1"; passing the same value writes
        // nothing.
        if (!userPwd.equals(password)) {
            // safeString is applied before storing, and the mark is saved after the password.
            userPwd = StringUtils.safeString(password);
            userPwdModified = "1";
            setUserPwd(userPwd);
            setUserPwdModified(userPwdModified);
        }
    }
}
