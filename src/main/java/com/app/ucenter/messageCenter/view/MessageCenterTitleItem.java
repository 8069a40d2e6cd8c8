/*
 * A list header row that inflates its layout in every constructor and shows a message's title in a
 * ScrollingTextView.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.app.ucenter.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.model.GlobalModel;
import app.context2.ResManager;

/**
 * 消息中心标题条目
 */

public class MessageCenterTitleItem extends FocusRelativeLayout {

    private FocusRelativeLayout mLayout;
    private ScrollingTextView mTitleText;

    public MessageCenterTitleItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MessageCenterTitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCenterTitleItem(Context context) {
        super(context);
        init();
    }

    public void setData(GlobalModel.MessageInfo info) {
        // Only info.title is shown; the rest of the message model is ignored.
        mTitleText.setText(info.title);
    }

    private void init() {
        setClipChildren(false);
        // Every constructor routes here, so the title view is already found before setData can be
        // called.
        ResManager.getInstance().inflate(R.layout.view_message_center_title_item, this, true);
        mTitleText = (ScrollingTextView) findViewById(R.id.message_text_timeline);

    }
}
