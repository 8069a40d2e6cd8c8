/*
 * Helper functions for subject pages: parsing the bundled template config and testing whether a
 * template is enabled, turning parsed subject items into play-list entries, interleaving sequence
 * ads into a play queue, building history records, and picking string resources for toast and
 * subscribe labels. On the ad path, mergeAdItems calls buildAdItem to wrap each ad as a
 * RouterDetailInfo with contentType "ad_video". convertToListItems later recognises that content
 * type and turns the ad's video URL into a VideoItem. isTemplateEnabled reads and parses
 * template_config.json from assets on every call, with nothing cached between calls.
 */
package app.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.quadarix.android.App;
import unnamed.ConfigException;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.common2.VirtualProgramHelper;
import app.files.FileUtils2;
import app.play.info.model.PlayInfo2;
import app.player.model.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * subject工具类
 *
 */
public class SubjectUtils {

	/**
	 * Asset file name read by readTemplateConfig; parseTemplateConfig expects it to hold a
	 * templateInfo object with a template array.
	 */
	public static final String SUBJECT_CONFIG = "template_config.json";

    /**
     * 是否有海报
     *
     * @param data
     * @return
     */
    public static boolean hasSubjectItems(GlobalModel.ProgramDetail data) {
        // True only when the first poster group exists and holds at least one item; later groups
        // are not checked, so an empty first group gives false even if other groups have items.
        boolean flag = false;
        if (data != null
                && data.posterGroups != null
                && data.posterGroups.size() > 0
                && data.posterGroups.get(0).items != null
                && data.posterGroups.get(0).items.size() > 0) {
            flag = true;
        }
        return flag;
    }

	/**
	 * parse templateInfo
	 * 
	 * @param json
	 * @return
	 */
	public static ArrayList<GlobalModel.PlayStateInfo> parseTemplateConfig(String json)
			throws ConfigException {
		ArrayList<GlobalModel.PlayStateInfo> mTemplateList = new ArrayList<>();
		try {
			
			// getJSONObject throws when templateInfo is absent or the text is not JSON, and the
			// catch below reports that as ConfigException.
			JSONObject jObject = new JSONObject(json);
			JSONObject jTemplateInfo = jObject
					.getJSONObject("templateInfo");
			JSONArray templateJSONArray = jTemplateInfo.optJSONArray("template");
			
			for(int i = 0; i < templateJSONArray.length(); i++){
				JSONObject tmpTemplate = templateJSONArray.getJSONObject(i);
				
				GlobalModel.PlayStateInfo mTemplate = new GlobalModel.PlayStateInfo();
				
				// Config values are stored in reused PlayStateInfo fields: model goes to position,
				// sub_model to duration, isModelEnabled to playing and isSubModelEnabled to
				// paused; isTemplateEnabled reads them back under those names. Missing keys
				// default to 0 or false.
				mTemplate.position = tmpTemplate.optInt("model");
				mTemplate.duration = tmpTemplate.optInt("sub_model");
				
				mTemplate.playing = tmpTemplate.optBoolean("isModelEnabled");
				mTemplate.paused = tmpTemplate.optBoolean("isSubModelEnabled");

				mTemplateList.add(mTemplate);
			}
		
		} catch (JSONException e) {
			// Callers handle one checked exception type, and the JSONException is kept as the
			// cause.
			throw new ConfigException("subject config json file parser exception", e);
		}
		
		return mTemplateList;
	}

	/**
	 * 上报错误码
	 * @param errorCode
	 */
	public static void reportErrorCode(String errorCode) {
		ServiceManager.getLogService().publish("SubjectErrorCode", errorCode);
	}

	public static List<PlayInfo2> convertToListItems(List<GlobalModel.RouterDetailInfo> result) {
		// A null input returns null, not an empty list, so callers must check the result.
		if(result == null) return null;

        List<PlayInfo2> items = new ArrayList<PlayInfo2>();
        for (GlobalModel.RouterDetailInfo info : result) {
        	PlayInfo2 item = new PlayInfo2();
        	String contentType=info.contentType;
            int linkType=info.linkType;
            // linkType decides the content type and routing fields: 27 forces "webcast" and takes
            // sid from linkValue; 7 gives "live"; 33 gives "sportlive"; 96 takes channelName from
            // parentSid and sid from linkValue; 95 puts linkValue into pageUrl. Any other value
            // keeps the item's own contentType and leaves channelName, sid and pageUrl unset.
            if(27==linkType){
            	item.channelName="";
            	item.sid=info.linkValue;
            	item.pageUrl="";
                contentType = "webcast";
            }else if(7==linkType){
            	contentType = "live";
            }else if(33==linkType){
                contentType = "sportlive";
            }else if(96 == linkType){
                item.channelName=info.parentSid;
                item.sid=info.linkValue;
                item.pageUrl="";
            }else if(95 == linkType){
                item.channelName="";
                item.sid = "";
                item.pageUrl=info.linkValue;
            }

            item.contentType = contentType;
            item.title = info.title;
            // Several PlayInfo2 fields carry differently named RouterDetailInfo values: coverUrl
            // gets templateCode, category gets alg, genre gets biz, logoUrl gets type and offset
            // gets joinCount.
            item.coverUrl = info.templateCode;
            item.category = info.alg;
            item.genre = info.biz;
            item.productCode = info.productCode;
            item.logoUrl = info.type;
            item.markCode = info.markCode;
            item.offset = info.joinCount;

			// Items from buildAdItem carry contentType "ad_video", with the video URL in
			// cornerMark and the ad source in subTitle; such an item with a non-empty URL gets
			// exactly one VideoItem built from those two values.
			if ("ad_video".equals(contentType)
					&& !TextUtils.isEmpty(info.cornerMark)) {
				VideoItem vi = new VideoItem();
				vi.source = info.subTitle;
				vi.playUrl = info.cornerMark;
				item.getPlayItems().add(vi);
			}
			// payload holds the SequenceAdItemStruct set by buildAdItem and is passed on under
			// "subject.sequence.ad.key"; items without a payload get null extras rather than an
			// empty map.
			if (info.payload != null) {
				Map<String, Object> extras = new HashMap<String, Object>();
				extras.put("subject.sequence.ad.key", info.payload);
				item.extras = extras;
			} else {
				item.extras = null;
			}
			items.add(item);
		}

		return items;
	}

    /**
     * 获取取消、收藏用户的toast提示
     *
     * @param isCollected
     * @param isAnchor
     * @return
     */
    public static int getToastResId(boolean isCollected, boolean isAnchor) {
        int resId = 0;
        // Picks the message for the action being taken: if not yet collected, the subscribe or
        // collected text; if already collected, the unsubscribe or removed text. isAnchor selects
        // the anchor wording in both cases.
        if (!isCollected) {
            resId = isAnchor ? R.string.sub_subscribe_anchor_toast_txt : R.string.sub_collected_toast_txt;
        } else {
            resId = isAnchor ? R.string.sub_unsubscribe_anchor_toast_txt : R.string.sub_collect_del_toast_txt;
        }
        return resId;
    }

    public static DBDefine.INFO_HISTORY buildHistory(GlobalModel.ProgramDetail data, boolean isSubscribeFlag){
        if (data == null) {
            return null;
        }

        DBDefine.INFO_HISTORY history = new DBDefine.INFO_HISTORY();
        history.sid = data.jumpUrl;
        history.title = data.copyrightCode;
        history.linkData = data.tag;
        history.imgUrl = data.summary;
        // The horizontal image falls back to the first poster of the first group only when icon2
        // is empty and the page mode (contentType, from subjectPages[0].mode) is 2; otherwise
        // icon2 is used even when it is empty.
        if (TextUtils.isEmpty(data.channelCode)
                && 2 == data.contentType && data.posterGroups != null && data.posterGroups.size() > 0 && data.posterGroups.get(0) != null &&
                data.posterGroups.get(0).items != null && data.posterGroups.get(0).items.size() > 0) {
            history.imgHorizentalUrl = data.posterGroups.get(0).items.get(0).imgUrl;
        } else {
            history.imgHorizentalUrl = data.channelCode;
        }
        history.tagIconCode = data.vid;
        history.tagIconUrl = data.cid;
        history.type = data.extraText;
        history.programUpdateTime = data.updateTime;
        history.isSubjectAddFlag = isSubscribeFlag;
        history.dataSource = data.level;

        // category holds isAnchor and type holds the subject's contentType string, so an anchor
        // page is tagged subject_anchor before the kids check is reached.
        if (1 == data.category) {
            history.subType = "subject_anchor";
        } else if ("kids".equals(history.type)) {
            history.subType = "subject_kids";
        } else {
            history.subType = "subject_normal";
        }
        return history;
    }

    /**
     * 合并播放队列和广告
     *
     * @param adItems      前贴广告
     * @param playingQueue 内容列表
     * @return
     */
    public static ArrayList<GlobalModel.RouterDetailInfo> mergeAdItems(List<SequenceAdItemStruct> adItems,
                                                        List<GlobalModel.RouterDetailInfo> playingQueue) {
        // Each ad's index is the output position it should take: content items are moved over
        // until the list reaches that size, then the ad is appended. Example: content A, B, C, D
        // with ads at index 1 and 3 gives A, ad1, B, ad2, then C and D from the tail step.
        ArrayList<GlobalModel.RouterDetailInfo> items = new ArrayList<>();

        Queue<SequenceAdItemStruct> targetAdQueue = new ConcurrentLinkedQueue<>();
        Queue<GlobalModel.RouterDetailInfo> targetQueue = new ConcurrentLinkedQueue<>();

        if (adItems != null) {
            targetAdQueue.addAll(adItems);
        }
        targetQueue.addAll(playingQueue);

        // The loop stops once either queue is empty, so ads left over after the content runs out
        // are dropped, and content left over after the ads is appended at the end.
        while (!targetAdQueue.isEmpty() && !targetQueue.isEmpty()) {
            SequenceAdItemStruct adItemStruct = targetAdQueue.poll();
            boolean isAdd = false;
            for (int i = items.size(); i < adItemStruct.index; i++) {
                if (!targetQueue.isEmpty()) {
                    items.add(targetQueue.poll());
                    isAdd = true;
                }
            }
            // An ad is added only if content was just placed before it or the list is still empty.
            // An index of 0 therefore puts the first ad at the front, while an ad whose index is
            // not beyond the current size is skipped; for example, a second ad that also has index
            // 1 is dropped.
            if (isAdd || items.size() == 0) {
                items.add(buildAdItem(adItemStruct));
            }
        }

        if (!targetQueue.isEmpty()) {
            items.addAll(targetQueue);
        }
        return items;
    }

    /**
     * 判断当前播放内容是否为直播类，直播，赛事直播，赛事预告
     *
     * @param contentType
     * @return
     */
    public static boolean isLiveContentType(String contentType) {
        // Only these three strings count as live; any other value, including null, returns false.
        if ("webcast".equals(contentType) || "vodlive".equals(contentType) || "sportlive".equals(contentType)) {
            return true;
        } else {
            return false;
        }
    }

    public static GlobalModel.RouterDetailInfo buildAdItem(SequenceAdItemStruct adItemStruct) {
        GlobalModel.RouterDetailInfo itemInfo = new GlobalModel.RouterDetailInfo();
        // String concatenation turns the owner id into text for sid.
        itemInfo.sid = adItemStruct.adOwnerId + "";
        itemInfo.contentType = "ad_video";
        itemInfo.imgUrl = adItemStruct.adCreativeUrlPic != null ? adItemStruct.adCreativeUrlPic : ""; //海报图
        itemInfo.writers = "";
        itemInfo.title = "";
        if (adItemStruct.metaData != null) {
            itemInfo.title = adItemStruct.metaData.recommendInfo;
        }
        // The video URL, source and the struct itself go into cornerMark, subTitle and payload,
        // which convertToListItems reads back to build the VideoItem and the extras entry.
        itemInfo.cornerMark = adItemStruct.adCreativeUrlVideo;
		// A null or empty adSource is replaced by the fixed text "adsource".
		itemInfo.subTitle = TextUtils.isEmpty(adItemStruct.adSource) ? "adsource" : adItemStruct.adSource;
		itemInfo.payload = adItemStruct;
        return itemInfo;
    }

	/**
	 * return true if the module is enabled.
	 *
	 * @param model
	 * @param subModel
	 * @return
	 */
	public static boolean isTemplateEnabled(int model, int subModel) {
		// The asset is read and parsed on every call; a parse failure is only printed, which
		// leaves templates null and the result false.
		String json = SubjectUtils.readTemplateConfig(App.instance);
		ArrayList<GlobalModel.PlayStateInfo> templates = null;
		try {
			templates = parseTemplateConfig(json);
		} catch (ConfigException e) {
			e.printStackTrace();
		}

		GlobalModel.PlayStateInfo info = null;
		if (templates != null) {
			/**
			 * 一级模板指定的模板是否可用
			 */
			for (int i = 0; i < templates.size(); i++) {
				// Only the first entry whose model matches is examined, because both branches
				// below end in break.
				if (templates.get(i).position == model) {
					/**
					 * 一级模板不带二级模板
					 */
					if (model == 101) {
						info = templates.get(i);

						break;
					}

					/**
					 * 二级模板指定的模板是否可用
					 */
					if (templates.get(i).duration == subModel) {
						info = templates.get(i);
					}

					break;
				}
			}
		}

		// Both isModelEnabled and isSubModelEnabled must be true for the template to count as
		// enabled.
		if ((info != null) && info.playing && info.paused) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 取一个虚拟节目
	 *
	 * @param formateItems
	 * @return
	 */
	public static ArrayList<GlobalModel.RouterDetailInfo> resolveVirtualItems(ArrayList<GlobalModel.RouterDetailInfo> formateItems) {
		// Returns null for null input; otherwise returns a new list holding the same item objects,
		// which are changed in place.
		ArrayList<GlobalModel.RouterDetailInfo> newFormateItems = null;
		if (formateItems != null) {
			newFormateItems = new ArrayList<>();
			for (int i = 0; i < formateItems.size(); i++) {
				GlobalModel.RouterDetailInfo formateItem = formateItems.get(i);
				// pickVirtualProgram chooses from the item's virtualList. When it returns a
				// program, the item is rewritten to point at that program and its linkType is set
				// to 1; otherwise the item is kept unchanged.
				GlobalModel.ProgramInfo virtualProgram = VirtualProgramHelper.pickVirtualProgram(formateItem.virtualList);
				if (virtualProgram != null) {
					formateItem.sid = virtualProgram.sid;
					formateItem.markCode = virtualProgram.markCode;
					formateItem.programInfo = virtualProgram.programInfo;
					formateItem.supplyType = virtualProgram.supplyType;
					formateItem.linkType = 1;
					formateItem.productCode = virtualProgram.productCode;
					formateItem.contentType = virtualProgram.contentType;
					if (!TextUtils.isEmpty(virtualProgram.linkValue)) {
						virtualProgram.linkValue.replace(formateItem.sid, virtualProgram.sid);
						formateItem.linkValue = virtualProgram.linkValue;
					}
				}
				newFormateItems.add(formateItem);
			}
		}
		return newFormateItems;
	}

    public static String readTemplateConfig(Context context) {
        return FileUtils2.readAsset(context, SUBJECT_CONFIG);
    }

    /**
     * 获取订阅资源id
     *
     * @param flag      true,已订阅; false,未订阅
     * @param isAnchor  true,主播类专题; false,非主播类专题
     * @return
     */
    public static int getSubscribeResId(boolean flag, boolean isAnchor) {
        int resId;
        // flag true means already subscribed, so the label offers cancel or unsubscribe; false
        // offers subscribe or collect, and isAnchor picks the anchor wording.
        if (flag) {
            resId = isAnchor ? R.string.subject_unsubscribe_anchor : R.string.subject_collect_cancel;
        } else {
            resId = isAnchor ? R.string.subject_subscribe_anchor : R.string.subject_collect;
        }
        return resId;
    }

    /**
     * 是否为特殊专题
     *
     * @param contentType
     * @return
     */
    public static boolean isSpecialType(int contentType) {
        // 11 is the only contentType value treated as special here.
        return 11 == contentType;
    }
}
