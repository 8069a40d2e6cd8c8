/*
 * Relays account state changes to the home content listener as page event 3 carrying the state,
 * ignoring state 1 and any change before a listener is set.
 */
package app.home.init;

import com.app.home.entity.HomeDefine;
import com.lib.am.MoreTvAMDefine;

public class AccountStateForwarder implements MoreTvAMDefine.OnAccountEventListener {
    public HomeDefine.HomeContentListener contentListener;

    public void setContentListener(HomeDefine.HomeContentListener l) {
        contentListener = l;
    }

    @Override
    public void onStateChanged(int state) {
        if (state != 1 && null != contentListener) {
            contentListener.onPageContentEvent(3, state);
        }
    }
}
