/*
 * Holds three TestingText rows for the connection, DNS and server checks and sends state changes
 * to them. setData gives each row its title from string resources and resets it to the waiting
 * look. setModel picks a row by index and passes the status through to that row's startAnimation.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class TestingTextManager extends FocusRelativeLayout {

    public TestingText connect;
    public TestingText dns;
    public TestingText server;

    public TestingTextManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the row layout attached to this view. The three row fields are only usable after
     * this runs, which every constructor does.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_testing_textstatus, this, true);
        connect = (TestingText) findViewById(R.id.testingtextstatus_view_connect);
        dns = (TestingText) findViewById(R.id.testingtextstatus_view_dns);
        server = (TestingText) findViewById(R.id.testingtextstatus_view_server);

    }

    /**
     * Call this before setModel: it sets the titles and also clears any earlier pass or error
     * marks.
     */
    public void setData() {
        connect.setData(ResManager.getInstance().getString(R.string.setting_connect_status));
        dns.setData(ResManager.getInstance().getString(R.string.setting_dns_status));
        server.setData(ResManager.getInstance().getString(R.string.setting_server_status));
    }

    /**
     * 设置对应的数据效果
     */
    public void setModel(int index, int status) {
        // index 0 is connection, 1 is DNS and 2 is server, and status 0, 1 or 2 is passed through
        // unchanged. For example, setModel(1, 1) becomes dns.startAnimation(1), which dims the DNS
        // title and shows the error icon. Any other index or status changes nothing.
        if (index == 0) {
            switch (status) {
                case 0:
                    connect.startAnimation(0);
                    break;
                case 1:
                    connect.startAnimation(1);
                    break;
                case 2:
                    connect.startAnimation(2);
                    break;
                default:
                    break;
            }
        } else if (1 == index) {
            switch (status) {
                case 0:
                    dns.startAnimation(0);
                    break;
                case 1:
                    dns.startAnimation(1);
                    break;
                case 2:
                    dns.startAnimation(2);
                    break;
                default:
                    break;
            }
        } else if (2 == index) {

            switch (status) {
                case 0:
                    server.startAnimation(0);
                    break;
                case 1:
                    server.startAnimation(1);
                    break;
                case 2:
                    server.startAnimation(2);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the three rows through initView as well, so all constructors leave the fields set.
     */
    public TestingTextManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TestingTextManager(Context context) {
        super(context);
        initView();

    }
}
