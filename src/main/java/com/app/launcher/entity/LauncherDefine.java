/*
 * Launcher-wide constants grouped into nested interfaces and one enum: string codes for tabs,
 * interfaces and message types, and int codes for scenarios, actions, tasks, feedback and
 * presenter lifecycle states. No class here has behaviour; the values are distinct within each
 * group, and matching codes in different groups carry no shared meaning.
 */
package com.app.launcher.entity;

public class LauncherDefine {
    public interface TABCODE{
        public static final String  SHORTVIDEOCODE  ="short_video";//短视频
        public static final String  GOODRECOMMEDATIONCODE    ="lp_hot_key_words";//好剧推荐场景码
        public static final String MYACCOUNT = "myAccount";//初始化显示
    }
    /**
     * An enum rather than int constants, so presenter kinds are type-checked and their ordinals
     * follow declaration order, starting at 0.
     */
    public enum PresenterType{
        LAUNCHERWIDGETPRESENTER,
        LAUNCHERSTUSBARPRESENTER,
        LAUNCHERMENUPRESENTER,
        LAUNCHERTIPSPRESENTER,
    }
    /**
     * Scenario codes run contiguously from 0 to 5.
     */
    public interface SCENARIOTYPE{
        public static final int APPSTART=0;//apk启动
        public static final int REGIONALBLOCK=1;//地区屏蔽轮询
        public static final int NETWORKCHANGE=2;//网络状态变化
        public static final int LONGCONNECTIONNOTICE =3;//长连消息通知
        public static final int CMSPOLLING=4;//推荐信息 焦点图数据轮询
        public static final int CONSUMPTIONFINISH=5;//开屏广告消耗完成
    }
    public interface InterfaceDefine{
        public static final String INTERESTRECOMMEND ="interestrecommend";//大数据接口
        public static final String HOMERECOMMENDCMS ="homeRecommendCms";//首页推荐接口
    }
    public interface LongMessageType{
        public static final String CMSRECOMMEND ="youku_cms_1_all_homepage";
        public static final String INTERESTBIGDATA ="usee_ai_homePagePersonal_default";//大数据
        public static final String PORTALRECOMMEND ="usee_ai_portalRecommend_default";//精准推荐
    }
    /**
     * Action codes skip 2: they run 0, 1, then 3 to 10, so an array indexed by them would need
     * eleven slots with one unused.
     */
    public interface ActionType{
        public static final int CMSANDBIG =0;//拉CMS数据和大数据
        public static final int CMSONLY =1;//只拉CMS数据
        public static final int SETIAL =3;//拉大数据
        public static final int REMOVEBIGDATATEMPLATE =4;//移除大数据模板
        public static final int REMOVEINTERESTRECOMMEND =5;//移除有兴趣的都在看
        public static final int UPDATERECENTLYWATCHEDINFO =6;//更新最近看过的信息
        public static final int UPDATEACCCOUTINFO =7;//更新账户信息
        public static final int UPDATEUNREADMESSAGE =8;// 更新信息红点
        public static final int UPDATEOTAUPDATEINFO =9;// 更新软件升级信息
        public static final int SIMPLIFYMODE =10;// 精简模式
    }
    /**
     * Task codes run contiguously from 0 to 5.
     */
    public interface TaskType{
        public  static  final  int DATAFAULTTOLERANCE=0;
        public  static final int JOINDATA=1;//融入
        public  static final int TOHEAVYDATA=2; // 去重
        public  static final int CONSUMPTIONDATA=3; // 消费数据
        public  static final int SEIALALLDATA=4; // 整理所有数据
        public  static final int REMOVEDATA=5; // 清除缓存数据
    }
    public interface FeedbackType{
        public static final int CONSUMPTIONCALL=0;
        public static final int DEADLWITHDATACALL=1;
    }
    /**
     * Lifecycle states start at 1, so an int field left at its default of 0 matches none of them.
     */
    public interface PresenterLifeCycle{
        public static final int STATUS_ONRESUME=1;
        public static final int STATUS_ONSTOP=2;
        public static final int STATUS_ONUPDATE=3;
        public static final int STATUS_ONLEASE=4;
    }
    public static final String IMG_TAG="launcherImg";
    /**
     * Unlike every other value here, this one is not final, so its starting value of 1630 can be
     * reassigned at runtime.
     */
    public static int launcherRequestCode = 1630;
}
