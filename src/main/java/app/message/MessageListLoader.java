package app.message;

import com.lib.trans.event.EventParams;
import com.lib.util.DomainUtil;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.http.AccessTokenHttpRequest;
import app.base.Requests;
import app.common2.UrlBuilder;
import app.context2.ResManager;

public class MessageListLoader extends Requests {
    /**
     * request message list
     * @param feedback callback
     */
    public static void loadMessageList( EventParams.IFeedback feedback ) {

        if( !AccountManager.getInstance().isLoggedIn() ) {
            if( feedback != null ) {
                feedback.processFeedback( 0, "", false, null );
            }
            return;
        }

        String url = DomainUtil.buildDomainUrl( "uc" );
        url = UrlBuilder.concatUrlSegments( url, ResManager.getInstance().getString( R.string.message_list ), null );

        AccessTokenHttpRequest.getInstance().request(
                url,
                new MessageParser(),
                feedback,
                5 );
    }
}
