/*
 * Builds the parameter set for an ad request from playback data. `update` reads video, trial,
 * show, user and key info from a `UpsInfoDelegate` and writes each value through the inherited
 * `putValue` under one of the short key constants. It then adds the tokens and client id, and
 * patches a nested `de` → `systemInfo` object when one is already present. `ParamsBuilder` wraps a
 * fastjson `JSONObject` with chainable puts, and `toParams` turns its text into a new instance
 * through the string constructor. Because `update` only edits an existing `systemInfo`, the JSON
 * holding it must be loaded through a constructor before `update` is called.
 */
package com.yunos.tv.player.top;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.ups.UpsInfoDelegate;
import com.yunos.tv.player.data.BaseInfo;

import app.video.info.ChannelInfo;
import app.video.info.ShowInfo;
import app.video.info.TrialInfo;
import app.video.info.UpsInfo;
import app.video.info.UserInfo;
import app.video.info.VideoInfo;

import java.util.List;

public class YkAdTopParams extends BaseInfo {

    public final static String TAG = "YkAdTopParams";

    /**
     * These are the key names `putValue` writes into the parameter JSON; `update` fills only some
     * of them, and the rest are declared for other users of this class.
     */
    public static final String TAG_YKADP_GUID = "guid";
    public static final String TAG_YKADP_D = "d";
    public static final String TAG_YKADP_P = "p";
    public static final String TAG_YKADP_PN = "pn";
    public static final String TAG_YKADP_PS = "ps";
    public static final String TAG_YKADP_PAID = "paid";
    public static final String TAG_YKADP_S = "s";
    public static final String TAG_YKADP_DPRM = "dprm";
    public static final String TAG_YKADP_AW = "aw";
    public static final String TAG_YKADP_AAID = "aaid";
    public static final String TAG_YKADP_UTDID = "utdid";
    public static final String TAG_YKADP_IDFA = "idfa";
    public static final String TAG_YKADP_AID = "aid";
    public static final String TAG_YKADP_AC = "ac";
    public static final String TAG_YKADP_AVS = "avs";
    public static final String TAG_YKADP_VR = "vr";
    public static final String TAG_YKADP_IM = "im";
    public static final String TAG_YKADP_VS = "vs";
    public static final String TAG_YKADP_CS = "cs";
    public static final String TAG_YKADP_CT = "ct";
    public static final String TAG_YKADP_VL = "vl";
    public static final String TAG_YKADP_V = "v";
    public static final String TAG_YKADP_RST = "rst";
    public static final String TAG_YKADP_SS = "ss";
    public static final String TAG_YKADP_ATM = "atm";
    public static final String TAG_YKADP_ADEXT = "adext";
    public static final String TAG_YKADP_LID = "lid";
    public static final String TAG_YKADP_TI = "ti";
    public static final String TAG_YKADP_TT = "tt";
    public static final String TAG_YKADP_K = "k";
    public static final String TAG_YKADP_DE = "de";
    public static final String TAG_YKADP_LAT = "lat";
    public static final String TAG_YKADP_PID = "pid";
    public static final String TAG_YKADP_LOT = "lot";
    public static final String TAG_YKADP_TD = "td";
    public static final String TAG_YKADP_CCODE = "ccode";
    public static final String TAG_YKADP_OUID = "ouid";
    public static final String TAG_YKADP_MDL = "mdl";
    public static final String TAG_YKADP_OSV = "osv";
    public static final String TAG_YKADP_OS = "os";
    public static final String TAG_YKADP_PVER = "pver";
    public static final String TAG_YKADP_SVER = "sver";
    public static final String TAG_YKADP_DVW = "dvw";
    public static final String TAG_YKADP_DVH = "dvh";
    public static final String TAG_YKADP_SITE = "site";
    public static final String TAG_YKADP_SID = "sid";
    public static final String TAG_YKADP_NET = "net";
    public static final String TAG_YKADP_ISVERT = "isvert";
    public static final String TAG_YKADP_BD = "bd";
    public static final String TAG_YKADP_VIP = "vip";
    public static final String TAG_YKADP_PTOKEN = "ptoken";

    public static final String TAG_YKADP_CALLBACK = "callback";

    public static final String TAG_YKADP_WINTYPE = "wintype";
    public static final String TAG_YKADP_UNION = "union";

    public static final String TAG_YKADP_SITE_TYPES = "siteTypes";


    /**
     * The key is `vit` rather than following the `TAG_YKADP_` pattern; `update` stores the show's
     * video type under it.
     */
    public static final String TAG_VIDEO_TYPE = "vit";
    public static final String TAG_YKADP_IP = "ip";
    public static final String TAG_YKADP_BT = "bt";
    public static final String TAG_YKADP_ISP = "isp";
    /**
     * Not a top-level key: `update` uses it to find the object nested inside the `de` entry.
     */
    public static final String TAG_YKADP_SYSTEM_INFO = "systemInfo";
    public static final String TAG_YKADP_FU = "fu";
    public static final String TAG_YKADP_UK = "uk";
    public static final String TAG_CLIENT_FROM = "appc";
    public static final String TAG_YKADP_ATOKEN = "atoken";
    public static final String TAG_YKADP_STOKEN = "stoken";

    public static final String TAG_YKADP_MAC = "mac";
    public static final String TAG_YKADP_DQ = "dq";

    public static final String TAG_YKADP_PARTNERID = "partnerid";

    public static final String TAG_CLIENT_ID = "client_id";

    public static final String TAG_YKADP_BOX = "box";
    public static final String TAG_YKADP_PT = "pt";
    public static final String TAG_YKADP_U = "u";
    public static final String TAG_YKADP_UUID = "uuid";
    public static final String TAG_YKADP_VC = "vc";

    /**
     * These public fields are named after the keys, but `update` never assigns them; it writes
     * only through `putValue`.
     */
    public String ADEXT;
    public String CS;
    public String CT;
    public String DE;
    public String DQ;
    public int FU;
    public String IP;
    public String K;
    public String MAC;
    public int PAID;
    public String RST;
    public int S;
    public String SID;
    public String TI;
    public String TT;
    public int U;
    public String UK;
    public int V;
    public int VIP;
    public int VL;

    public YkAdTopParams() throws Exception {
    }
    /**
     * `ParamsBuilder.toParams` goes through this constructor, handing `BaseInfo` the builder's
     * JSON text.
     */
    public YkAdTopParams(String json) throws Exception {
        super(json);
    }
    public YkAdTopParams(JSONObject json) throws Exception {
        super(json);
    }

    /**
     * Fills the ad request parameters from the UPS playback info and the given tokens.
     */
    public void update(UpsInfoDelegate upsInfo, boolean isFullScreen, String programId, String dq, String ptoken, String stoken, String atoken, String clientId) {
        // With a null delegate nothing is written and the method returns at once.
        if (null == upsInfo) return;
        // Every step runs inside a catch-all, so `update` never throws; any values written before
        // a failure stay in place.
        try {
            VideoInfo videoInfo = null != upsInfo ? upsInfo.getVideoInfo() : null;
            String categoryName = "";
            if (null != videoInfo) {
                // The length is narrowed to int, so any fractional part of getDurationSeconds() is dropped.
                int vl = (int)videoInfo.getDurationSeconds();
                // `site` is fixed to the string "1", and the full-screen flag below is also a
                // string, "1" or "0", while `vip` further down is stored as an int.
                putValue(YkAdTopParams.TAG_YKADP_SITE, "1");
                putValue(YkAdTopParams.TAG_YKADP_VL, vl);
                putValue(YkAdTopParams.TAG_YKADP_CT, videoInfo.getChannelType());
                putValue(YkAdTopParams.TAG_YKADP_FU, isFullScreen ? "1" : "0");
                // Only categories with a non-null entry and a non-empty id contribute their names,
                // joined by "|"; for example, `[{id "1", name "Movie"}, {id "2", name "Drama"}]`
                // gives "Movie|Drama".
                List<VideoInfo.Category> cats = videoInfo.getCategoryList();
                if (null != cats && cats.size() > 0) {
                    int catsSize = cats.size();
                    for (int i = 0; i < catsSize; i++) {
                        VideoInfo.Category c = cats.get(i);
                        if (null == c) continue;
                        String id = c.getId();
                        if (TextUtils.isEmpty(id)) continue;
                        categoryName += c.getName();
                        if (i != catsSize - 1) {
                            categoryName += "|";
                        }
                    }
                }
                putValue(YkAdTopParams.TAG_YKADP_CS, null == categoryName ? "" : categoryName);
                putValue(YkAdTopParams.TAG_YKADP_V, videoInfo.getVideoId());
                // A null keyword list becomes "", and `["a","b"]` becomes "a|b", the same
                // separator the categories use.
                String keywords = null == videoInfo.getKeywords() ? "" : TextUtils.join("|", videoInfo.getKeywords());
                putValue(YkAdTopParams.TAG_YKADP_K, keywords);
                // The version comes from the player library, not from the UPS data, so it is
                // written whenever video info exists.
                putValue(YkAdTopParams.TAG_YKADP_PVER, AliPlayerFactory.getVersion());
                putValue(YkAdTopParams.TAG_YKADP_U, videoInfo.getUserId());
                putValue(YkAdTopParams.TAG_YKADP_TI, videoInfo.getTitle());
            }
            // Each of the following blocks writes only when its part of the UPS data exists, so
            // keys for a missing part keep whatever value they held before this call.
            TrialInfo trialInfo = null != upsInfo ? upsInfo.getTrialInfo() : null;
            if (null != trialInfo) {
                putValue(YkAdTopParams.TAG_YKADP_TT, trialInfo.getTrialType());
            }
            ShowInfo showInfo = null != upsInfo ? upsInfo.getShowInfo() : null;
            if (null != showInfo) {
                putValue(YkAdTopParams.TAG_YKADP_PAID, showInfo.getVideoPay());
                putValue(YkAdTopParams.TAG_YKADP_S, showInfo.getId());
                putValue(TAG_VIDEO_TYPE, showInfo.getShowVideoType());
            }
            UserInfo userInfo = null != upsInfo ? upsInfo.getUserInfo() : null;
            if (null != userInfo) {
                // The VIP flag is stored as the int 1 or 0.
                putValue(YkAdTopParams.TAG_YKADP_VIP, userInfo.isVip() ? 1 : 0);
            }

            // Tokens and client id are written only when non-empty, so passing null or "" leaves
            // an earlier value untouched.
            if (!TextUtils.isEmpty(ptoken)) {
                putValue(TAG_YKADP_PTOKEN, ptoken);
            }
            if (!TextUtils.isEmpty(stoken)) {
                putValue(TAG_YKADP_STOKEN, stoken);
            }
            if (!TextUtils.isEmpty(atoken)) {
                putValue(TAG_YKADP_ATOKEN, atoken);
            }

            if (!TextUtils.isEmpty(clientId)) {
                putValue(TAG_CLIENT_ID, clientId);
            }

            // `sid` takes the psid from the UPS key info.
            UpsInfo upsCKeyInfo = null != upsInfo ? upsInfo.getUpsCkeyInfo() : null;
            if (null != upsCKeyInfo) {
                putValue(YkAdTopParams.TAG_YKADP_SID, upsCKeyInfo.getPsid());
            }

            // Unlike the tokens, `dq` is passed to `putValue` with no emptiness check.
            putValue(YkAdTopParams.TAG_YKADP_DQ, dq);

            // Nothing here creates `de` or `systemInfo`; the patch applies only if the JSON
            // returned by `getJSONObject()` already holds both levels.
            JSONObject json = getJSONObject();
            JSONObject jsonDE = null != json ? json.getJSONObject(YkAdTopParams.TAG_YKADP_DE) : null;
            if (null != jsonDE) {
                JSONObject jsonSystemInfo = jsonDE.getJSONObject(YkAdTopParams.TAG_YKADP_SYSTEM_INFO);
                if (null != jsonSystemInfo) {
                    // `from` is fixed to "7" and `tags` to "", `view_type` reuses the category
                    // string joined above, and `program_id` comes from the argument.
                    jsonSystemInfo.put(ParamsBuilder.SYS_FROM, "7");
                    // With null video info this call throws and the catch ends `update`, leaving
                    // `from` set but none of the later `systemInfo` keys.
                    jsonSystemInfo.put(ParamsBuilder.SYS_CHANNEL_TYPE, videoInfo.getChannelType());
                    jsonSystemInfo.put(ParamsBuilder.SYS_VIEW_TYPE, categoryName);
                    jsonSystemInfo.put(ParamsBuilder.SYS_PROGRAM_ID, programId);
                    jsonSystemInfo.put(ParamsBuilder.SYS_TAGS, "");
                    ChannelInfo fee = upsInfo.getFeeInfo();
                    List<String> paidTypes = null != fee ? fee.paidTypes : null;
                    // A null fee info or a null `paidTypes` list counts as no monthly type; for
                    // example, `["mon","vod"]` gives "5", and `["vod"]` gives "2".
                    boolean hasMonth = null != paidTypes && paidTypes.contains("mon");
                    String chargeType = hasMonth ? "5" : "2"; // "5" for monthly paid content
                    jsonSystemInfo.put(ParamsBuilder.SYS_CHARGE_TYPE, chargeType);
                }
            }
        } catch (Throwable tr) {
            // The failure is only printed; callers get no signal that `update` stopped early.
            tr.printStackTrace();
        }
    }

    /**
     * Chainable wrapper around a fastjson `JSONObject`; its `SYS_` constants are also the keys
     * `update` writes into `systemInfo`.
     */
    public static final class ParamsBuilder {
        /**
         * This is the same object that `getJson` returns and that every put mutates.
         */
        public JSONObject json;
        public static final String SYS_FROM = "from";
        public static final String SYS_BELONG = "belong";
        public static final String SYS_CHANNEL_TYPE = "channel_type";
        public static final String SYS_VIEW_TYPE = "view_type";
        public static final String SYS_PROGRAM_ID = "program_id";
        public static final String SYS_TAGS = "tags";
        public static final String SYS_CHARGE_TYPE = "charge_type";
        public static final String SYS_INFO = "systemInfo";
        public static final String SYS_SITE_TYPES = "siteTypes";
        public ParamsBuilder() throws Exception {
            this(new JSONObject());
        }
        /**
         * The given object is stored, not copied, so the builder's puts and removes change the
         * caller's `JSONObject`.
         */
        public ParamsBuilder(JSONObject json) throws Exception {
            this.json = json;
        }
        /**
         * The text is parsed with fastjson's `JSON.parseObject`, and parse errors propagate
         * through the declared `throws`.
         */
        public ParamsBuilder(String json) throws Exception {
            this.json = JSON.parseObject(json);
        }

        /**
         * Each mutator returns this builder so calls can be chained; the typed variants below
         * differ only in the primitive they box before the same put.
         */
        public ParamsBuilder put(String key, Object value) throws Exception {
            this.json.put(key, value);
            return this;
        }
        public ParamsBuilder putInt(String key, int value) throws Exception {
            this.json.put(key, value);
            return this;
        }
        public ParamsBuilder putBoolean(String key, boolean value) throws Exception {
            this.json.put(key, value);
            return this;
        }
        public ParamsBuilder putLong(String key, long value) throws Exception {
            this.json.put(key, value);
            return this;
        }
        public ParamsBuilder putDouble(String key, double value) throws Exception {
            this.json.put(key, value);
            return this;
        }
        public ParamsBuilder removeKey(String key) throws Exception {
            this.json.remove(key);
            return this;
        }
        /**
         * The result is built from serialized text, so later edits to this builder do not reach
         * the returned params.
         */
        public YkAdTopParams toParams() throws Exception {
            return new YkAdTopParams(this.json.toString());
        }
        @Override
        public String toString() {
            return this.json.toString();
        }
        public JSONObject getJson() {
            return json;
        }


    }

}
