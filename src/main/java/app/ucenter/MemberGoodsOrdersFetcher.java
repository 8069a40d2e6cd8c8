/*
 * Requests the member's goods orders from the member domain's order path using the access-token
 * client, with MemberGoodsOrdersParser parsing the reply and the caller's feedback passed along.
 */
package app.ucenter;

import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import account.http.AccessTokenHttpRequest;
import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;

public class MemberGoodsOrdersFetcher extends Requests {

    public static void fetchMemberGoodsOrders(EventParams.IFeedback feedback) {
        AccessTokenHttpRequest.getInstance()
                .request(
                        UrlBuilder.concatUrlWithPath(
                                DomainUtil.buildUrl("member", true),
                                ResManager.getInstance().getString(R.string.service_get_order), null),
                        new MemberGoodsOrdersParser(),
                        feedback,
                        4);
    }
}
