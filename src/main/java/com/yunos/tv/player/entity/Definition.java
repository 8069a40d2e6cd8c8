/*
 * Describes one playable quality level: its DEF_* code, DRM type and key, bandwidth, size, and the
 * plain, backup, MP4, H.265 and HLS URLs for it. Static helpers work on lists of these.
 * includeDefinition checks membership, and getLittleDefinition finds a lower level that is present
 * by stepping the code down by one to four. comparator sorts by code ascending, and testDefinition
 * strips two levels from the list in place.
 */
package com.yunos.tv.player.entity;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;

import com.yunos.tv.player.log.SLog;

import java.util.Comparator;
import java.util.List;

public class Definition {
    
    public static final String TAG = "Definition";
    /**
     * getLittleDefinition's not-found result, the literal -1, equals this value.
     */
    public static final int INVALID_DEFINITION = -1;
    public static final int DEF_LIUCHANG = 0;

    public static final int DEF_QINGXI = 1;
	public static final int DEF_GAOQING = 2;
	public static final int DEF_CHAOQING = 3;
	public static final int DEF_4K = 4; //2160P
	public static final int DEF_HLS = 5; //m3u8
    public static final int DEF_DOLBY = 6; // dolby:杜比
    public static final int HDR_1080 = 7; //hdr 1080p
    public static final int HDR_4K = 8; //hdr 2160p
    public static final int FRAME_ENJOY = 9;

	/**
	 * Each DRM_TYPE value is a distinct power of two, from 1 up to 32.
	 */
	public static final int DRM_TYPE_NONE = 1;// no drm;
	public static final int DRM_TYPE_COPYRIGHT = 2;// copy right
	public static final int DRM_TYPE_CHINA = 4;
    public static final int DRM_TYPE_WIDEVINE = 8;
    public static final int DRM_TYPE_WIDEVINE_CBCS = 16;

    /** widevine cenc*/
    public static final int DRM_TYPE_WIDEVINE_CENC = 32;

    public static final String DRM_TAG_COPYRIGHT = "copyrightDRM";
    public static final String DRM_TAG_CHINA = "chinaDRM";

    public static final String URL_EMPTY = "null_url";


    public static final String DRM_TAG_WIDEVINE = "widevine";
    public static final String DRM_TAG_WIDEVINE_CBCS = "cbcs";

    /** widevine cenc*/
    public static final String DRM_TAG_WIDEVINE_CENC = "cenc";

	public int drmType;
	public int definition;
	public int bandWidth;
	public int width;
	public int height;
	public int code;

	/**
	 * Returns -1 when the list is null or empty, and also when currentPlayDef itself is in the
	 * list, since a lower level is only sought when the current one is missing. Otherwise it tries
	 * currentPlayDef-1, -2, -3 and -4 in turn and returns the first code found in the list. For
	 * example, list {0,1} with currentPlayDef 3 misses 2 and returns 1, while currentPlayDef 6
	 * with the same list returns -1 because 2 is the lowest code tried.
	 */
	public static  int getLittleDefinition(List<Definition> list, int currentPlayDef) {
		int littleDef =  -1;
		if (definitionListIsValid(list)) {
			if (!includeDefinition(list, currentPlayDef)) {
				// This first check always passes because littleDef was just set to -1; the later
				// checks stop the search once a closer level has been found.
				if(littleDef==-1){
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).definition == currentPlayDef - 1) {
							littleDef =  list.get(i).definition;
							break;
						}
					}
				}

				if(littleDef==-1){
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).definition == currentPlayDef - 2) {
							littleDef =  list.get(i).definition;
							break;
						}
					}
				}

				if(littleDef==-1){
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).definition == currentPlayDef - 3) {
							littleDef =  list.get(i).definition;
							break;
						}
					}
				}

				if(littleDef==-1){
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).definition == currentPlayDef - 4) {
							littleDef =  list.get(i).definition;
							break;
						}
					}
				}
			}
		}
        SLog.i(TAG, " little definition: "+littleDef);

		return littleDef;
	}

	/**
	 * True only for a non-null list with at least one element; the elements themselves are not
	 * checked.
	 */
	public static boolean definitionListIsValid(List<Definition> definitionList) {
		return definitionList != null && !definitionList.isEmpty();
	}
	/**
	 * Scans for an exact code match; a null or empty list gives false.
	 */
	public static boolean includeDefinition(List<Definition> list, int definition) {
		boolean havDefinition = false;
		if (list != null && !list.isEmpty()) {
			SLog.d(TAG, " change_video fill definition url " + list.size());
			if (list != null && !list.isEmpty()) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).definition == definition) {
						havDefinition = true;
						break;
					}
				}
			}
		}
        SLog.i(TAG, " include definition: "+havDefinition + " definition: "+ definition);

		return havDefinition;
	}

	/**
	 * Sorts ascending by definition code; if either side is null, the pair is reported equal.
	 */
	public static Comparator<Definition> comparator = new Comparator<Definition>() {
		@Override
		public int compare(Definition lhs, Definition rhs) {
			if (lhs == null || rhs == null) return 0;
			return lhs.definition < rhs.definition ? -1 : (lhs.definition > rhs.definition ? 1 : 0);

		}
	};

	public int mMilliseconds_video;

	public String url;
	public String drmKey;
	public String drmLicenceUrl;
	public String backup_url;
	public String mp4Url;
	public String h265Url;
	public String streamSubName;
	public String h265Backup_url;
	public boolean upsMaster;
	public String mp4H265Url;
	public String widevineDrmKey;
	public String autoHlsList;
    public String h264AutoHlsList;
	public String h264StreamType;
	public String h265StreamType;
	public boolean isH265;

	public int vrMode;

	public String getH265Url() {
		return h265Url;
	}
	
	public String getMP4H265Ulr(){
		return mp4H265Url;
	}

	public String getMP4Url() {
		return mp4Url;
	}

	public String getDrmKey() {
		return drmKey;
	}
	
	public String getUrl() {
		return url;
	}
	public String getAutoHlsList() {
        return autoHlsList;
    }
	public int getVrMode() {
        return vrMode;
    }
	public int getDrmType() {
		return drmType;
	}


    public String getDrmLicenceUrl() {
        return drmLicenceUrl;
    }

	public int getBandWidth() {
		return bandWidth;
	}

	public int getMilliseconds_video() {
		return mMilliseconds_video;
	}

	public String getBackup_url() {
		return backup_url;
	}

	public void setDefinition(int definition) {
		this.definition=definition;
	}

	public void setDrmKey(String drmKey) {
		this.drmKey = drmKey;
	}

    public void setDrmLicenceUrl(String drmLicenceUrl) {
        this.drmLicenceUrl = drmLicenceUrl;
    }

	public void setBandWidth(int bandWidth) {
		this.bandWidth = bandWidth;
	}

	public void setMilliseconds_video(int mSeconds_video) {
		this.mMilliseconds_video = mSeconds_video;
	}

	public void setBackup_url(String backup_url) {
		this.backup_url = backup_url;
	}


	public void setDrmType(int drmType) {
		this.drmType = drmType;
	}

	public void setH265Url(String h265Url) {
		this.h265Url = h265Url;
	}

	public void setMP4Url(String url){
		this.mp4Url = url;
	}
	
	public void setMP4H265Url(String url){
		this.mp4H265Url = url;
	}

	public void setUpsMaster(boolean upsMaster){
		this.upsMaster = upsMaster;
	}

	public boolean isUpsMaster(){
		return this.upsMaster;
	}

	public String getWidevineDrmKey() {
		return widevineDrmKey;
	}

	public int getDefinition() {
		return definition;
	}

	public void setH265Backup_url(String backup_url) {
		this.h265Backup_url = backup_url;
	}

	public String getH265Backup_url() {
		return h265Backup_url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	} 

	public void setAutoHlsList(String autoUrl){
	    this.autoHlsList = autoUrl;
    }

    public void setVrMode(int vrMode) {
        this.vrMode = vrMode;
    }

    public void setWidevineDrmKey(String widevineDrmKey) {
		this.widevineDrmKey = widevineDrmKey;
	}

    public String getStreamSubName() {
        // Never returns null: a null or empty name comes back as the empty string.
        return TextUtils.isEmpty(streamSubName) ? "" : streamSubName;
    }

    public void setStreamSubName(String name) {
        this.streamSubName = name;
    }

    public void setH264AutoHlsList(String h264AutoUrl) {
        this.h264AutoHlsList = h264AutoUrl;
    }

    /**
     * Removes every DEF_GAOQING and DEF_CHAOQING entry from the given list itself and returns that
     * same list; for example, codes [0,2,3,4] become [0,4]. The list must support remove, and the
     * whole list is logged on each loop pass.
     */
    public static List<Definition> testDefinition(List<Definition> list) {
        for (int i = 0; i < list.size(); i++) {
            SLog.i(TAG, " remove definition: dee: "+list.toString());

            if (list.get(i).definition == Definition.DEF_GAOQING ||
                    list.get(i).definition == Definition.DEF_CHAOQING) {
                SLog.i(TAG, " remove definition: " + list.get(i).definition);

                list.remove(i);
                // stay on this index, the next element has moved into it
                i--;
            }
        }
        return list;
    }
}
