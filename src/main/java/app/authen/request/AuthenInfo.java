package app.authen.request;

/**
 * The terminal's authentication token that a bind or operator-token answer carries: the token
 * key and its expiry time, the operator value, and the account and user id it belongs to.
 * AuthenServiceImpl.updateTerminalInfo keeps it in the session.
 */
public class AuthenInfo {
    public String key;
    public long expireTime;
    public String password;
    public String account;
    public String userId;

    public String getKey() {
        return key;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getPassword() {
        return password;
    }

    public String getAccount() {
        return account;
    }

    public String getUserId() {
        return userId;
    }
}
