/*
 * Handles the player's "memberAuth" action, whose value is a map holding an auth type and, for
 * some types, an auth code. It ends in one of four outcomes: playback resumes, the member charge
 * flow opens, an error dialog appears, or the controller is told to exit. doAction moves the work
 * onto the main thread, and handleMemberAuth stores the type in authType. getExitActionName,
 * isNoJumpToPayPage, recheckPlayAuthRights and the dialog callbacks read that field later. Results
 * go out as MsgCenter messages, not as return values. When the charge page closes,
 * memberChargeListener runs the rights check again.
 */
package app.play.auth;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.am.MoreTvAMDefine;
import com.lib.am.util.AMDialogUtil;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;

import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.timer.mid.MidPlayer;
import app.play.info.model.PlayInfo2;
import app.channel.row.ChannelProgramInfo;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import playback.stats.PlayBiReporter;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import app.model2.BaseModel;
import app.control.PageManager;
import app.member.AccountMemberHelper;
import app.ui.dialog.DialogPresenter;
import account.AccountManager;
import account.MemberManager;
import app.base.account.AuthCache;
import account.http.AccountMemberHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BasePlayAuthImpl extends BaseModel {

    public static final String TAG = "BasePlayAuthImpl";
    /**
     * Each handleMemberAuth call overwrites this field. Dismiss listeners and charge callbacks
     * created earlier read it when they fire, so they see the latest type, not the type in effect
     * when they were made.
     */
    public int authType;

    @Override
    public Object doAction(final MidPlayer player, final String action, final Object value) {
        // If the caller is not on the UI thread, the work is posted to the top activity. In that
        // case true is returned before onPlayAction has run, and the code needs a top activity to
        // exist.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            onPlayAction(action,value);
        } else {
            PageManager.getInstance().getTopActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onPlayAction(action,value);
                }
            });
        }
        return true;
    }

    /**
     * Picks the action name sent with ControllerMsg(5, ...). Types 2, 3 and 6 map to fixed names,
     * and case 3 simply repeats the default. Any other type keeps the "notosee" default unless the
     * player is seeking with a positive lastPosition. Example: authType 4 with isSeeking true and
     * lastPosition 120000 gives "playauthfaildexitwithtoseecomplete".
     */
    private String getExitActionName() {
        //直接退出的条件
        String exitActionName = "playauthfaildexitwithnotosee";
        switch (authType) {
            case 3:
                exitActionName = "playauthfaildexitwithnotosee";
                break;
            case 2:
                exitActionName = "playauthfaildexitwithtoseecomplete";
                break;
            case 6:
                exitActionName = "checkvipbackexit";
                break;
            default:
                //播放器所在参数
                PlayController playerParams = PlayInfoCenter.getPlayParams();
                //如果是拖到结尾允许退出播放器
                if(playerParams!=null && playerParams.isSeeking && playerParams.lastPosition>0){
                    exitActionName = "playauthfaildexitwithtoseecomplete";
                }
                break;
        }
        return exitActionName;
    }

    /**不跳转到付费页的特殊要求*/
    private boolean isNoJumpToPayPage(){
        //播放器所在参数
        PlayController playerParams = PlayInfoCenter.getPlayParams();
        // 小窗不跳到付费页
        if(playerParams != null && !playerParams.isAutoNext){
            PlayUtil.logKeyValue(TAG,"isNoJumpToPayPage is not in full screen!");
            return true;
        }
        // The state query gives its answer through dispatch, and a non-Boolean answer counts as
        // false. Type 4 is left out of this test, so a true answer still lets a type 4 request
        // reach the dialog or charge flow in handleMemberAuth.
        Object obj = MsgCenter.getInstance().dispatch(new PlayerStateMsg(47));
        if (obj instanceof Boolean && (boolean) obj && 4 != authType) {
            PlayUtil.logKeyValue(TAG,"isNoJumpToPayPage is PLAY_TOSEE_COMPLETE_TO_END! AuthType = " + authType);
            return true;
        }
        return false;
    }

    /**重新检查播放权益*/
    private void recheckPlayAuthRights() {
        //播放器所在参数
        PlayController playerParams = PlayInfoCenter.getPlayParams();
        //如果播放器所在参数为空，则直接不处理
        if(playerParams==null){
            PlayUtil.logKeyValue(TAG,"recheckPlayAuthRights playerParams is null");
            return;
        }
        // showAuthFailDialog sets isCompleted to true before it opens the charge page, so it is
        // cleared at the start of every recheck.
        playerParams.isCompleted = false;
        boolean hasRights = MemberManager.getInstance().checkMemberRightsWithNotice(PlayUtil.getPlayProductCode(), PlayUtil.getCurrentPid(), true);
        PlayUtil.logKeyValue(TAG,"recheckPlayAuthRights hasRights : " + hasRights + ", authType : " + authType);
        if (hasRights) {
            // Clearing the seek state means a later getExitActionName call no longer takes the
            // "toseecomplete" branch.
            playerParams.isSeeking = false;
            playerParams.lastPosition = 0L;

            //刷新页隐藏tips
            PlayTips.showWaitingLoading(false);
            PlayTips.showPlayToSee(false);
            ControllerExtraMsg msg = new ControllerExtraMsg(0, "doStartPlay", true);
            MsgCenter.getInstance().send(msg);
        } else {
            // On failure, type 4 hides the loader and sends the same extra message as the type 4
            // dismiss path in showAuthFailDialog. Types 5, 3 and 2 exit through getExitActionName.
            // Every other type, such as 6, exits with "checkvipbackexit".
            if (4 == authType) {
                PlayTips.showWaitingLoading(false);
                MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", true));
            } else if (CollectionUtil.equalOfAny(authType, new int[]{5, 3, 2})) {
                //直接退出
                MsgCenter.getInstance().send(new ControllerMsg(5, getExitActionName()));
            } else {
                MsgCenter.getInstance().send(new ControllerMsg(5, "checkvipbackexit"));
            }
        }
    }

    public void onPlayAction(final String action, final Object value) {
        PlayUtil.logKeyValue(TAG,"doAction : " + action + " - " + value);
        // Any other action is only logged and then ignored.
        if ("memberAuth".equals(action)) {
            //鉴权逻辑
            if (PlayInfoCenter.getPlayData() != null && PlayInfoCenter.getPlayData().getJumpType()==4){
                MsgCenter.getInstance().send(new ControllerMsg(1, 1));
                return ;
            }
            // instanceof already rejects null, so a value that is null or not a map is silently
            // ignored.
            if (value != null && value instanceof Map) {
                Map<String, Object> map = (Map<String, Object>) value;
                handleMemberAuth(map);
            }
        }
    }

    private void handleMemberAuth(Map<String, Object> map) {

        // Unboxing throws if "memberAuthType" is missing or is not an Integer.
        authType = (Integer) map.get("memberAuthType");
        // When the pay page must not open, no dialog is shown and the rights check simply runs
        // again.
        if(isNoJumpToPayPage()){
            if(5 == authType){
                int authCode = AccountMemberHelper.normalizeCode((Integer) map.get("authCode"));
                // Here the normalized code is compared with 666 and 888, whereas handleAuthCode
                // compares the raw code before normalizing it.
                if (!PlayUtil.isNormalPlayMode() && (666 == authCode ||
                        888 == authCode)) {
                    PlayUtil.logKeyValue(TAG,"doMemberAuth free video and authcode:" + authCode);
                    return;
                }else if(99999 == authCode){
                    // Clearing the cache means the recheck that follows starts with an empty
                    // AuthCache.
                    AuthCache.getInstance().clear();
                }
            }
            recheckPlayAuthRights();
            return;
        }
        //多种可观看关系的鉴权逻辑
        switch (authType) {
            case 4:
            case 3:
            case 2:
                showAuthFailDialog();
                break;
            case 5: {
                int authCode = (Integer) map.get("authCode");
                handleAuthCode(authCode);
                break;
            }
            case 6: {
                showAuthFailDialog();
                break;
            }
        }
    }

    /**
     * This listener is attached as chargeListener in showAuthFailDialog. Closing the charge page,
     * whatever the error type or code, triggers a rights recheck.
     */
    public MoreTvAMDefine.OnMemberChargeListener memberChargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
        @Override
        public void onClosePage(int errorType, int code, Object data) {
            recheckPlayAuthRights();
        }
    };

    /**
     * If the product has no valid sign info, an error dialog is shown, with an upgrade button when
     * an OTA update is available. Otherwise the player is marked completed and the default charge
     * flow opens.
     */
    private void showAuthFailDialog() {
        //播放器所在参数
        PlayController playerParams;
        final MoreTvAMDefine.SignInfo signInfo = MemberManager.getInstance().findSupportItem(PlayUtil.getPlayProductCode(), false);
        if (signInfo == null || !signInfo.isValid) {
            PlayTips.showWaitingLoading(false);
            //播放失败
            DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // When the player is not released, type 4 stays in the player by sending
                    // ControllerExtraMsg(5, "1", true). Every other type exits.
                    if (authType != 4) {
                        MsgCenter.getInstance().send(new ControllerMsg(5, getExitActionName()));
                    } else {
                        if(!PlayInfoCenter.getInstance().isRelease){
                            PlayTips.showWaitingLoading(false);
                            MsgCenter.getInstance().send(new ControllerExtraMsg(5, "1", true));
                        }
                    }
                }
            };
            if (OtaUpdateManager.getInstance().isUpdateAvailable()) {
                ServiceManager.getLogService().publish("play--", "member auth fail upgrade 002-004-0012");
                PlayBiReporter.reportErrorDialog("002-004-0012");
                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                        builder.setLinkType(78);
                        builder.setLinkValue("upgrade");

                        // The current route's linkType is compared with the string "100033" to
                        // choose the operate mode. The uri is used without a null check.
                        Uri uri = AppRouterUtil.getCurrPageRouteUri();
                        String params = uri.getQueryParameter("linkType");
                        if (String.valueOf(100033).equalsIgnoreCase(params)) {
                            builder.setOperateMode("keyFinishAndStart");
                        }

                        AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());
                    }
                };
                // The upgrade button dismisses the dialog before it routes, so dismissListener
                // runs on that path too and the exit or resume message is sent first.
                AMDialogUtil.showDialogWithButtons("", "播放失败，数据获取异常或当前版本不支持", "取消", null, "去升级", buttonListener, dismissListener);
            } else {
                ServiceManager.getLogService().publish("play--", "member auth fail 002-004-0011");
                PlayBiReporter.reportErrorDialog("002-004-0011");
                AMDialogUtil.showDialog("", "播放失败，数据获取异常或当前版本不支持", "取消", dismissListener);
            }
        } else {
            playerParams = PlayInfoCenter.getPlayParams();
            if (playerParams != null) {
                // The charge callback path calls recheckPlayAuthRights, which resets this flag.
                playerParams.isCompleted = true;
            }
            final MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
            chargeParams.addFlag(1);
            chargeParams.memberCode = PlayUtil.getPlayProductCode();
            chargeParams.sid = PlayUtil.getCurrentPid();
            PlayInfo2 playData = PlayInfoCenter.getPlayInfo();
            // A title is set only for channel program info that has a parent program. Otherwise
            // title keeps its default, and that value also becomes general_name.
            if(playData instanceof ChannelProgramInfo){
                PlayInfo2 parentProgram = ((ChannelProgramInfo) playData).parentProgram;
                if(parentProgram!=null){
                    chargeParams.title = parentProgram.getTitle();
                }
            }
            chargeParams.isAuth = true;
            chargeParams.extraParams = new HashMap<>();
            // These extra values ride along with the charge request and record the auth status,
            // program id, name and the "play_auth" location.
            chargeParams.extraParams.put("authentication_status", PlayBiReporter.playStatusOf(authType));
            chargeParams.extraParams.put("general_id",chargeParams.sid);
            chargeParams.extraParams.put("general_name",chargeParams.title);
            chargeParams.extraParams.put("location", "play_auth");
            chargeParams.chargeListener = memberChargeListener;
            MemberManager.getInstance().chargeDefault(chargeParams);
        }
    }

    /**
     * First the raw code is checked against 666 and 888 in non-normal mode, then it is normalized
     * and routed. 88888 logs out and prompts a relogin; 77777 refreshes the token; -16 and all
     * non-negative codes go to showAuthFailDialog; other negative codes show an error dialog that
     * exits when dismissed. Example: 99999 clears AuthCache and, being positive, goes on to
     * showAuthFailDialog.
     */
    private void handleAuthCode(final int authCode) {
        boolean isNormal = PlayUtil.isNormalPlayMode();
        if (!isNormal && (666 == authCode ||
                888 == authCode)) {
            PlayUtil.logKeyValue(TAG,"free video and authcode:" + authCode);
            return;
        }
        //转换鉴权码
        int errorCode = AccountMemberHelper.normalizeCode(authCode);
        PlayUtil.logKeyValue(TAG,"translate auth code to error : " + errorCode + ", is vip program : " + isNormal);

        if (88888 == errorCode) { // token验证失败
            // The logout happens before either branch, so both play modes continue with the user
            // logged out.
            AccountManager.getInstance().logoutOnTokenInvalid();
            if (isNormal) {
                AMDialogUtil.showReLoginDialog(new AMDialogUtil.OnReLoginCallback() {

                    @Override
                    public void onLoginResult(boolean isLoginSuccessed) {
                        PlayUtil.logKeyValue(TAG,"login result : " + isLoginSuccessed);
                        // After a successful relogin the dialog or charge flow is tried again. A
                        // failed relogin goes to the recheck, which leads to exit or the type 4
                        // message.
                        if (isLoginSuccessed) {
                            showAuthFailDialog();
                        } else {
                            recheckPlayAuthRights();
                        }
                    }
                });
            } else {
                PlayUtil.showToast("帐户信息失效,请重新登录");
                // Outside normal mode, playback restarts with a null extra instead of exiting.
                MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", null));
            }
        } else if (77777 == errorCode) { //token刷新失败
            // The callback may arrive after the player has been released, so isRelease is checked
            // first. isNormal is the value captured when the request was made.
            AccountMemberHttpRequest.refreshAccessToken(new EventParams.IFeedback(){
                @Override
                public <T> void processFeedback(int interfaceType, String msg, boolean isSuccessed, T data) {
                    if(PlayInfoCenter.getInstance().isRelease){
                        return;
                    }
                    if(isSuccessed){
                        MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", null));
                    } else {
                        // When the refresh fails the user is logged out. Normal mode then exits,
                        // and any other mode restarts playback.
                        AccountManager.getInstance().logout();
                        if (isNormal) {
                            MsgCenter.getInstance().send(new ControllerMsg(5, getExitActionName()));
                        } else {
                            MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", null));
                        }
                    }
                }
            });
        } else {
            if (99999 == errorCode) {
                AuthCache.getInstance().clear();
            }
            if (errorCode < 0) {
                if (-16 == errorCode) {
                    showAuthFailDialog();
                } else {
                    DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            MsgCenter.getInstance().send(new ControllerMsg(5, getExitActionName()));
                        }
                    };
                    // -18 gets the server-busy text, and every other negative code gets the
                    // generic data-failure text.
                    String title, msg;
                    if (-18 == errorCode) {
                        title = "操作失败";
                        msg = "服务器开了个小差，请稍后再试";
                    } else {
                        title = "数据获取失败";
                        msg = "不能获取信息或网络连接有问题";
                    }
                    // The confirm button has no click listener, so it simply dismisses the dialog,
                    // and onDismissListener then sends the exit message.
                    new DialogPresenter.Builder(PlaySDK.getCurrentActivity()).setMessage(title).setTitle(msg)
                            .setNegativeButton("确定", null)
                            .setOnDismissListener(onDismissListener).show();
                }

            } else {
                showAuthFailDialog();
            }
        }
    }
}
