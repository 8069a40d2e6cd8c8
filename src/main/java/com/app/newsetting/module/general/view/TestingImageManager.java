/*
 * Runs the step-by-step network-test graphic: four TestingImage stages (device, connection, DNS,
 * server) joined by three DetectionAnimationView links. startDetetion reveals the device stage.
 * When a stage's reveal ends, the shared callBack reads index to choose the next move: start the
 * next link's animation and tell managerCB, or report the end. Outside code moves the sequence on
 * by calling netConnectDone, dnsDone and serverDone in that order. Each of these marks its link,
 * sets index and reveals the next stage. The error methods mark the link as failed and tell
 * managerCB without revealing anything, so the chain stops there.
 */
package com.app.newsetting.module.general.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import device.info.NetUtils;

public class TestingImageManager extends FocusRelativeLayout {

    /**
     * The start hooks are called from callBack once a stage's reveal ends. The error hooks are
     * called straight from the matching error methods, and onFinish is called after the server
     * stage's reveal.
     */
    public static interface ManagerCallBack {
        //开始
        void onConnectStart();
        //链接错误
        void onConnectError();

        //开始
        void onDNSStart();
        //DNS错误
        void onDNSError();

        //开始
        void onServerStart();
        //服务错误
        void onServerError();

        //完成
        void onFinish();

    }

    public TestingImage connect;
    public TestingImage dns;
    public TestingImage server;
    public TestingImage devices;

    public DetectionAnimationView connectAnimation;
    public DetectionAnimationView dnsAnimation;
    public DetectionAnimationView serverAnimation;

    //分析步骤
    public int index = 0;
    /**
     * Compared with the result of NetUtils.getNetworkType; when they are equal, startDetetion
     * skips the normal path and goes to netConnectError.
     */
    public static final int TYPE_UNCONNECT = -1;

    /**
     * May be null; every call through it is guarded, so with no listener the animations still run.
     */
    public ManagerCallBack managerCB = null;

    public TestingImageManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the stage layout attached to this view, then loads every stage's grey and bright
     * drawables so the graphic starts in the all-grey state.
     */
    private void initView() {
        ResManager.getInstance().inflate(R.layout.view_testing_imagetatus, this, true);
        devices = (TestingImage) findViewById(R.id.testingimage_view_devices);
        connect = (TestingImage) findViewById(R.id.testingimage_view_connect);
        dns = (TestingImage) findViewById(R.id.testingimage_view_dns);
        server = (TestingImage) findViewById(R.id.testingimage_view_server);

        connectAnimation = (DetectionAnimationView) findViewById(R.id.testingimage_view_connanimation);
        dnsAnimation = (DetectionAnimationView) findViewById(R.id.testingimage_view_dnsanimation);
        serverAnimation = (DetectionAnimationView) findViewById(R.id.testingimage_view_serveranimation);

        setImage();
    }

    /**
     * For each stage, the disabled drawable is the grey layer and the normal drawable is the
     * bright layer that the reveal shows.
     */
    private void setImage() {
        devices.setTestingImage(R.drawable.settings_network_testing_icon_device_disabled, R.drawable.settings_network_testing_icon_device_normal);
        connect.setTestingImage(R.drawable.settings_network_testing_icon_network_disabled, R.drawable.settings_network_testing_icon_network_normal);
        dns.setTestingImage(R.drawable.settings_network_testing_icon_cloud_disabled, R.drawable.settings_network_testing_icon_cloud_normal);
        server.setTestingImage(R.drawable.settings_network_testing_icon_internet_disabled, R.drawable.settings_network_testing_icon_internet_normal);
    }

    /**
     * index is set to 2 before the DNS reveal ends about 700 ms later, so callBack sees 2 and
     * starts the server link. The callback is attached after startTestingImage, which works
     * because the end listener only fires once the animation has played.
     */
    public void dnsDone(){
        dnsAnimation.setModel(1);
        dns.startTestingImage();

        index = 2;
        dns.setCallBcak(callBack);
    }

    /**
     * Leaves index and the DNS stage alone, so no further reveal or onServerStart follows.
     */
    public void dnsError() {
        dnsAnimation.setModel(2);
        //错误回调
        if (managerCB != null) {
            managerCB.onDNSError();
        }
    }

    /**
     * Sets index to 1 so the end of the connection reveal starts the DNS link through callBack.
     */
    public void netConnectDone(){
        connectAnimation.setModel(1);

        index = 1;
        connect.startTestingImage();

        connect.setCallBcak(callBack);
    }

    /**
     * Sets index to 8 before revealing the device stage, so its end makes callBack mark the
     * connection link as failed. onConnectError is reported at once, before that reveal ends.
     */
    public void netConnectError() {
        //错误回调
        index = 8;
        devices.startTestingImage();
        if (managerCB != null) {
            managerCB.onConnectError();
        }
    }

    public void reSetUI() {
        // Detaching callbacks first keeps an animation still running from an earlier test, which
        // the resets below end, from moving the sequence on.
        dns.setCallBcak(null);
        server.setCallBcak(null);
        connect.setCallBcak(null);

        dns.reSetImage();
        connect.reSetImage();
        server.reSetImage();

        setImage();
    }

    /**
     * With index 3, the end of the server reveal makes callBack report onFinish.
     */
    public void serverDone(){
        serverAnimation.setModel(1);
        server.startTestingImage();
        server.setCallBcak(callBack);
        index = 3;
    }

    public void serverError() {
        serverAnimation.setModel(2);
        //错误回调
        if (managerCB != null) {
            managerCB.onServerError();
        }
    }

    public void setCallBcak(ManagerCallBack cb) {
        this.managerCB = cb;
    }

    /**
     * The callback goes on the device stage before the branch, so both the normal path (index 0)
     * and the no-network path (index 8) react when its reveal ends. The link views are hidden here
     * and shown one by one as each stage's reveal finishes.
     */
    public void startDetetion() {
        int nettype = NetUtils.getNetworkType(getContext());

        devices.setCallBcak(callBack);
        if (TYPE_UNCONNECT != nettype) {
            index = 0;
            devices.startTestingImage();

            connectAnimation.setVisibility(INVISIBLE);
            dnsAnimation.setVisibility(INVISIBLE);
            serverAnimation.setVisibility(INVISIBLE);
        } else {
            netConnectError();
        }
    }

    //动画回调
    public TestingImage.TestingImageCallBack callBack = new TestingImage.TestingImageCallBack() {
        @Override
        public void onFinish() {
            // index names the stage whose reveal just ended: 0 device, 1 connection, 2 DNS, 3
            // server, 8 device after a no-network start. For example, after netConnectDone the
            // connection reveal ends with index 1, which calls onDNSStart and starts the DNS link
            // in model 0.
            if (index == 0) {
                // 激活分析动画
                if (managerCB != null)
                    managerCB.onConnectStart();
                connectAnimation.setVisibility(VISIBLE);
                connectAnimation.setModel(0);
            } else if (1 == index) {
                if (managerCB != null) {
                    managerCB.onDNSStart();
                }
                dnsAnimation.setVisibility(VISIBLE);
                dnsAnimation.setModel(0);

            } else if (2 == index) {
                if (managerCB != null) {
                    managerCB.onServerStart();
                }
                serverAnimation.setVisibility(VISIBLE);
                serverAnimation.setModel(0);

            } else if (3 == index) {
                //完成
                if (managerCB != null) {
                    managerCB.onFinish();
                }
            }else if(8 == index){
                // Only the link's model changes here; its visibility is left as startDetetion or
                // an earlier step set it.
                connectAnimation.setModel(2);
            }
        }
    };

    /**
     * Like the other constructor, this builds the children in initView right away, so the public
     * stage fields are set once construction returns.
     */
    public TestingImageManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TestingImageManager(Context context) {
        super(context);
        initView();

    }
}
