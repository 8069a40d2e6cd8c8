/*
 * Collects the constants that presenters share: group names, presenter id strings, event action
 * codes, ordering weights and per-presenter flag sets. Nothing here holds state. Each nested
 * interface only supplies compile-time constants, so a change to a value takes effect wherever it
 * is compiled in.
 */
package com.hm.playsdk.viewModule.base;

public class PlayPresenterDefine {
    //各个presenter Group
    public interface Group{
        String PRELOAD= "preload";
        String INFO= "info";
        String LIST= "list";
        String MENU= "menu";
        String EXIT= "exit";
        String TIPS= "tips";

        String KIDSCLOCK= "kidsclock";
    }

    //各个presenter 的Id 标识
    public interface ID{
        /**
         * Most values are the lowercase form of the constant name, but liveList and pluginloadTip
         * keep mixed case, so any lookup must use the exact string.
         */
        String licenseTip= "licensetip";
        String noticeTip= "noticetip";
        String exceptionTip= "exceptiontip";
        String playTosee= "playtosee";
        String loading= "loading";
        String waitingLoading= "waitingloading";
        String vodPreload = "vodpreload";
        String brandLogoTip = "brandlogotip";
        String buyMemberTip = "buymembertip";
        String vodInfo= "vodinfo";
        String waterMask= "watermask";
        String cycleInfoTip= "cycleinfotip";
        String exitShort= "exitshort";
        String exitMovie= "exitmovie";
        String pre_ad_tip= "preadtip";
        String exitTV= "exittv";
        String playLinkTip= "playlinktip";
        String exitGeneral= "exitgeneral";
        String youkuPreadTip= "youkupreadtip";
        String tvb_pre_ad_tip = "tvbpreadtip";
        String liveInfoTip= "liveinfotip";
        String cycleGuide = "cycleguide";
        String liveList = "liveList";
        String loginTip = "logintip";
        String tag_ad_tip = "tagadtip";
        String singCycle = "singcycle";
        String universalMenuView = "universalmenu";
        String vodProgramTip = "vodprogramtip";
        String time = "time";
        String carouselList = "carousellist";
        String pluginLoadTip = "pluginloadTip";
    }
    //各个presenter 间事件通道标识
    public interface Event{
        /**
         * These are plain codes, not bit flags: ACTION_UPDATE is 0x03 and ACTION_RESET is 0x04, so
         * compare them with equality rather than masking.
         */
        int ACTION_SHOW= 0x0;
        int ACTION_HIDE= 0x01;
        int ACTION_INIT= 0x02;
        int ACTION_RESET= 0x04;
        int ACTION_UPDATE= 0x03;
        int ACTION_RECT= 0x05;
        int ACTION_VISIBLE= 0x06;
        int ACTION_RELEASE= 0x07;
    }

    //各个presenter的权重
    public interface Order{
        /**
         * Weights are not in ascending declaration order: listOrder 60, tipOrder 70 and exitOrder
         * 75 fall between defaultOrder 30 and menuOrder 90, and alertOrder 100 is the largest.
         */
        int danmuOrder= 0;
        int loadingOrder= 10;
        int infoOrder= 20;
        int defaultOrder= 30;
        int alertOrder= 100;
        int listOrder= 60;
        int exitOrder= 75;
        int tipOrder= 70;
        int preloadOrder= 80;
        int menuOrder= 90;
    }

    //time presenter
    public interface TimeTag{
        /**
         * Single-bit flags (1, 2, 4, 8) that can be combined with OR; for example, FLAG_PRELOAD |
         * FLAG_EXIT gives 0x05.
         */
        int FLAG_PRELOAD= 0x01;
        int FLAG_PROGRESS= 0x02;
        int FLAG_EXIT= 0x04;
        int FLAG_REMIND= 0x08;
    }
    //loading presenter
    public interface LoadingTag{
        /**
         * FLAG_CLEAR is zero, with no bits set, and the rest are single bits; 0x08 is skipped
         * between FLAG_EXIT and FLAG_PRELOAD.
         */
        int FLAG_CLEAR= 0x00;
        int FLAG_PLAYER= 0x01;
        int FLAG_PROGRESS= 0x02;
        int FLAG_EXIT= 0x04;
        int FLAG_PRELOAD= 0x10;
        int FLAG_PLUGIN_LOADING= 0x20;
    }

    //preloadInfo presenter
    public interface PreloadInfoTag{
        /**
         * Sequential codes 0 to 3, not bit flags, so they cannot be combined.
         */
        int FLAG_UPDATEDEFINITION= 0;
        int FLAG_UPDATESOURCE= 1;
        int FLAG_UPDATEPRELOADINFO= 2;
        int FLAG_UPDATELANGUAGE= 3;
    }

    //vodPlayInfo presenter
    public interface VodPlayInfoTag{
        /**
         * Each value is the previous one plus one, giving 0, 1 and 2; inserting a constant in the
         * middle shifts every later value.
         */
        int FLAG_RELEASE_PLAYTHUMBNAIL= 0;
        int FLAG_UPDATE_PLAYTHUMBNAIL= FLAG_RELEASE_PLAYTHUMBNAIL+1;
        int FLAG_UPDATE_TOMINI = FLAG_UPDATE_PLAYTHUMBNAIL+1;
    }

    //PlayLogin presenter
    /**
     * 爱奇艺、优酷登录的几种tag
     */
    public interface PlayLoginTag {
        String KEY_FROM_VIEW = "key_from_view";
        //用来标识为start时展示播放提示的weight
        int FLAG_ORIGIN_POSITION =  0 ;
        //用来标识体育播放节目时展示购买提示
        int FLAG_MIDDLE_POSITION = FLAG_ORIGIN_POSITION + 1;
        //用来标识为menu弹出时调整的weight
        int FLAG_TOP_POSITION = FLAG_MIDDLE_POSITION + 1;
        //用来标识为start时展示限免提示的weight
        int FLAG_HIGH_POSITION = FLAG_TOP_POSITION + 1;

        /**
         * FLAG_HIDE_FROM_MENU is FLAG_HIGH_POSITION + 7, which is 3 + 7 = 10, leaving a gap after
         * the position flags; UPDATE_FROM_MENU is then 11 and UPDATE_RESET is 12, and changing any
         * earlier value in this chain shifts all of them.
         */
        int FLAG_HIDE_FROM_MENU = FLAG_HIGH_POSITION + 7;

        int FLAG_UPDATE_FROM_MENU = FLAG_HIDE_FROM_MENU + 1;
        //固有flag 标识位
        int FLAG_UPDATE_RESET = FLAG_UPDATE_FROM_MENU + 1;
        //展示时长
        String KEY_SHOW_TIME = "key_show_time";
    }
}
