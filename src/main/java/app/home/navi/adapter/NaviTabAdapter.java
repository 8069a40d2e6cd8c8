/*
 * Supplies navigation-tab views to a FocusRecyclerView from a list of HomeNaviCardInfo and picks
 * one of three view kinds for each position. getItemViewType chooses the kind from the card's
 * linkType, its viewType and a HomeDataManager flag. onCreateViewHolder builds the matching
 * BaseNaviTabView subclass. The holder's bindData then passes the shared item listener, the card's
 * size and the card itself into that view. The card list, the listener and the text dimensions are
 * adapter state that holders read when they are created or bound.
 */
package app.home.navi.adapter;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import app.home.data.HomeDataManager;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.widget.navi.BaseNaviTabView;
import com.app.home.widget.navi.EditImageNaviTabView;
import com.app.home.widget.navi.ImageNaviTabView;
import com.app.home.widget.navi.TextNaviTabView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.util.CollectionUtil;
import com.quadarix.daldadex.listener.IRowItemListener;

import java.util.Collection;
import java.util.List;

/**
 * 导航Tab适配器
 */
public class NaviTabAdapter extends FocusRecyclerView.Adapter<NaviTabAdapter.NaviTabViewHolder> {

    /**
     * Replaced as a whole by setCards, and read by position through getNaviCardInfo.
     */
    public List<HomeNaviCardInfo> cardInfos;
    public IRowItemListener itemListener;


    public NaviTabAdapter(List<HomeNaviCardInfo> cardInfos) {
        this.cardInfos = cardInfos;
    }

    /**
     * Passed to text views only when they are created, so setTextSize must run before those views
     * exist; views already built keep the old size.
     */
    public int textWidth = 0;
    public int textHeight = 0;

    public void setTextSize(int width,int height){
        textWidth = width;
        textHeight = height;
    }


    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;

    public static final int TYPE_EDIT_IMAGE = 2;

    /**
     * Swaps the list reference and signals a full data change, so every row is bound again and its
     * view type is asked for again.
     */
    public void setCards(List<HomeNaviCardInfo> cardInfos) {
        this.cardInfos = cardInfos;
        notifyDataSetChanged();
    }

    /**
     * Checks bounds against getItemCount, so a stale or out-of-range position gives null instead
     * of an exception.
     */
    private HomeNaviCardInfo getNaviCardInfo(int pos) {
        if (pos < 0 || pos >= getItemCount()) {
            return null;
        }
        return cardInfos.get(pos);
    }

    @Override
    public NaviTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseNaviTabView naviTabView;
        // Any type other than image or edit-image falls through to the text view, which also gets
        // the size from setTextSize.
        if (TYPE_IMAGE == viewType) {
            naviTabView = new ImageNaviTabView(parent.getContext());
        } else if (TYPE_EDIT_IMAGE == viewType) {
            naviTabView = new EditImageNaviTabView(parent.getContext());
        } else {
            TextNaviTabView textNaviTabView =  new TextNaviTabView(parent.getContext());
            naviTabView = textNaviTabView;
            textNaviTabView.setTextData(textWidth,textHeight);
        }
        return new NaviTabViewHolder(naviTabView);
    }

    public void setItemListener(IRowItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(NaviTabViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.getSize((Collection) cardInfos);
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: link type 117 wins over everything else. A card with view type 2 becomes
        // an image tab only while the back-to-top flag is on and is text otherwise. A null card
        // from an out-of-range position also gets TYPE_TEXT.
        HomeNaviCardInfo cardInfo = getNaviCardInfo(position);
        if (cardInfo != null && 117 == cardInfo.linkType) {
            return TYPE_EDIT_IMAGE;
        } else if (cardInfo != null && 2 == cardInfo.viewType && HomeDataManager.getInstance().isBackToTopEnabled()) {
            return TYPE_IMAGE;
        } else {
            return TYPE_TEXT;
        }
    }


    public class NaviTabViewHolder extends FocusRecyclerView.ViewHolder {

        public NaviTabViewHolder(View view) {
            super(view);
        }

        public void bindData(int position) {
            // The listener and position are set even when no card exists at this position.
            if (itemView instanceof BaseNaviTabView) {
                ((BaseNaviTabView) itemView).setContentListener(itemListener, position);
                HomeNaviCardInfo cardInfo = getNaviCardInfo(position);
                if (cardInfo != null) {
                    // Without layout info the view keeps whatever position rect it was last given,
                    // which may come from an earlier card because views are recycled.
                    if (cardInfo.cardLayoutInfo != null) {
                        Rect rect = new Rect(0, 0, cardInfo.cardLayoutInfo.w, cardInfo.cardLayoutInfo.h);
                        ((BaseNaviTabView) itemView).initPosition(rect);
                    }
                    ((BaseNaviTabView) itemView).setData(getNaviCardInfo(position));
                }
            }

        }
    }

}
