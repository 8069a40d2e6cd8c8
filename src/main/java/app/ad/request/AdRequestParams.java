/*
 * Defines the query-string key names for ad requests as string constants, plus three static
 * helpers that write groups of those keys into a caller-supplied map. putAdInfo writes the slot
 * id, ad type and resource type from its arguments. putSdkInfo writes the app key and fixed SDK
 * descriptors. putDeviceInfo reads DeviceInfo for hardware, OS, network and identity fields. The
 * helpers overwrite existing keys and filter nothing, so null values can reach the map and are
 * left to the caller to remove.
 */
package app.ad.request;

import ad.config.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AdRequestParams {
    /**
     * client_id : 客户端标识
     */
    public static final String client_id = "client_id";
    /**
     * pid : 请求参数pid, 区分media app 标识
     */
    public static final String pid = "pid";
    /**
     * p : 广告位id, 区分广告位
     */
    public static final String p = "p";
    /**
     * sver : sdk版本
     */
    public static final String sver = "sver";
    /**
     * aw : 广告类型
     */
    public static final String aw = "aw";

    /**
     * rst : 请求返回的资源类型：m3u8、mp4等
     */
    public static final String rst = "rst";

    /**
     * wintype : 设备类别
     */
    public static final String wintype = "wintype";
    /**
     * vs : 请求参数格式版本
     */
    public static final String vs = "vs";

    /**
     * ac : 网络类型
     */
    public static final String ac = "ac";
    /**
     * os : 操作系统
     */
    public static final String os = "os";
    /**
     * osv : 操作系统版本
     */
    public static final String osv = "osv";
    /**
     * bd : 设备品牌名
     */
    public static final String bd = "bd";
    /**
     * bt : 设备种类
     */
    public static final String bt = "bt";
    /**
     * guid : 设备唯一的标识
     */
    public static final String guid = "guid";
    /**
     * net : 设备网络类型
     */
    public static final String net = "net";
    /**
     * ouid
     */
    public static final String ouid = "ouid";
    /**
     * isp : isp
     */
    public static final String isp = "isp";
    /**
     * avs : 客户端版本号
     */
    public static final String avs = "avs";
    /**
     * lot : 位置信息
     */
    public static final String lot = "lot";
    public static final String lat = "lat";
    public static final String lid = "lid";
    /**
     * site : 站点
     */
    public static final String site = "site";
    /**
     * ft : 广告时长长度
     */
    public static final String ft = "ft";
    /**
     * sr : 终端设备支持的广告类型
     */
    public static final String sr = "sr";

    /**
     * mac : mac
     */
    public static final String mac = "mac";
    /**
     * mdl : 设备型号
     */
    public static final String mdl = "mdl";
    /**
     * dvw : 设备宽度(短边)
     */
    public static final String dvw = "dvw";
    /**
     * dvh : 设备高度(长边)
     */
    public static final String dvh = "dvh";
    /**
     * dprm : 设备DPI值
     */
    public static final String dprm = "dprm";
    /**
     * appc : app内码
     */
    public static final String appc = "appc";
    /**
     * im : 相对稳定的id
     */
    public static final String im = "im";
    /**
     * pn : 主程序包名
     */
    public static final String pn = "pn";
    /**
     * aid : aid，android id
     */
    public static final String aid = "aid";
    /**
     * ss : 设备尺寸
     */
    public static final String ss = "ss";
    /**
     * sid : 站点id
     */
    public static final String sid ="sid";

    /**
     * tt : 素材类型
     */
    public static final String tt = "tt";

    /**
     * cs : 设备操作系统的语言版本
     */
    public static final String cs = "cs";
    public static final String ct = "ct";
    /**
     * dq : 清晰度
     */
    public static final String dq = "dq";

    /**
     * k : 关键字
     */
    public static final String k = "k";

    /**
     * ip : 终端的ipv4
     */
    public static final String ip = "ip";

    public static final String ti = "ti";

    /**
     * 广告请求接入第三方，参数pver的key
     */
    public static final String pver = "pver";

    /**
     * 广告请求接入第三方，partnerid的key
     */
    public static final String partnerid = "partnerid";
    /**
     * 广告请求接入第三方，用于授权认证license对应的key
     */
    public static final String license = "license";

    public static final String s = "s";
    /**
     * 广告特征信息
     */
    public static final String adext = "adext";

    /**
     * 广告素材尺寸
     */
    public static final String vr = "vr";
    /**
     * td : 广告容忍总时长
     */
    public static final String td = "td";

    /**
     * 广告请求传递特殊标示
     */
    public static final String fu = "fu";

    /**
     * 广告请求唯一标识
     */
    public static final String reqid = "reqid";

    public static final String uk = "uk";

    public static final String vl = "vl";

    /**
     * 广告是否为垂直视频
     */
    public static final String isvert = "isvert";

    public static final String v = "v";
    public static final String u = "u";
    public static final String d = "d";

    public static final String aaid = "aaid";
    public static final String vit = "vit";
    public static final String utdid = "utdid";
    public static final String box = "box";
    public static final String paid = "paid";
    public static final String uuid = "uuid";
    public static final String emb = "emb";
    public static final String vc = "vc";
    public static final String ev = "ev";

    /**
     * 返回广告付费属性
     */
    public static final String vip = "vip";

    //------------以下为使用方主动给SDK传入的参数，选填-----------
    public static final String atoken = "atoken";
    public static final String stoken = "stoken";
    public static final String ptoken = "ptoken";
    public static final String atm = "atm";

    /**
     * The parameters p, aw and rst shadow the static constants of the same names, so the body
     * qualifies the keys with AdRequestParams to write under the key names rather than the
     * argument values. The int slot id is written as decimal text, so 7 becomes "7".
     */
    public static void putAdInfo(Map<String, String> params, int p, String aw, String rst) {
        params.put(AdRequestParams.p, String.valueOf(p));
        params.put(AdRequestParams.aw, aw);
        params.put(AdRequestParams.rst, rst);
    }

    public static void putSdkInfo(Map<String, String> params) {
        // SdkConfig.appKey is written as-is; if it is null, AdRequestMapBuilder later removes pid
        // along with the other null entries.
        params.put(pid, SdkConfig.appKey);
        params.put(wintype, "mdevice");
        params.put(sver, "1.2.13");
        params.put(vs, "1.0");
    }

    public static void putDeviceInfo(Map<String, String> params) {
        // ac, ouid, im and aaid are always set to "", which passes the builder's null filter, so
        // these keys are always sent with empty values.
        params.put(ac, "");
        params.put(os, DeviceInfo.getOsName());
        params.put(bd, DeviceInfo.getBrand());
        params.put(bt, "tv");
        params.put(guid, DeviceInfo.getUniqueId());
        // The network type, screen sides, DPI scale and screen size are converted with
        // String.valueOf so that the map holds only strings.
        params.put(net, String.valueOf(DeviceInfo.getNetworkType()));
        params.put(ouid, "");
        params.put(isp, DeviceInfo.getSimOperator());
        params.put(mac, DeviceInfo.getMacAddress());
        params.put(avs, DeviceInfo.getVersionName());
        // The model name is URL-encoded as UTF-8 before it goes into the map. If the encoding call
        // throws, the stack trace is printed and mdl is simply left unset. UTF-8 is a charset
        // every Java platform must support.
        try {
            params.put(mdl, URLEncoder.encode(DeviceInfo.getModel(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // dvw takes the short side and dvh the long side, so the values do not change with screen
        // orientation.
        params.put(dvw, String.valueOf(DeviceInfo.getShortSide()));
        params.put(dvh, String.valueOf(DeviceInfo.getLongSide()));
        params.put(dprm, String.valueOf(DeviceInfo.getDpiScale()));
        params.put(osv, DeviceInfo.getOsVersion());
        params.put(im, "");
        params.put(pn, DeviceInfo.getPackageName());
        params.put(aid, DeviceInfo.getAndroidId());
        params.put(ss, String.valueOf(DeviceInfo.getScreenInches()));
        params.put(aaid, "");
        // Only utdid goes through DeviceUtils.urlEncode; the other DeviceInfo values are stored
        // unencoded.
        params.put(utdid, DeviceUtils.urlEncode(DeviceInfo.getUtdid()));
        params.put(box, DeviceInfo.getProductType());
        params.put(uuid, DeviceInfo.getUuid());

        // 在该配置下按手机设备上报
        if (SdkConfig.debugLevel == 3) {
            // These overrides must run after the earlier bt, os and osv puts, because they replace
            // those values to report the device as an Android phone whenever debugLevel is 3.
            params.put(bt, "phone");
            params.put(os, "Android");
            params.put(osv, "6.0.0");
        }
    }
}
