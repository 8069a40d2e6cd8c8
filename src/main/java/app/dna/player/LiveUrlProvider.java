/*
 * Turns a live-room id into a playable LiveVideoInfo through two chained background requests.
 * loadVideoUrl stores the playback info and the extended callback, then getFullLiveInfoByLiveId
 * fetches the full live record. Its main-thread handler calls doAuth for the default stream's
 * scene, which requests the play-control record, merges it into the live record and reports
 * success or a numeric error code. Each request picks either the open-API call through TopDao or a
 * plain HTTP GET through OkHttp, depending on CloudPlayerConfig. The fields liveInfo, playControl,
 * playbackInfo and callbackExt carry state between these steps, so authorization, quality changes
 * and ad-parameter building all depend on a completed full-info fetch; releaseDisposables cancels
 * whatever requests are still tracked.
 */
package app.dna.player;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ut.device.UTDevice;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.ad.YkAdUtils;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.callback.LoadUrlCallbackExt;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.entity.LiveVideoInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.YoukuDefinition;
import com.yunos.tv.player.live.bean.FullLiveInfo;
import com.yunos.tv.player.live.bean.LivePlayControl;
import com.yunos.tv.player.live.error.LiveException;
import com.yunos.tv.player.live.utils.OpenAPIUtils;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.model.IUrlProvider;
import com.yunos.tv.player.top.PlaybackInfo;
import com.yunos.tv.player.top.YkAdTopParams;

import app.device.CloudPlayerConfig;
import app.device.DomainResolver;
import app.ad.data2.JsonMapper;
import app.live.config.cache.EncodedConfigCache;
import app.ad.cache.TopDao;
import app.ott.ad.util.AdParams;
import app.tv.diagnostics.UtPublicParams;
import app.ad.request.DeviceUtils;
import antitheft.config.AntiTheftChainFactory;
import antitheft.config.AntiTheftChainConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import app.player.ott.common.util.StreamUtils;
import app.util4.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * 直播url提供器
 */
public class LiveUrlProvider implements IUrlProvider {


    public static final String TAG = "LiveUrlProvider";

    /**
     * Index sent as the keyIndex field of play-control requests and also passed to getEncryptedX,
     * so the index named in the request and the one used to resolve the encrypted value are always
     * the same.
     */
    public static final String KEY_INDEX = "key01";

    /**
     * Sample full-info response: a ret array plus a data wrapper whose inner data holds one live
     * record with a single stream and its quality list.
     */
    public static String MOCK_FULL_INFO_JSON = "{\n" +
            "  \"api\": \"mtop.youku.live.com.livefullinfo\",\n" +
            "  \"v\": \"1.0\",\n" +
            "  \"ret\": [\n" +
            "    \"SUCCESS::调用成功\"\n" +
            "  ],\n" +
            "  \"data\": {\n" +
            "    \"status\": 200,\n" +
            "    \"msg\": \"直播任务全部信息\",\n" +
            "    \"data\": {\n" +
            "      \"liveId\": 8000842,\n" +
            "      \"playType\": 1,\n" +
            "      \"startTimestamp\": 1528006400,\n" +
            "      \"endTimestamp\": 1530633600,\n" +
            "      \"screenId\": 8000851,\n" +
            "      \"userId\": 1357290628,\n" +
            "      \"name\": \"DRM测试直播间0603\",\n" +
            "      \"description\": \"DRM测试直播间0603\",\n" +
            "      \"broadcastVideoQuailty\": 3,\n" +
            "      \"stream\": [\n" +
            "        {\n" +
            "          \"name\": \"默认\",\n" +
            "          \"sceneId\": 8000802,\n" +
            "          \"streamName\": \"pgc_1_8000842_1528003314143\",\n" +
            "          \"imgMUrl\": null,\n" +
            "          \"isLogin\": 0,\n" +
            "          \"panorama\": false,\n" +
            "          \"panoramaType\": 1,\n" +
            "          \"playType\": \"hls\",\n" +
            "          \"defaultScene\": 1,\n" +
            "          \"tryPlayTime\": 0,\n" +
            "          \"defaultQuality\": 3,\n" +
            "          \"bDefaultQuality\": 3,\n" +
            "          \"h5DefaultQuality\": 3,\n" +
            "          \"ottDefaultQuality\": 3,\n" +
            "          \"qualitys\": [\n" +
            "            2,\n" +
            "            3,\n" +
            "            4,\n" +
            "            5\n" +
            "          ]\n" +
            "        }\n" +
            "      ],\n" +
            "      \"startTime\": \"2018-06-03 14:13:20\",\n" +
            "      \"endTime\": \"2018-07-04 00:00:00\",\n" +
            "      \"createTime\": \"2018-06-03 13:21:54\",\n" +
            "      \"state\": 1,\n" +
            "      \"imgBUrl\": \"https://img.media.example/051000005B0E5FCDAD8F6D07B00DAFFF\",\n" +
            "      \"imgMUrl\": \"https://img.media.example/051000005B0E5FCDAD8F6D07B10210BE\",\n" +
            "      \"imgSUrl\": \"https://img.media.example/051000005B0E5FCDAD8F6D07B305CCD4\",\n" +
            "      \"qrCodeUrl\": \"https://qr.media.example/qr?t=http%3A%2F%2Froom.media.example%2Flive%2Filproom%3Fid%3D8000842&size=116&logosize=50\",\n" +
            "      \"isTest\": 1,\n" +
            "      \"isPlay\": 1,\n" +
            "      \"player\": \"live\",\n" +
            "      \"backgroundUrl\": \"\",\n" +
            "      \"sdkBackgroundUrl\": \"\",\n" +
            "      \"sdkTopBackgroundUrl\": \"\",\n" +
            "      \"widgetShareDescription\": \"\",\n" +
            "      \"widgetShareImgUrl\": \"\",\n" +
            "      \"linkUrl\": \"http://room.media.example/live/ilproom?id=8000842\",\n" +
            "      \"keywords\": \"DRM测试直播间0603\",\n" +
            "      \"categoryId\": 11,\n" +
            "      \"categoryName\": \"其他\",\n" +
            "      \"source\": \"YOUKU\",\n" +
            "      \"liveUuId\": \"1_0_13_0_0_1528003314154\",\n" +
            "      \"showCustomTab\": true,\n" +
            "      \"mediaBackgroundUrl\": \"\",\n" +
            "      \"bizType\": 4,\n" +
            "      \"templateId\": 1,\n" +
            "      \"reviewStatus\": 1,\n" +
            "      \"landScape\": true,\n" +
            "      \"timeShift\": false,\n" +
            "      \"alibabaNetPlay\": false,\n" +
            "      \"interact\": false,\n" +
            "      \"bundleUrl\": \"https://cdn.media.example/live-platform/live-weex/1.0.8/room/index.weex.js\",\n" +
            "      \"decorate\": false,\n" +
            "      \"videoId\": 910677218,\n" +
            "      \"showId\": 405108,\n" +
            "      \"paid\": false,\n" +
            "      \"liveStatus\": 0,\n" +
            "      \"clientIp\": \"203.0.113.10\",\n" +
            "      \"memberRight\": 0\n" +
            "    },\n" +
            "    \"now\": 1528199470\n" +
            "  },\n" +
            "  \"appConf\": null\n" +
            "}";

    /**
     * Sample play-control response with drm off and three quality entries, each carrying its own
     * playUrl.
     */
    public static String MOCK_PLAY_CONTROL_JSON = "{\n" +
            "  \"api\": \"mtop.youku.live.com.livePlayControlV2\",\n" +
            "  \"v\": \"2.0\",\n" +
            "  \"ret\": [\n" +
            "    \"SUCCESS::调用成功\"\n" +
            "  ],\n" +
            "  \"data\": {\n" +
            "    \"status\": 200,\n" +
            "    \"msg\": \"直播播放权限信息\",\n" +
            "    \"data\": {\n" +
            "      \"userId\": 0,\n" +
            "      \"areaCode\": null,\n" +
            "      \"clientIp\": \"203.0.113.11\",\n" +
            "      \"liveId\": 8000138,\n" +
            "      \"screenId\": 8000143,\n" +
            "      \"sceneId\": 8000131,\n" +
            "      \"sceneName\": \"默认\",\n" +
            "      \"startTimestamp\": 1528191247,\n" +
            "      \"endTimestamp\": 1530802800,\n" +
            "      \"drm\": false,\n" +
            "      \"eRs\": null,\n" +
            "      \"cRk\": null,\n" +
            "      \"playType\": \"hls\",\n" +
            "      \"dq\": 3,\n" +
            "      \"qualities\": [\n" +
            "        {\n" +
            "          \"quality\": 2,\n" +
            "          \"name\": \"标清\",\n" +
            "          \"code\": 200,\n" +
            "          \"msg\": \"\",\n" +
            "          \"playUrl\": \"http://stream.media.example/v1-100100011/pgc_1_8001289_1528646738553_yksd.m3u8?auth_key=1560259015-0-0-dc9017ee9945d312d031802e6e6578ef&title=%E4%B8%96%E7%95%8C%E6%9D%AFOTT%E6%B5%8B%E8%AF%95&ver=1.0.0&uid=1033467207&log_type=log_type&aliyun_uuid=VKSOVhCqggwDAGqTaeFeVEzX&cdnQuality=360p&currentQuality=hd2\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"quality\": 3,\n" +
            "          \"name\": \"高清\",\n" +
            "          \"code\": 200,\n" +
            "          \"msg\": \"\",\n" +
            "          \"playUrl\": \"http://stream.media.example/v1-100100011/pgc_1_8001289_1528646738553_yksd.m3u8?auth_key=1560259015-0-0-dc9017ee9945d312d031802e6e6578ef&title=%E4%B8%96%E7%95%8C%E6%9D%AFOTT%E6%B5%8B%E8%AF%95&ver=1.0.0&uid=1033467207&log_type=log_type&aliyun_uuid=VKSOVhCqggwDAGqTaeFeVEzX&cdnQuality=360p&currentQuality=hd2\"\n" +
            "        },\n" +
            "        {\n" +
            "          \"quality\": 4,\n" +
            "          \"name\": \"超清\",\n" +
            "          \"code\": 200,\n" +
            "          \"msg\": \"\",\n" +
            "          \"playUrl\": \"http://stream.media.example/v1-100100011/pgc_1_8001289_1528646738553_yksd.m3u8?auth_key=1560259015-0-0-dc9017ee9945d312d031802e6e6578ef&title=%E4%B8%96%E7%95%8C%E6%9D%AFOTT%E6%B5%8B%E8%AF%95&ver=1.0.0&uid=1033467207&log_type=log_type&aliyun_uuid=VKSOVhCqggwDAGqTaeFeVEzX&cdnQuality=360p&currentQuality=hd2\"\n" +
            "        }\n" +
            "      ],\n" +
            "      \"psid\": \"1952740331528226381349\",\n" +
            "      \"paid\": false,\n" +
            "      \"userPaid\": null,\n" +
            "      \"payScenes\": null,\n" +
            "      \"adInfo\": null,\n" +
            "      \"hasPostAd\": null\n" +
            "    },\n" +
            "    \"now\": 1528226381\n" +
            "  },\n" +
            "  \"appConf\": null\n" +
            "}";

    /**
     * Sample ad-response JSON, held like the two samples above as a mutable static string.
     */
    public static String MOCK_AD_JSON = "{\"VAL\":[{\"VT\":0,\"PRV\":0,\"SUS\":[{\"U\":\"http://ems.ott.partner.example/imp?e=c5pk0L9Ir3SC6Ua-65_qFWcFq4oHnlc_rnoHlJBQtUaJhRsdQfsM7aRclgWFSw7oSrdxcFd18vZK09_tj-REAXp3B5lJHhsEPytHtboG8jjMKh1Y67giLFWo7Bq2nmhkYe6xXIQpqI9IM1355ptZkrDkeVDVccpSTF0m7-iRVvwQYmw1atxFWrOlrReE_DbcEJgtrAURzZQFfbb9igQAzMKhkSrYg9zVlVrgoiyAulFYWxw7pgPxleG3bOzHIj0v5ediMtFveV4b7LWMZZrOlQx1F94oK0R6LMPCQPYYrhhs0yhhVmJ7csqHGCPnyb9-VDEkBJnQITKiDc5YgYiOlBCmq2Zv47wpyfdaRCQi_OehQqM7wV7g7ovQtJsj0HXE9QEujdMlipcy99CbB9PPjRO6YIHCz9S6dD94NPnKRhNWQ22c79X4tfu-CSJwHPbFDtdm2lydnHTvK_CLzlNnh-uWps5sUd9Y32iLpKHnU_NroaJQHYBXAC3tO_AX8eHYLrSZqJq2AlTqBiO_BB2DtKgyBd6YT4mW746ZWPLGJKB0kDY4AZ3iOtzvJrmVEWGWnyloFfWntcvW2FoCybkZxMvdXzNpWkpxVc4KVwpveqOgAaAIi_3u5-xn3MCd5x0rTH0iHYfoaa_oOUjYuJkYPWt2prd229a6WUfsoefW3vg&pid=60010&htch=__htch__\",\"T\":0,\"SDK\":0},{\"U\":\"http://ems.ott.partner.example/active?reqid=0bbba11e000027d05b1bad7c00015243&type=700&vid=910383242&os=Android&imei=0&idfa=6CFAA746FE0B&utdid=WRu4wjFz3AsDAGjdHDEZXtWq&sver=60010&dt=tv\",\"T\":0,\"SDK\":0},{\"U\":\"http://val.ott.partner.example/show?v=910383242&ct=d&aidif=a7322d83f54f9d371fbc6ae175e695e3&cs=2038&ca=5145017&ie=3008148&uid=1407128705&ck=6CFAA746FE0B&al=15&bl=1&s=317402&td=0&st=1&vl=2679.0&ap=2&nap=60010&npo=60010&dc=11905645&sid=75b1dab2997bf092386122fa2d52aab3&cr=1&pr=3680&oidtype=3005791%7C0&dq=flv%7Cmp4&uri=&bak=0&pc=28224&oneid=&eff=1&adsid=152854053987715234602&bd=Xiaomi&mdl=MiBOX1S&tag=&acip=203.0.113.12&ip=203.0.113.13&htch=__htch__&tp=2&prp=34&reqid=0bbba11e000027d05b1bad7c00005243&pid=c2060861f0b78946&aliid=WRu4wjFz3AsDAGjdHDEZXtWq&po=1&yid=&sex=&age=&dvw=720&dvh=1280&osv=4.4.2&net=16&vr=0&lid=&sr=&paid=false&oid=3005791&atid=0&rest=35&pver=2.0.3.56&sver=1.2.6&fu=0&vit=2&sc=&scitid=&gd=&flowmark=adx_p_bid%3Abase%7Cadx_v_bid%3Adefault%7Csdk_ue%3AC%7Cadx_mix_bid%3AE%7Cad_f%3AB%7Cad_ue%3Adef%7Cymb%3Adef%7Cadclose%3Adefault%7Ccache_opt%3AB%7Cadctr%3AB%7Cdsp_rank%3AA%7Cfeed%3AB%7Cpro%3AC%7Cclick_zero%3Adefault%7Cfeeds_sort_algo%3Abase%7Cykfeed%3AA%7Cpause_close%3Adefault%7Cadx_dbp%3AA%7Cfeed_dbp%3AB&vp=nil&appc=1&wint=mdevice&pltype=&abt=&skip=0&savs=&os=1&dt=2&avs=5.13.0.20&an=&cid=&oldBucketPath=2-7&bucketPath=2-7&isCpm=1&isTiePian=1&ps=0&pp=7&advid=906483474&mb=1&aw=a&vc=0&idfa=&ouid=&mac=6CFAA746FE0B&im=&aid=665a9849c504d926&guid=5dd087dbbd7a395496410586e5944613&ss=6.9&lot=&lat=&ispcode=&uuid=unknow_tv_imei&box=0&erd=0bbba11e000027d05b1bad7c00015243\",\"T\":0,\"SDK\":0},{\"U\":\"http://dtv.measure.example/x/k=4011384&p=2iLwz&ns=203.0.113.12&nx=__LAB__&sn=__SN__&ni=YOUTU_5145017_3008148&m1=__ANDROIDID1__&m1a=23802d3eb7af201610905cc9fa380d4e&m4=__AAID__&m6=__MAC1__&m6a=84b87da62ead8688905f0499b96de8d1&rt=2&nd=__DRA__&nn=__APP__&ng=__CTREF__&nc=&nt=__TIME__&rfm=__RFM__&tdt=__TDT__&tdr=__TDR__&pro=n&vv=1&txp=__TXP__&tvrm=rmNmdTeWZwbDRPVDE1Mjg1NDA1Mzk%3D&tr=0bbba11e000027d05b1bad7c00015243&m6o=__M6O__&try=1&macr=__MACR__&ykt=__YKT__&ykf=__YKF__&o=\",\"T\":0,\"SDK\":0},{\"U\":\"http://track.kodmp.com/mob/i5?a=670&trackid=6-670-8999&os=0&imei=__IMEI__&mac=84b87da62ead8688905f0499b96de8d1&mac1=__MAC1__&idfa=__IDFA__&aaid=__AAID__&androidid=23802d3eb7af201610905cc9fa380d4e&duid=__DUID__&ip=203.0.113.12&ua=__UA__&ts=__TS__\",\"T\":0,\"SDK\":0},{\"U\":\"http://v2.reachmax.cn/count/run.php?a=84B87DA62EAD8688905F0499B96DE8D1&muid=84B87DA62EAD8688905F0499B96DE8D1&ver=0&cpid=204296&pub=102&bc=6gSyfpl4OT&l=2248449&cid=20678322&plat=2&s=1&rt=1528540539&t=s\",\"T\":0,\"SDK\":0},{\"U\":\"http://ipm.ott.partner.example/ipm?devid=5d82e916606f0c1cd1d691ec5410fb3a&id=0bbba11e000027d05b1bad7c00005243&p=7&rt=35\",\"T\":0,\"SDK\":0}],\"VP\":0,\"VN\":\"\",\"AIID\":0,\"SUE\":[{\"U\":\"http://ems.ott.partner.example/event?e=NMz_xwlVnqbaI-2LE6EPL64NtuQCuAu1Q-fTzxUuAhx_ad6lOijcXDDbizj-u9cxGEPLK3O5w0k8LUONFkhiDNsUvyCFDqv6PsX6rwYaJfKmOHmiAI_C_VZDAAiyELqVOSegmvGA0VqKLmeMrfylzxYNZ7dif8lqv9FAfserA3eJAD5_NM8yzg0AF_8sgQbBD8MeXcthDv0nrmLnlprBqR3mlnjJXEXPlrdtgxrP7Nbcde5X1hAZkeXP5MsqZ4O7lD4yrwd2dA8e-iRwNsBNOYW3pxpNMo-sKsVxW-ixRJVueWcZ-XtqeLrckLpimY9eP6r9T4ySQHlBbV8KbRM-E_8RtHewIH5x7lEi\n" +
    "    DfMYlgJ5AqkYZZ6Cfzg4evbM9JohLYcIJKdkdrshLyPRhZuzN7ctgndL2w2tFDwiTafmt9avUdZw9spU3gPgxLnfmzwQlgA-nRF5wNz4I_RntiP-0VrMq-odmWSsBbLl9hx3QfGqsbx8_wdTv_7A-5-w5ODziTyAr0Z_9o9y9WvHOsh9X-ZzRdrW6hj4MZv_ZeIqYdyTOufVKuZXCeBVTTDK8Q7G22XKhj98EwxR2fUrue0SkP1-w_IZFjIWs32ZpmM589DOjxwyC0kEjtgG4HvamBlHzLQOYhZTg7DuLAFZsrW-8t9i8evf-rrLT8vaTjQ_smU&pid=60010&htch=__htch__&ve=15\",\"T\":0,\"SDK\":0},{\"U\":\"http://ems.ott.partner.example/active?reqid=0bbba11e000027d05b1bad7c00015243&type=700&vid=910383242&os=Android&imei=1&idfa=6CFAA746FE0B&utdid=WRu4wjFz3AsDAGjdHDEZXtWq&sver=60010&dt=tv\",\"T\":0,\"SDK\":0},{\"U\":\"http://val.ott.partner.example/over?v=910383242&ct=d&aidif=a7322d83f54f9d371fbc6ae175e695e3&cs=2038&ca=5145017&ie=3008148&uid=1407128705&ck=6CFAA746FE0B&al=15&bl=1&s=317402&td=0&st=1&vl=2679.0&ap=2&nap=60010&npo=60010&dc=11905645&sid=75b1dab2997bf092386122fa2d52aab3&cr=1&pr=3680&oidtype=3005791%7C0&dq=flv%7Cmp4&uri=&bak=0&pc=28224&oneid=&eff=1&adsid=152854053987715234602&bd=Xiaomi&mdl=MiBOX1S&tag=&acip=203.0.113.12&ip=203.0.113.13&htch=__htch__&tp=2&prp=34&reqid=0bbba11e000027d05b1bad7c00005243&pid=c2060861f0b78946&aliid=WRu4wjFz3AsDAGjdHDEZXtWq&po=1&yid=&sex=&age=&dvw=720&dvh=1280&osv=4.4.2&net=16&vr=0&lid=&sr=&paid=false&oid=3005791&atid=0&rest=35&pver=2.0.3.56&sver=1.2.6&fu=0&vit=2&sc=&scitid=&gd=&flowmark=adx_p_bid%3Abase%7Cadx_v_bid%3Adefault%7Csdk_ue%3AC%7Cadx_mix_bid%3AE%7Cad_f%3AB%7Cad_ue%3Adef%7Cymb%3Adef%7Cadclose%3Adefault%7Ccache_opt%3AB%7Cadctr%3AB%7Cdsp_rank%3AA%7Cfeed%3AB%7Cpro%3AC%7Cclick_zero%3Adefault%7Cfeeds_sort_algo%3Abase%7Cykfeed%3AA%7Cpause_close%3Adefault%7Cadx_dbp%3AA%7Cfeed_dbp%3AB&vp=nil&appc=1&wint=mdevice&pltype=&abt=&skip=0&savs=&os=1&dt=2&avs=5.13.0.20&an=&cid=&oldBucketPath=2-7&bucketPath=2-7&isCpm=1&isTiePian=1&ps=0&pp=7&advid=906483474&mb=1&aw=a&vc=0&idfa=&ouid=&mac=6CFAA746FE0B&im=&aid=665a9849c504d926&guid=5dd087dbbd7a395496410586e5944613&ss=6.9&lot=&lat=&ispcode=&uuid=unknow_tv_imei&box=0&etype=300\",\"T\":0,\"SDK\":0}],\"PRI\":0,\"VC\":\"\",\"MST\":0,\"MD\":\"0ae50485a5430feae9571c9bce1b2aef\",\"IE\":\"3008148\",\"ATX\":\"\",\"AT\":70,\"INDEX\":0,\"PST\":2,\"STA\":0,\"BRS\":\"\",\"SDKID\":0,\"AL\":15,\"VQT\":\"mp4\",\"EF\":1,\"SHU\":[],\"RST\":\"video\",\"CB\":0,\"VID\":\"906483474\",\"H\":0,\"SU\":[],\"W\":0,\"VDT\":\"\",\"ST\":0,\"CUU\":\"\",\"ALG\":\"\",\"CU\":\"\",\"CUM\":[],\"CUF\":0,\"RS\":\"http://pl.ott.partner.example/playlist/m3u8?keyframe=0&vid=XMzYyNTkzMzg5Ng==&type=mp4&ts=1528540539916&sid=152854053900010006247&ctype=50&token=3579&ev=1&utid=WRu4wjFz3AsDAGjdHDEZXtWq&oip=2130706433&ep=4oOoatCscQ1pINJKJ5B4hoGZCyiVO9ZUoBFN8a7s%2FDgUy0Z7uisM%2F%2F%2BKrTYBveRYps5CpfMKRwKWA4%3D&m3u8Md5=f4df6aa0f2a8070fcdeecbaece910509\",\"LC\":0,\"END\":0,\"CR\":0,\"VSC\":\"\",\"CM\":0,\"BAR\":0},{\"VT\":0,\"SUR\":[],\"PRV\":0,\"SUS\":[{\"U\":\"http://ems.ott.partner.example/imp?e=-scraarAbXP2xAKg8lnVwovu12nhZCn3gCPYLpbDEEwbxXImVs7v49KUAwWD8tKSKhq76OK5ZiJwfRlUd_vlsG0AccYApjfU4LC6uRti0ewc1h8XU5EQAZ-HCLR2yOhI9CRjUS9LRrleu3qiNc8v55oJj-1bEOziJtEgJNo5SQ-I6KaeegLvheqnMaBG7tkWSJaB9mNKhzbrqxX3Xc0CjMb_HS-TK-wvAmLfVBbAcXtsbfyuMUa7pgQ4hU4YDlHpcQJ1gxI65R3Ztt6YJDCpYxRm72mkqZIfgVEowvQGo-5CEjouoGdU3vtJlUtswDaD9QGzr1KhYR254kk9DRSqCg_-g4SOBB6zb1ho43qrKmOJd-0okOQMHi5v98KXYknZn9WUwn35KUQY7BzpUzQ9JFFg1Bv91DsFKyrhVCDjHuo6c_uugM74JTJ0YG2Uyi2ZqhkUuSWdu0vwBiHkZHdKGjsjUjEbpoeSmubt9Qu2WnxVGrwBmdEQ0EAE9_HcPOGVz9pMLs-FMvXalujMW-zeDvrtDJ_N_uSBWy110U8Or6qP8A5KdJol0VAq6gwCoQz3sCn_Z-7kE-wsPKhIurVCaTdpLkqSwPP-hthGlgtVWj60JUooSbQar-0Tc4GWhI-hDUJBF8RvMiT-DM8w2amE2g&pid=60034&htch=__htch__\",\"T\":0,\"SDK\":0},{\"U\":\"http://ems.ott.partner.example/active?reqid=0bbba11e000027d05b1bad7c00025243&type=700&vid=910383242&os=Android&imei=0&idfa=6CFAA746FE0B&utdid=WRu4wjFz3AsDAGjdHDEZXtWq&sver=60034&dt=tv\",\"T\":0,\"SDK\":0},{\"U\":\"http://val.ott.partner.example/show?v=910383242&ct=d&aidif=a7322d83f54f9d371fbc6ae175e695e3&cs=2038&ca=5023403&ie=3007834&uid=1407128705&ck=6CFAA746FE0B&al=20&bl=1&s=317402&td=0&st=1&vl=2679.0&ap=3&nap=60034&npo=60034,60058&dc=0&sid=75b1dab2997bf092386122fa2d52aab3&cr=1&pr=3335&oidtype=3002404%7C2&dq=flv%7Cmp4&uri=&bak=0&pc=7800&oneid=&eff=1&adsid=1528540\n" +
    "    53987715234602&bd=Xiaomi&mdl=MiBOX1S&tag=&acip=203.0.113.12&ip=203.0.113.13&htch=__htch__&tp=2&prp=90&reqid=0bbba11e000027d05b1bad7c00005243&pid=c2060861f0b78946&aliid=WRu4wjFz3AsDAGjdHDEZXtWq&po=2,3&yid=&sex=&age=&dvw=720&dvh=1280&osv=4.4.2&net=16&vr=0&lid=&sr=&paid=false&oid=3002404&atid=0&rest=35&pver=2.0.3.56&sver=1.2.6&fu=0&vit=2&sc=&scitid=&gd=&flowmark=adx_p_bid%3Abase%7Cadx_v_bid%3Adefault%7Csdk_ue%3AC%7Cadx_mix_bid%3AE%7Cad_f%3AB%7Cad_ue%3Adef%7Cymb%3Adef%7Cadclose%3Adefault%7Ccache_opt%3AB%7Cadctr%3AB%7Cdsp_rank%3AA%7Cfeed%3AB%7Cpro%3AC%7Cclick_zero%3Adefault%7Cfeeds_sort_algo%3Abase%7Cykfeed%3AA%7Cpause_close%3Adefault%7Cadx_dbp%3AA%7Cfeed_dbp%3AB&vp=nil&appc=1&wint=mdevice&pltype=&abt=&skip=0&savs=&os=1&dt=2&avs=5.13.0.20&an=&cid=&oldBucketPath=2-7&bucketPath=2-7&isCpm=0&isTiePian=1&ps=0&pp=7&advid=904736178&revertpos=61149&mb=1&aw=a&vc=0&idfa=&ouid=&mac=6CFAA746FE0B&im=&aid=665a9849c504d926&guid=5dd087dbbd7a395496410586e5944613&ss=6.9&lot=&lat=&ispcode=&uuid=unknow_tv_imei&box=0&erd=0bbba11e000027d05b1bad7c00025243\",\"T\":0,\"SDK\":0},{\"U\":\"http://dtv.measure.example/x/k=4008839&p=2i5vK&ns=203.0.113.12&nx=__LAB__&sn=__SN__&ni=YOUTU_5023403_3007834&m1=__ANDROIDID1__&m1a=23802d3eb7af201610905cc9fa380d4e&m4=__AAID__&m6=__MAC1__&m6a=84b87da62ead8688905f0499b96de8d1&rt=2&nd=__DRA__&nn=__APP__&ng=__CTREF__&nc=&nt=__TIME__&rfm=__RFM__&tdt=__TDT__&tdr=__TDR__&pro=n&vv=1&txp=__TXP__&tvrm=__TRANSID__&tr=0bbba11e000027d05b1bad7c00025243&o=\",\"T\":0,\"SDK\":0}],\"VP\":0,\"VN\":\"\",\"AIID\":0,\"SUE\":[{\"U\":\"http://ems.ott.partner.example/event?e=_uRVDYzrjjuB2HgvwMMMPIvu12nhZCn3gCPYLpbDEEyZPT0FwqcRrs1nqQUkBTbzBkkODDwsljiVDBh4FEA4gsMdKGUU5KxA42b56HYOTVBY4p6Yv2BsFPJ-PCfVb_cVaPFjDNKpyhEJZ1qO9MWCFEkCZHGfIwswHT6TalLnVfGqvMW4SFkrKCsW5ENcxx7y4PNcWGvVfMgyygA2EeN6eq6R4fVRwOLhbtJ_ROt7q4dbfmNr9ZMEn9rdTIpLh-NCoh1bKO1l7lE1qQKPG5apBCNby562c5S26VTOKkJyJyg8WvDHauG0T9bkMId7TjHgJEwt7AQPbUh7kYMOx1e6F9OVrs2yXiRMhXyoghZiFHB5WXGzB6Sjp46gjcezNVosFsroAVmJVLqFyUxLuYJ1wZDmHOsmmoL_YBuWAlXY1xby3mla3XDvdh9hmKk8kwsszICQuZaqoWpFp0dvua0rbSSRk3xURu8ilCvVTRLE14acaEyJ1y1wcdJao9J8DE_NEzAKDICqWZ0mSKUnREN5mDkn3qwuc9lRdLn5brO31cwA0JnfcJI6bna41BBDt3qDBKG_9F1jKVUW41GdHPz_268JCQV4GdOsAIpUrvyrmT7CMsLroBaA246bg4ECN6txIGhTRMReotAKer810VuVSg&pid=60034&htch=__htch__&ve=20\",\"T\":0,\"SDK\":0},{\"U\":\"http://ems.ott.partner.example/active?reqid=0bbba11e000027d05b1bad7c00025243&type=700&vid=910383242&os=Android&imei=1&idfa=6CFAA746FE0B&utdid=WRu4wjFz3AsDAGjdHDEZXtWq&sver=60034&dt=tv\",\"T\":0,\"SDK\":0},{\"U\":\"http://val.ott.partner.example/over?v=910383242&ct=d&aidif=a7322d83f54f9d371fbc6ae175e695e3&cs=2038&ca=5023403&ie=3007834&uid=1407128705&ck=6CFAA746FE0B&al=20&bl=1&s=317402&td=0&st=1&vl=2679.0&ap=3&nap=60034&npo=60034,60058&dc=0&sid=75b1dab2997bf092386122fa2d52aab3&cr=1&pr=3335&oidtype=3002404%7C2&dq=flv%7Cmp4&uri=&bak=0&pc=7800&oneid=&eff=1&adsid=152854053987715234602&bd=Xiaomi&mdl=MiBOX1S&tag=&acip=203.0.113.12&ip=203.0.113.13&htch=__htch__&tp=2&prp=90&reqid=0bbba11e000027d05b1bad7c00005243&pid=c2060861f0b78946&aliid=WRu4wjFz3AsDAGjdHDEZXtWq&po=2,3&yid=&sex=&age=&dvw=720&dvh=1280&osv=4.4.2&net=16&vr=0&lid=&sr=&paid=false&oid=3002404&atid=0&rest=35&pver=2.0.3.56&sver=1.2.6&fu=0&vit=2&sc=&scitid=&gd=&flowmark=adx_p_bid%3Abase%7Cadx_v_bid%3Adefault%7Csdk_ue%3AC%7Cadx_mix_bid%3AE%7Cad_f%3AB%7Cad_ue%3Adef%7Cymb%3Adef%7Cadclose%3Adefault%7Ccache_opt%3AB%7Cadctr%3AB%7Cdsp_rank%3AA%7Cfeed%3AB%7Cpro%3AC%7Cclick_zero%3Adefault%7Cfeeds_sort_algo%3Abase%7Cykfeed%3AA%7Cpause_close%3Adefault%7Cadx_dbp%3AA%7Cfeed_dbp%3AB&vp=nil&appc=1&wint=mdevice&pltype=&abt=&skip=0&savs=&os=1&dt=2&avs=5.13.0.20&an=&cid=&oldBucketPath=2-7&bucketPath=2-7&isCpm=0&isTiePian=1&ps=0&pp=7&advid=904736178&revertpos=61149&mb=1&aw=a&vc=0&idfa=&ouid=&mac=6CFAA746FE0B&im=&aid=665a9849c504d926&guid=5dd087dbbd7a395496410586e5944613&ss=6.9&lot=&lat=&ispcode=&uuid=unknow_tv_imei&box=0&etype=300\",\"T\":0,\"SDK\":0}],\"PRI\":0,\"VC\":\"\",\"SUP\":[],\"MST\":0,\"IE\":\"3007834\",\"ATX\":\"\",\"AT\":70,\"INDEX\":0,\"PST\":3,\"STA\":0,\"BRS\":\"\",\"SDKID\":0,\"AL\":2\n" +
    "    0,\"VQT\":\"mp4\",\"EF\":1,\"SHU\":[],\"RST\":\"video\",\"CB\":0,\"VID\":\"904736178\",\"H\":0,\"SU\":[],\"W\":0,\"VDT\":\"\",\"ST\":0,\"CUU\":\"\",\"ALG\":\"\",\"CU\":\"\",\"CUM\":[],\"CUF\":1,\"RS\":\"http://pl.ott.partner.example/playlist/m3u8?keyframe=0&vid=XMzYxODk0NDcxMg==&type=mp4&ts=1528539358735&sid=152853935873517352981&ctype=50&token=9521&ev=1&oip=2130706433&ep=4Sr9akIvcv33TkaaDgqKd%2Bg36Gr4YCtdJFPkI9dcmHdNYX3VbODBfW3pSkSzvXZ951vexVprspfXZA%3D&m3u8Md5=f2489e6a2f7a894f55e80add80babdbd\",\"LC\":0,\"END\":0,\"CR\":0,\"VSC\":\"\",\"CM\":0,\"BAR\":0}],\"P\":7,\"RSALL\":\"http://pl.ott.partner.example/playlist/m3u8?ids=%7B%22a1%22%3A%22XMzYyNTkzMzg5Ng%3D%3D_mp4%22%2C%22a2%22%3A%22XMzYxODk0NDcxMg%3D%3D_mp4%22%7D&ts=1528540539917&sid=152854053900010002573&ctype=50&token=6482&ev=1&utid=WRu4wjFz3AsDAGjdHDEZXtWq&oip=2130706433&ep=2oaOcotCsQ1pINJKJ5B4hoGZMy%2Fygs%2FdIDiN8a7s%2FDgUy2kddmCT9hmZS9jDJl7bRNQ1ou%2F5CuodBYR1I4r%2Fa3bmv3QdbKt0qDj&m3u8Md5=f5ed28885531a76d276025ade64f7327\",\"PS\":0,\"VER\":\"3.0\",\"REQID\":\"0bbba11e000027d05b1bad7c00005243\",\"FG\":0,\"SKIP\":1}";


    /**
     * Written on the main thread by the full-info handler and possibly null there. doAuth later
     * overwrites its adInfo and isPlay fields. updateVideoUrl, updateAdRequestParams,
     * requestPlayControl and buildAdParams all read it, so they need a finished fetch.
     */
    public FullLiveInfo liveInfo;
    /**
     * Result of the latest authorization, replaced on every doAuth delivery, including with null
     * when the server record maps to nothing.
     */
    public LivePlayControl playControl;

    /**
     * Set by loadVideoUrl before any request starts. Both request bodies dereference it on the io
     * thread to read the client id, secret and tokens.
     */
    public PlaybackInfo playbackInfo;

    /**
     * Only ever assigned from a LoadUrlCallbackExt. A plain LoadUrlCallback leaves this unchanged,
     * so results then go to whatever extended callback an earlier call stored, or nowhere if there
     * was none.
     */
    public LoadUrlCallbackExt callbackExt;

    /**
     * Used as a concurrent set: only the keys matter, and every value stored is 0. Entries are
     * added in getFullLiveInfoByLiveId and from the main-thread callback path in doAuth, and
     * removed in releaseDisposables, which any caller may run.
     */
    public Map<Disposable, Integer> disposables = new ConcurrentHashMap<>();
    public boolean active = true;

    /**
     * Entry point of the load chain. Both guard failures return silently, so the callback hears
     * nothing in those cases. The playback info's file id is used as the live id for the full-info
     * fetch.
     */
    @Override
    public void loadVideoUrl(PlaybackInfo playbackInfo, final LoadUrlCallback callback) {

        // A forbidden-live configuration stops here, before the callback or playback info is
        // stored, so the fields keep their earlier values.
        if (CloudPlayerConfig.getInstance().isLiveForbidden()) {
            SLog.e(TAG, "live is forbidden");
            return;
        }

        if (playbackInfo == null) {
            SLog.e(TAG, "loadVideoUrl info is null.");
            return;
        }

        if (callback instanceof LoadUrlCallbackExt) {
            this.callbackExt = (LoadUrlCallbackExt) callback;
        }

        // Must be stored before the fetch starts, because the subscribe body runs later on the io
        // thread and reads client id, secret and token from this field.
        this.playbackInfo = playbackInfo;

        getFullLiveInfoByLiveId(playbackInfo.getFiledId());

    }

    @Override
    public void updateAdRequestParams(PlaybackInfo playbackInfo, OttVideoInfo ottVideoInfo) {
        SLog.d(TAG, "updateAdRequestParams() called with: playbackInfo = [" + playbackInfo + "]");
        try {
            if (playbackInfo == null || ottVideoInfo == null || liveInfo == null) {
                SLog.d(TAG, "updateAdRequestParams: playback info null.");
                return;
            }
            // Only the parameters at index 0 are used. An empty value means no ad request is
            // configured, so nothing is written.
            String adRequestParams = playbackInfo.getAdRequestParams(0);
            if (TextUtils.isEmpty(adRequestParams)) {
                return;
            }
            // TOP广告替换新的字段
            playbackInfo.putValue("program_id", liveInfo.showId);
            // 更新top广告参数
            YkAdTopParams topParams = new YkAdTopParams(adRequestParams);
            // 更新信息
            if (playbackInfo != null) {
                // Refreshes the parameter set with the program id, the mapped ad definition and
                // the playback tokens before the two variants are derived from it.
                topParams.update(null, AdParams.initialized, playbackInfo.getProgramId(),
                        getAdDefinition(playbackInfo),
                        playbackInfo.getPToken(),
                        playbackInfo.getSToken(), playbackInfo.getAToken(),
                        playbackInfo.getClientId()
                );
            } else {
                topParams.update(null, AdParams.initialized, "", getAdDefinition(playbackInfo), null, null, null, null);
            }
            JSONObject topObj = topParams.getJSONObject();
            //单独更新p=10(p)的广告,供请求暂停广告时使用
            String de = topObj.getString("de");
            String p = topObj.getString("p");

            // de is parsed into its own object, so adding siteTypes changes only the copy and the
            // saved de string stays intact for the restore below.
            JSONObject deObj = com.alibaba.fastjson.JSON.parseObject(de);
            deObj.put("siteTypes", "PROGRAM_PAUSE");
            topObj.put("p", Integer.valueOf(10));
            topObj.put("de", deObj.toString());
            // This single assignment also stores the pause parameters in AdParams.pauseAdParams, so
            // that static field always holds the latest pause parameter string.
            playbackInfo.putValue("pause_ad_params", AdParams.pauseAdParams = topObj.toString());
            SLog.d(TAG, "ad_params updateAdRequestParams put pause_ad_param=" + AdParams.pauseAdParams);
            // 恢复原参数, 作为视频广告参数
            topObj.put("de", de);
            topObj.put("p", p);

            playbackInfo.putValue("ad_video_params", topObj.toString());
            SLog.d(TAG, "ad_params updateAdRequestParams put video_ad_param=" + topObj.toString());
        } catch (Exception e) {
            SLog.w(TAG, "updatePlaybackInfo failed, e=" + e.toString());
        }
    }

    /**
     * Results are dropped when no extended callback was registered.
     */
    private void notifyLoadSuccess(OttVideoInfo ottVideoInfo) {
        if (callbackExt != null) {
            callbackExt.onLoadUrlSuccess(ottVideoInfo);
        }
    }

    /**
     * Like notifyLoadSuccess, this reports only to an extended callback, forwarding the code,
     * extra and message unchanged.
     */
    private void notifyLoadFail(int errCode, int errExtra, String msg) {
        if (callbackExt != null) {
            callbackExt.onLoadUrlFail(errCode, errExtra, msg);
        }
    }


    /**
     * 获取全部直播信息
     */
    public void getFullLiveInfoByLiveId(String liveId) {
        // Subscribing starts the request at once. The handler runs on the main thread and either
        // fails with code 230000001 or chains into doAuth for the default stream. The subscription
        // is tracked so releaseDisposables can cancel a fetch still in flight.
        SLog.i(TAG, "getFullLiveInfoByLiveId call getFullLiveInfo liveId : " + liveId);
        Observable<FullLiveInfo> ob = fetchFullLiveInfo(liveId);
        Disposable subscription = ob
                .subscribeWith(new DisposableObserver<FullLiveInfo>() {
                    @Override
                    public void onNext(FullLiveInfo fullLiveInfo) {
                        SLog.i(TAG, "getFullLiveInfo  onNext");
                        // The field is replaced before the null check, so a null result also
                        // clears any live record from an earlier load.
                        liveInfo = fullLiveInfo;
                        if (liveInfo == null) {
                            // Extra 0 marks a missing record, while extra 2 below marks a record
                            // without a default stream.
                            notifyLoadFail(230000001, 0, "FullLiveInfo null.");
                            return;
                        }
                        SLog.w(TAG, "fullLiveInfo.liveStatus : " + liveInfo.liveStatus);

                        FullLiveInfo.Stream stream = fullLiveInfo.getDefaultStream();
                        if (stream != null) {
                            SLog.i(TAG, "getFullLiveInfo  onNext fullLiveInfo.token=" + fullLiveInfo.token);
                            // The first authorization always asks for quality "0"; updateVideoUrl
                            // later asks again with a mapped quality for a chosen scene.
                            doAuth(fullLiveInfo.liveId, stream.sceneId, String.valueOf(0), fullLiveInfo.clientIp);
                        } else {
                            SLog.i(TAG, "getFullLiveInfo  onNext stream==null");
                            notifyLoadFail(230000001, 2, "default stream not found");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SLog.e(TAG, "getFullLiveInfo  onError", e);
                        // Defaults for throwables that are not LiveException. The fetch body wraps
                        // its own failures into LiveException, so those arrive with their own
                        // code, extra and message. Anything else is reported as code 1, extra 0
                        // with its message.
                        int errorCode = 1;
                        int errorExtra = 0;
                        String errorMsg = e.getMessage();
                        if (e instanceof LiveException) {
                            errorCode = ((LiveException) e).errorCode;
                            errorExtra = ((LiveException) e).errorExtra;
                            errorMsg = ((LiveException) e).errorMsg;
                        }
                        notifyLoadFail(errorCode, errorExtra, errorMsg);
                    }

                    @Override
                    public void onComplete() {
                        SLog.i(TAG, "getFullLiveInfo  onCompleted");
                    }
                });
        // Stored after subscribeWith returns, keyed by the observer itself, so releaseDisposables
        // can dispose it whether or not the request has finished.
        disposables.put(subscription, 0);
    }

    /**
     * Requests authorization for one scene and quality and, on the main thread, merges the answer
     * into liveInfo. It needs liveInfo to be set, since the handler writes adInfo and isPlay on
     * it. Success publishes screen id and login type into the shared UtPublicParams before the
     * callback runs.
     */
    private void doAuth(String liveId, String sceneId, String quality, String clientIp) {
        SLog.i(TAG, "doAuth liveId=" + liveId + " sceneId=" + sceneId + " quality=" + quality);
        Observable<LivePlayControl> ob = requestPlayControl(liveId, sceneId, quality, clientIp);
        Disposable disposable = ob.subscribeWith(new DisposableObserver<LivePlayControl>() {

            @Override
            public void onNext(LivePlayControl livePlayControl) {
                playControl = livePlayControl;
                if (playControl != null) {
                    SLog.i(TAG, "doAuth onNext");
                    if (OTTPlayer.isDebug()) {
                        AppLog.debug(TAG, "doAuth playControl.userId=" + playControl.userId);
                    }
                    // Ad info is kept only when the server sent some and this playback asks for
                    // ads; otherwise it is cleared, so a later authorization without ads never
                    // inherits an earlier one's ad info.
                    if (!TextUtils.isEmpty(playControl.adInfo) && playbackInfo != null && playbackInfo.isNeedAd()) {
                        SLog.e(TAG, "doAuth adInfo not empty");
                        liveInfo.adInfo = playControl.adInfo;
                    } else {
                        SLog.e(TAG, "doAuth adInfo empty");
                        liveInfo.adInfo = null;
                    }
                    // Overwrites the isPlay value from the full-info record with the
                    // authorization's play flag, e.g. play false gives 0.
                    liveInfo.isPlay = playControl.play ? 1 : 0;
                    LiveVideoInfo liveVideoInfo = new LiveVideoInfo();
                    liveVideoInfo.fullLiveInfo = liveInfo;
                    liveVideoInfo.livePlayControl = playControl;
                    // Called only after both records are attached to the LiveVideoInfo, so the
                    // definitions are built from this authorization's data.
                    liveVideoInfo.updateDefinitions();
                    SLog.d(TAG, "doAuth onNext play = " + playControl.play + " psid=" + playControl.psid + " drm=" + playControl.drm);
                    UtPublicParams.getInstance().screenId = playControl.screenId;
                    // Login type 1 for streams without DRM and 2 for DRM streams, stored in a
                    // shared singleton that other code reads.
                    UtPublicParams.getInstance().loginType = !playControl.drm ? 1 : 2;
                    notifyLoadSuccess(liveVideoInfo);
                } else {
                    SLog.i(TAG, "doAuth onNext playControl==null");
                    // 鉴权返回为null
                    notifyLoadFail(230000002, 2, "play control null");
                }
            }

            @Override
            public void onError(Throwable e) {
                SLog.e(TAG, "doAuth onError", e);
                // Same mapping as the full-info handler: a LiveException keeps its own fields, any
                // other throwable becomes code 1, extra 0.
                int errorCode = 1;
                int errorExtra = 0;
                String errorMsg = e.getMessage();
                if (e instanceof LiveException) {
                    errorCode = ((LiveException) e).errorCode;
                    errorExtra = ((LiveException) e).errorExtra;
                    errorMsg = ((LiveException) e).errorMsg;
                }
                notifyLoadFail(errorCode, errorExtra, errorMsg);
            }

            @Override
            public void onComplete() {
                SLog.i(TAG, "doAuth onCompleted");
            }
        });

        // Each doAuth call adds another tracked subscription, including repeat calls from
        // updateVideoUrl.
        disposables.put(disposable, 0);
    }

    /**
     * Maps the playback definition to its ad definition name, using definition 0 when no playback
     * info is given.
     */
    private String getAdDefinition(PlaybackInfo playbackInfo) {
        String adDefinition =
                YoukuDefinition.getYoukuDefinition(playbackInfo != null ? playbackInfo.getDefinition() : 0);
        SLog.d(TAG, "getAdDefinition " + adDefinition);
        return adDefinition;
    }


    /**
     * 更新直播清晰度
     *
     * @param sceneId  场次id
     * @param quality  清晰度
     * @param callback 回调
     */
    public void updateVideoUrl(String sceneId, int quality, final LoadUrlCallback callback) {

        // Runs authorization again on the existing live record for a new scene and a quality
        // converted by def2Quality. The result goes to the extended callback stored by
        // loadVideoUrl. Without a finished full-info fetch it only logs an error.
        if (liveInfo != null) {
            doAuth(liveInfo.liveId, sceneId, String.valueOf(LiveVideoInfo.def2Quality(quality)), liveInfo.clientIp);
        } else {
            SLog.e(TAG, "updateVideoUrl mFullLiveInfo==null");
        }
    }

    /**
     * 外部用来释放Disposable
     */
    public void releaseDisposables() {
        // The iterator of a ConcurrentHashMap tolerates concurrent changes, so removing through it
        // while other threads add entries is allowed. Entries added during the loop may or may not
        // be visited.
        for (Iterator<Map.Entry<Disposable, Integer>> it = disposables.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Disposable, Integer> entry = it.next();
            Disposable disposable = entry.getKey();
            // Already finished or disposed subscriptions are skipped, but every visited entry is
            // still removed from the map.
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
            it.remove();
        }
    }


    /**
     * Returns the whole content of a fixed debug file on external storage, or null when the file
     * is missing or reading fails. The stream is closed in finally, and errors while closing are
     * ignored.
     */
    public static String readLiveDebugConfig() {
        File file = new File("/sdcard/ottsdk_live_debug.cfg");
        FileInputStream fis = null;
        try {
            if (!file.exists()) {
                SLog.e(TAG, "debug cfg file not exist");
                return null;
            }
            fis = new FileInputStream(file);
            String json = StreamUtils.readString(fis);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    /**
     * Same logic as readLiveDebugConfig, reading a separate ad debug file.
     */
    public static String readLiveAdDebugConfig() {
        File file = new File("/sdcard/ottsdk_live_ad_debug.cfg");
        FileInputStream fis = null;
        try {
            if (!file.exists()) {
                SLog.e(TAG, "debug cfg file not exist");
                return null;
            }
            fis = new FileInputStream(file);
            String json = StreamUtils.readString(fis);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    // 获取全部信息
    private Observable<FullLiveInfo> fetchFullLiveInfo(final String liveId) {
        Observable<FullLiveInfo> ob = Observable.create(new ObservableOnSubscribe<FullLiveInfo>() {
            @Override
            public void subscribe(ObservableEmitter<FullLiveInfo> subscriber) {
                String response = "";
                SLog.i(TAG, "getFullLiveInfo called liveId = " + liveId);

                // When the subscription is already disposed, the body stops before any network
                // work and emits nothing.
                if (subscriber.isDisposed()) {
                    SLog.i(TAG, "getFullLiveInfo isUnsubscribed");
                    return;
                }
                try {
                    SLog.i(TAG, "getFullLiveInfo do requestOpenAPI");
                    if (CloudPlayerConfig.getInstance().isUseOttOpenLiveApi()) { // 使用开放接口
                        JSONObject jsonObject = new JSONObject();
                        // A live id that is not numeric makes parseInt throw. The catch below
                        // turns this into code 230000001 with extra 1.
                        jsonObject.put("liveId", Integer.parseInt(liveId));
                        jsonObject.put("sdkVersion", "1.1.1");
                        jsonObject.put("app", "Ott");
                        jsonObject.put("utdid", UTDevice.getUtdid(OTTPlayer.getAppContext()));
                        jsonObject.put("clientIp", "");
                        jsonObject.put("ad", "");
                        jsonObject.put("palyAbilities", getPlayAbilities().toString());
                        jsonObject.put("networkConnetcion", 0);
                        jsonObject.put("cna", "");
                        // 动态参数
                        String clientIdValue = playbackInfo.getClientId();
                        jsonObject.put("clientId", clientIdValue);
                        // 发行方，ccode
                        jsonObject.put("ccode", OTTPlayer.getPlayerConfig().liveCcode);
                        String aToken = playbackInfo.getAToken();
                        // The access token is sent only when non-empty, so anonymous playback
                        // omits the field entirely.
                        if (!TextUtils.isEmpty(aToken)) {
                            jsonObject.put("accessToken", aToken);
                        }
                        String dataStr = jsonObject.toString();
                        if (OTTPlayer.isDebug()) {
                            SLog.d(TAG, "getFullLiveInfo param " + dataStr);
                        }
                        com.alibaba.fastjson.JSON json =
                                TopDao.callOpenApi("youku.ott.live.fullinfo.get", dataStr);

                        if (OTTPlayer.isDebug()) {
                            SLog.i(TAG, " getFullLiveInfo current object: " + json);
                        }
                        // A null API result becomes an empty string, which the empty check below
                        // rejects with extra 1.
                        response = json == null ? "" : json.toString();
                    } else {
                        String url = OpenAPIUtils.getFullLiveInfoUrl(liveId,
                                playbackInfo.getClientId(),
                                playbackInfo.getClientSecret(),
                                playbackInfo.getAToken(),
                                getPlayAbilities().toString()
                        );

                        OkHttpClient client = HttpRequestManager.getClient();
                        // With no shared client yet, a default OkHttpClient is installed in
                        // HttpRequestManager and read back, so later requests reuse that instance.
                        if (client == null) {
                            SLog.i(TAG, "getFullLiveInfo do client is null.");
                            HttpRequestManager.setClient(new OkHttpClient.Builder().build());
                            client = HttpRequestManager.getClient();
                        }
                        response = HttpRequestManager.getString(client, url, (Map) null);
                    }
                    if (OTTPlayer.isDebug()) {
                        AppLog.info(TAG, "getFullLiveInfo  response=" + response);
                    }
                    if (TextUtils.isEmpty(response)) {
                        SLog.d(TAG, "getFullLiveInfo response is null. ");
                        throw new LiveException(
                                230000001,
                                1,
                                "live info get null");
                    }

                    JSONObject resJson = JSON.parseObject(response);
                    JSONObject dataMapObj = resJson.getJSONObject("data");
                    // Missing data fails with extra 2. The message is the first entry of the ret
                    // array when one exists, e.g. a ret of ["A::b"] gives the message "A::b";
                    // otherwise a fixed text is used.
                    if (dataMapObj == null) {
                        String error = "get live info data==null";
                        if (resJson.containsKey("ret")) {
                            JSONArray array = resJson.getJSONArray("ret");
                            if (array != null && array.size() > 0) {
                                error = array.getString(0);
                            }
                        }
                        throw new LiveException(
                                230000001,
                                2,
                                error
                        );
                    }
                    int status = resJson.getIntValue("status");
                    String msg = resJson.getString("msg");
                    long now = resJson.getLongValue("now");
                    SLog.d(TAG, "getFullLiveInfo status " + status + " ,msg : " + msg + " now : " + now);
                    // A status other than 200 becomes the extra code, e.g. status 500 is reported
                    // as 230000001 with extra 500 and the server's msg.
                    if (status != 200) {
                        throw new LiveException(
                                230000001,
                                status,
                                msg
                        );
                    }

                    String json = dataMapObj.toString();

                    // The inner data object is converted with the mapper's JSON parser. The server
                    // time is copied only onto a non-null result.
                    FullLiveInfo fullLiveInfo = JsonMapper.getGson().fromJson(json, FullLiveInfo.class);
                    if (fullLiveInfo != null) {
                        fullLiveInfo.now = now;
                        if (OTTPlayer.isDebug()) {
                            AppLog.info(TAG, "getFullLiveInfo  parse info=" + JSON.toJSONString(fullLiveInfo));
                        }
                    } else {
                        SLog.e(TAG, "getFullLiveInfo parse info==null");
                    }
                    subscriber.onNext(fullLiveInfo);
                    subscriber.onComplete();
                } catch (Exception e) {
                    // Failures that are not already LiveException, including parse errors and
                    // NumberFormatException, are wrapped as code 230000001, extra 1, so the
                    // observer always sees the LiveException fields for errors raised here.
                    Exception error = e;
                    if (!(e instanceof LiveException)) {
                        error = new LiveException(
                                230000001,
                                1,
                                e.getMessage()
                        );
                    }
                    SLog.d(TAG, "getFullLiveInfo error", SLog.getStackTraceString(e));
                    subscriber.onError(error);
                }
            }
        });
        // Network work runs on the io scheduler and results arrive on the Android main thread,
        // which is why the handlers can write the shared fields without their own synchronization
        // with the UI.
        return ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    // 请求播放控制
    private Observable<LivePlayControl> requestPlayControl(final String liveId, final String sceneId,
                                                           final String quality, final String clientIp) {
        // Cold Observable for the authorization request, with the same threading as
        // fetchFullLiveInfo. Both transports send a ckey built from liveInfo's client IP and the
        // session "liveId_sceneId", plus the key index and the encrypted value. Only the HTTP path
        // sends the quality and, when ads are needed, the ad parameters. Failures reach the
        // observer as LiveException with code 230000002, or 230000004 for server status 4004
        // without data.
        Observable<LivePlayControl> ob = Observable.create(new ObservableOnSubscribe<LivePlayControl>() {

            @Override
            public void subscribe(ObservableEmitter<LivePlayControl> subscriber) throws Exception {
                SLog.i(TAG, "doPlayControl called liveId=" + liveId + " sceneId=" + sceneId);
                if (subscriber.isDisposed()) {
                    SLog.w(TAG, "doPlayControl isUnsubscribed");
                    return;
                }
                // liveInfo supplies the client IP for the ckey; without it the body stops before
                // building any request.
                if (liveInfo == null) {
                    SLog.w(TAG, "doPlayControl mFullLiveInfo is null.");
                    return;
                }
                try {
                    SLog.w(TAG, "doPlayControl do requestOpenAPI");
                    String response = "";
                    // 使用开放接口
                    if (CloudPlayerConfig.getInstance().isUseOttOpenLiveApi()) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("liveId", Integer.parseInt(liveId));
                        jsonObject.put("sceneId", Integer.parseInt(sceneId));
                        jsonObject.put("clientIp", "");
                        // Session id example: live 8000842 and scene 8000802 give
                        // "8000842_8000802".
                        String ckey = getCKey(liveInfo.clientIp, liveId + "_" + sceneId);
                        jsonObject.put("ckey", ckey);
                        jsonObject.put("ccode", OTTPlayer.getPlayerConfig().liveCcode);
                        jsonObject.put("cna", "");
                        jsonObject.put("keyIndex", KEY_INDEX);
                        // Resolved for the same index that is sent as keyIndex just above.
                        String encyptX = getEncryptedX(KEY_INDEX);
                        jsonObject.put("encryptRClient", encyptX);
                        jsonObject.put("palyAbilities", getPlayAbilities().toString());
                        jsonObject.put("sdkVersion", "1.1.1");
                        jsonObject.put("app", "Ott");
                        jsonObject.put("utdid", UTDevice.getUtdid(OTTPlayer.getAppContext()));
                        // 动态参数
                        String clientIdValue = playbackInfo.getClientId();
                        jsonObject.put("clientId", clientIdValue);
                        String aToken = playbackInfo.getAToken();
                        if (!TextUtils.isEmpty(aToken)) {
                            jsonObject.put("accessToken", aToken);
                        }
                        String dataStr = jsonObject.toString();
                        if (OTTPlayer.isDebug()) {
                            SLog.d(TAG, "doPlayControl param " + dataStr);
                        }
                        com.alibaba.fastjson.JSON json =
                                TopDao.callOpenApi("youku.ott.live.playcontrol.get", dataStr);

                        if (OTTPlayer.isDebug()) {
                            SLog.i(TAG, " doPlayControl current object: " + json);
                        }
                        response = json == null ? "" : json.toString();
                    } else {
                        // The HTTP path passes the quality and sends ad parameters only when this
                        // playback needs ads; otherwise that argument is an empty string.
                        String url = OpenAPIUtils.getPlayControlUrl(liveId, sceneId, quality, liveInfo.clientIp,
                                getCKey(liveInfo.clientIp, liveId + "_" + sceneId),
                                playbackInfo.getClientId(),
                                playbackInfo.getClientSecret(),
                                playbackInfo.getAToken(),
                                playbackInfo.isNeedAd() ? getAdParams(LiveUrlProvider.this) : "", KEY_INDEX,
                                getEncryptedX(KEY_INDEX),
                                getPlayAbilities().toString()
                        );
                        OkHttpClient client = HttpRequestManager.getClient();
                        HashMap<String, String> header = new HashMap<>();
                        response = HttpRequestManager.getString(client, url, header);
                    }
                    if (OTTPlayer.isDebug()) {
                        AppLog.debug(TAG, "doPlayControl response=" + response);
                    }

                    // An empty response fails with 230000002 and extra 2.
                    if (TextUtils.isEmpty(response)) {
                        SLog.d(TAG, "doPlayControl response is null. ");
                        throw new LiveException(
                                230000002,
                                2,
                                "鉴权失败：response null");
                    }

                    JSONObject obj = JSON.parseObject(response);
                    JSONObject dataMapObj = obj.getJSONObject("data");
                    // Status is read before the data check so that a data-less response can still
                    // be told apart by status. For example, status 4004 with ret ["X"] and msg "m"
                    // fails as 230000004, extra 4004, with the message ending in "X,m".
                    int status = obj.getIntValue("status");
                    String msg = obj.getString("msg");
                    SLog.d(TAG, "doPlayControl status " + status + " ,msg : " + msg);
                    if (dataMapObj == null) {
                        String error = "data==null";
                        if (obj.containsKey("ret")) {
                            JSONArray array = obj.getJSONArray("ret");
                            if (array != null && array.size() > 0) {
                                error = array.getString(0);
                            }
                        }
                        if (status == 4004) {
                            throw new LiveException(
                                    230000004,
                                    4004,
                                    "鉴权失败：" + error + "," + msg
                            );
                        }

                        throw new LiveException(
                                230000002,
                                2,
                                "鉴权失败：" + error
                        );
                    }

                    // A response with data but a status other than 200 fails with that status as
                    // the extra, e.g. 403 gives 230000002 with extra 403.
                    if (status != 200) {
                        throw new LiveException(
                                230000002,
                                status,
                                "鉴权失败：" + msg
                        );

                    }
                    LivePlayControl livePlayControl = JsonMapper.getGson().fromJson(dataMapObj.toString(), LivePlayControl.class);

                    subscriber.onNext(livePlayControl);
                    subscriber.onComplete();
                } catch (Exception e) {
                    SLog.e(TAG, "doPlayControl error", e);
                    // LiveExceptions thrown above pass through unchanged. Anything else, such as a
                    // bad scene id in parseInt, is wrapped as 230000002, extra 1.
                    if (e instanceof LiveException) {
                        subscriber.onError(e);
                    } else {
                        subscriber.onError(new LiveException(
                                230000002,
                                1,
                                e.getMessage()
                        ));
                    }
                }
            }
        });
        return ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Initializes the security guard on every call, then asks AntiTheftChainFactory for a key
     * built from a config. That config holds the ccode as signature, the client IP as token, the
     * current time in milliseconds as device id, the given session id, the utdid as host, and an
     * external or internal client type chosen by OTTPlayer.thirdPartyApp.
     */
    private String getCKey(String clientIp, String sessionId) {
        try {
            AntiTheftChainFactory.getInstance().initSecurityGuard(OTTPlayer.getAppContext(),
                    OTTPlayer.thirdPartyApp ? AntiTheftChainClientType.External :
                            AntiTheftChainClientType.Internal, OTTPlayer.getPlayerConfig().authCode);
            AntiTheftChainConfig config = new AntiTheftChainConfig();
            config.setMode(0);
            config.setSignature(OTTPlayer.getPlayerConfig().liveCcode);
            config.setToken(clientIp);
            // The device id is the current time in milliseconds, so each call passes a different
            // value.
            config.setDeviceId(String.valueOf(System.currentTimeMillis()));
            config.setContext(OTTPlayer.getAppContext());
            config.setSessionId(sessionId);
            config.setHost(AdParams.getUtdid());
            config.setClientType(OTTPlayer.thirdPartyApp ? AntiTheftChainClientType.External :
                    AntiTheftChainClientType.Internal);
            String key = AntiTheftChainFactory.getInstance().getCkey(config);
            if (OTTPlayer.isDebug()) {
                SLog.i(TAG, "getCKey : " + key);
            }
            return key;
        } catch (Exception e) {
            SLog.e(TAG, "getCKey error", e);
        }
        // When building the key throws, a fixed constant string is returned instead, so the
        // request still carries a ckey value.
        return "7B19C0AB12633B22E7FE81271162026020570708D6CC189E4924503C49D243A0DE6CD84A766832C2C99898FC5ED31F3709BB3CDD82C96492E721BDD381735026";
    }

    /**
     * Third-party apps resolve with the auth code "uuid", other apps with the configured DRM auth
     * code. EncodedConfigCache resolves the value for the index, and that value is then encoded
     * for sending.
     */
    private String getEncryptedX(String index) {
        String authCode = OTTPlayer.thirdPartyApp ? "uuid" : OTTPlayer.getPlayerConfig().drmAuthCode;
        String encryptR_client = EncodedConfigCache.resolve(OTTPlayer.getAppContext(), index, authCode);
        String encodedX = EncodedConfigCache.encode(encryptR_client);
        SLog.d(TAG, "getEncyptX done");
        return encodedX;
    }

    /**
     * Builds a new object on every call, so each request serializes the current decoder settings
     * and player type.
     */
    public static JSONObject getPlayAbilities() {
        return buildPlayAbilities();
    }

    /**
     * Describes the decoding setup sent with both requests. For example, with H265 enabled, the
     * soft player, resolution 1080 and fps 30, the result is decode H265, decodeMode SW,
     * decode_resultion_FPS "1080_30" and newworkConnection "0".
     */
    public static JSONObject buildPlayAbilities() {
        JSONObject obj = new JSONObject();
        // 解码格式 H265 H264
        String decode = CloudPlayerConfig.getInstance().isLiveUseH265() ? "H265" : "H264";
        try {
            obj.put("decode", decode);
            // 解码方式 SW 软解；HW 硬解
            obj.put("decodeMode", OTTPlayer.getCurPlayerType() == PlayerType.SOFT ? "SW" : "HW");
            // 解码分辨率_帧率
            obj.put("decode_resultion_FPS", CloudPlayerConfig.getInstance().getDecodeResolution() + "_" + CloudPlayerConfig.getInstance().getDecodeFps());
            obj.put("newworkConnection", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SLog.i(TAG, "play ability: " + obj.toString());

        return obj;
    }

    /**
     * Static access to the instance's ad parameter builder, used by requestPlayControl with the
     * provider that owns the request.
     */
    public static String getAdParams(LiveUrlProvider liveUrlProvider) {
        return liveUrlProvider.buildAdParams();
    }

    /**
     * Serializes device, app and playback data into the ad parameter JSON for the HTTP
     * authorization request. It reads liveInfo.liveId, so liveInfo must be set; requestPlayControl
     * checks that before calling it. If a put throws JSONException, the result stays an empty
     * string.
     */
    private String buildAdParams() {
        String adParams = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("pid", OTTPlayer.getPid());
            obj.put("site", "1");
            obj.put("mac", getMacAddress());
            obj.put("aid", AdParams.getYkAid());
            obj.put("guid", YkAdUtils.getYkGuid(OTTPlayer.getAppContext()));
            obj.put("uuid", OttSystemConfig.getUUID());
            obj.put("utdid", AdParams.getUtdid());
            obj.put("net", AdParams.getMemorySizeWithPrefix());
            obj.put("dprm", AdParams.getAppVersionCode());
            obj.put("aw", "a");
            obj.put("mdl", AdParams.getEncodedDeviceModel());
            obj.put("p", "7");
            obj.put("vs", "1.0");
            obj.put("fu", "1");
            obj.put("bd", AdParams.getBrand());
            obj.put("bt", "tv");
            obj.put("rst", "m3u8");
            obj.put("dq", "flv");
            obj.put("isvert", AdParams.getAdFlag());
            obj.put("ua", "");
            obj.put("os", OTTPlayer.getSystemType());
            obj.put("osv", DeviceUtils.encodeValue(Build.VERSION.RELEASE));
            obj.put("avs", OTTPlayer.getCurAppInfo().versionName);
            obj.put("im", "");
            obj.put("dvh", AdParams.getScreenWidth());
            obj.put("dvw", AdParams.getScreenHeight());
            obj.put("wintype", "mdevice");
            obj.put("sver", "1.2.13");
            obj.put("box", AdParams.getMediaType());
            // Three known package names map appc to 1, 2 and 3; every other package gets 4.
            if ("com.cibn.tv".equals(OTTPlayer.getCurAppInfo().packageName)) {
                obj.put("appc", "1");
            } else if ("com.yunos.tv.yingshi.boutique".equals(OTTPlayer.getCurAppInfo().packageName)) {
                obj.put("appc", "2");
            } else if ("com.yunos.tv.edu".equals(OTTPlayer.getCurAppInfo().packageName)) {
                obj.put("appc", "3");
            } else {
                obj.put("appc", "4");
            }
            String ccode = OTTPlayer.getPlayerConfig().liveCcode;
            obj.put("ccode", ccode);
            obj.put("lid", liveInfo.liveId);
            obj.put("bf", "0");

            // License number 7 selects one license string; every other value selects the second.
            if (OTTPlayer.getLicense() == 7) {
                obj.put("license", "CIBN");
            } else {
                obj.put("license", "WASU");
            }


            // Each token is added only when non-empty, so missing tokens leave no empty fields in
            // the parameters.
            if (playbackInfo != null) {
                String ptoken = playbackInfo.getPToken();
                if (!TextUtils.isEmpty(ptoken)) {
                    obj.put("ptoken", ptoken);
                }

                String stoken = playbackInfo.getSToken();
                if (!TextUtils.isEmpty(stoken)) {
                    obj.put("stoken", stoken);
                }

                String atoken = playbackInfo.getAToken();
                if (!TextUtils.isEmpty(atoken)) {
                    obj.put("atoken", atoken);
                }

            }

            adParams = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (OTTPlayer.isDebug()) {
            AppLog.debug(TAG, "adParams=" + adParams);
        }
        return adParams;
    }

    /**
     * Only network type 1 reads the wlan0 address; every other type, including 9, reads eth0.
     */
    public static String getMacAddress() {
        int type = NetworkManager.getNetworkType(OTTPlayer.getAppContext());
        String interfaceName = "eth0";
        if (type != 9 && type == 1) {
            interfaceName = "wlan0";
        }

        return OttSystemConfig.getMacAddress(interfaceName);
    }

    // 按服务器环境选择acs域名
    public static String getAcsHost() {
        int severType = OTTPlayer.getSeverType();
        String host = "acs.media.example";
        switch (severType) {
            case 0:
                host = DomainResolver.resolve("acs.media.example");
                break;
            case 1:
                host = "pre-acs.media.example";
                break;
            case 2:
                host = "daily-acs.media.example";
                break;
            default:
                break;
        }
        return host;
    }
}
