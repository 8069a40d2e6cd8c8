/*
 * Relays member-rights updates to the home content listener as page content event 4 with no
 * payload; an update that arrives before a listener is set is dropped.
 */
package app.home.init;

import com.app.home.entity.HomeDefine;
import com.lib.am.MoreTvAMDefine;

public class HomeRightsListener implements MoreTvAMDefine.OnMemberRightsListener {
    public HomeDefine.HomeContentListener contentListener;
    public void setContentListener(HomeDefine.HomeContentListener contentListener) {
        this.contentListener = contentListener;
    }

    @Override
    public void onRightsUpdate() {
        if (contentListener != null) {
            contentListener.onPageContentEvent(4, null);
        }
    }

}
