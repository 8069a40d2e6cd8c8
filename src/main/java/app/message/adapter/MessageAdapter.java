/*
 * Shows a list of message items, where items flagged isHeader render as title rows and all others
 * as normal rows. The constructor copies the given list's elements into the adapter's own
 * ArrayList, so later adds or removes on the caller's list do not change the rows. Each normal
 * view gets the click listener once, when it is created. Bind looks items up through getMessage,
 * and a null result makes the holders show blank content.
 */
package app.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.app.ucenter.messageCenter.view.MessageCenterNormalItemView;
import com.app.ucenter.messageCenter.view.MessageCenterTitleItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;

import app.messagecenter.MessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends FocusRecyclerView.Adapter {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TITLE = 1;

    public ArrayList<MessageItem> messages;
    public MessageCenterNormalItemView.OnMessageClickListener messageClickListener;

    public MessageAdapter(List<MessageItem> messageList, MessageCenterNormalItemView.OnMessageClickListener messageClickListener) {

        // messages has no initializer, so at this point it is always null and a new list is
        // created.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.clear();
        // A null messageList makes addAll throw NullPointerException.
        messages.addAll(messageList);
        this.messageClickListener = messageClickListener;
    }

    @Override
    public FocusRecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            MessageCenterTitleItemView view = new MessageCenterTitleItemView(parent.getContext());
            return new TitleMessageViewHolder(view);
        } else {
            MessageCenterNormalItemView normalItemView = new MessageCenterNormalItemView(parent.getContext());
            // The listener is attached at creation, not on bind, so recycled normal views keep it.
            normalItemView.setMessageClickListener(messageClickListener);
            return new NormalMessageViewHolder(normalItemView);
        }
    }

    @Override
    public void onBindViewHolder(FocusRecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleMessageViewHolder) {
            ((TitleMessageViewHolder) holder).bindData(getMessage(position));
        } else if (holder instanceof NormalMessageViewHolder) {
            ((NormalMessageViewHolder) holder).bindData(getMessage(position));
        }
    }

    @Override
    public int getItemCount() {
        if (messages != null) {
            return messages.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list are not looked up and fall through to the normal type.
        if (position >= 0 && position < messages.size()) {
            if (messages.get(position).isHeader) {
                return TYPE_TITLE;
            }
        }
        return TYPE_NORMAL;
    }

    public class NormalMessageViewHolder extends FocusRecyclerView.ViewHolder {
        public NormalMessageViewHolder(View view) {
            super(view);
        }

        public void bindData(MessageItem message) {
            if (message != null) {
                ((MessageCenterNormalItemView) this.itemView).setData(message.normalIcon, message.focusedIcon,
                        message.iconRes, message.clickable, message.title);
            } else {
                ((MessageCenterNormalItemView) this.itemView).setData(0,0,0,false,"");
            }
        }
    }

    public class TitleMessageViewHolder extends FocusRecyclerView.ViewHolder {
        public TitleMessageViewHolder(View view) {
            super(view);
        }

        public void bindData(MessageItem message) {
            if (message == null) {
                ((MessageCenterTitleItemView) this.itemView).setData("");
            } else {
                ((MessageCenterTitleItemView) this.itemView).setData(message.title);
            }
        }
    }

    /**
     * Empties the list without notifying the list, so visible rows remain until a refresh.
     */
    public void clear2() {
        messages.clear();
    }

    public MessageItem getMessage(int position) {
        // Returns null at or past the end, which the holders turn into blank rows.
        if (messages == null || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }
}
