package app.ad.data;

import java.util.List;

import com.lib.data.model.GlobalModel;

/**
 * 广告数据：请求回调、投放信息、内容信息与第三方监测
 */
public class AdData {

    /** Corner radius of detail/list/history ad posters; 0: square corners */
    public static final int DETAIL_AD_ROUNDERR = 0;

    /**
     * 请求时带上的键（缓存与统计用）
     */
    public static class AdCallback {
        public String firstKeyPart;
        public String secondKeyPart;
    }

    /**
     * 投放信息（上报用）
     */
    public static class AdExtraInfo {
        public int adPuttingId;
        public int adOwnerId;
        public int adProjectId;
        public int adCreativeId;
        public String carouselDate;
        public int carouselRound;
    }

    /**
     * 第三方监测
     */
    public static class AdMonitor {
        public String monitorCode;
        public String monitorCodeClick;
        public String monitorCompany;
        public String monitorUaType;
        public String monitorUaValue;
        public String monitorType;

        @Override
        public String toString() {
            return "AdMonitor{monitorCode=" + monitorCode + ", monitorCodeClick=" + monitorCodeClick
                    + ", monitorCompany=" + monitorCompany + ", monitorUaType=" + monitorUaType
                    + ", monitorUaValue=" + monitorUaValue + ", monitorType=" + monitorType + "}";
        }
    }

    /**
     * 广告内容（跳转与展示）
     */
    public static class AdContentInfo {
        public String imgUrl;
        public String tagIconCode;
        public String tagUrl;
        public String markCode;
        public String title;
        public String sid;
        public String score;
        public String recommendInfo;
        public String programInfo;
        public GlobalModel.ProgramInfo virtualProgram;
        public String location;
        public String contentType;
        public String appContentType;
        public String from;
        public int linkType;
        public String linkValue;
        public String recommendType;
        public int sign;
        public String subType;
        public String isCloseBarrage;
        public String liveType;
        public String liveType2;
        public String copyLink;
        public String packageName;
        public int packageVersion;
        public String packageMd5;
        public String packageUrl;
        public int skipMode;
        public String jumpParameter;
        public int isCoverTag;
        public String styleType;
        public String tag;
        public int titleType;
        public int updateInfoType;
        public String selectSid;
        public int rightTagType;
        public String moduleCode;
        public String layoutCode;
        public String pageCode;
        public String shortDesc;
        public String poster;
    }

    /**
     * 一条广告的曝光数据
     */
    public static class AdExposureInfo {
        public AdExtraInfo extraInfo;
        public AdContentInfo contentInfo;
        public AdCallback callback;
        public int adCastedCount;
        public String adSource;
        public String creativeUrl;
        public int level;
        public int position;
        public String purchaseWay;
        public String template;
        public String qrCodeUrl;
        public int monitorTime;
        public List<AdMonitor> monitorList;
        public int jumpStatus;
        public int quietDownload;
        public int width;
        public int height;
    }

    /**
     * 首页、频道、列表页等位置的广告
     */
    public static class HomeAdInfo extends AdExposureInfo {
        public int sign;
        public String moduleCode;
        public String positionCode;
        public boolean isTopBanner;
        public boolean isBannerAd;
        public String textDefaultUrl;
        public String textFocusUrl;
        public String textGuideUrl;
    }

    /**
     * 详情页开屏（视频）广告
     */
    public static class AdInfo2 {
        public int adPuttingId;
        public String adSource;
        public int adOwnerId;
        public int adProjectId;
        public String template;
        public int adCreativeId;
        public String videoUrl;
        public List<AdMonitor> monitorList;
        public int monitorTime;
        public int width;
        public int height;
        public int jumpStatus;
        public String jumpWarn;
        public int skipEnable;
        public int skipTime;
        public String programTip;
        public int playDuration;
        public AdCallback callback;
    }
}
