package app.playback;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.util.AdAccess;
import com.lib.am.MoreTvAMDefine;
import com.lib.data.model.GlobalModel;

import account.MemberManager;
import app.member.AccountMemberHelper;
import app.core.AppBootstrap;
import app.channel.row.ChannelProgramInfo;
import app.play.info.model.PlayInfo2;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import ui.layout.util.KeyEventUtil;

import java.util.HashMap;
import java.util.List;

public class AdBuyMemberHelper {

	/**
	 * Set by getMemberTipMap and cleared at the start of each lookup; while it is non-null,
	 * doPreAdKeyEvent treats the key as a purchase jump.
	 */
	public GlobalModel.CopyrightLinkInfo memberConfig;

	public static AdBuyMemberHelper instance;

	/**
	 * Lazily creates the singleton under the class lock, so concurrent first calls still get one
	 * instance.
	 */
	public static AdBuyMemberHelper getInstance() {
		synchronized (AdBuyMemberHelper.class) {
			if (null == instance) {
				instance = new AdBuyMemberHelper();
			}
			return instance;
		}
	}

	public void endPreAd() {
		if (PlayUtil.isPlayFlagEnabled()) {
			return;
		}
		PlayController playController = PlayInfoCenter.getPlayParams();
		if(null != playController) {
			AdAccess.ins().actionPlayPreSpecAdEnd(playController.getSpecView());
		}
	}

	public HashMap<String, Object> getMemberTipMap() {
		String copyright = "";
		PlayController playController = PlayInfoCenter.getPlayParams();
		if(null != playController && null != playController.getCurrentItem() && null != playController.getCurrentItem().extras) {
			copyright = playController.getCurrentItem().extras.copyrightCode;
			PlayUtil.logPlayMessage("AdBuyMemberHelper, getMemberTipMap copyrightCode=" + copyright);
		}
		// Cleared before the lookup so a match left over from an earlier item cannot enable the
		// key jump for this one.
		memberConfig = null;
		if (!TextUtils.isEmpty(copyright)) {
			List<GlobalModel.CopyrightLinkInfo> list = (List<GlobalModel.CopyrightLinkInfo>) AppBootstrap.getStorageManager().getMemoryData("ad_member_configure_info");
			if (list != null && list.size() > 0) {
				for (GlobalModel.CopyrightLinkInfo config : list) {
					if (config.copyright.equalsIgnoreCase(copyright)) {
						memberConfig = config;
						break;
					}
				}
			}
		}
		HashMap<String, Object> map = new HashMap<>();
		map.put("canJump", memberConfig != null);
		map.put("tipTxt", memberConfig != null ? memberConfig.title : "");
		PlayUtil.logPlayMessage("AdBuyMemberHelper, getMemberTipMap params:" + (memberConfig == null ? "null" : memberConfig.toString()));
		return map;
	}

	/**
	 * With the flag enabled it clears memberConfig instead of starting the ad, so no earlier match
	 * stays active.
	 */
	public void startPreAd() {
		if (PlayUtil.isPlayFlagEnabled()) {
			memberConfig = null;
			return;
		}
		PlayController playController = PlayInfoCenter.getPlayParams();
		if(null != playController) {
			AdAccess.ins().actionPlayPreSpecAdStart(playController.getSpecView(), getMemberTipMap(), playController.isAutoNext);
		}
	}

	/**
	 * Returns true, meaning the key is consumed, whenever a match exists and the normalized key
	 * code is 22. Both the down and up events are therefore swallowed, but only ACTION_UP opens
	 * the charge page, so it opens once per press.
	 */
	public boolean doPreAdKeyEvent(KeyEvent event) {
		if (PlayUtil.isPlayFlagEnabled()) {
			return false;
		}
		final boolean needDoKeyEvent = memberConfig != null && KeyEventUtil.normalizeKey(event)==22;
		PlayUtil.logPlayMessage("AdBuyMemberHelper, doPreAdKeyEvent...., needDoKeyEvent=" + needDoKeyEvent);
		if (needDoKeyEvent && KeyEvent.ACTION_UP == event.getAction()) {
			final PlayController playController = PlayInfoCenter.getPlayParams();
			// Runs when the charge page closes. It unmutes trailer or preview playback, resends
			// the start-play message when the user type and tip type count as privileged, and
			// otherwise shows the pre-ad tip again for the two named player tags.
			final MoreTvAMDefine.OnMemberChargeListener chargeListener = new MoreTvAMDefine.OnMemberChargeListener() {
				@Override
				public void onClosePage(int userType, int tipType, Object obj) {
					if (playController != null && (playController.isTrailer || playController.isPreview)) {
						PlayUtil.logPlayMessage("AdBuyMemberHelper self ad play!");
						playController.isMuted = false;
					}
					if (AccountMemberHelper.isPrivilegedCode(userType, tipType)) {
						PlayUtil.logPlayMessage("AdBuyMemberHelper, begin to replay....");
                        MsgCenter.getInstance().send(new ControllerExtraMsg(ControllerExtraMsg.onInfoReady, "doStartPlay", true));
					} else if (playController != null && ("youku".equals(playController.playerTag) || "sohu".equals(playController.playerTag))) {
						PlayTips.showYoukuPreadTip(true);
					}
				}
			};
			// Mutes trailer or preview playback while the charge page is open; the listener above
			// undoes this on close.
			if (playController != null && (playController.isTrailer || playController.isPreview)) {
				PlayUtil.logPlayMessage("AdBuyMemberHelper self ad pause!");
				playController.isMuted = true;
			}
			// Hides the tip for these player tags; the listener shows it again with true only when
			// no privilege was gained.
			if (playController != null && ("youku".equals(playController.playerTag) || "sohu".equals(playController.playerTag))) {
				PlayTips.showYoukuPreadTip(false);
			}
			PlayUtil.logPlayMessage("AdBuyMemberHelper, linkType=" + memberConfig.linkType + " ,linkValue=" + memberConfig.linkValue);
			{
				// The member code comes from the matched config's linkValue. The title is filled
				// only when the play info is a ChannelProgramInfo with a parent program; otherwise
				// both title and general_name stay null.
				MoreTvAMDefine.ChargeParams param = new MoreTvAMDefine.ChargeParams();
				param.addFlag(1);
				param.memberCode = memberConfig.linkValue;
				param.sid = PlayUtil.getCurrentPid();
				PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
				if (playInfo instanceof ChannelProgramInfo) {
					ChannelProgramInfo channelProgramInfo = (ChannelProgramInfo) playInfo;
					if (channelProgramInfo.parentProgram != null) {
						param.title = channelProgramInfo.parentProgram.getTitle();
					}
				}
				// An error state marks the request as coming from a mid-play ad rather than a
				// pre-play ad.
				param.fromKey = (playController != null && playController.isError) ? "mid_play_ad" : "pre_play_ad";
				param.chargeListener = chargeListener;
				param.extraParams = new HashMap();
				param.extraParams.put("general_id", param.sid);
				param.extraParams.put("general_name", param.title);
				param.extraParams.put("location", "play_ad");
				MemberManager.getInstance().chargeDefault(param);
			}
		}
		return needDoKeyEvent;
	}
}
