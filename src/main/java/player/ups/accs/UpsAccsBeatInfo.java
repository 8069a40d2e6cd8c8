/*
 * Holds the heartbeat payload that UpsAccsManager serializes with fastjson through its public
 * fields. create() sets the identity fields once, from OTTPlayer and UTDevice, and reads the
 * playback fields from AccsParams. refresh() re-reads only the AccsParams fields and the
 * timestamp. The manager therefore keeps one instance and calls refresh before each later beat.
 */
package player.ups.accs;

import com.ut.device.UTDevice;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.AccsParams;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ups 心跳包数据结构
 */
public class UpsAccsBeatInfo {

    public static final String beatHeartTag = "UpsAccsBeatHeart";

    public String accsAppKey;

    public String utdid;

    public String countryCode;

    public String appChannel;

    public String accsAppVersion;

    public String realVid;

    public String accsNetworkType;

    public String accsSupportFlag;

    public String accsLoginFlag;

    //accs 流类型
    public String accsToken;

    //accs 清晰度
    public String accsVersion;

    public String accsExtra;

    public String beatTime;

    public String extraInfo;

    /**
     * create new info
     */
    public static UpsAccsBeatInfo create() {
        UpsAccsBeatInfo instance = new UpsAccsBeatInfo();
        instance.accsAppKey = OTTPlayer.getAccsAppKey();
        instance.countryCode = OTTPlayer.getCCode();
        instance.utdid = UTDevice.getUtdid(OTTPlayer.getAppContext());
        // When there is no current app info, appChannel stays null.
        if (OTTPlayer.getCurAppInfo() != null) {
            //appChannel
            instance.appChannel = OTTPlayer.getCurAppInfo().channel;
        }

        instance.accsAppVersion = AccsParams.getNetworkCode();
        //realVid
        instance.realVid = AccsParams.getVid();
        instance.accsNetworkType = AccsParams.getUserId();
        // Set to "1" when AccsParams reports a logged-in user and "-1" otherwise. The next line
        // does the same with getUserFlag.
        instance.accsSupportFlag = AccsParams.isUserLoggedIn() ? "1" : "-1";
        instance.accsLoginFlag = !AccsParams.getUserFlag() ? "-1" : "1";
        Date date = new Date();
        // Uses the default time zone with second precision. A new SimpleDateFormat is built on
        // each call, so no formatter is shared between threads.
        instance.beatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        instance.realVid = AccsParams.getVid();
        try {
            instance.accsExtra = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only refresh sets accsToken and accsVersion. The other fields it writes replace values
        // set just above with fresh reads.
        instance.refresh();
        return instance;
    }

    /**
     * 刷新相关数据
     */
    public void refresh() {
        Date date = new Date();
        beatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        //accs params
        accsAppVersion = AccsParams.getNetworkCode();
        accsNetworkType = AccsParams.getUserId();
        accsSupportFlag = AccsParams.isUserLoggedIn() ? "1" : "-1";
        accsLoginFlag = !AccsParams.getUserFlag() ? "-1" : "1";
        realVid = AccsParams.getVid();
        accsToken = AccsParams.getStreamType();
        // The clarity level is an int stored as its decimal text.
        accsVersion = String.valueOf(AccsParams.getClarityLevel());
    }
}
