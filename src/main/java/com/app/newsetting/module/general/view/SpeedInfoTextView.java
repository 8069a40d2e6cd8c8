/*
 * Shows four network details, IP, MAC, DNS and gateway, each in its own text view. Every
 * constructor inflates the layout and looks up the four views, and setData then writes all four at
 * once as the label, a colon, two spaces and the value.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class SpeedInfoTextView extends FocusRelativeLayout {

    public FocusTextView mIpText;
    public FocusTextView mMacText;
    public FocusTextView mDnsText;
    public FocusTextView mGatewayText;

    public SpeedInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public SpeedInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SpeedInfoTextView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        ResManager.getInstance().inflate(R.layout.view_setting_speed_info,this,true);

        mIpText = (FocusTextView) this.findViewById(R.id.info_ip);
        mMacText = (FocusTextView)this.findViewById(R.id.info_mac);
        mDnsText = (FocusTextView)this.findViewById(R.id.info_dns);
        mGatewayText = (FocusTextView)this.findViewById(R.id.info_gateway);
    }

    /**
     * Labels are fetched from ResManager on each call, and values are joined by string
     * concatenation, so a null value appears as the text "null".
     */
    public void setData(String ip,String mac,String dns,String gateway){
        mIpText.setText(ResManager.getInstance().getString(R.string.setting_common_ip) + ":" + "  " + ip);
        mMacText.setText(ResManager.getInstance().getString(R.string.setting_common_mac) + ":" + "  " + mac);
        mDnsText.setText(ResManager.getInstance().getString(R.string.setting_speed_dns) +":" + "  " + dns);
        mGatewayText.setText(ResManager.getInstance().getString(R.string.setting_speed_gateway) + ":" + "  " + gateway);
    }
}
