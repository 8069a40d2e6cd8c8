/*
 * Chooses the definition code to play from the streams of a parsed source. pickDefinition gets the
 * available codes from getDefinitionList and walks the order from getPriorityList, trying the
 * preferred definition (h), the source's recommendation (p) and the settings choice (d). If none
 * of them is available it falls back to the first available code, then applies a membership gate
 * for -1 and a login gate for 0. preferredDefinition is shared static state; Integer.MIN_VALUE
 * means no preference and is never matched.
 */
package app.playback;

import android.text.TextUtils;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.external.AppShareManager;
import com.lib.util.CollectionUtil;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.prepare.AuthParsedResultInfo;

import account.AccountManager;
import account.MemberManager;
import app.common2.CommonUtil;
import app.player.settings.PlaySettings;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc :  清晰度优化，清晰度三要素：
 * 		1.preferredDefinition : 指定的偏好清晰度
 * 		2.priorityList : 配置的清晰度优先级
 * 		3.platformProposal : 片源的「推荐清晰度」
 */
public class DefinitionOptimizeHelper {

	public static final String TAG = "DefinitionOptimizeHelper";

	public static final int DEFINITION_AUTO = 1;
	public static final String priorityH = "h"; //偏好清晰度
	public static final String priorityP = "p"; //片源的推荐清晰度
	public static final String priorityD = "d"; //设置中选中的清晰度
	/**
	 * Stays Integer.MIN_VALUE until setPreferredDefinition stores an index, and returns to it on
	 * reset.
	 */
	public static int preferredDefinition = Integer.MIN_VALUE;

	public static void setPreferredDefinition(String definition) {
		preferredDefinition = DefinitionUtil.getDefinitionIndex(definition);
	}

	public static void resetPreferredDefinition() {
		preferredDefinition = Integer.MIN_VALUE;
	}

	/**
	 * Example: with priorities [h,d,p], no preferred definition and available codes [3,2,1], h is
	 * skipped because its value is MIN_VALUE. If the settings choice is 2, d matches and 2 is
	 * returned, subject to the gates below. If nothing matches, 3 is used because it comes first.
	 * With no streams at all the result stays DEFINITION_AUTO.
	 */
	public static int pickDefinition(AuthParsedResultInfo data) {
		List<Integer> definitionList = DefinitionOptimizeHelper.getDefinitionList(data);

		int expectQualityIndex = DEFINITION_AUTO, definitionCode = DEFINITION_AUTO;
		boolean definitionPickedOk = false;
		if (!definitionList.isEmpty()) {
			List<String> priorityList = getPriorityList();
			for (String priorityCode : priorityList) {
				int expectedDefinition = Integer.MIN_VALUE;
				if (priorityH.equals(priorityCode)) {
					expectedDefinition = preferredDefinition;

				} else if (priorityP.equals(priorityCode)) {
					if (data != null && data.getMsdPlayUrlInfo() != null) {
						String recommendBrType = data.getMsdPlayUrlInfo().recommend_brType;
						// A recommendation of "default" gives no usable value, so the loop moves
						// on to the next priority.
						if ("default".equalsIgnoreCase(recommendBrType)) {
							PlayUtil.logKeyValue(TAG, "Platform priority is default, skip");
							continue ;

						} else {
							expectedDefinition = PlayDataDefine.getDefinitionNumByCode(recommendBrType);
						}
					}
				} else if (priorityD.equals(priorityCode)) {
					expectedDefinition = PlaySettings.getSelectedCode();
				}
				PlayUtil.logKeyValue(TAG, "Search priority : " + priorityCode
						+ ", expect definition : " + expectedDefinition);

				// A priority only wins if it produced a real value and the source actually offers
				// that code.
				if (expectedDefinition != Integer.MIN_VALUE
						&& definitionList.contains(expectedDefinition)) {
					PlayUtil.logKeyValue(TAG, "Search definition success");
					definitionPickedOk = true;
					expectQualityIndex = expectedDefinition;
					break ;
				}
			}
			if (!definitionPickedOk) {
				expectQualityIndex = definitionList.get(0);
				PlayUtil.logKeyValue(TAG, "Do not found, use highest definition : " + expectQualityIndex);
			}
			definitionCode = expectQualityIndex;
		}

		// 4K(-1) 需要会员权限并允许显示4K
		if (definitionCode == -1) {
			boolean hasRight = MemberManager.getInstance().checkMemberRights(PlayUtil.getDetailMemberType(), "");
			boolean isShow4KDefinition = CommonUtil.isHighDefinition();
			PlayUtil.logKeyValue(TAG, "definitionOptimize hasRights:" + hasRight + " isShow4KDefinition:" + isShow4KDefinition);
			if (!hasRight || !isShow4KDefinition) {
				definitionCode = 0;// 去掉4k
			}
		}

		PlayData playData = PlayInfoCenter.getPlayData();
		// Jump type 6 is exempt. For any other jump type, a logged-out user asking for code 0 gets
		// DEFINITION_AUTO instead.
		if (definitionCode == 0 && playData != null && 6 != playData.getJumpType()) {
			boolean login = AccountManager.getInstance().isLoggedIn();
			PlayUtil.logKeyValue(TAG, "definitionOptimize hasLogin:" + login);
			if (!login) {
				definitionCode = DEFINITION_AUTO;
			}
		}
		return definitionCode;
	}

	/** 获取片源的可选清晰度列表 */
	public static List<Integer> getDefinitionList(AuthParsedResultInfo data) {
		List<Integer> list = new ArrayList<Integer>();
		if (data != null && data.getMsdPlayUrlInfo() != null) {
			MsdPlayUrlInfo msdPlayUrlInfo = data.getMsdPlayUrlInfo();
			if (!CollectionUtil.isEmpty(msdPlayUrlInfo.streamInfoList)) {
				for (MsdPlayUrlInfo.MsdPlayStreamInfo msdPlayStreamInfo : msdPlayUrlInfo.streamInfoList) {
					if (null != msdPlayStreamInfo) {
						int definition = PlayDataDefine.getDefinitionNumByCode(msdPlayStreamInfo.brType);
						if (!list.contains(definition)) {
							list.add(definition);
						}
					}
				}
			}
		}
		return list;
	}

	/** 获取清晰度优先级列表 */
	public static List<String> getPriorityList() {
		List<String> list = new ArrayList<>();
		if (AppShareManager.getInstance().getPlayerSettings() != null) {
			String definition = AppShareManager.getInstance().getPlayerSettings().sourceTitle;
			PlayUtil.logKeyValue(TAG, "getDefinitionPriorityList definition priority info : " + definition);
			if (!TextUtils.isEmpty(definition) && definition.contains(",")) {
				String[] str = definition.split(",");
				if (str.length > 0) {
					for (String code : str) {
						code = code.toLowerCase();
						if (CollectionUtil.equalOfAny(code, new String[]{priorityH, priorityP, priorityD})) {
							list.add(code);
						}
					}
				}
			}
		}
		if (list.isEmpty()) {
			PlayUtil.logKeyValue(TAG, "getDefinitionPriorityList use default priority : h ,d, p");
			list.add(priorityH);
			list.add(priorityD);
			list.add(priorityP);
		}
		return list;
	}

}
