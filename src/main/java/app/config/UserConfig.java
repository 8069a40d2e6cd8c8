/*
 * Keeps the user's id, account, password, password-modified mark and bound serial both in fields
 * and in preferences through PrefsHelper. All five values are read once in the constructor. Each
 * setter updates its field and saves the same value under its key, so the field and the stored
 * preference agree after each call.
 */
package app.config;

import app.prefs.PrefsHelper;
import app.file.StringUtils2;

/**
 * 用户配置
 * 使用说明：
 * 1、用户ID、账号、密码，绑定SN等信息的保存
 */
public class UserConfig {

    public static UserConfig instance;
    /**
     * These preference key names are used by load to read and by the setters to write. Renaming
     * one leaves any value saved earlier under the old key unread.
     */
    public String keyUid = "KEY_UERID";
    public String keyUserAccount = "KEY_userAccount";
    public String keyUserPwd = "KEY_userPwd";
    public String keyPwdModified = "KEY_userPwdModified";
    public String keyBindSn = "KEY_userBindSN";

    public String uid = "";
    public String userAccount = "";
    public String userPwd = "";
    public String pwdModified = "";
    public String bindSn = "";

    /**
     * 单例获取
     */
    public static UserConfig getInstance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    public UserConfig() {
        this.load();
    }

    /**
     * 加载配置
     */
    private void load() {
        this.uid = PrefsHelper.readPreference(keyUid);
        this.userAccount = PrefsHelper.readPreference(keyUserAccount);
        this.userPwd = PrefsHelper.readPreference(keyUserPwd);
        this.pwdModified = PrefsHelper.readPreference(keyPwdModified);
        this.bindSn = PrefsHelper.readPreference(keyBindSn);
    }

    /**
     * Retrieve the bound SN.
     *
     * @return String
     */
    public String getBindSn() {
        return bindSn;
    }

    /**
     * Sets and saves the bound SN.
     *
     * @param s value of new bound SN
     */
    public void setBindSn(String s) {
        bindSn = s;
        PrefsHelper.savePreference(keyBindSn, s);
    }

    /**
     * Retrieve the user id.
     *
     * @return uid
     */
    public String getUid() {
        return this.uid;
    }

    /**
     * Sets and saves the user id.
     *
     * @param tempUid the user id
     */
    public void setUid(String tempUid) {
        this.uid = tempUid;
        PrefsHelper.savePreference(keyUid, tempUid);
    }

    public String getUserPwd() {
        return userPwd;
    }

    /**
     * Saves unconditionally and leaves pwdModified untouched, unlike setUserPwd.
     */
    public void saveUserPwd(String userPwd) {
        this.userPwd = userPwd;
        PrefsHelper.savePreference(keyUserPwd, userPwd);
    }

    public String getPwdModified() {
        return pwdModified;
    }

    public void savePwdModified(String pwdModified) {
        this.pwdModified = pwdModified;
        PrefsHelper.savePreference(keyPwdModified, pwdModified);
    }

    public void setUserPwd(String s) {
        // Writes only when the new value differs. With "abc" stored, s "abc" saves nothing, while
        // s null replaces "abc" with "" and sets pwdModified to "1"; both are then persisted.
        if (!this.userPwd.equals(s)) {
            this.userPwd = StringUtils2.nullToEmpty(s);
            this.pwdModified = "1";
            saveUserPwd(userPwd);
            savePwdModified(pwdModified);
        }
    }

    public String getUserAccount() {
        return userAccount;
    }

    /**
     * Stores the account as given and the password through saveUserPwd, so pwdModified is not set
     * here even when the password changes.
     */
    public void setUserAccount(String userAccount, String userPwd) {
        this.userAccount = userAccount;
        PrefsHelper.savePreference(keyUserAccount, userAccount);

        this.saveUserPwd(userPwd);
    }
}
