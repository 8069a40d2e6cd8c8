/*
 * Runs the network speed test page. setData fills the address panel, clears the table error and
 * starts NetSpeedDownload. The downloader reports through downloadCallBack, which turns speed,
 * finish and no-network into Messages for handler. The handler updates the speed table and the
 * hint text. When a URL is not found, the callback moves on to the next semicolon-separated URL
 * and reports no network once none are left. Back stops the download and resets the pointer, then
 * goes to BackPressHandler or the listener depending on testing.
 */
package com.app.newsetting.module.general.manager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.newsetting.helper.NetSpeedDownload;
import com.app.newsetting.module.general.view.SpeedInfoTextView;
import com.app.newsetting.module.general.view.SpeedTableView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.conner.RoundCornerView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.playback2.BackPressHandler;
import app.setting.data.SettingPrefs;
import app.common2.CommonUtil;
import app.context2.ResManager;
import device.info.NetUtils;
import ui.layout.util.KeyEventUtil;
import j.o.y.b.page.PageBase;

/**
 * 网络测速View管理类
 */
public class NetSpeedTestViewManager extends PageBase {
    public final String TAG = "NetSpeedTestViewManager";
    public FocusTextView mindText;
    public SpeedTableView speedTable;
    public SpeedInfoTextView speedInfoText;
    public RoundCornerView bigSpeedView;
    public RoundCornerView smallSpeedView;

    /**
     * Index into urls of the URL being tried. startDownload resets it to 0.
     */
    public int testIndex = 0;
    /**
     * Filled only when the configured URL contains ';'.
     */
    public String[] urls = null;
    /**
     * Created once and reused for later tests.
     */
    public NetSpeedDownload downloader = null;
    /**
     * Only handleMessage changes this; it is true only after action 5120.
     */
    public boolean testing = false;
    /**
     * What codes for the Messages that handler switches on.
     */
    public final static int SPEEDNUM = 1;
    public final static int SPEEDFINISH = 2;
    public final static int NOTNET = 3;

    public NetSpeedDownload.NetSpeedCallBack downloadCallBack = new NetSpeedDownload.NetSpeedCallBack() {
        @Override
        public void speed(long speed) {
            Message msg = new Message();
            msg.what = SPEEDNUM;
            // The speed is boxed as a Long. The handler unboxes it with (long) and then narrows it
            // to int.
            msg.obj = speed;
            handler.sendMessage(msg);
        }

        @Override
        public void speedFinish() {
            Message msg = new Message();
            msg.what = SPEEDFINISH;
            handler.sendMessage(msg);
        }

        @Override
        public void fileNotFound() {
            // Example: with urls ["a","b"], the first miss makes testIndex 1 and starts "b". The
            // second makes it 2, which is not below 2, so noNet is reported.
            testIndex++;
            if (urls != null) {
                if (testIndex >= urls.length) {
                    noNet();
                } else {
                    downloader.start(urls[testIndex]);
                }
            }
        }

        @Override
        public void noNet() {
            Message msg = new Message();
            msg.what = NOTNET;
            handler.sendMessage(msg);
        }
    };

    /**
     * A Handler built without a Looper is bound to the thread that created it. All view updates
     * from the callback happen there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SPEEDNUM:
                    if (msg.obj != null) {
                        showSpeed((int) (long) msg.obj);
                    }
                    // The hint is shown again on every sample because back() hides it.
                    mindText.setVisibility(View.VISIBLE);
                    mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_speed_testing));
                    break;
                case SPEEDFINISH:
                    showDownloadFinish();
                    break;
                case NOTNET:
                    mindText.setVisibility(View.VISIBLE);
                    mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_speed_test_error));
                    speedTable.setError(true);
                    break;
            }

        }
    };

    @Override
    public void bindView(View view) {
        super.bindView(view);

        mindText = (FocusTextView) view.findViewById(R.id.setting_speed_mind);
        speedTable = (SpeedTableView) view.findViewById(R.id.setting_speed_view_table);
        speedInfoText = (SpeedInfoTextView) view.findViewById(R.id.setting_speed_view_infotext);
        bigSpeedView = (RoundCornerView) view.findViewById(R.id.setting_speed_big);
        smallSpeedView = (RoundCornerView) view.findViewById(R.id.setting_speed_small);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEvent.ACTION_UP == event.getAction()) {
            if (KeyEventUtil.normalizeKey(event) == android.view.KeyEvent.KEYCODE_BACK) {
                // back() runs in both branches, so the download is always stopped first.
                back();
                if (testing) {
                    BackPressHandler.onBackPressed();
                }else{
                    eventListener.handleViewManager(getViewManagerId(), 768, null);
                }
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back key-down is swallowed so that only key-up acts.
            if (KeyEventUtil.normalizeKey(event) == android.view.KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void back() {
        mindText.setVisibility(View.INVISIBLE);
        if (downloader != null) {
            downloader.stop();
        }
        if (speedTable != null) {
            speedTable.pointerBack();
        }
    }

    @Override
    public <T> void handleMessage(int action, T obj) {
        super.handleMessage(action, obj);
        if (action == 5120) {
            testing = true;
        } else {
            testing = false;
        }
    }

    @Override
    public <T> void setData(T data) {
        // The address panel and error reset come before the new download starts.
        setIpInfo();
        speedTable.setError(false);
        startDownload();

        bigSpeedView.setCustomAlpha(0.3f);
        smallSpeedView.setCustomAlpha(0.3f);
    }

    private void setIpInfo() {

        String ip = NetUtils.getIpAddress2(CommonUtil.getAppContext());
        ServiceManager.getLogService().develop(TAG, "setIpInfo ip = " + ip);
        // A missing IP, MAC or gateway is shown as an all-zero placeholder.
        ip = TextUtils.isEmpty(ip)?"0.0.0.0":ip;

        String mac = NetUtils.getMacAddress2(CommonUtil.getAppContext());
        ServiceManager.getLogService().develop(TAG, "setIpInfo mac = " + mac);
        mac = TextUtils.isEmpty(mac)?"00:00:00:00:00:00":mac;

        String dns = "0.0.0.0";
        String[] dnss = NetUtils.getDnsServers();
        //第一个为主用，第二个为备用
        if(dnss != null){
            if(!TextUtils.isEmpty(dnss[0])){
                dns = dnss[0];
            }else if(!TextUtils.isEmpty(dnss[1])){
                dns = dnss[1];
            }
        }

        String gateway = "0.0.0.0";
        gateway = NetUtils.getGatewayIp(CommonUtil.getAppContext());
        ServiceManager.getLogService().develop(TAG, "setIpInfo gate = " + gateway);
        gateway = TextUtils.isEmpty(gateway)?"0.0.0.0":gateway;

        speedInfoText.setData(ip,mac,dns,gateway);
    }

    private void startDownload() {
        if (downloader == null) {
            downloader = new NetSpeedDownload(downloadCallBack);
        }
        testIndex = 0;
        //所设置的测速链接
        String downUrl = SettingPrefs.getInstance().getSpeedDetectionUrl();
        ServiceManager.getLogService().develop(TAG, "downUrl = " + downUrl);
        // An empty setting falls back to the built-in download URL.
        if (TextUtils.isEmpty(downUrl)) {
            downUrl = "https://qd.myapp.com/myapp/qqteam/AndroidQQ/mobileqq_android.apk";
        } else if (downUrl.contains(";")) {
            // Example: "u1;u2" gives urls ["u1","u2"] and starts u1. A value without ';' is used
            // as-is.
            urls = downUrl.split(";");
            downUrl = urls[testIndex];
        }
        downloader.start(downUrl);
    }

    private void showSpeed(int speed) {
        // The speed table renders the sample.
        speedTable.setSpeed(speed);
    }

    private void showDownloadFinish() {
        // Shows the finished hint while leaving the last speed on the table.
        ServiceManager.getLogService().develop(TAG,"finish:---=");
        mindText.setVisibility(View.VISIBLE);
        mindText.setText(ResManager.getInstance().getString(R.string.setting_optimize_download_finish));
    }
}
