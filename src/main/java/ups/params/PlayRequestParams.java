/*
 * Carries every option for one playback-info query as public, mutable fields, which
 * AbstractUpsRequest.buildUrl reads to build the query string. Sentinel values such as -1 or null
 * mark a field as unset, so buildUrl leaves it out of the URL. computePlayAbility folds eighteen
 * 0/1 capability flags into one bitmask. It also rewrites any flag outside 0/1 to 0 in place, so
 * it changes the object it is called on. clone gives a shallow copy whose map fields are shared
 * with the original.
 */
package ups.params;

import app.log4.UpsLog;

import com.youku.ups.model.UpsRequestCase;

import java.util.Map;

public class PlayRequestParams implements Cloneable {

    /**
     * Has no initialiser, so it is null unless set. buildUrl sends it as vid, prefixed with
     * liveChannel and an underscore for live requests.
     */
    public String vid           ;
    public String showId        = null;
    public String showVideoSeq  = null;
    public String playlistId    = null;
    public String playlistVideoSeq = null;
    /**
     * Initialised to 0 here, but the constructor resets it to -1, the value buildUrl treats as
     * unset and leaves out.
     */
    public int    h265      = 0;
    public boolean enabled         = false;
    public String language          = null;
    public String mediaType         = null;
    public String password          = null;
    public String clientId          = null;
    public String ykTk              = null;
    public String stoken            = null;
    public String ptoken            = null;
    public String atoken            = null;
    /**
     * -1 means unset; any other value is sent as zhuanti_look.
     */
    public int    zhuantiLook       = -1;
    public String xk                = null;

    public String localVid          = null;
    public String localTime         = null;
    public String localPoint        = null;
    public String mac               = null;
    public String realIpv4          = null;
    public String network           = null;
    public String brand             = null;
    public String osVer             = null;
    public String appVer            = null;
    /**
     * needad is always sent, and a value above 0 also turns on the block of ad parameters that
     * starts with needBf.
     */
    public int    needAd            = 0; /* 0: 不需要广告 */
    public int transcodeFlag = 0 ;
    public int playMode = 0;
    public UpsRequestCase requestCase = UpsRequestCase.NORMAL ;

    public String liveChannel ;
    public int liveType = 0 ;


    public int hdrEnable = 0 ;
    public int hdrEnable4k = 0 ;
    public int hdr720p = 0 ;
    public int hdr1080p = 0 ;
    public int hdr4k = 0 ;
    public int bfDiffResolution = 0 ;
    public boolean deviceMark = false;
    public int drmEmbeddedVideo = 0 ;
    /**
     * Sent as preferClarity only when above 0, so both the default -1 and 0 are left out.
     */
    public int preferClarity = -1;
    /**
     * -1 means unset; any other value, including 0, is sent as drm_level.
     */
    public int drmLevel = -1;
    public String hdcp = null;
    public int hdr10 = 0 ;
    public int zRealEnable = 0;
    public int zReal1080p = 0;
    public int zReal2k = 0;
    public int zReal4k = 0;
    public int zReal60fps = 0;
    public int zRealPwhdr = 0;
    public int enable4k = 0; // 4k分辨率参数
    public int zReal120fps = 0;
    public int h264h265NotEqual = 0;
    public int zReal10bit = 0; // 10bit码率参数

    /* 广告参数请求 */
    public int    needBf         = 1;
    /**
     * site, fu and the string defaults below are sent only when needAd or needBf is above 0. Since
     * needBf starts at 1, they go out by default.
     */
    public int    site           = 1;
    public int    fu             = 1;
    public String wintype        = "mdevice";
    public String vs             = "1.0";
    public String os             = "android";
    /**
     * Read from the running Android build when the object is created, not when the URL is built.
     */
    public String osv            = android.os.Build.VERSION.RELEASE ;
    public String bt             = "tv";
    public String aw             = "a";
    public String adExt          = null;
    public String ev             = null;
    public String rst            = null;
    public String dParam         = null;
    public String partnerId      = null;
    public String atm            = null;
    public String emb            = null;
    public String dq             = null;
    public String pParam         = "27" ;
    public String bd             = null;
    public String guid           = null;
    public String ouid           = null;
    public String net            = null;
    public String pid            = null;
    public String mdl            = null;
    public String dvw            = null;
    public String dvh            = null;
    public String dprm           = null;
    public String lot            = null;
    public String lat            = null;
    public String box            = null;
    public String im             = null;
    public String aid            = null;
    public String ss             = null;
    public String aaid           = null;
    public String isVert         = null;
    public String lid            = null;

    public String                  dType                = null;
    public int drmType = 0 ;
    /**
     * Only 0 or 1 is sent as master_m3u8; the default -1 or any other value leaves it out.
     */
    public int                     masterM3u8           = -1;
    /**
     * An empty string counts as unset for player_type, just like null; the same rule holds for
     * playerSource.
     */
    public String                  playerType           = "";
    public String                  playerSource         = "";
    public String                  extag                = null;
    public String                  deviceName           = null ;
    public String                  playerMode           = "";
    // 直接使用用户传递的URL, 而非拼装结果
    public String userUrl = null;
    /**
     * Each entry is appended as an extra query parameter after all fixed ones, with no check
     * against names already in the URL.
     */
    public Map<String, String> extraParams = null;
    public Map<String, String> extraHeaders = null ;

    /**
     * spdl, lastClarity, clarityChgTs and skh are each sent only when non-empty.
     */
    public String spdl = null ;
    public String playToken = null ;

    public String lastClarity = null ;
    public String clarityChgTs = null ;
    public String skh = null ;

    /**
     * Setting h265 to -1 keeps it off the URL until a caller picks a value.
     */
    public PlayRequestParams() {
        h265       = -1;
        playerMode = "";
    }

    /**
     * Logs the raw flags, clamps each to 0 or 1, then ORs them into fixed bit positions and logs
     * the result. The highest bit used is 27, so the int is never negative, and it is 0 when no
     * flag is 1. buildUrl sends play_ability only when the result is above 0. Because the clamping
     * is written back, a second call returns the same value as the first.
     */
    public int computePlayAbility(){
        UpsLog.info( "hdr_enable: " + hdrEnable
                + ", hdr_enable_4k: " + hdrEnable4k
                + ", hdr_720p: " + hdr720p
                + ", hdr_1080p: " + hdr1080p
                + ", hdr_4k: " + hdr4k
                + ", bf_diff_resolution: " + bfDiffResolution
                + ", drm_embedded_video: " + drmEmbeddedVideo );
        UpsLog.info( "hdr10: " + hdr10
                + ", z_real_enable: " + zRealEnable
                + ", z_real_1080p: " + zReal1080p
                + ", z_real_2k: "+ zReal2k
                + ", z_real_4k: " + zReal4k
                + ", z_real_60fps: " + zReal60fps
                + ", z_real_pwhdr: " + zRealPwhdr
                + ", z_real_120fps: " + zReal120fps
                + ", h264_h265_not_equal: " + h264h265NotEqual
                + ", z_real_10bit: "+zReal10bit
                + ", enable_4k: "+enable4k);

        // Any value other than 0 or 1 is stored back as 0 before shifting. This keeps each flag to
        // its own bit: for example, hdr720p = 2 would otherwise set bit 1, the hdr1080p bit.
        hdrEnable = (hdrEnable==1 || hdrEnable==0) ? hdrEnable : 0;
        hdrEnable4k = (hdrEnable4k==1 || hdrEnable4k==0) ? hdrEnable4k : 0;
        hdr720p = (hdr720p==1 || hdr720p==0) ? hdr720p : 0;
        hdr1080p = (hdr1080p==1 || hdr1080p==0) ? hdr1080p : 0;
        hdr4k = (hdr4k==1 || hdr4k==0) ? hdr4k : 0;
        bfDiffResolution = (bfDiffResolution==1 || bfDiffResolution==0) ? bfDiffResolution : 0;
        drmEmbeddedVideo = (drmEmbeddedVideo==1 || drmEmbeddedVideo==0) ? drmEmbeddedVideo : 0;
        hdr10 = (hdr10==1 || hdr10==0) ? hdr10 : 0;
        zRealEnable = (zRealEnable==1 || zRealEnable==0) ? zRealEnable : 0;
        zReal1080p = (zReal1080p==1 || zReal1080p==0) ? zReal1080p : 0;
        zReal2k = (zReal2k==1 || zReal2k==0) ? zReal2k : 0;
        zReal4k = (zReal4k==1 || zReal4k==0) ? zReal4k : 0;
        zReal60fps = (zReal60fps==1 || zReal60fps==0) ? zReal60fps : 0;
        zRealPwhdr = (zRealPwhdr==1 || zRealPwhdr==0) ? zRealPwhdr : 0;
        zReal120fps = (zReal120fps==1 || zReal120fps==0) ? zReal120fps : 0;
        h264h265NotEqual = (h264h265NotEqual==1 || h264h265NotEqual==0) ? h264h265NotEqual : 0;
        zReal10bit = (zReal10bit==1 || zReal10bit==0) ? zReal10bit : 0;
        enable4k = (enable4k==1 || enable4k==0) ? enable4k : 0;

        // Bit positions: hdr720p 0, hdr1080p 1, hdr4k 2, hdrEnable 8, hdrEnable4k 9,
        // bfDiffResolution 10, drmEmbeddedVideo 12, enable4k 15, hdr10 16, zRealEnable 17,
        // zReal1080p 18, zReal2k 19, zReal4k 20, zReal60fps 21, zRealPwhdr 22, zReal120fps 25,
        // h264h265NotEqual 26, zReal10bit 27. Shifts bind tighter than |, so no inner parentheses
        // are needed. Example: hdrEnable = 1 and hdr1080p = 1 give 256 | 2 = 258.
        int  playAbility = ( drmEmbeddedVideo << 12 | bfDiffResolution << 10 | hdrEnable4k << 9
                | hdrEnable << 8 | hdr4k << 2 | hdr1080p << 1 | hdr720p | hdr10 << 16 | zRealEnable << 17 | zReal1080p << 18 | zReal2k << 19 | zReal4k << 20 | zReal60fps << 21 | zRealPwhdr << 22
                | zReal120fps << 25 | h264h265NotEqual << 26 | zReal10bit << 27 | enable4k << 15
        );
        UpsLog.info( "play_ability: " + playAbility );
        return playAbility ;
    }

    /**
     * Object.clone copies field by field, so extraParams and extraHeaders point to the same maps
     * in both objects, and changes to their contents show in both. Reassigning a field on the copy
     * leaves the original alone. The class implements Cloneable, so the exception is not thrown;
     * if it were, copy would stay null and null would be returned.
     */
    @Override
    public Object clone(){
        PlayRequestParams copy = null;
        try {
             copy = (PlayRequestParams)super.clone();
        } catch ( CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

}
