/*
 * Gathers the string keys used for route parameters as constants in a nested interface. Several
 * match keys that BasicRouterInfo writes into its query string, such as linkType, sid and title.
 */
package com.lib.router;

public class RouterDefine {
    /**
     * Interface fields are implicitly public, static and final, and these string constants are
     * inlined into calling code, so changing a value requires recompiling every user.
     */
    public interface ROUTERKEY {
        public final static String LINKTYPE = "linkType";
        public final static String LINKVALUE = "linkValue";
        public final static String CONTENTTYPE = "contentType";
        public final static String SID = "sid";
        public final static String EPISODESID = "episodeSid";
        public final static String TITLE = "title";
        public final static String IMGURL = "imgUrl";
        public final static String RECOMMENDTYPE = "recommendType";
        public final static String SITECODE = "siteCode";
        public final static String CANREORDE = "canReorde";
        public final static String ITEMTYPE = "itemType";
        public final static String TEMPLATECODE = "templateCode";
        public final static String PLAYDATA = "playData";
        public final static String ISPLAY = "isPlay";
        public final static String KEYWORD = "keyWord";
        public final static String CHANNELTYPE = "channelType";
        public final static String TREESITE = "treeSite";
        public final static String WEBURL = "webUrl";
    }
}
