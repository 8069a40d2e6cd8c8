/*
 * Holds the playback description of one video: per-language lists of Definition entries, VIP
 * rights, preview and head/tail times, ad cut points, and flags such as live and sensitive.
 * getDefinitions and getDefinition first pick a language: the attached PlaybackInfo's language,
 * then the argument, then the first audio language or "default". They then scan that language's
 * list in order for a matching definition number. updateDefinitionIfNeed writes a substitute
 * language and definition back into a PlaybackInfo when the requested pair is not available. Some
 * values are computed lazily from other fields and then cached. Set the definition controller and
 * extra before getUpsStartDefinition and isPoliticsSensitive are first called.
 */
package com.yunos.tv.player.entity;

import android.text.TextUtils;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.zalmefen.ad.model.MidPoint;
import com.youku.ups.UpsInfoDelegate;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.top.PlaybackInfo;

import app.ad.model.AdRequestBuilder;
import app.device.DebugConfig;
import app.stream.PlayUrlResolver;
import app.video.info.PlayControl;
import app.video.info.VideoInfo;
import app.video.info.VideoExtras;
import app.video.info.VipInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OttVideoInfo {

    public static String TAG = "OttVideoInfo";
    public boolean isUpdate;

    public String showId;
    public String programId;
    public String userId;

    /**
     * Read by isPoliticsSensitive, which uses it only when it is a PlayUrlResolver.
     */
    public Object extra;

    /**
     * Keyed by language code. The lookups scan each value's definitions list in order and take the
     * first entry whose definition number matches.
     */
    public Map<String, LanguageInfo> languageMap;
    public VideoExtraInfo videoExtraInfo;
    public String psid = "";
    public String note;

    public boolean isVip;
    public VipInfo mVipInfo;

    public List<VideoExtras.AudioLangItem> audiolangs;

    public boolean isPreview = false;
    public int previewTime = 0;
    public int headTime = 0;
    public int tailTime = 0;

    public int resultCode;
    public String pauseParams;

    public String registerNum = null;
    public int registerNumShowDuration = -1;
    public boolean tokenExpired = false;//token过期

    public List<MidPoint> midPoints = null;//广告需要的动点数据
    public AdvInfo mAdInfo = null;//广告需要的数据
    /**
     * Null means the types have not been read yet; isPoliticsSensitive fills it and then stops
     * rechecking.
     */
    public List<String> mTypes = null;
    /**
     * Overwritten by isPoliticsSensitive on every call made while mTypes is still null, so a value
     * set directly is replaced on that call.
     */
    public boolean isPoliticsSensitive = false;//是敏感视频，默认值为false

    /**
     * Filled by constructDvdInfo. Each call appends, so entries from earlier calls stay in the
     * list.
     */
    public List<AdRequestBuilder> mMMPointOffset = new ArrayList<AdRequestBuilder>();

    public String[] mVideoTypes = null;

    //直播相关
    public boolean isLive = false;

    public boolean isDataFromMemory = false;

    /**
     * -1 marks "not yet computed". getUpsStartDefinition replaces it on the first call and returns
     * the cached value after that.
     */
    public int mUpsStartDefinition = -1;

    /**
     * Source of startClarity and clarityTipsJson for the two Ups start methods. When it is null,
     * they return 0 and an empty string.
     */
    public PlayControl mDefinitionController = null;

    public static final int REGISTER_NUM_TYPE = 2;

    public static final int LICENSE_NUM_TYPE = 3;

    /**
     * When set and its language is non-empty, that language overrides the one passed to
     * getDefinitions and getDefinition.
     */
    public PlaybackInfo playbackInfo;

    /** 3D视频显示模式: 普通模式 */
    public static final int VR_MODE_NORMAL = 1;

    /** 3D视频显示模式: 方格模式 */
    public static final int VR_MODE_CUBIC = 2;

    public boolean isFree;

    public String mYkAdInfo;

    public JSONObject mShowStreamTypes;

    /**
     * Uses "default" when there is no playbackInfo, otherwise playbackInfo's language. If that is
     * empty, it falls back to the first audio language code. It then delegates, and the delegate
     * repeats the playbackInfo check itself.
     */
    public List<Definition> getDefinitions() {
        String language;
        if (playbackInfo == null) {
            language = "default";
        } else {
            language = playbackInfo.getLanguage();
        }
        if (TextUtils.isEmpty(language)) {
            if (audiolangs != null && audiolangs.size() > 0) {
                language = audiolangs.get(0).langCode;
            }
        }
        return getDefinitions(language);
    }

    /*
     * 清晰度档位，可用的播放清晰度
     */
    public List<Definition> getDefinitions(String language) {
        String languageTmp = null;
        if (playbackInfo == null) {
            languageTmp = language;
        } else {
            languageTmp = playbackInfo.getLanguage();
        }
        if (!TextUtils.isEmpty(languageTmp)) {
            language = languageTmp;
        }

        if (TextUtils.isEmpty(language)) {
            if (audiolangs != null && audiolangs.size() > 0) {
                language = audiolangs.get(0).langCode;
            } else {
                language = "default";
            }
        }
        if (languageMap != null && languageMap.containsKey(language)) {
            return languageMap.get(language).definitions;
        }
        return new ArrayList<Definition>();
    }


    /**
     * Unlike getDefinitions, an empty argument becomes "default" before the playbackInfo override,
     * and no audio-language fallback is tried. Returns the first Definition whose number equals
     * definition, or null.
     */
    public Definition getDefinition(String language, int definition) {
        if (TextUtils.isEmpty(language)) {
            language = "default";
        }
        String languageTmp = null;
        if (playbackInfo == null) {
            languageTmp = language;
        } else {
            languageTmp = playbackInfo.getLanguage();
        }
        if (!TextUtils.isEmpty(languageTmp)) {
            language = languageTmp;
        }
        SLog.d("getDefinition", "getDefinition: languageTmp lang : " + ( null == language ? "null" : language )
            + " ,definition : " + definition);
        // The full toString dump walks every language and URL, so it is built only when
        // OTTPlayer.isDebug() is true.
        if(OTTPlayer.isDebug()){
            SLog.d("getDefinition", "getDefinition videoInfo : " + toString());
        }
        if (languageMap != null && languageMap.containsKey(language)) {
            List<Definition> definitions = languageMap.get(language).definitions;
            for (int i = 0 ; i < definitions.size(); i++) {
                if (definitions.get(i).definition == definition) {
                    return definitions.get(i);
                }
            }
        }
        return null;
    }

    public void setDefinitionController(PlayControl definitionController) {
        mDefinitionController = definitionController;
    }

    public PlayControl getDefinitionController() {
        return mDefinitionController;
    }

    /**
     * Turns the cut points of data into AdRequestBuilder entries appended to mMMPointOffset,
     * skipping null points and points with an empty cutVid. Each start is shifted back by the sum
     * of the al values of earlier kept points. Example: points (start 100, al 30) and (start 300,
     * al 20) give ratios 100 and 270, and offset ends at 50.
     */
    public void constructDvdInfo(VideoExtras data) {
        if (data == null || data.points == null) {
            return;
        }
        List<VideoExtras.PointItem> items = data.points;
        double offset = 0;
        for (int i = 0; i < items.size(); i++) {
            VideoExtras.PointItem point = items.get(i);
            if (SLog.isEnable()) {
                SLog.i(TAG, point.toString());
            }
            if (point == null) {
                continue;
            }

            // cut_vid为空表示不需要加片，直接跳过
            if (TextUtils.isEmpty(point.cutVid)) {
                continue;
            }

            double startTime = 0;
            // Only plain digit strings are parsed. A value such as "12.5" or "-5" leaves startTime
            // at 0 before the offset is subtracted, so the ratio can go negative.
            if (!TextUtils.isEmpty(point.start) && TextUtils.isDigitsOnly(point.start)) {
                startTime = Double.valueOf(point.start);
            }
            startTime = startTime - offset;

            int al = 0;
            // A non-numeric al counts as 0, so it neither shifts later points nor adds to offset.
            if (!TextUtils.isEmpty(point.al) && TextUtils.isDigitsOnly(point.al)) {
                al = Integer.parseInt(point.al);
            }

            AdRequestBuilder mMMItem = new AdRequestBuilder();
            mMMItem.setRatio(startTime);
            mMMItem.setLink(point.cutVid);
            mMMItem.setType(al);
            mMMPointOffset.add(mMMItem);

            offset = offset + al;

            if (SLog.isEnable()) {
                SLog.i(TAG, "ykAd,start:" + startTime + ",offset:" + offset + ",al:" + point.al + ",cut_vid:" + point.cutVid + ",start:" + startTime);
            }
        }
    }

    public AdvInfo getAdInfo() {
        return this.mAdInfo;
    }

    public List<VideoExtras.AudioLangItem> getAudiolangs() {
        return audiolangs;
    }

    public Object getExtra() {
        return extra;
    }

    public int getHeadTime() {
        return headTime;
    }

    public Map<String, LanguageInfo> getLanguageMap() {
        return languageMap;
    }

    /**
     * Returns the stored list itself, so callers see later appends from constructDvdInfo.
     */
    public synchronized List<AdRequestBuilder> getMMPointOffset() {
        return mMMPointOffset;
    }

    public List<MidPoint> getMidPointsList() {
        return this.midPoints;
    }

    public String getNote() {
        return note;
    }

    public String getPauseParams() {
        return pauseParams;
    }

    /**
     * Uses the language exactly as given, with no playbackInfo override and no "default" fallback,
     * unlike getDefinition. Returns null when the language or definition number is absent.
     */
    public String getPlayUrl(String language, int definition) {
        if (languageMap != null && languageMap.containsKey(language)) {
            List<Definition> definitions = languageMap.get(language).definitions;
            for (int i = 0 ; i < definitions.size(); i++) {
                if (definitions.get(i).definition == definition) {
                    return definitions.get(i).getUrl();
                }
            }
        }
        return null;
    }

    /**
     * Same exact-language lookup as getPlayUrl, returning the matching entry's DRM key.
     */
    public String getDrmKey(String language ,int definition) {
        if (languageMap != null && languageMap.containsKey(language)) {
            List<Definition> definitions = languageMap.get(language).definitions;
            for (int i = 0 ; i < definitions.size(); i++) {
                if (definitions.get(i).definition == definition) {
                    return definitions.get(i).getDrmKey();
                }
            }
        }
        return null;
    }

    /**
     * Same exact-language lookup as getPlayUrl, returning the matching entry's backup URL.
     */
    public String getVideoBakUpUrl(String language, int definition) {
        if (languageMap != null && languageMap.containsKey(language)) {
            List<Definition> definitions = languageMap.get(language).definitions;
            for (int i = 0 ; i < definitions.size(); i++) {
                if (definitions.get(i).definition == definition) {
                    return definitions.get(i).getBackup_url();
                }
            }
        }
        return null;
    }

    public PlaybackInfo getPlaybackInfo() {
        return playbackInfo;
    }

    public int getPreviewTime() {
        return previewTime;
    }

    public String getProgramId() {
        return programId;
    }

    public String getPsid() {
        return psid;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getShowId() {
        return showId;
    }

    public JSONObject getShowStreamTypes() {
        return mShowStreamTypes;
    }

    public int getTailTime() {
        return tailTime;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 获取mVideoTypes
     *
     * @return String[]
     */
    public String[] getVideoTypes() {
        return mVideoTypes;
    }

    public VideoExtraInfo getVideoExtraInfo() {
        return videoExtraInfo;
    }

    public VipInfo getVipInfo() {
        return mVipInfo;
    }

    /**
     * Returns an empty string, not null, when no VipInfo is set; otherwise returns reason as
     * stored.
     */
    public String getVipReason() {
        if (mVipInfo == null) {
            return "";
        }
        return mVipInfo.reason;
    }

    public String getYkAdInfo() {
        return mYkAdInfo;
    }

    /**
     * Uses the controller's startClarity, as a string key, to find an object in the
     * clarityTipsJson and returns that object's content field. Example: startClarity 3 with
     * {"3":{"content":"x"}} yields "x". Returns "" when there is no controller, the JSON is empty
     * or malformed, the key is missing, or its value is not an object.
     */
    public String getUpsStartClarityTips() {
        String startClarityTips = "";
        if (getDefinitionController() != null) {
                String clarityTipsStr = getDefinitionController().clarityTipsJson;
                int startClarity = getDefinitionController().startClarity;
                SLog.d(TAG, "startClarityTips=" + clarityTipsStr + ", " + startClarity);
                if(!TextUtils.isEmpty(clarityTipsStr)) {
                    try {
                        JSONObject clarityTipsJsonObj = new JSONObject(clarityTipsStr);
                        String qualityKey = String.valueOf(startClarity);
                        if (clarityTipsJsonObj.has(qualityKey)) {
                            JSONObject qualityObj = clarityTipsJsonObj.getJSONObject(qualityKey);
                            startClarityTips = qualityObj.optString("content");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        }
        SLog.d(TAG, "getUpsStartClarityTips=" + startClarityTips);
        return startClarityTips;

    }

    /*
     * 从ups读取的清晰度档位
     */
    public int getUpsStartDefinition()  {
        // The -1 sentinel makes the conversion run once. A controller attached after the first
        // call has no effect, because the cached 0 is returned from then on.
        if (-1 == mUpsStartDefinition) {
            mUpsStartDefinition = 0;
            if (getDefinitionController() != null) {
                int startDefinition = getDefinitionController().startClarity;
                SLog.i(TAG, "getUpsStartDefinition startClarity: " + startDefinition);
                mUpsStartDefinition = OttAbilityManager.qualityUps2OTT(startDefinition);
            }
        }
        SLog.i(TAG, "getUpsStartDefinition: " + mUpsStartDefinition);
        return mUpsStartDefinition;
    }

    /**
     * 查询该vid支持的播放语言
     *
     * @param language
     * @return
     */
    public boolean hasVideoPlayUrl(String language) {
        // True only when the language is a key of languageMap and its list is non-empty. On a miss
        // in debug mode, it logs every known language key.
        boolean hasVideoPlayUrl = false;

        if (languageMap != null && languageMap.containsKey(language)) {
            hasVideoPlayUrl = languageMap.get(language).definitions.size() > 0;
        } else {
            if(OTTPlayer.isDebug()){
                SLog.d(TAG, "hasVideoPlayUrl null language："+language+", map size:"+(null != languageMap ? languageMap.size() : 0 ));
                if(null != languageMap && languageMap.size() > 0 ){
                    Iterator<String> it = languageMap.keySet().iterator();
                    while(it.hasNext()){
                        String temp = it.next();
                        SLog.d(TAG, "hasVideoPlayUrl language maps："+temp);
                    }
                }
            }
        }
        return hasVideoPlayUrl;
    }


    public boolean isDataFromMemory() {
        return isDataFromMemory;
    }

    public boolean isFree() {
        return this.isFree;
    }

    public boolean isPreview() {
        return isPreview;
    }

    /** 判断此时此视频是否为直播 */
    public boolean isLive() {
        return this.isLive;
    }

    /**
     * 是否为敏感视频
     * */
    public boolean isPoliticsSensitive() {
        // Runs only while mTypes is null: it resets the flag to the debug override, then reads
        // types from the PlayUrlResolver in extra. If extra is not a resolver, or no types are
        // found, mTypes stays null and the whole check repeats on the next call. Once mTypes is
        // set, even to an empty list, the stored flag is returned without rechecking.
        if (mTypes == null) {
            Object typesObj = null;
            boolean isForceSensitive = DebugConfig.getDebugBoolean("debug.ottsdk_politics_sensitive", false);
            isPoliticsSensitive = isForceSensitive;
            typesObj = extra;
            if (typesObj != null && typesObj instanceof PlayUrlResolver) {
                PlayUrlResolver resolver = (PlayUrlResolver) typesObj;
                UpsInfoDelegate upsInfo = resolver.getUpsInfo();
                VideoInfo upsVideoInfo = (upsInfo == null) ? null : upsInfo.getVideoInfo();
                if (upsVideoInfo != null) {
                    mTypes = upsVideoInfo.types;
                    if (mTypes != null) {
                        Iterator<String> iterator = mTypes.iterator();
                        while (iterator.hasNext()) {
                            String str = iterator.next();
                            if (SLog.isEnable()) {
                                SLog.d(TAG, "mTypes " + str);
                            }
                            if (str != null) {
                                // Substring match, so any type containing this text marks the
                                // video. The debug override can force true but cannot clear a
                                // match.
                                if (str.contains("politics_sensitive")) {
                                    isPoliticsSensitive = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (SLog.isEnable()) {
            SLog.w(TAG, "isPoliticsSensitive  result =" + isPoliticsSensitive);
        }
        return isPoliticsSensitive;
    }

    public boolean isTokenExpired() {
        return tokenExpired;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isVip() {
        return this.isVip;
    }

    /**
     * False without VipInfo; otherwise the ad field of VipInfo.
     */
    public boolean hasAdRights() {
        if (mVipInfo == null) {
            return false;
        }
        return mVipInfo.ad;
    }

    /**
     * Compares rightId, ignoring case, against fixed names. An unknown name or a missing VipInfo
     * gives false.
     */
    public boolean isVipRightSupported(String rightId) {
        boolean supported = false;
        if (mVipInfo == null) {
            return supported;
        }
        if ("dolby".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.isDolby();
        }else if ("original".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.isOriginal();
        } else if ("subtitle".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.subtitle;
        } else if ("shda".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.isShda();
        } else if ("super_defi".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.isSuperDefi();
        } else if ("hdr_super_defi".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.isHdrSuperDefi();
        } else if ("super_defi_ordinary".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.isSuperDefiOrdinary();
        } else if ("hbr".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.isHbr();
        } else if ("hd3".equalsIgnoreCase(rightId)) {
            supported = mVipInfo.isHd3();
        }
        if(SLog.isEnable()){
            SLog.e(TAG, "isVipRightSupported : " + rightId + " ,ret: " + supported);
        }
        return supported;
    }

    public boolean isVipRightSupported(int definition){
        // Values up to 2, including negatives, need no right. 3, 4, 6, 7, 8 and 9 map to named
        // rights, with 7 and 8 both checking "original". 5 and anything above 9 give false.
        if (definition <= 2)
            return true;
        else if(definition == 3)
            return isVipRightSupported("hd3");
        else if(definition == 4)
            return isVipRightSupported("super_defi_ordinary");
        else if(definition == 6)
            return isVipRightSupported("dolby");
        else if(definition == 9)
            return isVipRightSupported("hbr");
        else if(definition == 7)
            return isVipRightSupported("original");
        else if(definition == 8)
            return isVipRightSupported("original");
        return false;
    }

    public void setAdInfo(AdvInfo advInfo) {
        this.mAdInfo = advInfo;
    }

    public void setAudiolangs(List<VideoExtras.AudioLangItem> audioLangs) {
        this.audiolangs = audioLangs;
    }

    public void setDataFromMemory(boolean fromMemory) {
        isDataFromMemory = fromMemory;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setHeadTime(int headTime) {
        this.headTime = headTime;
    }

    /** 设置此时此视频是否为直播 */
    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public void setMidPointsList(List<MidPoint> midPoints) {
        this.midPoints = midPoints;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPauseParams(String pauseParams) {
        this.pauseParams = pauseParams;
    }

    public void setPlaybackInfo(PlaybackInfo videoInfo) {
        playbackInfo = videoInfo;
    }

    public void setPreview(boolean isPreview) {
        this.isPreview = isPreview;
    }

    public void setPreviewTime(int previewTime) {
        this.previewTime = previewTime;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setShowStreamTypes(JSONObject showStreamTypes) {
        this.mShowStreamTypes = showStreamTypes;
    }

    public void setTailTime(int tailTime) {
        this.tailTime = tailTime;
    }

    public void setTokenExpired(boolean tokenExpired) {
        this.tokenExpired = tokenExpired;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Replaces the whole map used by every definition lookup; the reference is stored as passed.
     */
    public void setUrlMap(Map<String, LanguageInfo> languageMap) {
        this.languageMap = languageMap;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVideoExtraInfo(VideoExtraInfo videoExtraInfo) {
        this.videoExtraInfo = videoExtraInfo;
    }

    public void setVideoTypes(String[] videoTypes) {
        this.mVideoTypes = videoTypes;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.mVipInfo = vipInfo;
    }

    public void setYkAdInfo(String ykAdInfo) {
        this.mYkAdInfo = ykAdInfo;
    }

    /**
     * pretty print
     * @return
     */
    @Override
    public String toString() {
        // Sections are separated by CRLF. Each language lists its definition count, then every
        // definition number with its URL.
        StringBuilder sb = new StringBuilder();
        sb.append("OttVideoInfo:");
        sb.append("\r\n");
        sb.append("isvip=").append(isVip);
        sb.append("\r\n");
        sb.append("isPreview=").append(isPreview).append(" previewTime=").append(previewTime);
        sb.append("\r\n");
        sb.append("head=").append(headTime).append(" tail=").append(tailTime);
        if (languageMap != null && languageMap.size() > 0) {
            Iterator<String> iterator = languageMap.keySet().iterator();
            while (iterator.hasNext()) {
                String language = iterator.next();
                List<Definition> definitions = languageMap.get(language).definitions;
                sb.append("\r\n");
                sb.append("language=").append(language);
                sb.append(" definition size=").append(definitions.size());
                sb.append("[");
                for (int i = 0; i < definitions.size(); i++) {
                    sb.append("\r\n");
                    sb.append("=").append(definitions.get(i).definition).append("=").append(definitions.get(i).getUrl());
                }
                sb.append("]");
            }
        } else {
            sb.append("\r\n");
            sb.append("definition empty");
        }

        sb.append("\r\n");
        sb.append("psid=").append(psid);

        return sb.toString();
    }

    /**
     * Leaves info unchanged when its language (empty means "default") has the requested
     * definition; otherwise it writes a substitute language and definition into info with
     * putValue. Within the requested language it picks the highest definition not above the
     * request, or the first entry when all are higher. If that language is absent or empty, it
     * uses the first language in the map's iteration order that has entries.
     */
    public void updateDefinitionIfNeed(PlaybackInfo info) {
        String lang = info.getLanguage();
        if (TextUtils.isEmpty(lang)) {
            lang = "default";
        }
        int definition = info.getDefinition();

        boolean isExist = false;
        int selectDefinition = 0;
        // fmin tracks the best non-positive gap so far. Starting at MIN_VALUE lets the first entry
        // at or below the request win. Example: entries 1, 2, 4 with request 3 give gaps -2, -1,
        // 1, so index 1 (definition 2) is chosen. Entries 4, 5 give no candidate, so index 0 is
        // kept.
        int fmin = Integer.MIN_VALUE;
        SLog.i("updateDefinitionIfNeed", " language = " + lang);
        if (languageMap != null && languageMap.containsKey(lang)) {
            List<Definition> definitions = languageMap.get(lang).definitions;
            for (int i = 0; i < definitions.size(); i++) {
                int tmin = definitions.get(i).definition - definition;
                String selUrl = definitions.get(i).url;
                // For a request of 6 to 9, an exact entry whose url is non-empty and does not
                // start with http is not selectable, so a lower entry is chosen instead.
                boolean unplayable = tmin == 0 && definition >= 6 && definition <= 9
                        && !TextUtils.isEmpty(selUrl) && !selUrl.startsWith("http");
                if (tmin <= 0 && fmin < tmin && !unplayable) {
                    selectDefinition = i;
                    fmin = tmin;
                }

                if (definitions.get(i).definition == definition) {
                    isExist = true;
                }
                boolean isDolby = false;
                String dlurl = definitions.get(i).url;
                switch (definition) {
                    case 7:
                    case 6:
                    case 8:
                    case 9:
                        isDolby = true;
                    default:
                        break;
                }
                // This check runs on every entry, not only the matching one. The request therefore
                // counts as present only if its match comes after all such non-http entries in the
                // list.
                if (isDolby && !TextUtils.isEmpty(dlurl) && !dlurl.startsWith("http")) {
                    SLog.i("OttVideoInfo", " definition is dolby,but user don't login" + dlurl);
                    isExist = false;
                }
            }

            // Returns here whenever the language has entries, so the cross-language search below
            // runs only for a missing or empty language.
            if (!isExist && definitions.size() > 0) {
                SLog.i("updateDefinitionIfNeed", " not found language" + lang);
                info.putValue("language", lang);
                info.putValue("definition", definitions.get(selectDefinition).definition);
                return;
            }
        }

        // The map's iteration order decides which language is taken; the first one with entries is
        // used and the loop stops. Here an exact match is preferred and the non-http check is not
        // applied. If no language has entries, info is left unchanged.
        if (!isExist && languageMap != null) {
            Iterator<Map.Entry<String, LanguageInfo>> iterator = languageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, LanguageInfo> entry = iterator.next();
                String lang_ = entry.getKey();
                LanguageInfo info_ = entry.getValue();
                if (info_.definitions.size() > 0) {
                    selectDefinition = 0;
                    fmin = Integer.MIN_VALUE;
                    Definition exact = null;
                    for (int i = 0; i < info_.definitions.size(); i++) {
                        int tmin = info_.definitions.get(i).definition - definition;
                        if (tmin <= 0 && fmin < tmin) {
                            selectDefinition = i;
                            fmin = tmin;
                        }
                        if (info_.definitions.get(i).definition == definition) {
                            exact = info_.definitions.get(i);
                        }
                    }
                    SLog.i("updateDefinitionIfNeed", " not found lang" + lang_);

                    info.putValue("language", lang_);
                    if (exact != null) {
                        info.putValue("definition", exact.definition);
                    } else {
                        info.putValue("definition", info_.definitions.get(selectDefinition).definition);
                    }
                    break;
                }
            }
        }
    }
}
