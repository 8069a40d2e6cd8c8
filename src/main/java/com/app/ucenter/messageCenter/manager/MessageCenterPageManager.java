/*
 * Coordinates the message center page. Once the activity is bound, it finds the status widgets,
 * shows the loading bar and asks the message store for messages. The feedback callback hides the
 * loader. It then either hands the loaded list to the view manager and shows the delete-all hint,
 * or shows the empty-state view when the request fails or returns nothing. Key events and
 * saved-state calls go to the view manager registered through addViewManager.
 */
package com.app.ucenter.messageCenter.manager;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.BasicTokenPageManager;
import com.lib.baseView.widget.CommonErrorView;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.common2.UiHelper;
import j.o.y.b.page.PageBase;
import app.messagecenter.MessageItem;
import app.messagecenter.store.MessageRecordStore;

import java.util.List;

public class MessageCenterPageManager extends BasicTokenPageManager<PageBase> {
    public MessageCenterViewManager viewManager;
    public FocusManagerLayout managerLayout;
    public CommonErrorView errorView;
    public View loadingBar;
    /**
     * Runs when queryMessages reports back. It uses widgets assigned in initViews, so it relies on
     * initViews setting them before the query starts.
     */
    public EventParams.IFeedback feedbackListener = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int requestId, String name, boolean isSuccess, T data) {
            loadingBar.setVisibility(View.INVISIBLE);
            if (isSuccess) {
                // The result is read back from the store by pageId rather than taken from the data
                // argument.
                List<MessageItem> list = MessageRecordStore.loadMessages(pageId);
                if (list != null && list.size() > 0) {
                    viewManager.setData(list);
                    deleteAllTip.setVisibility(View.VISIBLE);
                    deleteAllTipText.setVisibility(View.VISIBLE);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    deleteAllTip.setVisibility(View.INVISIBLE);
                    deleteAllTipText.setVisibility(View.INVISIBLE);
                }
            } else {
                errorView.setVisibility(View.VISIBLE);
                deleteAllTip.setVisibility(View.INVISIBLE);
                deleteAllTipText.setVisibility(View.INVISIBLE);
            }
        }
    };

    public FocusImageView deleteAllTip;
    public FocusTextView deleteAllTipText;



    @Override
    public void addViewManager(PageBase... manager) {
        super.addViewManager(manager);
        // Only the first manager passed is kept, and it must be a MessageCenterViewManager or the
        // cast throws.
        viewManager = (MessageCenterViewManager) manager[0];
    }

    @Override
    public void bindActivity(Activity activity) {
        managerLayout = (FocusManagerLayout) activity.findViewById(R.id.message_center_manager_layout);
        managerLayout.setBackgroundDrawable(UiHelper.createSubjectBackground());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When a view manager is present, it alone decides whether the key is consumed; the base
        // handling is reached only when there is none.
        if (viewManager != null) {
            return viewManager.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void initViews() {
        errorView = (CommonErrorView) managerLayout.findViewById(R.id.message_center_no_message);
        errorView.setData(1, "没有新消息", null);
        loadingBar = managerLayout.findViewById(R.id.message_center_loading_bar);
        deleteAllTip = (FocusImageView) managerLayout.findViewById(R.id.view_delete_all_tip);
        deleteAllTipText = (FocusTextView) managerLayout.findViewById(R.id.view_delete_all_tip_text);
        loadingBar.setVisibility(View.VISIBLE);
        // The loader stays visible until feedbackListener runs, which hides it in every outcome.
        MessageRecordStore.queryMessages(feedbackListener);
    }

    @Override
    public <T> void onRevertBundle(T saveBundle) {
        super.onRevertBundle(saveBundle);
        if (viewManager != null) {
            viewManager.onRevertBundle(saveBundle);
        }
    }

    @Override
    public <T> void onSaveBundle(T saveBundle) {
        super.onSaveBundle(saveBundle);
        if (viewManager != null) {
            viewManager.onSaveBundle(saveBundle);
        }
    }


}
