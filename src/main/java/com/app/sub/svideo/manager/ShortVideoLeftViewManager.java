/*
 * Controls the left part of the short video subject page: the channel avatar, the title, and the
 * overlays shown over the small player for trial play, member prompts and play errors. bindView
 * must run first, because every other method uses the views it looks up. Player state messages and
 * exit reasons arrive through handlePlayEvent and handleExit, which show or hide the overlays and
 * set mIsTrialMode. The list click handler and showCollectToast then read which overlays are
 * visible to pick between switching item, going full screen, showing an error toast or starting
 * the member charge flow.
 */
package com.app.sub.svideo.manager;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.sub.base.BasePlayerViewManager;
import com.app.sub.util.ViewHelper;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.am.MoreTvAMDefine;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import account.MemberManager;
import app.context2.ResManager;
import app.control.PageManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.member.AccountMemberHelper;
import app.play.info.model.PlayInfo2;
import app.player.model.PlayController;
import app.play.util.PlayUtil;
import app.subject.util.SubjectUtils;
import app.toast.ToastPopup;
import play.message.PlayerStateMsg;
import ui.layout.util.DimensionUtil;

public class ShortVideoLeftViewManager extends BasePlayerViewManager {
    public NetFocusImageView mColumnAvatarImg;     // 频道头像
    public FocusImageView mAvatarBgImg;      // 头像阴影


    /**********************************************************************************************
     ***************************************   UI Value ********************************************
     *********************************************************************************************/
    public FocusRelativeLayout mPlayTipsLayout;   // 播放中浮层
    public FocusRelativeLayout mPlayTypeLayout;   // 播放中浮层提示框
    public FocusTextView mPlayTypeText;  // 正在试看（播放状态提示）
    public FocusTextView mOpenVipText;  // 开通会员按钮



    public FocusTextView  mMemberTipText;           // 播放失败原因 "开通会员"
    public FocusTextView mErrorText;  // 播放错误提示文案

    public FocusImageView mPlayTypeImg;  // 正在试看（播放状态提示） icon

    /** 试看广告 数据 **/
    public SequenceAdItemStruct mAdItem;

    public PlayData mPlayDataSnapshot;
    /**
     * Set from play message 22 and cleared by item changes, onPlayItemReady, messages 20 and 21
     * and the trial-complete exit. Message 4 shows the trial overlay only while this is true.
     */
    public boolean mIsTrialMode;//true,是试看，false，不是


    @Override
    public void bindView(View view) {
        super.bindView(view);

        this.context = view.getContext();
        // The bound view must be a FocusManagerLayout, or this cast throws ClassCastException.
        this.managerLayout = (FocusManagerLayout) view;

        mColumnAvatarImg = (NetFocusImageView) view.findViewById(R.id.subject_column_avatar_img);
        mAvatarBgImg = (FocusImageView) view.findViewById(R.id.subject_avatar_bg);
        mAvatarBgImg.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.programa_avartar_shadow));

        mPlayTipsLayout = (FocusRelativeLayout) view.findViewById(R.id.sub_play_tips_layout);
        mPlayTypeLayout = (FocusRelativeLayout) view.findViewById(R.id.sub_play_type_layout);
        mPlayTypeText = (FocusTextView) view.findViewById(R.id.sub_play_type_text);
        mMemberTipText = (FocusTextView) view.findViewById(R.id.sub_play_member_tip_text);


        mOpenVipText = (FocusTextView) view.findViewById(R.id.sub_play_open_vip_text);
        // The open-member button gets a rounded, filled background from VipButtonDrawable rather
        // than a drawable resource.
        mOpenVipText.setBackgroundDrawable(new VipButtonDrawable());
        mPlayTypeImg = (FocusImageView) view.findViewById(R.id.sub_play_type_img);
        mPlayTypeImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_detail_play_view));

        mErrorText = (FocusTextView) view.findViewById(R.id.sub_play_error_text);
    }

    /**
     * 列表点击监听
     */
    public ViewHelper.IListItemClickListener getListItemClickListener() {
        return mListItemClickListener;
    }

    public ViewHelper.IListItemClickListener mListItemClickListener = new ViewHelper.IListItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Every list click hides the progress bar first, whichever branch follows.
            showProgressBar(false);
            if (mPlayIndex != position) {
                /** 记录剧集广告   **/
                GlobalModel.RouterDetailInfo detailInfo = mPlayItems.get(position);
                // Stores the item's ad data only when it is a SequenceAdItemStruct. Otherwise
                // mAdItem keeps the value from an earlier item.
                Object obj =detailInfo.adData;
                if(obj instanceof  SequenceAdItemStruct) {
                    mAdItem = (SequenceAdItemStruct) obj;

                }

                // Clears the member and error overlays and the trial flag left by the previous
                // item before changePlayItem starts the new one.
                mPlayTipsLayout.setVisibility(FocusRelativeLayout.INVISIBLE);
                mOpenVipText.setVisibility(FocusRelativeLayout.INVISIBLE);
                mErrorText.setVisibility(View.INVISIBLE);
                mIsTrialMode = false;
                changePlayItem(position);
            } else {
                // A click on the item that is already playing goes full screen only when no member
                // or error overlay is visible. With only the open-member button showing, the click
                // does nothing.
                if (mOpenVipText.getVisibility() == View.VISIBLE || mErrorText.getVisibility() == View.VISIBLE) {
                    if (mErrorText.getVisibility() == View.VISIBLE) {
                        String tip = mErrorText.getText().toString();
                        if (!TextUtils.isEmpty(tip)) {
                            ToastPopup.show(PageManager.getInstance().getTopActivity(), tip, 0).scheduleShow();
                        }
                    }

                } else {
                    switchToFullScreen();
                }
            }

        }
    };




    /**********************************************************************************************
     ***************************************   Playinfo 数据**************************************
     ***************************************   恢复逻辑：  ******************************************
     **********************************************************************************************/
    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
    }

    @Override
    public void onPlayItemReady() {
        super.onPlayItemReady();
        // Hides the trial overlay and the open-member button and clears the trial flag. mErrorText
        // keeps its visibility here.
        mPlayTipsLayout.setVisibility(FocusRelativeLayout.INVISIBLE);
        mOpenVipText.setVisibility(FocusRelativeLayout.INVISIBLE);
        mIsTrialMode = false;
    }

    @Override
    public <T> void setData(T viewModel) {
        super.setData(viewModel);
        // Layout and focus setup runs only when the page model exists and SubjectUtils.hasPosters
        // accepts it.
        if (pageModel != null && SubjectUtils.hasPosters(pageModel)) {

            // Media type 1 shows the channel avatar next to a title 620 design units wide.
            if (pageModel.mediaType == 1) {
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mSubjectNameView.getLayoutParams();
                titleParams.width = DimensionUtil.designToScreen(620);
                mSubjectNameView.setLayoutParams(titleParams);
                mColumnAvatarImg.loadNetImg(pageModel.cacheKey, Integer.MAX_VALUE);
                mColumnAvatarImg.setVisibility(View.VISIBLE);
                mAvatarBgImg.setVisibility(View.VISIBLE);

            } else {
                mColumnAvatarImg.setVisibility(View.INVISIBLE);
                mAvatarBgImg.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) mColumnAvatarImg.getLayoutParams();
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mSubjectNameView.getLayoutParams();
                // A negative left margin equal to the avatar width moves the title into the hidden
                // avatar's slot, and the title widens to 720 units to fill the space.
                titleParams.leftMargin = -avatarParams.width;
                titleParams.width = DimensionUtil.designToScreen(720);
                mSubjectNameView.setLayoutParams(titleParams);
            }


            mSubjectNameView.setText(pageModel.title);

            if (mRestored) {
                boolean result = updateCollectButton();
                if (result) {
                    // mFocusArea picks the view that gets focus again after a restore: 1 collect, 2
                    // player background, 4 description, 5 guide, any other value the watch button.
                    // This only runs when updateCollectButton succeeds.
                    if (1 == mFocusArea) {
                        managerLayout.setFocusedView((View) collectButton, 0);
                    } else if (2 == mFocusArea) {
                        managerLayout.setFocusedView(mPlayBgView, 0);
                    } else if (4 == mFocusArea) {
                        managerLayout.setFocusedView(mDescriptionLayout, 0);
                    } else if (5 == mFocusArea) {
                        managerLayout.setFocusedView(mGuideLayout, 0);
                    } else {
                        managerLayout.setFocusedView(mWatchFilmBtn, 0);
                    }
                }
            }
            // Only free pages make the description area focusable. They give it a focus frame that
            // grows to 1.1 times its size, with padding around the focused area.
            if (mDescriptionLayout != null && pageModel.isFree) {
                mDescriptionLayout.setFocusable(true);
                mDescriptionLayout.setClipChildren(false);
                mDescriptionLayout.setDrawFocusAboveContent(false);
                FocusParams params = new FocusParams((float) 1.1, (float) 1.1, (float) 0, (float) 1.0);
                FocusDrawable drawable = new FocusDrawable(
                        ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
                mDescriptionLayout.setFocusPadding(new Rect(48, 16, 48, 90));
                params.setDrawable(drawable);
                mDescriptionLayout.setFocusParams(params);
            }

        }
    }

    /**********************************************************************************************
     ****************************** 播放控制事件 **************************************
     *********************************************************************************************/
    @Override
    public void handlePlayEvent(PlayerStateMsg stateMsg) {
        super.handlePlayEvent(stateMsg);

        if (22 == stateMsg.getMsgId()) {
            // 消息携带是否处于试看状态
            if (stateMsg.getObj() instanceof Boolean) {
                // The message object carries the trial flag; any other object type leaves the flag
                // and the overlays as they were.
                mIsTrialMode = (Boolean) stateMsg.getObj();
                if (mSmallMode) {
                    showProgressBar(true);
                }
                // Clears the member prompt, the open-member button, the error text and the overlay
                // background left by an earlier exit before the trial state is shown again.
                mMemberTipText.setVisibility(View.INVISIBLE);
                mOpenVipText.setVisibility(View.INVISIBLE);
                mPlayTipsLayout.setBackgroundDrawable(null);
                mErrorText.setVisibility(View.GONE);
                // When not in trial, the trial text is removed. When in trial, the "trial playing"
                // overlay shows only in small mode, so a full-screen player never gets it.
                if (!(Boolean) stateMsg.getObj()) {
                    mPlayTipsLayout.setVisibility(View.INVISIBLE);
                    mPlayTypeLayout.setVisibility(View.INVISIBLE);
                    mPlayTypeText.setText("");
                } else if (mSmallMode) {
                    mPlayTipsLayout.setVisibility(View.VISIBLE);
                    mPlayTypeLayout.setVisibility(View.VISIBLE);
                    mPlayTypeText.setText(ResManager.getInstance().getString(R.string.sub_play_toseeing));
                }
            }
        } else if (3 == stateMsg.getMsgId()) {
            // Hides only the trial text box and leaves the outer tips overlay as it is.
            mPlayTypeLayout.setVisibility(View.INVISIBLE);
        } else if (4 == stateMsg.getMsgId()) {
            // 正在试看（播放状态提示）
            if (mIsTrialMode) {
                mPlayTipsLayout.setVisibility(View.VISIBLE);
                mPlayTypeLayout.setVisibility(View.VISIBLE);
                mPlayTypeText.setText(ResManager.getInstance().getString(R.string.sub_play_toseeing));
            }
        } else if (20 == stateMsg.getMsgId()) {
            mIsTrialMode = false;
        } else if (21 == stateMsg.getMsgId()) {
            mIsTrialMode = false;
            mPlayTypeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播放退出事件
     *
     * @param reason 退出原因
     */
    @Override
    public void handleExit(String reason) {
        super.handleExit(reason);
        // A dark vertical gradient used as the overlay background behind every exit message below.
        GradientDrawable  mFraudDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                Color.parseColor("#01050d"), Color.parseColor("#000e2e")});

        // Auth failed with no trial: small mode only, it shows a member prompt and the open-member
        // button over the player. showCollectToast treats this state as the trigger for the charge
        // flow.
        if (TextUtils.equals("playauthfaildexitwithnotosee", reason)) {
            if (mSmallMode) {
                showProgressBar(false);
                mPlayTypeLayout.setVisibility(View.INVISIBLE);
                mPlayTipsLayout.setVisibility(View.VISIBLE);
                mPlayTipsLayout.setBackgroundDrawable(mFraudDrawable);
                mMemberTipText.setVisibility(View.VISIBLE);
                mMemberTipText.setText(ResManager.getInstance().getString(R.string.detail_play_please_openvip));
                PlayController info = PlayInfoCenter.getPlayParams();
                if (null != info) {
                    if (null != info.getCurrentItem()) {
                        // A current item that PlayUtil.isSohuSource matches by title gets a
                        // source-specific open-member prompt instead of the general one.
                        if(PlayUtil.isSohuSource(info.getCurrentItem().title)) {
                            mMemberTipText.setText(ResManager.getInstance().getString(R.string.detail_play_sohu_openvip));
                        }
                    }
                }
                mOpenVipText.setVisibility(View.VISIBLE);
                mErrorText.setVisibility(View.GONE);
                mOpenVipText.setText(ResManager.getInstance().getString(R.string.sub_play_click_openvip));
            }

        } else if (TextUtils.equals("playauthfaildexitwithtoseecomplete", reason)) {
            // Trial finished: the trial flag is cleared in any mode, but the trial-over prompt and
            // the open-member button show only in small mode.
            mIsTrialMode = false;
            if (mSmallMode) {
                showProgressBar(false);
                mPlayTipsLayout.setVisibility(View.VISIBLE);
                mPlayTipsLayout.setBackgroundDrawable(mFraudDrawable);
                mPlayTypeLayout.setVisibility(View.GONE);
                mMemberTipText.setVisibility(View.VISIBLE);
                mMemberTipText.setText(ResManager.getInstance().getString(R.string.sub_play_tosee_over));
                PlayController info = PlayInfoCenter.getPlayParams();
                if (null != info) {
                    if (null != info.getCurrentItem()) {
                        if(PlayUtil.isSohuSource(info.getCurrentItem().title)) {
                            mMemberTipText.setText(ResManager.getInstance().getString(R.string.detail_play_sohu_openvip));
                        }
                    }
                }
                mOpenVipText.setVisibility(View.VISIBLE);
                mErrorText.setVisibility(View.GONE);
            }


        } else if (TextUtils.equals("nocopyrightexit", reason)
                || TextUtils.equals("accountmultiloginexit", reason)) {
            showProgressBar(false);
            mPlayTypeLayout.setVisibility(View.GONE);
            mPlayTipsLayout.setVisibility(View.VISIBLE);// 播放中浮层
            mPlayTipsLayout.setBackgroundDrawable(mFraudDrawable);
            mErrorText.setVisibility(View.VISIBLE);
            mMemberTipText.setVisibility(View.GONE);
            mOpenVipText.setVisibility(View.GONE);

            String errorTip = "";
            if (TextUtils.equals("accountmultiloginexit", reason)) {
                String preAuthExitMsg = "当前账号同时播放设备达到上限，请切换账号或退出其它设备后再观看。";
                errorTip = preAuthExitMsg;
            } else {
                String preAuthExitMsg = "抱歉，由于版权限制，您所在的地区无法观看该视频";
                errorTip = preAuthExitMsg;
            }
            mErrorText.setText(errorTip);
        }
    }

    /**
     * 开通会员按钮背景
     */
    public class VipButtonDrawable extends GradientDrawable {
        public VipButtonDrawable() {
            // 24 design units scaled to the screen, used as the corner radius of the filled button
            // background.
            final int px = DimensionUtil.designToScreen(24);
            setColor(ResManager.getInstance().getColor(R.color.sub_open_vip));
            setCornerRadius(px);
        }
    }


    @Override
    public void showCollectToast() {
        // Both the open-member button and the tips overlay are visible only after one of the two
        // member exits in handleExit. In that state the key press opens the charge page for the
        // current product code.
        if (mOpenVipText.getVisibility() == View.VISIBLE
                && mPlayTipsLayout.getVisibility() == View.VISIBLE ) {

            MoreTvAMDefine.ChargeParams chargeParams = new MoreTvAMDefine.ChargeParams();
            chargeParams.memberCode =
                    PlayInfoCenter.getPlayInfo().getProductCode();
            chargeParams.chargeListener = mMemberChargeListener;
            // Passes mMemberChargeListener, so play can start again when the charge page closes.
            chargeParams.isAuth = true;
            chargeParams.addFlag(1);
            MemberManager.getInstance().chargeDefault(chargeParams);


        } else if (mOpenVipText.getVisibility() == View.VISIBLE || mErrorText.getVisibility() == View.VISIBLE) {
            // With an error overlay showing, its text is shown again as a toast instead of the
            // default collect toast.
            if (mErrorText.getVisibility() == View.VISIBLE) {
                String tip = mErrorText.getText().toString();
                if (!TextUtils.isEmpty(tip)) {
                    ToastPopup.show(PageManager.getInstance().getTopActivity(), tip, 0).scheduleShow();
                }
            }

        } else {
            super.showCollectToast();
        }

    }

    public MoreTvAMDefine.OnMemberChargeListener mMemberChargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
        @Override
        public void onClosePage(int status, int memberCode, Object param) {
            // Play restarts with mPlayData only when the status and member code passed back from
            // the charge page pass isPrivilegedCode. Otherwise the member overlay stays.
            if (AccountMemberHelper.isPrivilegedCode(status, memberCode)) {
                 mPlayerView.startPlay(mPlayData);
            }
        }
    };
}
