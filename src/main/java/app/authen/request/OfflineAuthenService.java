package app.authen.request;

import com.lanvezo.ott.manager.authen.IAuthenService;

import app.model.BesTVResult;

/**
 * 离线鉴权服务: the authentication service of a terminal configured for offline mode (MODE 2).
 * With no authentication server to ask, no request is authenticated: every call answers "not
 * logged in".
 */
public class OfflineAuthenService implements IAuthenService {

    private BesTVResult notLoggedIn() {
        BesTVResult result = new BesTVResult();
        result.setNotLoggedIn();
        return result;
    }

    @Override
    public BesTVResult updateOperToken(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult operLogin(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult operOpen(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult login(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult open(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult bindAccount(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult unBindAccount(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult changeDevice(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult changeUserPwd(Object param, int flag) {
        return notLoggedIn();
    }

    @Override
    public BesTVResult updateErrCodeMapping(Object param, int flag) {
        return notLoggedIn();
    }
}
