/*
 * Turns player-menu events into playback changes. The single listener switches on a MenuItem's key
 * and checks its payload type. Most branches compare the payload with the shared PlayController
 * from PlayInfoCenter and act only when it differs: they update that controller, send a
 * ControllerExtraMsg or PlayerStateMsg through MsgCenter, report the click and pass
 * PlayTips.openUniversalMenu a two-entry map (key 0 a numeric code, key 1 the chosen value).
 * Definition clicks go through changeDefinition, which may first run a login or membership
 * purchase and restart playback from a callback, or else calls applyDefinition; language clicks go
 * through changeLanguage.
 */
package com.hm.playsdk.viewModule.menu.util;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.helper.BaseTimer;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.lib.am.MoreTvAMDefine;
import com.lib.util.CollectionUtil;
import com.belravex.player.info.LanguageItem;

import account.AccountManager;
import account.MemberManager;
import app.member.AccountMemberHelper;
import app.control.PageManager;
import app.toast.ToastPopup;
import app.channel.row.ChannelProgramInfo;
import app.channel.row.ChannelRowData;
import app.play.info.model.PlayInfo2;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import app.player.msg.MsgCenter;
import app.playback.TempPlayRecordHelper;
import playback.stats.PlayBiReporter;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import play.list.PlayListUtil;
import app.play.menu.item.MenuItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 菜单点击帮助类
 */
public class MenuClickHelper {

    /**
     * 菜单条目监听器
     */
    public interface OnMenuItemClickListener {
        /**
         * Both callbacks take an untyped item; the implementation below ignores anything that is
         * not a MenuItem and works only from its key, payload, title and position.
         */
        void onMenuItemClick(Object item);
        void onItemSelected(Object item);
    }

    /**
     * One listener instance per helper; getMenuItemClickListener hands out this same object, so it
     * holds no per-call state.
     */
    public final OnMenuItemClickListener menuItemListener = new OnMenuItemClickListener() {

        @Override
        public void onItemSelected(Object item) {
            if (!(item instanceof MenuItem)) {
                return;
            }

            MenuItem menuItem = (MenuItem) item;

            // Focusing a scale item previews it with code 6 and "changeScaleNoSave" but leaves
            // playParams.playMode unchanged, unlike the click branch, which saves it.
            if ("scale".equals(menuItem.key)) {
                if (menuItem.payload instanceof Integer) {
                    Integer scale = (Integer) menuItem.payload;
                    MsgCenter.getInstance().send(new ControllerExtraMsg(6, "changeScaleNoSave", scale));
                }
            }
        }

        @Override
        public void onMenuItemClick(Object item) {
            if (!(item instanceof MenuItem)) {
                return;
            }

            MenuItem menuItem = (MenuItem) item;
            String tag = menuItem.key;
            Object payload = menuItem.payload;

            // The payload is located in playParams.itemList by indexOf, and a change is sent only
            // when that index differs from the current itemIndex.
            if ("source".equals(tag)) {//点击切换源
                PlayController playParams = PlayInfoCenter.getPlayParams();
                if (payload instanceof VideoItem && playParams != null) {
                    int itemIndex = playParams.itemList.indexOf(payload);
                    if (PlayInfoCenter.getPlayParams().itemIndex != itemIndex) {
                        PlayBiReporter.reportListClick(menuItem.title, MenuDefine.menuLabelSource, "");
                        MsgCenter.getInstance().send(new ControllerExtraMsg(1, "changeSource", itemIndex));
                        Map<Integer, Object> map = new HashMap<>();
                        // Code 4 marks a source change in the universal menu map; key 1 carries
                        // the new list index.
                        map.put(0, 4);
                        map.put(1, itemIndex);
                        PlayTips.openUniversalMenu(map);

                        // The time display is refreshed only when the "info"/"vodinfo" event flag
                        // is on; the definition and language paths do the same.
                        if (PlayUtil.isEventFlagEnabled("info", "vodinfo")) {
                            PlayTips.showTime(false, 2);
                        }
                    }
                }
            } else if ("definition".equals(tag)) {//点击切码流
                if (payload instanceof PlayDefine.SortableItem) {
                    PlayDefine.SortableItem definitionItem = (PlayDefine.SortableItem) payload;
                    // Nothing happens when the item's id already equals the current playName;
                    // otherwise changeDefinition decides between login, membership or a direct
                    // switch.
                    if (!TextUtils.equals(PlayInfoCenter.getPlayParams().playName, definitionItem.id)) {
                        changeDefinition(menuItem.title, definitionItem);
                    }
                }
            } else if ("language".equals(tag)) {// 点击切语言
                if (payload instanceof LanguageItem) {
                    LanguageItem languageItem = (LanguageItem) payload;
                    // Equality of languages is decided by PlayListUtil.isSameLanguage against the
                    // language last stored by changeLanguage.
                    if (!PlayListUtil.isSameLanguage(PlayInfoCenter.getPlayParams().language, languageItem)) {
                        changeLanguage(menuItem.title, languageItem);
                    }
                }
            } else if ("sort".equals(tag)) {// 播放优化，切换播放顺序
                if (payload instanceof Integer) {
                    Integer sortType = (Integer) payload;
                    PlayController playParams = PlayInfoCenter.getPlayParams();
                    // The chosen play order is kept in retryCount; it is written before the
                    // message is sent, and the message itself carries no value.
                    if (playParams != null && playParams.retryCount != sortType) {
                        playParams.retryCount = sortType;
                        Map<Integer, Object> map = new HashMap<>();
                        map.put(0, 13);
                        map.put(1, sortType);
                        PlayTips.openUniversalMenu(map);
                        MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeSwitchPlaySort"));
                    }
                }
            } else if ("scale".equals(tag)) {// 点击调整画面比例
                if (payload instanceof Integer) {
                    Integer scale = (Integer) payload;
                    PlayController playParams = PlayInfoCenter.getPlayParams();
                    // playMode is updated before the "changeScaleSave" message goes out, so the
                    // stored scale and the sent one match; a second message with code 29 follows
                    // the menu tip.
                    if (playParams != null && playParams.playMode != scale) {
                        PlayBiReporter.reportListClick(menuItem.title, MenuDefine.menuLabelScale, "");
                        playParams.playMode = scale;
                        MsgCenter.getInstance().send(new ControllerExtraMsg(6, "changeScaleSave", scale));
                        Map<Integer, Object> map = new HashMap<>();
                        map.put(0, 6);
                        map.put(1, scale);
                        PlayTips.openUniversalMenu(map);
                        MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeSwitchScale", scale));
                    }
                }
            } else if ("player".equals(tag)) {// 点击切播放器
                // Switching player only opens the universal menu with code 7 and the flag; no
                // controller field or player message is changed here.
                if (payload instanceof Boolean) {
                    Boolean isUseNativePlayer = (Boolean) payload;
                    Map<Integer, Object> map = new HashMap<>();
                    map.put(0, 7);
                    map.put(1, isUseNativePlayer);
                    PlayTips.openUniversalMenu(map);
                }
            } else if ("single_cycle".equals(tag)) {//点击单集循环
                // The Boolean payload only gates the branch; its value is ignored and isFull is
                // flipped from its current state, e.g. false becomes true and PlayerStateMsg 19
                // carries true.
                if (payload instanceof Boolean) {
                    PlayBiReporter.reportListClick(MenuDefine.menuLabelSingleCycle, MenuDefine.menuLabelSetting, "");
                    final Boolean isFull = !PlayInfoCenter.getPlayParams().isFull;
                    PlayInfoCenter.getPlayParams().isFull = isFull;
                    MsgCenter.getInstance().send(new PlayerStateMsg(19, isFull));
                    if (isFull) {
                        BaseTimer timer = new BaseTimer();
                        // Turning cycling on shows the tip after a 700 ms delay; turning it off
                        // shows it at once, and both calls pass the new state twice.
                        timer.startDelayed(700, new BaseTimer.TimerCallBack() {
                            @Override
                            public void callback() {
                                PlayTips.showSingCycle(isFull, isFull);
                            }
                        });
                    } else {
                        PlayTips.showSingCycle(isFull, isFull);
                    }

                    Map<Integer, Object> map = new HashMap<>();
                    map.put(0, 5);
                    map.put(1, isFull);
                    PlayTips.openUniversalMenu(map);
                }
            } else if ("collect".equals(tag)) {// 点击收藏
                // Collect state is toggled against infoRequester.isCollect() rather than the
                // payload; the reported label follows the new state, collect for true and cancel
                // for false.
                final boolean isCollect = !PlayInfoCenter.getInstance().infoRequester.isCollect();
                PlayBiReporter.reportListClick((isCollect ? MenuDefine.menuLabelCollect : MenuDefine.menuLabelCancelCollect), MenuDefine.menuLabelSetting, "");
                PlayInfoCenter.getInstance().infoRequester.onCollect(isCollect);
                Map<Integer, Object> map = new HashMap<>();
                map.put(0, 3);
                map.put(1, isCollect);
                PlayTips.openUniversalMenu(map);
            } else if ("playSpeed".equals(tag)) {// 点击调整倍速
                PlayController playParams = PlayInfoCenter.getPlayParams();
                if (payload instanceof Float && playParams != null) {
                    Float speed = (Float) payload;
                    // Speed is applied only when it differs from playRate; the stored rate, not
                    // the payload, is what gets sent and shown.
                    if (speed != playParams.playRate) {
                        playParams.playRate = speed;
                        MsgCenter.getInstance().send(new ControllerExtraMsg(8, "setPlaySpeed", playParams.playRate));
                        Map<Integer, Object> map = new HashMap<>();
                        map.put(0, 10);
                        map.put(1, playParams.playRate);
                        PlayTips.openUniversalMenu(map);

                        // The text embeds the rate, e.g. 1.5 gives "已切换为1.5倍速，若播放卡顿请切回1倍速";
                        // exactly 1.0 switches to the original-speed text instead.
                        String tips = String.format("已切换为%s倍速，若播放卡顿请切回1倍速", playParams.playRate);
                        if (1.0 == playParams.playRate) {
                            tips = "已切换为原速播放";
                        }
                        // The toast is shown on the top activity from PageManager with a duration
                        // argument of 1.
                        ToastPopup.show(PageManager.getInstance().getTopActivity(), tips, 1).scheduleShow();
                    }
                }
            } else if ("episode".equals(tag)) {// 节目单
                if (payload instanceof PlayInfo2) {
                    // 上报退出，切换到节目单，结束当前播放，上报播放dispatch
                    PlayBiReporter.reportPlayDispatch("userexit");

                    PlayInfo2 program = (PlayInfo2) payload;
                    PlayData playData = PlayInfoCenter.getPlayData();
                    PlayBiReporter.reportListClick(program.getSid(), (playData != null && playData.isShortListType() ? MenuDefine.menuLabelShortEpisode : MenuDefine.menuLabelEpisodeList), "");
                    // PlayerStateMsg 21 is sent before the program is compared, so it goes out
                    // even when the selected program is the current one.
                    MsgCenter.getInstance().send(new PlayerStateMsg(21));
                    PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
                    boolean isEffectiveSwitch = false;
                    // A switch counts only if both infos exist and neither identifier matches:
                    // equal non-empty page URLs or equal non-empty sids mean the same program.
                    // E.g. sids "a" and "a" give no switch; empty URLs with sids "a" and "b" give
                    // a switch.
                    if (playData != null && program != null && playInfo != null
                        && !((!TextUtils.isEmpty(playInfo.getPageUrl()) && !TextUtils.isEmpty(program.getPageUrl())
                        && TextUtils.equals(playInfo.getPageUrl(), program.getPageUrl()))
                        || (!TextUtils.isEmpty(playInfo.getSid()) && !TextUtils.isEmpty(program.getSid())
                        && TextUtils.equals(playInfo.getSid(), program.getSid())))) {
                        isEffectiveSwitch = true;
                    }

                    if (isEffectiveSwitch) {
                        // For jump type 1 on a channel program, the rank flag of the item at
                        // programIndex in the current group is cleared before leaving it.
                        if (playData.getJumpType() == 1 && playInfo instanceof ChannelProgramInfo) {
                            ChannelProgramInfo channelProgramInfo = (ChannelProgramInfo) playInfo;
                            ChannelRowData channelRowData = channelProgramInfo.currentGroup;
                            if (channelRowData != null && !CollectionUtil.isEmpty(channelRowData.items)) {
                                channelProgramInfo.currentGroup.items.get(channelProgramInfo.programIndex).rank = false;
                            }
                        }

                        //节目单切换保存播放记录
                        TempPlayRecordHelper.getInstance().saveTempPlayRecord();
                        // The jump type is reset to 6 when the play data originally came with 6,
                        // and to 0 otherwise, before the new program is requested.
                        if (playData.getOriginalJumpType() == 6) {
                            playData.changeJumpType(6);
                        } else {
                            playData.changeJumpType(0);
                        }
                        // A fresh PlayInfo2 carries only channel name, sid, page URL, content type
                        // and a playState taken from the reversed menu position; it is sent with
                        // code 12.
                        PlayInfo2 vo = new PlayInfo2();
                        vo.channelName = program.getChannelName();
                        vo.sid = program.getSid();
                        vo.pageUrl = program.getPageUrl();
                        vo.playState = PlayUtil.getReversedIndex(menuItem.position);
                        vo.contentType = program.getContentType();
                        MsgCenter.getInstance().send(new ControllerExtraMsg(12, vo));
                    }
                    // These tip updates run whether or not the switch was effective.
                    PlayTips.noopTip(false);
                    if (PlayUtil.isEventFlagEnabled("info", "vodinfo")) {
                        PlayTips.showTime(false, 2);
                    }
                }
            }
        }
    };

    /**
     * Returns the same listener instance on every call.
     */
    public OnMenuItemClickListener getMenuItemClickListener() {
        return menuItemListener;
    }


    /**
     * 检查切码流
     */
    public void changeDefinition(final String title, final PlayDefine.SortableItem definitionItem) {
        // Three paths follow: order 0 while logged out (outside jump type 6) starts a login; order
        // -1 checks membership for 4K; anything else switches at once through applyDefinition.
        PlayUtil.logInfo("doChangeDefinition definitionItem title:" + title + " code:" + definitionItem.id
                + " name:" + definitionItem.name + " num:" + definitionItem.order);
        final PlayController params = PlayInfoCenter.getPlayParams();
        // Without play parameters nothing is switched or reported.
        if (params == null) {
            PlayUtil.logInfo("doChangeDefinition PlayerParams is null!");
            return;
        }

        boolean isLoginIn = AccountManager.getInstance().isLoggedIn();
        PlayUtil.logInfo("doChangeDefinition hasLogin:" + isLoginIn);
        PlayData data = PlayInfoCenter.getPlayData();
        // E.g. order 0, logged out, jump type 1 starts login; with jump type 6 or no play data,
        // order 0 falls through to applyDefinition because it is not -1.
        if (definitionItem.order == 0 && !isLoginIn && null != data && (6 != data.getJumpType())) {
            //未登录时发起登录，登录成功后按所选码流重新播放
            TempPlayRecordHelper.getInstance().saveTempPlayRecord();
            // The playback record is saved before playback is stopped, so position survives the
            // restart that follows login.
            final IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
            if (null != requester) {
                requester.savePlayRecord(false);
            }
            // Playback is locked and its position reset to 0, seeking is cleared and reported
            // through PlayerStateMsg 22, then a waiting indicator and code 3 precede the login
            // request.
            params.isLocked = true;
            params.isSeeking = false;
            params.lastPosition = 0;
            PlayTips.showPlayToSee(false);
            MsgCenter.getInstance().send(new PlayerStateMsg(22, params.isSeeking));
            PlayTips.showWaitingLoading(true);
            MsgCenter.getInstance().send(new ControllerExtraMsg(3, null));
            AccountManager.getInstance().login(1);
            // The listener is registered after login(1) and removes itself on its first state
            // change, so it fires once. Only state 2 adopts the new definition in playId and
            // playName; every state restarts playback with doStartPlay, using the previous
            // definition if state is not 2.
            AccountManager.getInstance().addAccountListener(new MoreTvAMDefine.OnAccountEventListener() {
                @Override
                public void onStateChanged(int state) {
                    PlayUtil.logInfo("doChangeDefinition onStateChanged state:" + state);
                    AccountManager.getInstance().removeAccountListener(this);
                    PlayTips.showWaitingLoading(false);
                    if (2 == state) {
                        params.playId = DefinitionUtil.normalizeDefinitionCode(definitionItem.id);
                        params.playName = DefinitionUtil.normalizeDefinitionCode(definitionItem.id);
                        MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeRelease"));
                    }
                    PlayTips.showLoadingTip(true);
                    MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", true));
                }
            });
        } else if (definitionItem.order == -1) {
            //4K码流：未开通会员时打开开通页，关闭后按结果重新播放
            String memberCategory = PlayUtil.getDetailMemberType();
            PlayUtil.logInfo("doChangeDefinition 4K productCode = " + memberCategory);
            // Members with rights for the detail member type switch straight away with no purchase
            // page.
            if (MemberManager.getInstance().checkMemberRights(memberCategory, "")) {
                //已开通会员，直接切换
                applyDefinition(title, definitionItem);
            } else {
                // Same preparation as the login path: record saved, playback locked and reset to
                // 0, seeking cleared, and a waiting indicator shown.
                TempPlayRecordHelper.getInstance().saveTempPlayRecord();
                final IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
                if (null != requester) {
                    requester.savePlayRecord(false);
                }
                params.isLocked = true;
                params.isSeeking = false;
                params.lastPosition = 0;
                PlayTips.showPlayToSee(false);
                MsgCenter.getInstance().send(new PlayerStateMsg(22, params.isSeeking));
                MsgCenter.getInstance().send(new ControllerExtraMsg(3, null));
                PlayTips.showWaitingLoading(true);
                // The charge request uses flag 1, the detail member type as member code and "4K"
                // as its source key; its listener is set before chargeDefault opens the page.
                MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
                chargeParams.addFlag(1);
                chargeParams.memberCode = memberCategory;
                chargeParams.fromKey = "4K";
                chargeParams.chargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
                    @Override
                    public void onClosePage(int pageTag, int exitType, Object extraData) {
                        PlayUtil.logInfo("doChangeDefinition onClosePage pageTag:" + pageTag + " exitType:" + exitType);
                        PlayTips.showWaitingLoading(false);
                        // Only a privileged page/exit combination adopts the 4K definition; any
                        // other close still restarts playback, with the old definition.
                        if (AccountMemberHelper.isPrivilegedCode(pageTag, exitType)) {
                            params.playId = DefinitionUtil.normalizeDefinitionCode(definitionItem.id);
                            params.playName = DefinitionUtil.normalizeDefinitionCode(definitionItem.id);
                            MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeRelease"));
                        }
                        PlayTips.showLoadingTip(true);
                        MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", true));
                    }
                };
                // The purchase page is opened last, after playback has been stopped and the
                // listener attached.
                MemberManager.getInstance().chargeDefault(chargeParams);
            }
        } else {
            //除以上两种情况的其他情况直接切换
            applyDefinition(title, definitionItem);
        }
    }

    /**
     * 立即切码流
     *
     * @param title          标题
     * @param definitionItem 码流对象
     */
    private void applyDefinition(final String title, final PlayDefine.SortableItem definitionItem) {
        // The click is reported before switching. playName stores the normalized code, which is
        // what the menu click compares against, while the message and the menu map carry the raw
        // id.
        PlayBiReporter.reportListClick(title, MenuDefine.menuLabelDefinition, "");
        //播放参数，选好码流记录
        PlayController params = PlayInfoCenter.getPlayParams();
        if (null != params) {
            params.playName = DefinitionUtil.normalizeDefinitionCode(definitionItem.id);
        }
        // Code 2 with "changeDifition" asks the controller to switch to the raw definition id.
        MsgCenter.getInstance().send(new ControllerExtraMsg(2, "changeDifition", definitionItem.id));
        Map<Integer, Object> map = new HashMap<>();
        map.put(0, 2);
        map.put(1, definitionItem.id);
        PlayTips.openUniversalMenu(map);

        // The time display is refreshed when the "info"/"vodinfo" flag is on, as after a source
        // change.
        if (PlayUtil.isEventFlagEnabled("info", "vodinfo")) {
            PlayTips.showTime(false, 2);
        }
    }

    /**
     * 换语言
     *
     * @param title        标题
     * @param languageItem 语言对象
     */
    private void changeLanguage(final String title, final LanguageItem languageItem) {
        // The language object itself is stored in params.language, so the next click compares
        // against it; code 33 tells the controller to switch.
        PlayUtil.logInfo("doChangeLanguage languageItem title:" + title + " langCode:" + languageItem.langCode
                + " lang:" + languageItem.lang);
        PlayBiReporter.reportListClick(title, MenuDefine.menuLabelLanguage, "");
        PlayController params = PlayInfoCenter.getPlayParams();
        if (null != params) {
            params.language = languageItem;
        }
        MsgCenter.getInstance().send(new ControllerExtraMsg(33, "changeLanguage", languageItem));
        Map<Integer, Object> map = new HashMap<>();
        // Code 12 marks a language change in the universal menu; key 1 carries the LanguageItem
        // itself.
        map.put(0, 12);
        map.put(1, languageItem);
        PlayTips.openUniversalMenu(map);

        // The time display is refreshed under the same event flag as the source and definition
        // switches.
        if (PlayUtil.isEventFlagEnabled("info", "vodinfo")) {
            PlayTips.showTime(false, 2);
        }
    }
}
