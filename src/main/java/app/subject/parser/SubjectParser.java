/*
 * Parses the subject detail JSON response into a GlobalModel.ProgramDetail and caches it in
 * memory. handResponse calls parseSubject, which reads the page header fields from data, the first
 * subjectPages entry, the poster groups through parseItems, the navigation items and the position
 * items. It then stores the result in the subject info map under cacheKeyPrefix, a colon and the
 * subject code. Any exception thrown while parsing becomes a JsonResult with statusCode -1 and
 * null data instead of propagating. setSource should be called before parsing, because
 * cacheKeyPrefix is part of the cache key; without it the key starts with "null:". Many model
 * fields hold JSON values under unrelated names, so the mappings below are the guide to where each
 * value lives.
 */
package app.subject.parser;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;

import app.base.JsonResponseTask;
import app.common2.CommonUtil;
import app.common2.VirtualProgramHelper;
import app.event.http.JsonResult;
import app.cache2.AdSubjectCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectParser extends JsonResponseTask {
	public static final String TAG = "SubjectParser";
	/**
	 * A position item whose linkType equals this value marks the subject as not free.
	 */
	public final static int INVALID_LINK_TYPE = -999;
	
	public String sourceCode = null;
	/**
	 * Set during parseSubject to the data.code value, so it holds the code of the last subject
	 * parsed by this instance.
	 */
	public String subjectCode = null;
	public String cacheKeyPrefix = null;
	
	public SubjectParser(){
	}

	/**
	 * code goes to sourceCode; key becomes the prefix of the memory cache key built in
	 * parseSubject.
	 */
	public void setSource(String code, String key){
		sourceCode = code;
		cacheKeyPrefix = key;
	}

	@Override
	public boolean checkJsonStatus(JSONObject json){
		// Returns true whenever status is anything but 200, including when status is missing,
		// which optInt reads as 0.
		return (json.optInt("status")!=200);
	}

	@Override
	public JsonResult<GlobalModel.ProgramDetail> handResponse(JSONObject json){
		JsonResult<GlobalModel.ProgramDetail> result = new JsonResult<GlobalModel.ProgramDetail>();
		try{
			// statusCode is set to 200 only after parseSubject returns; JSON errors and null data
			// objects both end up in the catch below.
			result.data = this.parseSubject(json);
			result.statusCode = 200;
		}catch(Exception ex){
			result.message = ex.getMessage();
			result.statusCode = -1;
			result.data = null;
			ex.printStackTrace();
			// Besides filling the failure result, the error is published to the log service under
			// TAG.
			ServiceManager.getLogService().publish(TAG, "专题详情页数据解析失败！");
		}
		return result;
	}
	
	private GlobalModel.ProgramDetail parseSubject(JSONObject json){
	    GlobalModel.ProgramDetail subjectInfo = null;
		if(json!=null){
	        subjectInfo = new GlobalModel.ProgramDetail();
	        // jData is read without a null check, so a response with no data object throws on the
	        // next reads, and handResponse turns that into a failure result.
	        JSONObject jData = json.optJSONObject("data");
	        
	        // alg and biz come from the top level, not from data, and are passed down into every
	        // poster item.
	        subjectInfo.headerText = json.optString("alg");
	        subjectInfo.footerText = json.optString("biz");

	        subjectInfo.level = jData.optInt("dataSource");
	        subjectInfo.imageUrl = jData.optString("keywords");  
	        subjectInfo.linkValue= jData.optString("weiboUrl");  
	        subjectInfo.title = jData.optString("name");  
	        subjectInfo.copyrightCode = jData.optString("title");
	        subjectInfo.subtitle = jData.optString("weiboTime");  
	        subjectInfo.jumpUrl = jData.optString("code");
	        subjectInfo.packageName = jData.optString("information");

	        subjectCode = subjectInfo.jumpUrl;
	        subjectInfo.summary = jData.optString("icon1");
	        subjectInfo.channelCode = jData.optString("icon2");
	        subjectInfo.vid = jData.optString("subscriptCode");
	        subjectInfo.cid = jData.optString("subscriptUrl");
	        subjectInfo.priority = jData.optInt("isNeedMoreContent");
	        subjectInfo.extraText = jData.optString("contentType");
	        subjectInfo.mediaType = jData.optInt("isColumn");
	        subjectInfo.category = jData.optInt("isAnchor");//默认0不是主播页  1:主播页
	        	
	        subjectInfo.cacheKey = jData.optString("columnLogoUrl");

	        subjectInfo.updateTime = jData.optLong("updateInfo");
		 //  专题配置信息，是否有页面插播广告
	        subjectInfo.visible = 1==jData.optInt("lmvAdOffFlag");
	        //专题配置信息，专题是否在多内容lmv中连播
	        subjectInfo.selected = 1==jData.optInt("lmvContinuousOffFlag");
	        // isStore of exactly 1 sets hasNext; any other value, or a missing key read as 0,
	        // clears it.
	        if(1==jData.optInt("isStore")){
	        	subjectInfo.hasNext = true;
	        }else{
	        	subjectInfo.hasNext = false;
	        }
	        JSONArray jSubjectArray = jData.optJSONArray("subjectPages");
	        // Only the first subjectPages entry is read. It supplies the display mode into
	        // contentType and subModel into status, and each show flag is true only for the value
	        // 1.
	        if (jSubjectArray != null && jSubjectArray.length() > 0) {
	        	JSONObject jSubject = jSubjectArray.optJSONObject(0);
	        	if(jSubject!=null){
	                subjectInfo.contentType=jSubject.optInt("mode");
	                subjectInfo.status = jSubject.optInt("subModel");
	                subjectInfo.sid = jSubject.optString("backgroundImage");

	                if(1==jSubject.optInt("showIndex")){
	                	subjectInfo.enabled = true;
	        	    }else{
	        	    	subjectInfo.enabled = false;
	        	    }
	                subjectInfo.isPaid = 1==jSubject.optInt("showTimeline");
	                subjectInfo.isTrailer = 1==jSubject.optInt("showRanking");
	                subjectInfo.isFinished = 1==jSubject.optInt("showExplain");
	                
	                if(1==jSubject.optInt("showScore")){
	                	subjectInfo.isLive = true;
	        	    }else{
	        	    	subjectInfo.isLive = false;
	        	    }
	                subjectInfo.count=jSubject.optInt("alignment");
	            }
			}
	        ServiceManager.getLogService().publish(TAG,
	        		"keyword:"+subjectInfo.imageUrl+" mode:"+subjectInfo.contentType);
	        //获取海报数据
	        JSONArray jSubjectItems = jData.optJSONArray("subjectItems");
	        if (jSubjectItems != null) {
	            // Groups are keyed by their array position, so posterGroups.get(0) is the first
	            // JSON group, which SubjectUtils.hasSubjectItems and buildHistory rely on.
	            SparseArray<GlobalModel.PosterGroup> subjectItemList = new SparseArray<GlobalModel.PosterGroup>();
	            for (int indexG=0;indexG<jSubjectItems.length();indexG++) {
	                GlobalModel.PosterGroup group = new GlobalModel.PosterGroup();
	                JSONObject jPosterGroup = jSubjectItems.optJSONObject(indexG);
	                subjectItemList.put(indexG, group);
	                // groupCode is stored as name, name as id and styleType as sortOrder.
	                group.name = jPosterGroup.optString("groupCode");
	                group.id = jPosterGroup.optString("name");
	                group.sortOrder = jPosterGroup.optInt("styleType");
	                if (jPosterGroup != null) {
	                    group.items = this.parseItems(jPosterGroup.optJSONArray("items"), 
                    			subjectInfo.headerText, subjectInfo.footerText
                    		);
	                    // Groups that reach this point get a non-null items list even when parsing
	                    // yields nothing.
	                    if(group.items==null){
	                    	group.items = new ArrayList<GlobalModel.RouterDetailInfo>();
	                    }
	                }
	            } 
	            subjectInfo.posterGroups = subjectItemList;
	        }
	        
	        //navigation 
	        JSONArray jSubjectNavItems_for_zhuantiyemian;
	        jSubjectNavItems_for_zhuantiyemian=jData.optJSONArray("relateSubjects");
	        // naviItems stays null when the array has no object entries. An entry with an empty
	        // displayTitle is skipped after the list is created, so the list can end up empty but
	        // non-null.
	        if (jSubjectNavItems_for_zhuantiyemian != null) {
	        	for(int i=0; i<jSubjectNavItems_for_zhuantiyemian.length(); i++){
			    	JSONObject item = jSubjectNavItems_for_zhuantiyemian.optJSONObject(i);
		            if (item != null) {		    	
				    	  if(subjectInfo.naviItems==null){
				    		  subjectInfo.naviItems = new ArrayList<GlobalModel.NaviItemInfo>();
				    	  }
				    	  GlobalModel.NaviItemInfo naviInfo = new GlobalModel.NaviItemInfo();
				    	  naviInfo.title = item.optString("displayTitle");
	                      if (TextUtils.isEmpty(naviInfo.title)) {
	                    	  continue;
	                      }
				    	  // subjectCode goes to id, tagInvalidTime to updateTime, tagCode to icon,
				    	  // tagUrl to focusIcon and dataSource to position.
				    	  naviInfo.id = item.optString("subjectCode");
				    	  naviInfo.updateTime = item.optLong("tagInvalidTime");
				    	  naviInfo.icon = item.optString("tagCode");
				    	  naviInfo.focusIcon = item.optString("tagUrl");
				    	  naviInfo.position = item.optInt("dataSource");
				    	  subjectInfo.naviItems.add(naviInfo);
		            }
	        	}
	        }
	        
	        //get positionItems
	        JSONArray jSubjectPositions = jData.optJSONArray("positionItems");
	        // Without positionItems the subject is marked not free; an empty array leaves isFree
	        // untouched.
	        if (jSubjectPositions == null) {
	        	subjectInfo.isFree=false;
	        }
	        else{
	        	if(jSubjectPositions != null && jSubjectPositions.length()>0){
	                for (int i=0; i<jSubjectPositions.length(); i++) {
	                    JSONObject position=jSubjectPositions.optJSONObject(i);
	                    
	                    GlobalModel.ProgramSummary position_Int = new GlobalModel.ProgramSummary();
	                    position_Int.type=position.optInt("linkType");
	                    position_Int.linkValue = position.optString("linkValue");
	                    position_Int.sid = position_Int.linkValue;
	                    
	                    position_Int.title=position.optString("contentType");
	                    
	                    position_Int.subtitle = position.optString("subType");
	                    position_Int.imageUrl = position.optString("liveType");
	                    position_Int.copyrightCode = position.optString("parentSid");
	                    position_Int.packageName = position.optString("imageUrl");
	                    //description用来存储title
	                    position_Int.description = position.optString("title");
	                    
	                    // isFree is reassigned for every position, so only the last entry's
	                    // linkType decides it: linkTypes [5, -999] end false, while [-999, 5] end
	                    // true.
	                    if(position_Int.type == INVALID_LINK_TYPE){
	                    	subjectInfo.isFree = false;
	                    }else{
	                    	subjectInfo.isFree = true;
	                    }
	                    if(subjectInfo.relatedItems == null){
	                    	subjectInfo.relatedItems = new ArrayList<GlobalModel.ProgramSummary>();
	                    }
	                    // Inserting at index i amounts to appending in order, because the list
	                    // starts empty on this fresh object and grows by one each iteration.
	                    subjectInfo.relatedItems.add(i, position_Int);
	                }
	        	}
	        }
		}
	    
		// The existing map from AdSubjectCache is updated and stored back under
		// "com.app.sub.subjectinfo", so entries for other subjects are kept, and a new map is
		// created only when none exists yet.
		Map map = AdSubjectCache.getSubjectInfoCache();
        if(map==null){
        	map = new HashMap<String, Object>();
        }
        // For example, prefix "home" and code "abc" give the key "home:abc".
        String key = cacheKeyPrefix+":"+subjectInfo.jumpUrl;
        map.put(key, subjectInfo);
        CommonUtil.putMemoryData("com.app.sub.subjectinfo",map);
        
        ServiceManager.getLogService().publish(TAG, "专题详情页数据解析成功！");
		return subjectInfo;
	}

	private ArrayList<GlobalModel.RouterDetailInfo> parseItems(JSONArray array, 
			String alg, String biz){
		
		// A missing items array gives an empty list; this method never returns null.
		if(array == null) {
			return new ArrayList<GlobalModel.RouterDetailInfo>();
		}
		
		ArrayList<GlobalModel.RouterDetailInfo> itemList=new ArrayList<GlobalModel.RouterDetailInfo>();
		// The try wraps the whole loop, so an exception on one item ends the loop and returns the
		// items parsed before it; the error is only logged and handResponse does not see it.
		try{
			for (int itemIndex= 0; itemIndex < array.length(); itemIndex++) {
			    JSONObject jSubjectItem = array.optJSONObject(itemIndex);
			    GlobalModel.RouterDetailInfo item = new GlobalModel.RouterDetailInfo();
			    // virtualList starts empty so that the virtual programs added below, and
			    // SubjectUtils.resolveVirtualItems, never meet a null list.
			    item.virtualList = new ArrayList<GlobalModel.ProgramInfo>();
			    item.title = jSubjectItem.optString("title");
			    item.imgUrl = jSubjectItem.optString("verticalIcon");
			    
			    
			    item.templateCode = jSubjectItem.optString("horizontalIcon");
			    item.label = jSubjectItem.optString("backgroundImage");
			    item.sid = jSubjectItem.optString("sid");
			    item.linkType = jSubjectItem.optInt("linkType");
			    item.linkValue = jSubjectItem.optString("linkValue");
			    item.shortDesc = jSubjectItem.optString("score");
			    item.contentType = jSubjectItem.optString("contentType");
			    item.cover = jSubjectItem.optString("information");
			    
			    // Turns the two-character escapes backslash-n, backslash-r and backslash-t in
			    // information into real newline, carriage return and tab characters.
			    if(!TextUtils.isEmpty(item.cover)){
			        item.cover = item.cover.replace("\\n", "\n").replace("\\r", "\r").replace("\\t", "\t");
	            }
			    
			    item.actors = jSubjectItem.optString("subhead");
			    item.icon = jSubjectItem.optString("location");
			    item.index = jSubjectItem.optInt("sign");
			    item.link = jSubjectItem.optString("recommandInfo");
			    item.programInfo = jSubjectItem.optString("programInfo");
			    //角标数据
			    item.markCode = jSubjectItem.optString("markCode");
			    // markUrl goes to jumpUrl, tagIconCode to poster and tagUrl to image; the new icon
			    // codes below can replace markCode and poster.
			    item.jumpUrl = jSubjectItem.optString("markUrl");
			    //先读取cp提供的角标
			    item.poster = jSubjectItem.optString("tagIconCode");
			    item.image = jSubjectItem.optString("tagUrl");

			    // The secondary link fields linkType1, linkValue1, title1, contentType1 and
			    // parentSid1 go into totalEpisodes, lastUpdate, updateTime, updateDesc and remark.
			    item.director = jSubjectItem.optString("item_source");
			    item.timeline = jSubjectItem.optString("timeline");
			    item.createTime = jSubjectItem.optLong("itemCreateTime");
			    item.totalEpisodes = jSubjectItem.optInt("linkType1");
			    item.lastUpdate = jSubjectItem.optString("linkValue1");
			    item.updateTime = jSubjectItem.optString("title1");
			    item.updateDesc = jSubjectItem.optString("contentType1");
			    item.remark = jSubjectItem.optString("parentSid1");
			    item.parentSid = jSubjectItem.optString("parentSid");

			    item.joinCount = jSubjectItem.optInt("playingStatus");
			    item.startTime = jSubjectItem.optLong("startTime");
			    item.endTime = jSubjectItem.optLong("endTime");
			    item.status = jSubjectItem.optInt("width");
			    item.level = jSubjectItem.optInt("height");
			    item.channelId = jSubjectItem.optString("videoUrl");
			    item.vid = jSubjectItem.optString("vid");
			    item.shareUrl = jSubjectItem.optString("itemYear");
			    
			    item.duration = jSubjectItem.optInt("itemDuration");   
			    
			    //新角标数据
				String bizIconCode = jSubjectItem.optString("bizIconCode");
				String cpIconCode = jSubjectItem.optString("cpIconCode");
				// If either new code is present, both replace markCode and poster together, so an
				// absent one becomes an empty string instead of keeping the markCode or
				// tagIconCode value read earlier.
				if(!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)){
					item.markCode = bizIconCode;
					item.poster = cpIconCode;
				}
				
				JSONArray itemAreaJson = jSubjectItem.optJSONArray("itemArea");
  			    // Each list is created only when its array is non-empty, so tagsList, labelList
  			    // and idList stay null otherwise.
  			    if(itemAreaJson!=null && itemAreaJson.length()>0){
				    item.tagsList = new ArrayList<String>();
					for (int j = 0; j < itemAreaJson.length(); j++) {
						String label = itemAreaJson.optString(j);
						item.tagsList.add(label);
					}		
				}
  			    
  			    JSONArray itemTagsJson = jSubjectItem.optJSONArray("itemTags");
  			    if(itemTagsJson!=null && itemTagsJson.length()>0){
				    item.labelList = new ArrayList<String>();
					for (int j = 0; j < itemTagsJson.length(); j++) {
						String label = itemTagsJson.optString(j);
						item.labelList.add(label);
					}		
				}

  			    JSONArray itemActorJson = jSubjectItem.optJSONArray("itemActor");
  			    if(itemActorJson!=null && itemActorJson.length()>0){
				    item.idList = new ArrayList<String>();
					for (int j = 0; j < itemActorJson.length(); j++) {
						String id = itemActorJson.optString(j);
						item.idList.add(id);
					}		
				}

			    item.alg = alg;
			    item.biz = biz;
			    // categoryId is set only when subType is present, so otherwise it keeps the
			    // model's default.
			    if(jSubjectItem.has("subType")){
			    	item.categoryId = jSubjectItem.optInt("subType");
			    }
			    
			    // The cast expects parseVirtualPrograms to return ProgramInfo elements; a null
			    // result leaves virtualList empty.
			    @SuppressWarnings("unchecked")
				ArrayList<GlobalModel.ProgramInfo> vList = (ArrayList<GlobalModel.ProgramInfo>) VirtualProgramHelper.parseVirtualPrograms(
			    		jSubjectItem.optJSONArray("virtualList"));
			    if(vList!=null){
			    	item.virtualList.addAll(vList);
			    }
			    
			    // linkType overrides the JSON contentType: 27 gives webcast, 7 vodlive and 33
			    // sportlive, the three values SubjectUtils.isLiveContentType treats as live.
			    if(27==item.linkType){
	            	item.contentType = "webcast";
	            }else if(7==item.linkType){
	            	item.contentType = "vodlive";
	            }else if(33==item.linkType){
	                item.contentType = "sportlive";
	            }
				
			    itemList.add(item);
			}
		}catch (Exception e) {
			ServiceManager.getLogService().publish(TAG, "getBaseItem -- "+e);
		}
        
        return itemList;
	}

    
	
}
