/*
 * A timeline header row that inflates its own layout into itself and shows the time string passed
 * to setData in a ScrollingTextView.
 */
package com.app.ucenter.messageCenter.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * Desc: 跟新中心item视图
 */
public class MessageCenterTitleItemView extends FocusRelativeLayout {

    public ScrollingTextView mTitleText;

    public MessageCenterTitleItemView(Context context) {
        super(context);
        init();
    }

    public MessageCenterTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageCenterTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        // Lets the children draw outside this layout's bounds.
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_message_center_title_item,this,true);

        // This lookup works only because the inflate above attaches the layout to this view.
        mTitleText=(ScrollingTextView)findViewById(R.id.message_text_timeline);

    }

    /**
     * Can be called right after construction, because init has already found the text view.
     */
    public void setData(String time){
        //设置time title
        mTitleText.setText(time);
    }

}
