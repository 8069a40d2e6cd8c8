package com.lib.data.table;

import java.util.List;

/**
 * Plain data holder for a single card. Field names mirror the JSON keys, so renaming a field
 * breaks parsing.
 */
public class EXCardInfo
{
    //枚举跳转方式
    public int linkType;
    //枚举跳转方式
    public String linkValue;
    //图片链接
    public String imgUrl;
    //标题
    public String title;
    //信息栏
    public String information;
    //海报角标图片URL
    public String markUrl;
    //右上角标图片URL
    public String tagUrl;
    //收看时长
    public int duration;
    //信息1
    public String info1;
    //信息2
    public String info2;
    //信息3
    public String info3;
    //全局唯一ID
    public String sid;
        /*专辑id*/
    public String selectSid;
    //父ID  保留
    public String parentSid;
    //数据类型
    public String contentType;
    //视图类型
    public int sign;
    //导演
    public String directorInfo;
    //明星
    public String actorInfo;
    //包名
    public String packageName;
    //	推荐值或其他推荐时使用的字段
    public String recommandInfo;
    //榜单的推荐角标类型
    public String recommendIconCode;
    //	榜单的标签角标类型
    public String tagIconCode;
    //0：本日，1：本周 2：本月
    public String dataType;
    //返回上层自定义专辑id
    public String markCode;
    /**
     * 返回上层自定义专辑id
     */
    public String prefectureCode;
    //点击收藏或本文用	枚举跳转方式
    public String restUri;
    //枚举跳转方式
    public int clickBehavier;
    //点击链接
    public String clickUrl;
    //子元素图片  非必填
    public List<PosterImg> posterImg;
    //海报角标码  非必填
    public String highLight;
    //右上角标码  非必填
    public String tag;
    //是否开启自动刷新  非必填
    public int autoRefresh;
    //发现频道配置码 非必填
    public String tableCode;
    //存储活动ID，根据活动ID为开机直播生产推送 非必填
    public String activityId;
    //榜单推荐类型 非必填
    public String recommendType;   //	01、01热度
    //榜单分数 非必填
    public String score;
    //开机直播是否是回看频道 非必填
    public String liveType;
    //无返回非必填
    public String elementCode;
    //无返回非必填
    public String styleType;
    //无返回非必填
    public String subType;
    //无返回非必填
    public String subContentType;
    //字段扩展
    public String jumpParameter;
    //	多层级信息  非必填
    public List<String> multiRecommendInfos;
    //  多维度的类型标签  非必填
    public String dataSource;
    public String gifUrl;
    //  角标位置
    public int rightTagType;
    //  标题位置
    public int titleType;
    //   多窗口直播跳转类型，点播是否播放片尾曲，非必填
    public int windowLinkType;
    //   多窗口直播跳转值，非必填
    public String windowLinkValue;
    //   多窗口直播内容类型，非必填
    public String windowContentType;
    //   直播频道类型，非必填    在电视端两个字段都放置此类型需要
    public String liveType2;
    /**
     * These fields carry no comment, and their meaning is not shown here.
     */
    public int    playButtonFlag;
    public int    updateInfoType;
    public String isCloseBarrage;
    public String isCoverTag;
    public String baseInfo;
    public String programInfo;
    /**
     * Only used when cards are merged, as described on EXVirtualCardInfo.
     */
    public List<EXVirtualCardInfo> virtualList;
}
