/*
 * Holds the fields that describe a navigation target and turns them into one URL query string. An
 * instance is filled either by the no-argument constructor plus direct writes to its public
 * fields, or by the nested Builder, whose build() passes itself to the Builder-taking constructor.
 * That constructor copies every value across. Both conversionToParams overloads emit the same 32
 * keys in the same order. The play-report data is first turned into its own query string and then
 * percent-encoded as a single value. The int overload caches that play data on the object, while
 * the no-argument overload leaves the object unchanged.
 */
package com.lib.router;

import android.text.TextUtils;

import app.playback2.PlayReport;

import com.lib.data.model.GlobalModel;

import java.net.URLEncoder;

/**
 * Extends ProgramInfo, which supplies the linkType, linkValue, contentType, sid, parentSid,
 * packageName, vid and jumpParameter fields read and written here.
 */
public class BasicRouterInfo extends GlobalModel.ProgramInfo {
    public int recommendType = 0;
    public int dataSource = 0;
    public String imgUrl = "";

    public int autoRefresh;


    /**
     * Same default as the Builder's operateMode; neither conversionToParams overload writes this
     * field into the query string.
     */
    public String operateMode = "keyStart";
    public String templateCode = "";
    public String eid = "";
    public String title = "";
    public String keyword = "";
    public String selectSid = "";


    public String channelType = "";
    public String treeSite = "";


    /**
     * Cached query-string form of playData; when it is non-empty, both overloads emit it as is and
     * ignore playData entirely.
     */
    public String playDataInfo = "";

    public String from = "";
    /**
     * jumpModel, packageMd5 and packageVersion are copied in by the Builder constructor but are
     * not written by either conversionToParams overload.
     */
    public int jumpModel;
    public String packageMd5 = "";
    public int packageVersion;
    public String alg = "";
    public String biz = "";
    public String liveType = "";
    public String liveType2 = "";

    /**
     * These have no initializer, so they are null unless set; the isEmpty checks turn null into an
     * empty value when serialized.
     */
    public String referSeriesId;
    public String referSeriesName;
    public String generalId;
    public String generalName;
    public String location;
    public String siteCode = "";
    public String fromPage;

    /**
     * Copied from the Builder but never serialized.
     */
    public boolean routerLauncherActivity;
    public int canReorder;
    public int itemType;
    /**
     * Source for playDataInfo when that string is empty; the int overload of conversionToParams
     * may create and store it here.
     */
    public PlayReport playData;

    /**
     * Leaves every field at its initializer; callers then assign the public fields directly before
     * serializing.
     */
    public BasicRouterInfo() {

    }

    /**
     * The argument, not the linkType field, fills the linkType key. With the field at 1 and a call
     * of conversionToParams(4), the result starts "linkType=4". convertPlayData still reads the
     * field, so the nested play data carries 1.
     */
    public String conversionToParams(int linkType) {
        // One slot per %s placeholder in the format string below, in the same order.
        Object[] args = new Object[32];
        args[0] = linkType;
        // TextUtils.isEmpty is true for both null and "", so a missing value becomes an empty
        // parameter rather than the text "null". The one-argument URLEncoder.encode uses the
        // platform default charset and turns spaces into '+', so a title of "a b&c" is emitted as
        // "a+b%26c".
        args[1] = TextUtils.isEmpty(linkValue) ? "" : URLEncoder.encode(linkValue);
        args[2] = TextUtils.isEmpty(contentType) ? "" : URLEncoder.encode(contentType);
        args[3] = TextUtils.isEmpty(sid) ? "" : URLEncoder.encode(sid);
        args[4] = TextUtils.isEmpty(imgUrl) ? "" : URLEncoder.encode(imgUrl);
        args[5] = recommendType;
        args[6] = dataSource;
        args[7] = canReorder;
        args[8] = TextUtils.isEmpty(siteCode) ? "" : URLEncoder.encode(siteCode);
        args[9] = itemType;
        // This overload writes back to the object. Once playDataInfo is set, later calls of either
        // overload reuse it, so changes made afterwards to sid, title, eid or contentType no
        // longer reach the playData value.
        if (TextUtils.isEmpty(playDataInfo)) {
            if (playData == null) {
                // Built only when no PlayReport was supplied, and kept in playData so the same
                // report object backs later use.
                playData = convertPlayData().build();
            }
            playDataInfo = PlayReport.PlayReportParams.toQueryString(playData);
        }
        // playDataInfo is itself a query string, so it is encoded again. Its '=' and '&' become
        // %3D and %26 and cannot split the outer query: "sid=1&title=x" becomes
        // "sid%3D1%26title%3Dx".
        args[10] = TextUtils.isEmpty(playDataInfo) ? "" : URLEncoder.encode(playDataInfo);
        args[11] = TextUtils.isEmpty(templateCode) ? "" : URLEncoder.encode(templateCode);
        args[12] = TextUtils.isEmpty(eid) ? "" : URLEncoder.encode(eid);
        args[13] = TextUtils.isEmpty(parentSid) ? "" : URLEncoder.encode(parentSid);
        args[14] = TextUtils.isEmpty(title) ? "" : URLEncoder.encode(title);
        args[15] = TextUtils.isEmpty(keyword) ? "" : URLEncoder.encode(keyword);
        args[16] = TextUtils.isEmpty(channelType) ? "" : URLEncoder.encode(channelType);
        args[17] = TextUtils.isEmpty(treeSite) ? "" : URLEncoder.encode(treeSite);
        args[18] = TextUtils.isEmpty(selectSid) ? "" : URLEncoder.encode(selectSid);
        args[19] = TextUtils.isEmpty(from) ? "" : URLEncoder.encode(from);
        args[20] = TextUtils.isEmpty(packageName) ? "" : URLEncoder.encode(packageName);
        args[21] = TextUtils.isEmpty(alg) ? "" : URLEncoder.encode(alg);
        args[22] = TextUtils.isEmpty(biz) ? "" : URLEncoder.encode(biz);
        args[23] = TextUtils.isEmpty(liveType) ? "" : URLEncoder.encode(liveType);
        args[24] = TextUtils.isEmpty(liveType2) ? "" : URLEncoder.encode(liveType2);
        args[25] = TextUtils.isEmpty(vid) ? "" : URLEncoder.encode(vid);

        args[26] = TextUtils.isEmpty(referSeriesId) ? "" : URLEncoder.encode(referSeriesId);
        args[27] = TextUtils.isEmpty(referSeriesName) ? "" : URLEncoder.encode(referSeriesName);
        args[28] = TextUtils.isEmpty(generalId) ? "" : URLEncoder.encode(generalId);
        args[29] = TextUtils.isEmpty(generalName) ? "" : URLEncoder.encode(generalName);
        args[30] = TextUtils.isEmpty(location) ? "" : URLEncoder.encode(location);
        args[31] = TextUtils.isEmpty(fromPage) ? "" : URLEncoder.encode(fromPage);
        // String.format throws MissingFormatArgumentException if a placeholder is added without a
        // matching array slot. Extra slots are silently ignored, so a new key needs both a
        // placeholder and an index.
        return String.format("linkType=%s&linkValue=%s&contentType=%s&sid=%s&imgUrl=%s&recommendType=%s&dataSource=%s&canReorder=%s&siteCode=%s&itemType=%s&playData=%s&templateCode=%s&eid=%s&parentSid=%s&title=%s&keyword=%s&channelType=%s&treeSite=%s&selectSid=%s&from=%s&packageName=%s&alg=%s&biz=%s&liveType=%s&liveType2=%s&vid=%s&referSeriesId=%s&referSeriesName=%s&generalId=%s&generalName=%s&location=%s&fromPage=%s", args);
    }

    /**
     * Fills a report builder from sid, contentType, the linkType field, title, and eid as pid. The
     * builder is returned unbuilt, so callers can add values before calling build().
     */
    public PlayReport.PlayReportBuilder convertPlayData() {
        return new PlayReport.PlayReportBuilder()
                .setSid(sid)
                .setContentType(contentType)
                .setLinkType(linkType)
                .setTitle(title)
                .setPid(eid);
    }

    /**
     * Overwrites every field, including the initializers: a Builder string left at null, such as
     * keyword or alg, makes the field null rather than "". Each static accessor is matched by the
     * Builder field it returns.
     */
    public BasicRouterInfo(Builder builder) {
        this.linkType = Builder.getLinkType(builder);
        this.linkValue = Builder.getLinkValue(builder);
        this.contentType = Builder.getContentTypeOf(builder);
        this.sid = Builder.getSid(builder);
        // Builder.getReferSeriesId returns builder.imgUrl, so imgUrl receives the Builder's
        // imgUrl. Likewise the next five reads return recommendType, dataSource, operateMode,
        // canReorder and siteCode.
        this.imgUrl = Builder.getReferSeriesId(builder);
        this.recommendType = Builder.getReferSeriesName(builder);
        this.dataSource = Builder.getGeneralId(builder);
        this.operateMode = Builder.getGeneralName(builder);
        this.canReorder = Builder.getLocation(builder);
        this.siteCode = Builder.getFromPage(builder);
        this.itemType = Builder.getContentType(builder);


        this.templateCode = Builder.getTemplateCode(builder);
        // Both forms are copied; a non-empty playDataInfo wins over playData when serializing.
        this.playData = Builder.getPlayData(builder);
        this.playDataInfo = Builder.getPlayDataInfo(builder);
        this.eid = Builder.getEid(builder);
        this.parentSid = Builder.getParentSid(builder);
        this.title = Builder.getTitle(builder);
        this.keyword = Builder.getKeyword(builder);
        this.channelType = Builder.getChannelType(builder);
        this.treeSite = Builder.getTreeSite(builder);
        this.selectSid = Builder.getSelectSid(builder);
        this.from = Builder.getFrom(builder);
        this.packageName = Builder.getPackageName(builder);
        this.jumpModel = Builder.getJumpModel(builder);
        this.jumpParameter = Builder.getJumpParameter(builder);
        this.packageVersion = Builder.getPackageVersion(builder);
        this.packageMd5 = Builder.getPackageMd5Of(builder);
        this.alg = Builder.getAlgOf(builder);
        this.biz = Builder.getBizOf(builder);
        this.liveType = Builder.getLiveTypeOf(builder);
        this.liveType2 = Builder.getLiveType2Of(builder);
        this.routerLauncherActivity = Builder.getRouterLauncherActivityOf(builder);

        // These five accessors return builder.referSeriesId, referSeriesName, generalId,
        // generalName and location, matching the fields they are stored in.
        this.referSeriesId = Builder.getPackageMd5(builder);
        this.referSeriesName = Builder.getAlg(builder);
        this.generalId = Builder.getBiz(builder);
        this.generalName = Builder.getLiveType(builder);
        this.location = Builder.getLiveType2(builder);
        // Read straight from the Builder's public fields rather than through accessors.
        this.contentId = builder.contentId;
        this.sourceName = builder.sourceName;
        // getRouterLauncherActivity returns builder.fromPage, which is a String.
        this.fromPage = Builder.getRouterLauncherActivity(builder);
    }

    /**
     * Emits the same keys as the int overload, but takes linkType from the field. The play data is
     * only held in a local, so nothing is cached: with playDataInfo empty, every call rebuilds the
     * string from playData or from a fresh convertPlayData() report.
     */
    public String conversionToParams() {
        Object[] args = new Object[32];
        String data = playDataInfo;
        if (TextUtils.isEmpty(playDataInfo)) {
            // A PlayReport supplied through the Builder or a field write takes precedence over one
            // derived from sid, title and the other fields.
            if (playData != null) {
                data = PlayReport.PlayReportParams.toQueryString(playData);
            } else {
                data = PlayReport.PlayReportParams.toQueryString(convertPlayData().build());
            }
        }
        args[0] = linkType;
        args[1] = TextUtils.isEmpty(linkValue) ? "" : URLEncoder.encode(linkValue);
        args[2] = TextUtils.isEmpty(contentType) ? "" : URLEncoder.encode(contentType);
        args[3] = TextUtils.isEmpty(sid) ? "" : URLEncoder.encode(sid);
        args[4] = TextUtils.isEmpty(imgUrl) ? "" : URLEncoder.encode(imgUrl);
        args[5] = recommendType;
        args[6] = dataSource;
        args[7] = canReorder;
        args[8] = TextUtils.isEmpty(siteCode) ? "" : URLEncoder.encode(siteCode);
        args[9] = itemType;
        // Uses the local, which holds either the cached playDataInfo or the string just derived.
        args[10] = TextUtils.isEmpty(data) ? "" : URLEncoder.encode(data);
        args[11] = TextUtils.isEmpty(templateCode) ? "" : URLEncoder.encode(templateCode);
        args[12] = TextUtils.isEmpty(eid) ? "" : URLEncoder.encode(eid);
        args[13] = TextUtils.isEmpty(parentSid) ? "" : URLEncoder.encode(parentSid);
        args[14] = TextUtils.isEmpty(title) ? "" : URLEncoder.encode(title);
        args[15] = TextUtils.isEmpty(keyword) ? "" : URLEncoder.encode(keyword);
        args[16] = TextUtils.isEmpty(channelType) ? "" : URLEncoder.encode(channelType);
        args[17] = TextUtils.isEmpty(treeSite) ? "" : URLEncoder.encode(treeSite);
        args[18] = TextUtils.isEmpty(selectSid) ? "" : URLEncoder.encode(selectSid);
        args[19] = TextUtils.isEmpty(from) ? "" : URLEncoder.encode(from);
        args[20] = TextUtils.isEmpty(packageName) ? "" : URLEncoder.encode(packageName);
        args[21] = TextUtils.isEmpty(alg) ? "" : URLEncoder.encode(alg);
        args[22] = TextUtils.isEmpty(biz) ? "" : URLEncoder.encode(biz);
        args[23] = TextUtils.isEmpty(liveType) ? "" : URLEncoder.encode(liveType);
        args[24] = TextUtils.isEmpty(liveType2) ? "" : URLEncoder.encode(liveType2);
        args[25] = TextUtils.isEmpty(vid) ? "" : URLEncoder.encode(vid);

        args[26] = TextUtils.isEmpty(referSeriesId) ? "" : URLEncoder.encode(referSeriesId);
        args[27] = TextUtils.isEmpty(referSeriesName) ? "" : URLEncoder.encode(referSeriesName);
        args[28] = TextUtils.isEmpty(generalId) ? "" : URLEncoder.encode(generalId);
        args[29] = TextUtils.isEmpty(generalName) ? "" : URLEncoder.encode(generalName);
        args[30] = TextUtils.isEmpty(location) ? "" : URLEncoder.encode(location);
        args[31] = TextUtils.isEmpty(fromPage) ? "" : URLEncoder.encode(fromPage);
        return String.format("linkType=%s&linkValue=%s&contentType=%s&sid=%s&imgUrl=%s&recommendType=%s&dataSource=%s&canReorder=%s&siteCode=%s&itemType=%s&playData=%s&templateCode=%s&eid=%s&parentSid=%s&title=%s&keyword=%s&channelType=%s&treeSite=%s&selectSid=%s&from=%s&packageName=%s&alg=%s&biz=%s&liveType=%s&liveType2=%s&vid=%s&referSeriesId=%s&referSeriesName=%s&generalId=%s&generalName=%s&location=%s&fromPage=%s", args);
    }


    /**
     * Widens clone to public and returns whatever the superclass clone produces; under
     * Object.clone the copy would share references such as playData instead of duplicating them.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Fluent setters each assign one field and return this; build() reads the values through the
     * static accessors below. Fields with an initializer start at "" or "keyStart", and the rest
     * start at null or 0.
     */
    public static class Builder {

        public String packageMd5;
        public String alg;
        public String biz;
        public String liveType;
        public String liveType2;
        public boolean routerLauncherActivity;
        public String referSeriesId;
        public String referSeriesName;
        public String generalId;
        public String generalName;
        public String location;
        public String fromPage;


        /**
         * Returns builder.referSeriesId; the constructor stores it in referSeriesId.
         */
        public static String getPackageMd5(Builder builder) {
            return builder.referSeriesId;
        }

        /**
         * Returns builder.recommendType, which the constructor stores in recommendType.
         */
        public static int getReferSeriesName(Builder builder) {
            return builder.recommendType;
        }

        public static int getGeneralId(Builder builder) {
            return builder.dataSource;
        }

        public static String getGeneralName(Builder builder) {
            return builder.operateMode;
        }

        public static int getLocation(Builder builder) {
            return builder.canReorder;
        }

        public static String getFromPage(Builder builder){
             return builder.siteCode;
        }

        /**
         * Returns builder.imgUrl for the imgUrl field.
         */
        public static String getReferSeriesId(Builder builder) {
            return builder.imgUrl;
        }

        public static String getTemplateCode(Builder builder) {
            return builder.templateCode;
        }

        /**
         * Returns the same PlayReport reference, so the built object and the Builder share one
         * report.
         */
        public static PlayReport getPlayData(Builder builder) {
            return builder.playData;
        }

        public static String getPlayDataInfo(Builder builder) {
            return builder.playDataInfo;
        }

        public static String getEid(Builder builder) {
            return builder.eid;
        }

        public static String getParentSid(Builder builder) {
            return builder.parentSid;
        }

        public static String getTitle(Builder builder) {
            return builder.title;
        }

        public static String getKeyword(Builder builder) {
            return builder.keyword;
        }

        public static String getChannelType(Builder builder) {
            return builder.channelType;
        }

        public static String getTreeSite(Builder builder) {
            return builder.treeSite;
        }

        public static String getContentTypeOf(Builder builder) {
            return builder.contentType;
        }

        public static String getSelectSid(Builder builder) {
            return builder.selectSid;
        }

        public static String getFrom(Builder builder) {
            return builder.from;
        }


        public static String getPackageName(Builder builder) {
            return builder.packageName;
        }

        public static int getJumpModel(Builder builder) {
            return builder.jumpModel;
        }

        public static String getJumpParameter(Builder builder) {
            return builder.jumpParameter;
        }

        public static int getPackageVersion(Builder builder) {
            return builder.packageVersion;
        }

        public static String getPackageMd5Of(Builder builder) {
            return builder.packageMd5;
        }

        public static String getAlgOf(Builder builder) {
            return builder.alg;
        }

        public static String getBizOf(Builder builder) {
            return builder.biz;
        }

        public static String getLiveTypeOf(Builder builder) {
            return builder.liveType;
        }

        public static String getSid(Builder builder) {
            return builder.sid;
        }

        public static String getLiveType2Of(Builder builder) {
            return builder.liveType2;
        }

        public static boolean getRouterLauncherActivityOf(Builder builder) {
            return builder.routerLauncherActivity;
        }

        /**
         * Returns builder.referSeriesName, which the constructor stores in referSeriesName.
         */
        public static String getAlg(Builder builder) {
            return builder.referSeriesName;
        }

        public static String getBiz(Builder builder) {
            return builder.generalId;
        }

        public static String getLiveType(Builder builder) {
            return builder.generalName;
        }

        public static String getLiveType2(Builder builder) {
            return builder.location;
        }

        /**
         * Returns builder.fromPage for the fromPage field.
         */
        public static String getRouterLauncherActivity(Builder builder) {
            return builder.fromPage;
        }

        public static int getLinkType(Builder builder) {
            return builder.linkType;
        }

        public static String getLinkValue(Builder builder) {
            return builder.linkValue;
        }

        /**
         * Returns builder.itemType, an int; getContentTypeOf is the accessor that returns the
         * contentType string.
         */
        public static int getContentType(Builder builder) {
            return builder.itemType;
        }

        /**
         * Fields from linkValue to title default to "", and operateMode defaults to "keyStart".
         * Those from keyword onward have no initializer and stay null unless set.
         */
        public int linkType;
        public String linkValue = "";
        public String contentType = "";
        public String sid = "";
        public String imgUrl = "";
        public int recommendType;
        public int dataSource;
        public String operateMode = "keyStart";
        public int canReorder;
        public String siteCode = "";
        public int itemType;
        public String templateCode = "";
        public PlayReport playData;
        /**
         * Null by default, so a built object has no playDataInfo and serialization derives it from
         * playData or the other fields.
         */
        public String playDataInfo;
        public String eid = "";
        public String parentSid = "";
        public String title = "";
        public String keyword;
        public String channelType;
        public String treeSite;
        public String selectSid;
        public String from;
        public String jumpParameter;
        public int jumpModel;
        public String packageName;
        public int packageVersion;


        public Builder setLinkType(int linkType) {
            this.linkType = linkType;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setReferSeriesId(String referSeriesId) {
            this.referSeriesId = referSeriesId;
            return this;
        }

        public Builder setReferSeriesName(String referSeriesName) {
            this.referSeriesName = referSeriesName;
            return this;
        }

        public Builder setGeneralId(String generalId) {
            this.generalId = generalId;
            return this;
        }

        public Builder setGeneralName(String generalName) {
            this.generalName = generalName;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setFromPage(String fromPage){
            this.fromPage = fromPage;
            return this;
        }

        public Builder setLinkValue(String linkValue) {
            this.linkValue = linkValue;
            return this;
        }

        public Builder setKeyword(String keyword) {
            this.keyword = keyword;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setSid(String sid) {
            this.sid = sid;
            return this;
        }

        public Builder setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder setRecommendType(int recommendType) {
            this.recommendType = recommendType;
            return this;
        }

        public Builder setDataSource(int dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        /**
         * @param operateMode 默认 keyStart
         * @return
         */
        public Builder setOperateMode(String operateMode) {
            this.operateMode = operateMode;
            return this;
        }

        public Builder setCanReorder(int canReorder) {
            this.canReorder = canReorder;
            return this;
        }

        public Builder setSiteCode(String siteCode) {
            this.siteCode = siteCode;
            return this;
        }

        public Builder setItemType(int itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
            return this;
        }

        /**
         * Stores the reference given; later changes to that PlayReport are seen by every object
         * built from this Builder.
         */
        public Builder setPlayData(PlayReport playData) {
            this.playData = playData;
            return this;
        }

        public Builder setPlayDataInfo(String playDataInfo) {
            this.playDataInfo = playDataInfo;
            return this;
        }

        public Builder setEid(String eid) {
            this.eid = eid;
            return this;
        }

        public Builder setParentSid(String parentSid) {
            this.parentSid = parentSid;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setChannelType(String channelType) {
            this.channelType = channelType;
            return this;
        }

        public Builder setTreeSite(String treeSite) {
            this.treeSite = treeSite;
            return this;
        }


        public Builder setSelectSid(String selectSid) {
            this.selectSid = selectSid;
            return this;
        }

        public Builder setJumpParameter(String jumpParameter) {
            this.jumpParameter = jumpParameter;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setJumpModel(int jumpModel) {
            this.jumpModel = jumpModel;
            return this;
        }

        public Builder setPackageVersion(int packageVersion) {
            this.packageVersion = packageVersion;
            return this;
        }

        public Builder setAlg(String alg) {
            this.alg = alg;
            return this;
        }

        public Builder setBiz(String biz) {
            this.biz = biz;
            return this;
        }


        public Builder setRouterLauncherActivity(boolean routerLauncherActivity) {
            this.routerLauncherActivity = routerLauncherActivity;
            return this;
        }

        public Builder setPackageMd5(String packageMd5) {
            this.packageMd5 = packageMd5;
            return this;
        }


        public Builder setLiveType(String liveType) {
            this.liveType = liveType;
            return this;
        }

        public Builder setLiveType2(String liveType2) {
            this.liveType2 = liveType2;
            return this;
        }

        /**
         * Creates a new instance on every call, so one Builder can be reused or adjusted between
         * builds; the copied values do not track later setter calls.
         */
        public BasicRouterInfo build() {
            return new BasicRouterInfo(this);
        }

        /**
         * Read directly by the outer constructor, not through a static accessor.
         */
        public String contentId;
        public String sourceName;

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setSourceName(String sourceName) {
            this.sourceName = sourceName;
            return this;
        }
    }

    /**
     * Set only by the Builder constructor and not included in the query string by either overload.
     */
    public String contentId;
    public String sourceName;
}
