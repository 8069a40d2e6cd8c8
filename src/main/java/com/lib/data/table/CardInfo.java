/*
 * Represents a display card built from server JSON, with optional child cards, poster images,
 * viewing history and account info attached. parserCardInfo reads either a root object's
 * "contents" array or, in vertical mode, one object. It fills this card from the first item and
 * builds child cards from the whole array when it holds two or more items. It then strips media
 * and tags according to device capability and layout. cast copies content from another card into
 * this one, and clone deep-copies the nested lists and inner objects. Constructors must set
 * shapeType, pageType, isLauncher, locationIndex and requestId before parsing, because the parse
 * branches read them.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.common2.CommonUtil;
import app.common2.VirtualProgramHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as linkType, linkValue, sid, title, imgUrl, packageName and eid are not declared
 * here, so they come from BasicRouterInfo.
 */
public class CardInfo extends BasicRouterInfo implements Serializable, Cloneable{
	/**
	 * Passing null applies the stripping to this card; passing a child applies it to that child.
	 * In both cases the poster exception is tested against this card's shapeType, styleType and
	 * pageType.
	 */
	private void resetDataForDevicePerformance(CardInfo cardInfo){
        // 低性能或精简模式下去掉动图、海报和子卡片数据
        boolean isSimpleMode = (isLauncher)?(AppShareManager.getInstance().isSimplifyMode()):(CommonUtil.isSimplifyMode()) ;
        // Nothing is cleared when high-level rendering is enabled and simplify mode is off.
        if (!AppShareManager.getInstance().isHighLevelEnabled() || isSimpleMode) {
            if (cardInfo != null){
                cardInfo.gifUrl = null;
                // Posters survive for shapeType 12, blockbusterLayout, launCollectLayout and
                // pageType 9, since those layouts render from the posters.
                if (shapeType != 12
                        && !"blockbusterLayout".equals(styleType)
                        && !"launCollectLayout".equals(styleType)
                        && 9 != pageType){
                    cardInfo.posterImgs = null;
                }
                cardInfo.childrenInfos = null;
            } else {
                this.gifUrl = null;
                resetPosterImgs();
                this.childrenInfos = null;
            }
        }
    }

	/**
	 * Uses the same keep-rule for posters as resetDataForDevicePerformance, applied only to this
	 * card.
	 */
	private void resetPosterImgs(){
		if (shapeType != 12 && !"blockbusterLayout".equals(styleType) && !"launCollectLayout".equals(styleType)
				&& 9 != pageType){
			this.posterImgs = null ;
		}
	}

	/**
	 * Clears the badge and tag fields a card shows over its image. Blockbuster cards and pageType
	 * 9 keep everything.
	 */
	private void resetTags(){
		if(TextUtils.equals("blockbusterLayout",this.styleType)||(9 == pageType)){
			return;
		}
		// smallVideoNoList keeps its titleType; every other layout has it reset to 0.
		if (!TextUtils.equals("smallVideoNoList", this.styleType)) {
			this.titleType = 0;
		}
		this.updateInfoType = 0;
		this.rightTagType = 0;
		// Score becomes the string "0", not null, so callers that read score still get a value.
		this.score = "0";
		this.markCode = null;
    }
	
	@Override 
	public Object clone() throws CloneNotSupportedException {  
        // super.clone copies every field by reference, so the lists and objects handled below are
        // replaced with copies. Others such as multiRecommendInfos and virtualList stay shared
        // with the original.
        CardInfo cardInfo = (CardInfo) super.clone();  
        // The list is replaced only when it has items. A null list stays null, and an empty list
        // object is left as it was by super.clone.
        if(!CollectionUtil.isEmpty(this.posterImgs)) {
            cardInfo.posterImgs = new ArrayList<PosterImg>();
            for(int i = 0; i < this.posterImgs.size(); i++) {
            	PosterImg posterImg = this.posterImgs.get(i);
            	posterImg = (PosterImg)posterImg.clone();
            	cardInfo.posterImgs.add(posterImg);
            }
        }

        if (!CollectionUtil.isEmpty(this.childrenInfos)) {
            cardInfo.childrenInfos = new ArrayList<>();
            for (int i = 0; i < this.childrenInfos.size(); i++) {
                CardInfo temp = this.childrenInfos.get(i);
                // Recursive: each child card is itself deep-cloned with its own posters and
                // children.
                temp = (CardInfo) temp.clone();
                cardInfo.childrenInfos.add(temp);
            }
        }

        if (!CollectionUtil.isEmpty(this.childrenLayoutInfos)) {
            cardInfo.childrenLayoutInfos = new ArrayList<>();
            for (int i = 0; i < this.childrenLayoutInfos.size(); i++) {
                CardLayoutInfo cardLayoutInfo = this.childrenLayoutInfos.get(i);
                cardLayoutInfo = (CardLayoutInfo) cardLayoutInfo.clone();
                cardInfo.childrenLayoutInfos.add(cardLayoutInfo);
            }
        }
        
        // Both inner objects hold only primitives and Strings, so their shallow clone gives
        // independent field values.
        if(null != this.infoHiStory) {
        	cardInfo.infoHiStory = (InfoHiStory)this.infoHiStory.clone();
        }

		if(null != this.accountPosterInfo) {
			cardInfo.accountPosterInfo = (AccountPosterInfo)this.accountPosterInfo.clone();
		}

        return cardInfo;  
	}
	
	public CardInfo cast(CardInfo cardInfo, boolean casted){
		this.casted = casted;
		return cast(cardInfo);
	}
			
	/**
	 * Copies content and link fields from the source while keeping this card's own layout fields
	 * (styleType, shapeType, locationIndex, pageType, window fields). This lets a slot keep its
	 * layout while showing new data.
	 */
	public CardInfo cast(CardInfo cardInfo){
		casted = true;
		// Shapes 1, 6 and 3 keep their own markCode; every other shape takes the source's.
		if (1 == shapeType || 6 == shapeType || 3 == shapeType) {
			// 这些形状保留自身角标
		} else {
			this.markCode = cardInfo.markCode;
		}
		this.tagIconCode = cardInfo.tagIconCode;
		this.imgUrl = cardInfo.imgUrl;
		this.sid = cardInfo.sid;
		this.linkType = cardInfo.linkType;
		this.linkValue = cardInfo.linkValue;
		this.title = cardInfo.title;
		this.score = cardInfo.score;
		this.contentType = cardInfo.contentType;
		this.programInfo = cardInfo.programInfo;
		this.subType = cardInfo.subType;
		this.subContentType = cardInfo.subContentType;
		restUri = cardInfo.restUri;
		jumpParameter = cardInfo.jumpParameter;
		this.recommandInfo = cardInfo.recommandInfo;
		this.packageName = cardInfo.packageName;
		this.liveType = cardInfo.liveType;
		this.liveType2 = cardInfo.liveType2;
		this.sign = cardInfo.sign;
		this.isCoverTag = cardInfo.isCoverTag;
		this.prefectureCode = cardInfo.prefectureCode;
		this.isCloseBarrage = cardInfo.isCloseBarrage;
		this.dataType = cardInfo.dataType;
		this.clickUrl = cardInfo.clickUrl;
		this.gifUrl = cardInfo.gifUrl;
		this.selectSid = cardInfo.selectSid;
		this.parentSid = cardInfo.parentSid;
		// The lists are assigned, not cloned, so this card and the source share the same
		// posterImgs and childrenInfos objects. Nulling the field later affects only this card.
		this.posterImgs = cardInfo.posterImgs;
		this.childrenInfos = cardInfo.childrenInfos;
		this.infoHiStory = cardInfo.infoHiStory;
		this.accountPosterInfo = cardInfo.accountPosterInfo;
		this.hasNewVersion = cardInfo.hasNewVersion;
		this.unreadMessageSize = cardInfo.unreadMessageSize;
		this.dataSource = cardInfo.dataSource;
		this.eid = cardInfo.eid;
		this.biz = cardInfo.biz;
		this.alg = cardInfo.alg;
		// A card filled by cast is never treated as a default placeholder.
		this.isDefault = false;
		this.autoRefresh = cardInfo.autoRefresh;
		this.virtualList = cardInfo.virtualList;
		this.playButtonFlag = cardInfo.playButtonFlag;
		this.textColor = cardInfo.textColor;
		this.subscribeTitle = cardInfo.subscribeTitle ;
		this.recommendIconCode = cardInfo.recommendIconCode;
		this.multiRecommendInfos = cardInfo.multiRecommendInfos;
		requestId = cardInfo.requestId;
		// Must run after the copy, otherwise the copied gif, posters and children would survive on
		// low-performance or simplify-mode devices.
		resetDataForDevicePerformance(null);
		// styleType is not copied from the source, so this is the only way cast changes it, based
		// on the newly copied linkType and linkValue.
		converDataToStyleType(this);
		return this;
	}
		
	/**
	 * Arrays with fewer than two items leave childrenInfos unchanged. Item 0 is included too, so
	 * the item that fills this card also becomes the first child.
	 */
	private void parserChildrenInfo(JSONArray arrays) {
		if(arrays == null || arrays.length() <= 1) {
			return;
		}
        childrenInfos = new ArrayList<CardInfo>();
		try {
			for(int i = 0; i < arrays.length(); i++) {
				JSONObject object = arrays.getJSONObject(i);
                if (object != null) {
					CardInfo cardInfo = parserChildrenData(object.toString());
                    if (cardInfo != null) {
						// contentIndex is 1-based: the third item (i = 2) gets contentIndex 3.
						cardInfo.contentIndex = i + 1;
						cardInfo.locationIndex = this.locationIndex;
						childrenInfos.add(cardInfo);
                    }
                }
                
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void parserPosterImg(JSONArray arrays) {
		// An empty or missing array leaves posterImgs unchanged, so a fresh card keeps null.
		if(arrays == null || arrays.length() == 0) {
			return;
		}
		posterImgs = new ArrayList<PosterImg>();
		try {
			for(int i = 0; i < arrays.length(); i++) {
				JSONObject object = arrays.getJSONObject(i);
				if(null != object) {
					PosterImg posterImg = new PosterImg();

					// optString and optInt give "" and 0 for missing keys, so a PosterImg is
					// created even when its fields are absent.
					posterImg.childrenViewUrl = object.optString("childrenViewUrl");
					posterImg.index = object.optInt("index");
					posterImg.animationPosition = object.optInt("animationPosition");

					posterImgs.add(posterImg);
					
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
            ServiceManager.getLogService().publish("CardInfo", "001-001-0002-CardInfo parserPosterImg error");
		}
	}
	/**
	 * Builds a standalone child card from one JSON item. Parse failure returns null, which
	 * parserChildrenInfo skips.
	 */
	private CardInfo parserChildrenData(String jsonStr) {
        if (null == jsonStr) {
			return null;
		}
		
		try {
			JSONObject object = new JSONObject(jsonStr);
			CardInfo cardInfo = new CardInfo();

			// The parent's shapeType decides this, so for shapes 1, 6 and 3 the child's markCode
			// stays null unless biz or cp codes set it below.
			if (1 == shapeType || 6 == shapeType || 3 == shapeType) {
				// 这些形状保留自身角标
			} else {
				cardInfo.markCode = object.optString("markCode");
			}
			cardInfo.tagIconCode = object.optString("tagIconCode");
			String bizIconCode = object.optString("bizIconCode"); //运营角标
			String cpIconCode = object.optString("cpIconCode"); //各大cp角标
			// When either code is present, both are assigned together. For example, bizIconCode ""
			// and cpIconCode "x" give markCode "" and tagIconCode "x", discarding the plain
			// markCode and tagIconCode.
			if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
				cardInfo.markCode = bizIconCode;
				cardInfo.tagIconCode = cpIconCode;
			}
			cardInfo.imgUrl = object.optString("imgUrl");
			cardInfo.sid = object.optString("sid");
			cardInfo.styleType = object.optString("styleType");
			cardInfo.linkType = object.optInt("linkType");
			cardInfo.linkValue = object.optString("linkValue");
			cardInfo.title = object.optString("title");
			cardInfo.score = object.optString("score");
			cardInfo.contentType = object.optString("contentType");
			cardInfo.programInfo = object.optString("programInfo");
			cardInfo.subType = object.optInt("subType");
            recommendType = object.optInt("recommendType");
			dataSource = object.optInt("dataSource");
			cardInfo.subContentType = object.optString("subContentType");
			cardInfo.restUri = object.optString("restUri");
            // jumpParameter always mirrors restUri for child cards.
            cardInfo.jumpParameter = cardInfo.restUri;
			cardInfo.recommandInfo = object.optString("recommendInfo");
			cardInfo.packageName = object.optString("packageName");
			cardInfo.tag = object.optString("tag");
			cardInfo.liveType = object.optString("liveType");
			cardInfo.liveType2 = object.optString("liveType2");
			cardInfo.sign = object.optInt("sign");
			cardInfo.isCoverTag = object.optInt("isCoverTag");
			cardInfo.prefectureCode = object.optString("prefectureCode");
			cardInfo.isCloseBarrage = object.optInt("isCloseBarrage");
            dataType = TableDataHelp.getInstance().conversionDataType(object.optString("dataType"));
			cardInfo.titleType = object.optInt("titleType");
			cardInfo.clickUrl = object.optString("clickUrl");
            cardInfo.gifUrl = object.optString("gifUrl");
			
			cardInfo.selectSid = object.optString("selectSid");
			cardInfo.parentSid = object.optString("parentSid");
			
			cardInfo.windowLinkType = object.optInt("windowLinkType");
			cardInfo.windowLinkValue = object.optString("windowLinkValue", "");
			cardInfo.windowContentType = object.optString("windowContentType", "");
			cardInfo.windowPid = object.optString("windowParentSid", "");
			cardInfo.clickBehavier =object.optInt("clickBehavier");
			cardInfo.playButtonFlag = object.optInt("playButtonFlag");
			cardInfo.textColor = object.optString("imgTextColor");
			cardInfo.subscribeTitle = object.optString("subscribeTitle") ;
			cardInfo.recommendIconCode = object.optString("recommendIconCode");
			cardInfo.multiRecommendInfos = CollectionUtil.parseStringArray(object.optJSONArray("multiRecommendInfos"));
			cardInfo.highLight = object.optString("highLight");

			cardInfo.baseInfo = object.optString("baseInfo");
			cardInfo.directorInfo = object.optString("directorInfo");
			cardInfo.actorInfo = object.optString("actorInfo");
			cardInfo.information = object.optString("information");
			cardInfo.info1 = object.optString("info1");
			cardInfo.info2 = object.optString("info2");
			cardInfo.info3 = object.optString("info3");
			cardInfo.duration = object.optInt("duration");
			cardInfo.isDefault = false;
			// Children inherit the parent's requestId, so requestId must be set before parsing, as
			// the eight-argument constructor does.
			cardInfo.requestId = requestId;
			
			JSONArray arrays = object.optJSONArray("virtualList");
			// virtualList is set only for a non-empty array, so a fresh child keeps null
			// otherwise.
			if(null != arrays && arrays.length() > 0) {
				cardInfo.virtualList = VirtualProgramHelper.parseVirtualPrograms(arrays);
			}
			// The child is stripped with the same device rule as the parent, and its poster
			// exception follows the parent's layout.
			resetDataForDevicePerformance(cardInfo);
			converDataToStyleType(cardInfo);
			return cardInfo;
		} catch (JSONException e) {
			e.printStackTrace();
            ServiceManager.getLogService().publish("CardInfo", "001-001-0002-CardInfo parserChildrenData error");
		}
		return null;
	}
	

    /**
     * In non-vertical mode the root must contain a "contents" array, and its first item fills this
     * card. In vertical mode jsonStr is the item itself and no children or posters are read.
     */
    public void parserCardInfo(String jsonStr, boolean isVertical) {
		try {
			JSONArray arrays = null;
			JSONObject object;
			if(!isVertical) {
				JSONObject root = new JSONObject(jsonStr);
				// A missing "contents" key throws here and is caught below, leaving the card
				// unfilled.
				arrays = root.getJSONArray("contents");
				if(arrays.length() == 0) {
					// An empty contents array returns before any field is touched, so
					// converDataToStyleType and the stripping rules do not run.
					return;
				}
				object = arrays.getJSONObject(0);
			} else {
				object = new JSONObject(jsonStr);
			}
			if (1 == shapeType || 6 == shapeType || 3 == shapeType) {
				// 这些形状保留自身角标
			} else {
				this.markCode = object.optString("markCode");
			}
			this.tagIconCode = object.optString("tagIconCode");
			String bizIconCode = object.optString("bizIconCode"); //运营角标
			String cpIconCode = object.optString("cpIconCode"); //各大cp角标
			// Same override as for children: a non-empty biz or cp code replaces both markCode and
			// tagIconCode.
			if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
				this.markCode = bizIconCode;
				this.tagIconCode = cpIconCode;
			}
			this.sid = object.optString("sid");
			this.styleType = object.optString("styleType");
			this.linkType = object.optInt("linkType");
			this.linkValue = object.optString("linkValue");
			this.title = object.optString("title");
			this.score = object.optString("score");
			this.contentType = object.optString("contentType");
			this.programInfo = object.optString("programInfo");
			this.subType = object.optInt("subType");
            recommendType = object.optInt("recommendType");
			dataSource = object.optInt("dataSource");
			this.subContentType = object.optString("subContentType");
            this.jumpParameter = this.restUri = object.optString("restUri");
			this.recommandInfo = object.optString("recommendInfo");
			this.packageName = object.optString("packageName");
			this.tag = object.optString("tag");
			this.liveType = object.optString("liveType");
			this.liveType2 = object.optString("liveType2");
			this.sign = object.optInt("sign");
			this.isCoverTag = object.optInt("isCoverTag");
			this.prefectureCode = object.optString("prefectureCode");
			this.isCloseBarrage = object.optInt("isCloseBarrage");
            dataType = TableDataHelp.getInstance().conversionDataType(object.optString("dataType"));
			this.titleType = object.optInt("titleType");
			this.updateInfoType = object.optInt("updateInfoType");
			this.rightTagType = object.optInt("rightTagType");
			this.clickUrl = object.optString("clickUrl");
			// Vertical cards take verticalIcon as their image and never read gifUrl, so gifUrl
			// keeps whatever it held before.
			if(isVertical) {
				imgUrl = object.optString("verticalIcon");
			} else {
                this.gifUrl = object.optString("gifUrl");
				imgUrl = object.optString("imgUrl");
			} 
			this.selectSid = object.optString("selectSid");
			this.parentSid = object.optString("parentSid");
			this.playButtonFlag = object.optInt("playButtonFlag");
			this.textColor = object.optString("imgTextColor");
			this.subscribeTitle = object.optString("subscribeTitle") ;
			this.recommendIconCode = object.optString("recommendIconCode");
			this.multiRecommendInfos = CollectionUtil.parseStringArray(object.optJSONArray("multiRecommendInfos"));
			this.autoRefresh = object.optInt("autoRefresh");
			this.highLight = object.optString("highLight");
			this.baseInfo = object.optString("baseInfo");
			this.directorInfo = object.optString("directorInfo");
			this.actorInfo = object.optString("actorInfo");
			this.information = object.optString("information");
			this.info1 = object.optString("info1");
			this.info2 = object.optString("info2");
			this.info3 = object.optString("info3");
			this.duration = object.optInt("duration");
			this.isDefault = false;
			// styleType is read above, so this test sees the parsed value. Only blockbuster
			// layouts and pageType 9 read the window fields from the card's own object at this
			// point.
			if("blockbusterLayout".equals(this.styleType) ||(9 == pageType)) {
				this.windowLinkType = object.optInt("windowLinkType");
				this.windowLinkValue = object.optString("windowLinkValue", "");
				this.windowContentType = object.optString("windowContentType", "");
				this.windowPid = object.optString("windowParentSid", "");
				this.clickBehavier = object.optInt("clickBehavier");
			}
			if(!isVertical) {
				// With several contents items the window fields are taken from the first parsed
				// child. That child is normally built from the same item as this card.
				if(arrays != null && arrays.length() > 1) {
                    parserChildrenInfo(arrays);

	                if (!CollectionUtil.isEmpty(this.childrenInfos)) {
	                    this.windowLinkType = this.childrenInfos.get(0).windowLinkType;
	                    this.windowLinkValue = this.childrenInfos.get(0).windowLinkValue;
	                    this.windowContentType = this.childrenInfos.get(0).windowContentType;
	                    this.windowPid = this.childrenInfos.get(0).windowPid;
	                    this.clickBehavier = this.childrenInfos.get(0).clickBehavier;
	                }
              
                } else if ("smallVideoNoList".equals(this.styleType)
                        || "smallVideoList".equals(this.styleType)
                        || "playerListLayout".equals(styleType)) {
					this.windowLinkType = object.optInt("windowLinkType");
					this.windowLinkValue = object.optString("windowLinkValue", "");
					this.windowContentType = object.optString("windowContentType", "");
					this.windowPid = object.optString("windowParentSid", "");
					this.clickBehavier = object.optInt("clickBehavier");
                } else if (null == arrays
                        || (null != arrays && arrays.length() <= 1)) {
					
					// Remaining single-item cards read their poster images from "posterImg".
					parserPosterImg(object.optJSONArray("posterImg"));
				}
			}
			
			JSONArray virtualListArrays = object.optJSONArray("virtualList");
			if(null != virtualListArrays && virtualListArrays.length() > 0) {
				this.virtualList = VirtualProgramHelper.parseVirtualPrograms(virtualListArrays);
			}
			
			// Device stripping runs first. If it has already nulled posterImgs and gifUrl, the
			// last two branches below do not fire.
			resetDataForDevicePerformance(null);
            // Example: a normal layout with one item, two posterImg entries and a gif on a
            // high-level device reaches the third branch. The gif is dropped and tags are zeroed,
            // so score becomes "0".
            if (null != arrays && arrays.length() > 1) {
                gifUrl = null;
                resetPosterImgs();
                resetTags();
            } else if ("smallVideoNoList".equals(this.styleType)
                    || "smallVideoList".equals(this.styleType)
                    || "playerListLayout".equals(styleType)) {
                this.gifUrl = null;
                resetPosterImgs();
                resetTags();
            } else if (null != this.posterImgs && this.posterImgs.size() > 0) {
                    this.gifUrl = null;
                    resetTags();
            } else if (!TextUtils.isEmpty(gifUrl)) {
			    // 有gif的地方不显示角标
                resetTags();
            }
			// Runs last so the linkType-based styleType overrides the parsed one.
			converDataToStyleType(this);
		} catch (Exception e) {
			e.printStackTrace();
            ServiceManager.getLogService().publish("CardInfo", "001-001-0002-CardInfo parserInfo error");
		}
	}
	
	@Override
	public String toString() {
		// Only imgUrl and title are included, so cards that share these print identically.
		return String.format("imgUrl=%s&title=%s", imgUrl, title);
	}

	public boolean elementNeedShowTitle(){
		// True only when an element name exists and elementShowTitle is exactly 1.
		return !TextUtils.isEmpty(this.elementName) && this.elementShowTitle == 1;
	}

	/**
	 * Non-static inner class, so each instance is tied to the CardInfo that created it, and cast
	 * marks that card as casted.
	 */
	public class InfoHiStory implements Cloneable {
		public String episodeCount = "";
		public int isHD;
		public int duration;
		public String viewEpisode = "";
		public String updateEpisode = "";
		public String linkData = "";
		public String sid = "";
		public String episodeSid = "";
		public String episodeSidList = "";
		public String imgUrl = "";
		public String imgHorizentalUrl = "";
		public String title = "";
		public String type = "";
		public String subType = "";
		public long addDateTime;
		public long databaseUpdateTime = 0;
		public long programUpdateTime;
		public boolean offLineFlag;
		public boolean playOver;
		public int viewDuration;
		public String tagCode = "";
		public String updateTime = "";
		public boolean updateFlag;
		public boolean isAppointment;
		public String browseEpisode = "";
		public boolean hasNewEpisode;

		@Override
		public boolean equals(Object o) {
			if(null == o || !(o instanceof InfoHiStory)) {
				return false;
			}

			// Equality compares the fields listed in toString. episodeSid, episodeSidList, imgUrl
			// and imgHorizentalUrl are not included, so records that differ only there are equal.
			return toString().equals(o.toString());
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public String toString() {
			return String.format("isHD=%s&duration=%s&viewDuration=%s&episodeCount=%s&viewEpisode=%s&updateEpisode=%s&linkData=%s&sid=%s&title=%s&type=%s&subType=%s&addDateTime=%s&databaseUpdateTime=%s&programUpdateTime=%s&offLineFlag=%s&playOver=%s&tagCode=%s&updateTime=%s&updateFlag=%s&isAppointment=%s&browseEpisode=%s&hasNewEpisode=%s", isHD, duration, viewDuration, episodeCount, viewEpisode, updateEpisode, linkData, sid, title, type, subType, addDateTime, databaseUpdateTime, programUpdateTime, offLineFlag, playOver, tagCode, updateTime, updateFlag, isAppointment, browseEpisode, hasNewEpisode);
		}

		/**
		 * Copies every field from the given record into this one and flags the enclosing card as
		 * casted.
		 */
		public void cast(InfoHiStory infoHistory) {
			CardInfo.this.casted = true;
			isHD = infoHistory.isHD;
			duration = infoHistory.duration;
			viewDuration = infoHistory.viewDuration;
			episodeCount = infoHistory.episodeCount;
			viewEpisode = infoHistory.viewEpisode;
			updateEpisode = infoHistory.updateEpisode;
			linkData = infoHistory.linkData;
			sid = infoHistory.sid;
			episodeSid = infoHistory.episodeSid;
			episodeSidList = infoHistory.episodeSidList;
			imgUrl = infoHistory.imgUrl;
			imgHorizentalUrl = infoHistory.imgHorizentalUrl;
			title = infoHistory.title;
			type = infoHistory.type;
			subType = infoHistory.subType;
			addDateTime = infoHistory.addDateTime;
			databaseUpdateTime = infoHistory.databaseUpdateTime;
			programUpdateTime = infoHistory.programUpdateTime;
			offLineFlag = infoHistory.offLineFlag;
			playOver = infoHistory.playOver;
			tagCode = infoHistory.tagCode;
			updateTime = infoHistory.updateTime;
			updateFlag = infoHistory.updateFlag;
			isAppointment = infoHistory.isAppointment;
			browseEpisode = infoHistory.browseEpisode;
			hasNewEpisode = infoHistory.hasNewEpisode;
		}
	}

	/**
	 * Overrides styleType by link type: 85 always becomes accountMessagelayout. 78 becomes
	 * settinglayout only when linkValue is empty or "upgrade"; for example, 78 with "other" is
	 * left unchanged. A null card is ignored.
	 */
	private void converDataToStyleType(CardInfo cardInfo){
		if (null != cardInfo
                && cardInfo.linkType == 85) {
			cardInfo.styleType = "accountMessagelayout";
        } else if (null != cardInfo
                && cardInfo.linkType == 78 && (TextUtils.isEmpty(cardInfo.linkValue) || "upgrade".equals(cardInfo.linkValue) )) {
			cardInfo.styleType = "settinglayout";
		}
	}

	/**
	 * Creates an empty card with no parsing; every field keeps its default.
	 */
	public CardInfo() {
	}

	public CardInfo(boolean isDefault, int pageType) {
		this.isDefault = isDefault;
		this.pageType = pageType;
	}

	public CardInfo(boolean isDefault, boolean isLauncher) {
		this.isDefault = isDefault;
		this.isLauncher = isLauncher;
	}

	/**
	 * Parse errors are caught inside parserCardInfo, so a bad string yields a partly filled card
	 * instead of an exception.
	 */
	public CardInfo(String jsonStr, boolean isVertical) throws Exception {
		parserCardInfo(jsonStr, isVertical);
	}

	/**
	 * isLauncher is set before parsing because device stripping reads it.
	 */
	public CardInfo(String jsonStr, boolean isVertical, boolean isLauncher) throws Exception {
		this.isLauncher = isLauncher;
		parserCardInfo(jsonStr, isVertical);
	}

	/**
	 * shapeType must be set first because parsing uses it to decide whether markCode is read.
	 * locationIndex is passed on to child cards.
	 */
	public CardInfo(String jsonStr, boolean isVertical, int locationIndex, int shapeType) throws Exception {
		this.locationIndex = locationIndex;
		this.shapeType = shapeType;
		parserCardInfo(jsonStr, isVertical);
	}

    public CardInfo(String jsonStr, boolean isVertical, int locationIndex, int shapeType, String requestId, String alg, String biz, int pageType) throws Exception {
        this.locationIndex = locationIndex;
        this.shapeType = shapeType;
        this.requestId = requestId;
        this.alg = alg;
        this.biz = biz;
        // pageType is set before parsing because it controls window-field reading, poster keeping
        // and tag clearing.
        this.pageType = pageType;
        parserCardInfo(jsonStr, isVertical);
    }

	public CardInfo(String jsonStr, boolean isVertical, int locationIndex, int shapeType, boolean isLauncher) throws Exception {
		this.locationIndex = locationIndex;
		this.shapeType = shapeType;
		this.isLauncher = isLauncher;
		parserCardInfo(jsonStr, isVertical);
	}

    public boolean isDefault;
    public boolean isLauncher;
    /**
     * Set to true by either cast overload and by the inner classes' cast methods.
     */
    public boolean casted;
    public int locationIndex;
    public int shapeType;
    public String tagIconCode;
    public String styleType;

	public String layoutCode; // 模板id
	public String tableCode;
	public String tableName;
	public String elementCode;
	public String elementName;
	public int elementShowTitle; //1 展示 0不展示

    public String score;
    public String subContentType;
    public int subType;
	public String recommandInfo;
	public String tag;
	public int sign;
	public int isCoverTag;
	public String prefectureCode;
	public int isCloseBarrage;
    public int dataType;
    public int roundCornerType = 0;
    public int carouselIndex;
    /**
     * Set only on child cards: 1-based position within the parent's contents array.
     */
    public int contentIndex;
    public String restUri;
    public String clickUrl;
    public String gifUrl;
    public String rowPosition;
    public boolean isReverse;
    public boolean isSelected;
	
	public ArrayList<PosterImg> posterImgs;
	public ArrayList<CardInfo> childrenInfos;
	public ArrayList<CardLayoutInfo> childrenLayoutInfos;
    public int titleType;

	public int updateInfoType;
	public int rightTagType;

	public boolean isTopBannerAd;
	public String qrCodeUrl;
	public boolean isAdCard;

	//历史记录
	public InfoHiStory infoHiStory;
	// 账号
	public AccountPosterInfo accountPosterInfo;
    public boolean hasNewVersion;
    public int unreadMessageSize;

    public int playButtonFlag;
    public String textColor;
	public String subscribeTitle ;
	public String recommendIconCode;
	public List<String> multiRecommendInfos;
    public String requestId;
	public String highLight;

	public String baseInfo;
	public String directorInfo;
	public String actorInfo;
	public String information;
    public String info1;
    public String info2;
    public String info3;
	public int duration;
	public int pageType;
	
	/**
	 * The window fields start as "" or 0 and are filled only by the layout-specific branches of
	 * parserCardInfo or from child JSON.
	 */
	public String windowLinkValue = "";
	public int windowLinkType;
	public int windowPosition;
	public String windowContentType = "";
	public String windowPid = "";
	/**
	 * Starts at -1; nothing in this class changes it.
	 */
	public int multiTagIndex = - 1;
	public int clickBehavier;

	/**
	 * Non-static inner class. cast copies all four fields and marks the enclosing card as casted,
	 * and equality compares all four fields through toString.
	 */
	public class AccountPosterInfo implements Cloneable{
		public String avatar = "";
		public int status;
		public String name = "";
		public String period = "";
		@Override
		public boolean equals(Object o) {
			if(null == o || !(o instanceof AccountPosterInfo)) {
				return false;
			}

			return toString().equals(o.toString());
		}

		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@Override
		public String toString() {
			return String.format("avatar=%s&status=%s&name=%s&period=%s", avatar, status, name, period);
		}

		public void cast(AccountPosterInfo accountPosterInfo) {
			casted = true;
			avatar = accountPosterInfo.avatar;
			status = accountPosterInfo.status;
			name = accountPosterInfo.name;
			period = accountPosterInfo.period;
		}
	}
	
}
