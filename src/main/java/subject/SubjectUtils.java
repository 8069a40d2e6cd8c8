/*
 * Helpers for subject pages that turn subject items into play-list entries, route a clicked link
 * to playback or another page, and build watch-history records. They also read and remove
 * per-subject entries in two in-memory caches. For the link types that play from a list,
 * routeToLink calls toPlayInfoList and registers the result as the current play list before
 * routing. Both caches share one key scheme: code and sid joined by a colon.
 */
package subject;

import android.content.Context;
import android.text.TextUtils;

import com.hm.playsdk.define.AdInfo;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.VodPlayListHelper;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.BasePlayInfo;
import com.lib.ad.subject.BgAdItemStruct;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.util.MemoryCacheUtil;
import com.lib.util.VirtualListUtil;
import com.zalneren.define.DBDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectUtils {
	
	/**
	 * 转换为播单数据列表
	 */
	public static List<BasePlayInfo> toPlayInfoList(List<GlobalModel.RouterDetailInfo> itemList){
		// A null input gives null back, while an empty list gives an empty list.
		if (itemList == null) {
			return null;
		}
		
		List<BasePlayInfo> result = new ArrayList<BasePlayInfo>();
		for(GlobalModel.RouterDetailInfo item : itemList){
			BasePlayInfo playList = new BasePlayInfo();
			// The link type decides the play type and ids: 27 becomes "webcast" with sid taken
			// from linkValue, 7 becomes "live" and 33 becomes "sportlive". For 96 the content type
			// is kept and parent sid and sid are set, and for 95 it is kept and linkValue goes
			// into listSid. Any other type keeps the content type and leaves the ids untouched.
			String tmpPlayType = item.contentType;
			if(27 == item.linkType){
				tmpPlayType = "webcast";
				playList.parentSid = "";
				playList.sid = item.linkValue;
				playList.listSid = "";
			}else if(7 == item.linkType){
				tmpPlayType = "live";
			}else if(33 == item.linkType){
				tmpPlayType = "sportlive";
			}else if(96 == item.linkType){
				playList.parentSid = item.parentSid;
				playList.sid = item.linkValue;
				playList.listSid = "";
			}else if(95 == item.linkType){
				playList.parentSid = "";
				playList.sid = "";
				playList.listSid = item.linkValue;
			}
			playList.contentType = tmpPlayType;
			playList.title = item.title;
			playList.imgUrl = item.imgUrl;
			playList.alg = item.alg;
			playList.biz = item.biz;
			playList.productCode = item.productCode;
			playList.tagInfo = item.tagInfo;
			playList.markCode = item.markCode;
			
			playList.extraData = item.extraData;
			
			// 添加播前广告
			if ("ad_video".equals(tmpPlayType)
					&& !TextUtils.isEmpty(item.adUrl)) {
				// The check uses the mapped play type, so items with link type 27, 7 or 33 never
				// get a pre-roll ad even if their content type was "ad_video".
				AdInfo adInfo = new AdInfo();
				adInfo.adCode = item.adCode;
				adInfo.adUrl = item.adUrl;
				adInfo.vid = item.vid;
				adInfo.cid = item.cid;
				playList.getAdList().add(adInfo);
			}

			// 添加序列广告
			if(item.sequenceAd != null){
				// The sequence ad object is passed on under the key "subject.sequence.ad.key";
				// without one, otherInfo is set to null explicitly.
				Map<String, Object> otherInfo = new HashMap<String, Object>();
				otherInfo.put("subject.sequence.ad.key", item.sequenceAd);
				playList.otherInfo = otherInfo;
			}else{
				playList.otherInfo = null;
			}
				
			result.add(playList);
		}
		
		return result;
	}
	
	/**
     * 域内跳转公共方法
     *
     * @param videoMode 播放模式
     */
	public static void routeToLink(Context context, GlobalModel.ProgramDetail targetElement, ArrayList<GlobalModel.RouterDetailInfo> linkList, GlobalModel.RouterDetailInfo linkInfo, int playIndex,
            int videoMode) {
        // A null linkInfo does nothing; otherwise linkInfo.linkType picks how the route is built.
        if (linkInfo != null) {
            switch (linkInfo.linkType) {
                case 1:
                	
                	// Link type 1 opens a single program; its play data carries sid, content type
                	// and link type, and the start index is added below.
                	PlayData.Builder playData = new PlayData.Builder();
            		playData.sid(linkInfo.linkValue);
            		playData.contentType(linkInfo.contentType);
            		playData.linkType(linkInfo.linkType);
            		
            		// 播放模式
            		if (videoMode == 1) {
            			// In video mode 1 the whole linkList is registered as the play list before
            			// routing, and the route goes to link type 100033 with the encoded play
            			// data starting at playIndex.
            			playData.playIndex(playIndex);
            			PlayInfoCenter.registPlayListHelper(VodPlayListHelper.create(toPlayInfoList(linkList)), true);
            			
    					AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().linkType(100033)
                    			.contentType(linkInfo.contentType).sid(linkInfo.linkValue)
                    			.playData(PlayData.Codec.encode(playData.build())).build());
            			
            		} else {
                    	
                    	// Only display type 4 gets the list as a play list; otherwise playback
                    	// starts at index 0. targetElement may be null; its subject fields are then left null.
                    	if (targetElement != null && targetElement.displayType == 4) {
                			PlayInfoCenter.registPlayListHelper(VodPlayListHelper.create(toPlayInfoList(linkList)), true);
                		} else {
                			playIndex = 0;
                		} 
                    	
            			playData.playIndex(playIndex);
                    	
                        // Unlike video mode 1, this route keeps the original link type and also
                        // passes linkValue as link data.
                        AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().linkType(linkInfo.linkType)
                                .contentType(linkInfo.contentType).linkData(linkInfo.linkValue).sid(linkInfo.linkValue)
                                .playData(PlayData.Codec.encode(playData.build())).subjectSid(targetElement != null ? targetElement.sid : null).subjectCode(targetElement != null ? targetElement.code : null).build());
            		}
                    break;
                case 4:
                    // Link type 4 routes with dataSource as link data and selectSid, and sends no
                    // content type.
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().linkType(linkInfo.linkType)
                            .sid(linkInfo.linkValue).linkData(linkInfo.dataSource).selectSid(linkInfo.selectSid).build());
                    break;
                case 12:
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().linkType(linkInfo.linkType)
                        .linkData(linkInfo.linkValue).sid(linkInfo.linkValue).build());
                    break;
                case 27:
                    //直播播放
                    BasicRouterInfo.Builder routerInfo = new BasicRouterInfo.Builder();
                    routerInfo.linkType(linkInfo.linkType);
                    routerInfo.linkData(linkInfo.linkValue);
                    routerInfo.sid(linkInfo.linkValue);
                    routerInfo.liveSid(linkInfo.liveSid);
                    routerInfo.liveStartDate(linkInfo.liveStartDate);
                    AppRouterUtil.routerTo(context, routerInfo.build());
                    break;
                case 95:
                	// Link type 95 is a play list: the list sid comes from linkValue, the full
                	// linkList is registered, and playback starts at playIndex.
                	PlayData.Builder listPlayData = new PlayData.Builder();
                	listPlayData.listSid(linkInfo.linkValue);
                	listPlayData.linkType(linkInfo.linkType);
                	listPlayData.contentType(linkInfo.contentType);
                	
                	// 构建播单
                	PlayInfoCenter.registPlayListHelper(VodPlayListHelper.create(toPlayInfoList(linkList)), true);
                	// 设置起播相关信息
                	listPlayData.playIndex(playIndex);
                	
                	AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().linkType(linkInfo.linkType)
                            .contentType(linkInfo.contentType).sid(linkInfo.linkValue)
                            .playData(PlayData.Codec.encode(listPlayData.build())).build());
                    break;
                case 96:
                // Link type 96 and every type not listed above take this generic route, which
                // carries the parent sid.
                default:
                    AppRouterUtil.routerTo(context, new BasicRouterInfo.Builder().linkType(linkInfo.linkType)
                            .contentType(linkInfo.contentType).parentSid(linkInfo.parentSid).sid(linkInfo.linkValue).build());
                    break;
            }
        }
    }
	
	 /**
     * 构建观看历史数据类对象
     */
    public static DBDefine.INFO_HISTORY buildWatchHistory(GlobalModel.ProgramDetail targetElement, boolean isSubjectAddFlag) {
        // A null element gives null; otherwise the history record copies the element's id, title,
        // link and image fields.
        if (targetElement == null) {
            return null;
        }

        DBDefine.INFO_HISTORY dataItem = new DBDefine.INFO_HISTORY();
        dataItem.sid = targetElement.sid;
        dataItem.title = targetElement.title;
        dataItem.linkType = targetElement.linkType;
        dataItem.linkData = targetElement.linkData;
        dataItem.imgUrl = targetElement.imgUrl;
        
        // For display type 2 with anchorFlag 1, a non-empty anchor image replaces the normal
        // image.
        if(2 == targetElement.displayType &&
           1 == targetElement.anchorFlag &&
           ! TextUtils.isEmpty(targetElement.anchorImgUrl)){
        	
        	dataItem.imgUrl = targetElement.anchorImgUrl;
        }
        
        // 专题历史图片
        if (TextUtils.isEmpty(targetElement.horizontalImgUrl) 
        		&& 2 == targetElement.displayType 
        		&& targetElement.groupList != null
        		&& targetElement.groupList.size() > 0
        		&& targetElement.groupList.get(0) != null
        		&& targetElement.groupList.get(0).itemList != null
        		&& targetElement.groupList.get(0).itemList.size() > 0) {
        	// Falls back to the first item of the first group only when the element's own
        	// horizontal URL is empty and its display type is 2. Otherwise the element's value is
        	// used, even if it is empty.
        	dataItem.imgHorizentalUrl = targetElement.groupList.get(0).itemList.get(0).imgUrl;
        } else {
        	dataItem.imgHorizentalUrl = targetElement.horizontalImgUrl;
        }
        
        dataItem.tagIconCode = targetElement.tagIconCode;
        dataItem.tagIconUrl = targetElement.tagIconUrl;
        dataItem.type = targetElement.contentType;

        dataItem.programUpdateTime = targetElement.programUpdateTime;
        dataItem.isSubjectAddFlag = isSubjectAddFlag;
        dataItem.dataSource = targetElement.dataSource;
        
        // The anchor flag wins over content type, so an anchored "kids" element is recorded as
        // "subject_anchor".
        if(1 == targetElement.anchorFlag){
        	dataItem.subType = "subject_anchor";
        } else if("kids".equals(targetElement.contentType)) {
        	dataItem.subType = "subject_kids";
        } else {
        	dataItem.subType = "subject_normal";
        }
        return dataItem;
    }
    
    
    /**
     * 判断是否存在序列化广告
     */
    public static boolean hasSequenceAds(GlobalModel.ProgramDetail subjectItemData) {
    	if (subjectItemData == null) {
    		return false;
    	}

		// Returns true when the first group has at least one item; later groups and the items'
		// contents are not inspected.
		if( subjectItemData.groupList != null 
				&& subjectItemData.groupList.size() > 0 
				&& subjectItemData.groupList.get(0).itemList != null
				&& subjectItemData.groupList.get(0).itemList.size() > 0)
			return true;
		else
			return false;
	}
    
    public static Map<String, Object> getSubjectInfoMap(){
    	// The cast is unchecked; a cached value of another type would only fail once it is used as
    	// a map.
    	return (Map<String, Object>) MemoryCacheUtil.getMemoryData("com.app.sub.subjectinfo");
    }
    
    public static GlobalModel.ProgramDetail getSubjectInfo(String code, String sid){
    	GlobalModel.ProgramDetail info = null;
    	Map<String, Object> map = getSubjectInfoMap();
    	if(map != null){
    		// Entries are keyed as code, a colon and sid, so code "a" with sid "b" reads key
    		// "a:b". A null code or sid becomes the text "null" in the key.
    		info = (GlobalModel.ProgramDetail) map.get(code + ":" + sid);
    	}
    	
    	return info;
    }
    
    public static void removeSubjectInfo(String code, String sid){
    	Map<String, Object> map = getSubjectInfoMap();
    	// Removal is skipped for an empty sid, although lookups with an empty sid still build a
    	// key.
    	if(map != null && ! TextUtils.isEmpty(sid)){
    		map.remove(code + ":" + sid);
    	}
    }
    
    public static Map<String, Object> getBgAdMap(){
    	// Uses the same key scheme as the subject info cache, but in a separate cache entry.
    	return (Map<String, Object>) MemoryCacheUtil.getMemoryData("com.app.sub.bg.ad");
    }
    
    public static BgAdItemStruct getBgAd(String code, String sid){
    	BgAdItemStruct item = null;
    	Map<String, Object> map = getBgAdMap();
    	if(map != null){
    		item = (BgAdItemStruct) map.get(code + ":" + sid);
    	}
    	
    	return item;
    }
    
    public static void removeBgAd(String code, String sid){
    	Map<String, Object> map = getBgAdMap();
    	if(map != null && ! TextUtils.isEmpty(sid)){
    		map.remove(code + ":" + sid);
    	}
    }
    
    public static int indexOfLinkValue(String linkValue, List<GlobalModel.RouterDetailInfo> itemList){
    	// The result is 0 both when the first item matches and when nothing matches or the inputs
    	// are empty, so callers cannot tell these cases apart.
    	int index = 0;
    	
    	if(TextUtils.isEmpty(linkValue) || itemList == null){
    		return index;
    	}
    	
    	// When linkValue appears more than once, the first matching position wins.
    	for(int i = 0; i < itemList.size(); ++i){
    		if(linkValue.equals(itemList.get(i).linkValue)){
    			index = i;
    			break;
    		}
    	}
    	
    	return index;
    }
    
    public static boolean isLiveType(String contentType){
    	boolean isLive = false;
    	
    	// Only these three content types count as live; any other value, including null, returns
    	// false.
    	if("webcast".equals(contentType) ||
    	   "vodlive".equals(contentType) ||
    	   "sportlive".equals(contentType)){
    		
    		isLive = true;
    	}
    	
    	return isLive;
    }
    
	/**
	 * 去掉时间文案中的"00分"，并将"00点"替换为"0点"
	 * @param displayTime 后台传过来的时间文案
	 */
	public static String formatTimeText(String displayTime) {
		String tmpText = displayTime;
		// The cut drops the first "分" together with the two characters before it. For example,
		// "12点00分" has "分" at index 5, so the text is cut before index 3 and becomes "12点".
		// Separately, "00点30分" becomes "0点30分".
		if(!TextUtils.isEmpty(displayTime) && displayTime.contains("00分")){
			tmpText = displayTime.substring(0, displayTime.indexOf("分") - 2);
		}
		if(!TextUtils.isEmpty(tmpText) && tmpText.contains("00点")){
			tmpText = tmpText.replace("00点", "0点");
		}
		return tmpText;
	}
	
	/**
	 * Returns a new list holding the same item objects, so the input items are changed in place; a
	 * null input gives null.
	 */
	public static ArrayList<GlobalModel.RouterDetailInfo> resolveVirtualItems(ArrayList<GlobalModel.RouterDetailInfo> items){
		ArrayList<GlobalModel.RouterDetailInfo> tmpItems = null;
		if(items != null){
			tmpItems = new ArrayList<GlobalModel.RouterDetailInfo>();
			for(int i = 0; i < items.size(); i++){
				GlobalModel.RouterDetailInfo item = items.get(i);
				// When the virtual list yields a playable program, the item takes that program's
				// sid, codes and content type and is forced to link type 1. Items without one are
				// added unchanged.
				GlobalModel.VirtualProgram vst = VirtualListUtil.getPlayableProgram(item.virtualList);
				if(vst != null){
					item.sid = vst.sid;
					item.markCode = vst.markCode;
					item.programInfo = vst.programInfo;
					item.supplyType = vst.supplyType;
					item.linkType = 1;
					item.productCode = vst.productCode;
					item.contentType = vst.contentType;
					// linkValue is taken from the program only when it is non-empty; otherwise the
					// item keeps its own.
					if(!TextUtils.isEmpty(vst.linkValue)){
						vst.linkValue.replace(item.sid, vst.sid);
						item.linkValue = vst.linkValue;
					}
				}
				tmpItems.add(item);
			}
		}
		
		return tmpItems;
	}
    
}
