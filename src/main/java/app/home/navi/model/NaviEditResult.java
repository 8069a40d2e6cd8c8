/*
 * Merged card order, plus whether saved indexes differed from the server's.
 */
package app.home.navi.model;

import com.app.home.entity.HomeNaviCardInfo;

import java.util.List;

public class NaviEditResult {
    public List<HomeNaviCardInfo> cardList;
    public boolean changed;
}
