/*
 * Drives a focus-aware recycler list in which row 0 is always a login-status view and each later
 * row shows one member-type group taken from in-memory storage. Row n (n > 0) maps to group n - 1,
 * and that group's bannerType picks a card-type, recommend or benefits view. On bind, each view
 * gets its group's cards, codes and the shared click and focus listeners. The constructor and
 * setLoggedIn both reload the group list. Neither one notifies the list, so rows only show new
 * values once a refresh is triggered elsewhere.
 */
package app.member.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.ucenter.memberCenter.manager.MemberCenterViewManager;
import com.app.ucenter.memberCenter.view.MemberBenefitsView;
import com.app.ucenter.memberCenter.view.MemberCardTypeView;
import com.app.ucenter.memberCenter.view.MemberLoginStatusView;
import com.app.ucenter.memberCenter.view.MemberRecommendView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import app.member.util.MemberCenterDataLoader;
import plugin.config.member.MemberConfig.MemberCardItem;
import plugin.config.member.MemberConfig.MemberTypeGroup;

import java.util.List;

public class MemberCenterAdapter extends FocusRecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType; code 0 is used only for the row at position 0.
     */
    public final int TYPE_LOGIN_STATUS = 0;
    public final int TYPE_CARD_TYPE = 1;
    public final int TYPE_RECOMMEND = 2;
    public final int TYPE_BENEFITS = 3;

    /**
     * Passed to the login-status view on every bind. It stays true until setLoggedIn changes it.
     */
    public boolean loggedIn= true;

    /**
     * Holds whatever the storage key gives back. When it is null or empty, getItemCount reports
     * only the login row.
     */
    public List<MemberTypeGroup> memberTypes;
    /**
     * Only the login-status view receives this layout, through setFocusManagerLayout.
     */
    public FocusRecyclerView focusLayout;
    public MemberCenterViewManager.OnItemMemberTypeViewClickListener itemClickListener;
    public MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener focusChangeListener;

    /**
     * The holders add no fields. Their class alone tells onBindViewHolder which view type to cast
     * itemView to.
     */
    public class LoginStatusViewHolder extends FocusRecyclerView.ViewHolder {
        public LoginStatusViewHolder(View item) {
            super(item);
        }
    }

    public class CardTypeViewHolder extends FocusRecyclerView.ViewHolder {
        public CardTypeViewHolder(View item) {
            super(item);
        }
    }

    public class RecommendViewHolder extends FocusRecyclerView.ViewHolder {
        public RecommendViewHolder(View item) {
            super(item);
        }
    }

    public class BenefitsViewHolder extends FocusRecyclerView.ViewHolder {
        public BenefitsViewHolder(View item) {
            super(item);
        }
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOGIN_STATUS) {
            return new LoginStatusViewHolder(new MemberLoginStatusView(parent.getContext()));
        } else if (TYPE_CARD_TYPE == viewType) {
            return new CardTypeViewHolder(new MemberCardTypeView(parent.getContext()));
        } else if (TYPE_RECOMMEND == viewType) {
            return new RecommendViewHolder(new MemberRecommendView(parent.getContext()));
        } else if (TYPE_BENEFITS == viewType) {
            return new BenefitsViewHolder(new MemberBenefitsView(parent.getContext()));
        }

        // Fallback for view type -1. None of the instanceof branches in onBindViewHolder match it,
        // so this blank View is never bound.
        return new FocusRecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder viewHolder, int position) {
        String pageCode = null;
        String groupName="";
        String groupCode = null;
        List<MemberCardItem> cards = null;
        // Position 0 has no group, so cards, pageCode and groupCode stay null there. For example,
        // position 3 reads memberTypes index 2. pageCode and groupName both come from desc.
        if(position>0) {
            pageCode = memberTypes.get(position - 1).desc;
            cards = memberTypes.get(position - 1).items;
            groupCode = memberTypes.get(position - 1).layoutCode;
            groupName = memberTypes.get(position - 1).desc;
        }
        if (viewHolder instanceof LoginStatusViewHolder) {
            ((MemberLoginStatusView) viewHolder.itemView).setFocusManagerLayout(focusLayout);
            ((MemberLoginStatusView) viewHolder.itemView).setData(loggedIn,position);
            ((MemberLoginStatusView) viewHolder.itemView).setListButtonItemClickListener(itemClickListener);
            ((MemberLoginStatusView) viewHolder.itemView).setListButtonItemFocusChangeListener(focusChangeListener);
        } else if (viewHolder instanceof CardTypeViewHolder) {
            // A recycled card view with no cards is emptied, so it does not keep children from an
            // earlier group.
            if (cards != null && cards.size() > 0) {
                ((MemberCardTypeView) viewHolder.itemView).setData(cards, position, pageCode);
                ((MemberCardTypeView) viewHolder.itemView).setListCardTypeItemClickListener(itemClickListener);
                ((MemberCardTypeView) viewHolder.itemView).setListCardTypeItemFocusChangeListener(focusChangeListener);
            }else{
                ((MemberCardTypeView) viewHolder.itemView).removeAllViews();
            }
        } else if (viewHolder instanceof RecommendViewHolder) {
            if (cards != null && cards.size() > 0) {
                ((MemberRecommendView) viewHolder.itemView).setData(cards, position, pageCode,groupCode,groupName);
                ((MemberRecommendView) viewHolder.itemView).setMemberRecommendItemFocusChangeListener(focusChangeListener);
            }else{
                ((MemberRecommendView) viewHolder.itemView).removeAllViews();
            }
        } else if (viewHolder instanceof BenefitsViewHolder) {
            ((MemberBenefitsView) viewHolder.itemView).setData(cards, position,pageCode);
            ((MemberBenefitsView) viewHolder.itemView).setMemberBenefitsItemClickListener(itemClickListener);
            ((MemberBenefitsView) viewHolder.itemView).setMemberBenefitsItemFocusChangeListener(focusChangeListener);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 groups give 4 rows (login row plus 3). A null or empty list gives 1 row.
        if (memberTypes != null && memberTypes.size() > 0) {
            return memberTypes.size() + 1;
        }
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself. Together with setHasStableIds(true), each row's id is its
        // index.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LOGIN_STATUS;
        }
        // A type outside 1 to 3 yields -1, and onCreateViewHolder then gives that row an empty view.
        if (memberTypes.get(position - 1).bannerType == 1) {
            return TYPE_CARD_TYPE;
        } else if (memberTypes.get(position - 1).bannerType == 2) {
            return TYPE_RECOMMEND;
        }else if(memberTypes.get(position -1).bannerType == 3){
            return TYPE_BENEFITS;
        }
        return -1;
    }

    /**
     * Loads the groups once at construction. Listeners are null until their setters run, and views
     * bound before that receive null listeners.
     */
    public MemberCenterAdapter(FocusRecyclerView focusLayout) {
        this.focusLayout = focusLayout;
        setHasStableIds(true);
        memberTypes = MemberCenterDataLoader.getMemberTypes();
    }

    /**
     * Reloads the groups along with the flag, so a login change also picks up whatever storage now
     * holds.
     */
    public void setLoggedIn(boolean loggedIn){
        this.loggedIn=loggedIn;
        memberTypes = MemberCenterDataLoader.getMemberTypes();
    }
    public void setItemClickListener(MemberCenterViewManager.OnItemMemberTypeViewClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFocusChangeListener(MemberCenterViewManager.OnItemMemberTypeViewFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }
}
