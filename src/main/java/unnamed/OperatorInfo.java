/*
 * Holds the server auth string, the user token and a time value (0 until set), which
 * TerminalDataCache writes to operTerminal.json and reads back through JsonUtils.
 */
package unnamed;

public class OperatorInfo {
    public String serverAuth;
    public long time = 0;
    public String userToken;

    public String getServerAuth() {
        return this.serverAuth;
    }

    public String getUserToken() {
        return this.userToken;
    }

    public long getTime() {
        return this.time;
    }

    public void setServerAuth(String serverAuth) {
        this.serverAuth = serverAuth;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
