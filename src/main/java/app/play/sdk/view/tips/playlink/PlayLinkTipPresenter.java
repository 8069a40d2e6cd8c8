/*
 * Creates a PlayLinkView under the name "playlinktip" and hands it to the tip base class at
 * creation; all other behavior comes from that base class.
 */
package app.play.sdk.view.tips.playlink;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.playlink.PlayLinkView;

import app.play.tips.TipPresenter;

public class PlayLinkTipPresenter extends TipPresenter<PlayLinkView> {

    public PlayLinkTipPresenter() {
        super("playlinktip");
    }

    @Override
    public void onCreate(Context context, RelativeLayout parent, int index) {
        view = new PlayLinkView(context);
        super.onCreate(context, parent, index);
    }
}
