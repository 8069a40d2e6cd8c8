/*
 * Sends app analytics events through the static ObtarenAgent API. initSdk configures the agent
 * with an app key, a channel, an upload address and a set of fixed super properties. Each upload
 * method builds a HashMap of event properties and passes it to ObtarenAgent.track under a fixed
 * event name. The button helpers turn item types, link types and button titles into a desc string
 * and all end in uploadBtnClick. Login handling links the agent identity to the account's userId
 * and refreshes the shared cached distinctId, and each upload method catches any Exception and
 * only logs it.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.obtaren.ObtarenAgent;
import com.obtaren.ObtarenConfig;
import com.obtaren.utils.InternalAgent;
import com.lib.data.model.GlobalDBDefine;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import account.AccountManager;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.detail.data.ProgramInfo;
import app.remoteconfig.AppConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 易观统计工具类
 */
public class StatisticSdkHelper {
   /**
    * Log tag passed to every LogService.publish call in this class; its text differs from the
    * class name, so search logs for this string rather than the class name.
    */
   public static final String TAG = "StatisticSdkUtil";
   /**
    * Code-to-name table filled by getPageTypeName on its first use, and again whenever it is found
    * null or empty.
    */
   public static Map<Integer, String> pageTypeNames;
   /**
    * Cached agent distinct id: getDistinctId fills it only while it is empty, but uploadLogin and
    * aliasAccount overwrite it from the agent every time they run.
    */
   public static String distinctId;

   public static String getDistinctId() {
      // Null and empty both count as unset, so an empty id returned by the agent is asked for
      // again on the next call.
      if (TextUtils.isEmpty(distinctId)) {
         // Once a value is cached it is returned without asking the agent, until uploadLogin or
         // aliasAccount store a fresh one.
         distinctId = ObtarenAgent.getDistinctId(CommonUtil.getAppContext());
      }
      return distinctId;
   }

   /**
    * 初始化sdk
    */
   public static void initSdk() {
      // One try wraps the whole setup, so an exception in any step skips every later step,
      // possibly including ObtarenAgent.init itself, and leaves only a log line.
      try {
         ServiceManager.getLogService().publish(TAG, "init");
         String APP_KEY = "YOUR_OBTAREN_APP_KEY";
         AppConfig config = AppShareManager.getInstance().getPlayerSettings();
         // A null settings object or an empty shareContent keeps the built-in key; a non-empty
         // shareContent replaces it and is logged before the final key is logged again.
         if (config != null && !TextUtils.isEmpty(config.shareContent)) {
            APP_KEY = config.shareContent;
            ServiceManager.getLogService().publish(TAG, "init config APP_KEY:" + APP_KEY);
         }
         ServiceManager.getLogService().publish(TAG, "init APP_KEY:" + APP_KEY);
         String uploadUrl;
         uploadUrl = "http://stats.example/";
         //配置上传地址
         uploadUrl = CommonUtil.getSpecialDomainUrl(uploadUrl, "yiguanUploadUrl");
         ServiceManager.getLogService().publish(TAG, "init final uploadUrl = " + uploadUrl);
         Context context = CommonUtil.getAppContext();
         //设置SDK的调试模式
         int debugMode = 0;

         // Debug mode is set before ObtarenAgent.init, so the level is already in effect when the
         // SDK starts.
         ObtarenAgent.setDebugMode(context, debugMode);
         ServiceManager.getLogService().publish(TAG, "init debugMode:" + debugMode);
         // The app key, channel and click auto-tracking are all set on this config object, so any
         // change to them must happen before it is passed to ObtarenAgent.init.
         ObtarenConfig obtarenConfig = new ObtarenConfig();
         obtarenConfig.setAppKey(APP_KEY);
         String channel = "";
         // Channel lookup has its own try, so a failure here still lets init run, with the channel
         // left as the empty string.
         try {
            channel = CommonUtil.getChannelNo();
         } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "init getAppChannelNo exception:" + e.getMessage());
         }
         ServiceManager.getLogService().publish(TAG, "init getAppChannelNo:" + channel);
         obtarenConfig.setChannel(channel);
         obtarenConfig.setAutoTrackClick(true);
         //初始化sdk
         ObtarenAgent.init(context, obtarenConfig);
         //设置上传地址到易观统计自定义服务
         ObtarenAgent.setUploadURL(context, uploadUrl);
         // The device id lookup falls back the same way, and youshimao_id is still registered,
         // with an empty value, when the lookup throws.
         String youshimaoId = "";
         try {//设置游视猫id
            youshimaoId = CommonUtil.getDeviceId();
         } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().publish(TAG, "init getDeviceID exception:" + e.getMessage());
         }
         ServiceManager.getLogService().publish(TAG, "init set youshimao_id:" + youshimaoId);
         // The super properties are registered only after init and setUploadURL. Apart from
         // youshimao_id, each value is a fixed string: "0" for the four module and version fields
         // and "UTV" for data_port.
         ObtarenAgent.registerSuperProperty(context, "youshimao_id", youshimaoId);
         //设置遥控器模块类型
         ObtarenAgent.registerSuperProperty(context, "module_type", "0");
         //设置用户等级类型
         ObtarenAgent.registerSuperProperty(context, "grade", "0");
         //设置内容装配容器
         ObtarenAgent.registerSuperProperty(context, "content_module", "0");
         //设置h5页面版本
         ObtarenAgent.registerSuperProperty(context, "h5_version", "0");
         //设置厂商信息
         ObtarenAgent.registerSuperProperty(context, "data_port", "UTV");
      } catch (Exception e) {
         e.printStackTrace();
         // Reaching this catch can mean the agent was never initialised, because the exception may
         // have come before ObtarenAgent.init.
         ServiceManager.getLogService().publish(TAG, "init exception:" + e.getMessage());
      }
   }

   /**
    * Turns AccountManager's logged-in state into the string form used in event properties: "1"
    * when logged in, "0" otherwise.
    */
   public static String getLoginFlag() {
      return AccountManager.getInstance().isLoggedIn() ? "1" : "0";
   }

   /**
    * Millisecond time from the app's time service as a decimal string, so 12345 becomes "12345".
    */
   public static String getTimestamp() {
      return ServiceManager.getTimeService().getMillis() + "";
   }

   /**
    * 登录统计
    * @param accountInfo
    */
   public static void checkLoginStatus(GlobalDBDefine.AccountInfo accountInfo) {
      // aliasAccount runs only when InternalAgent.getLogin returns false; a true result skips
      // aliasing and just logs it.
      try {
         boolean isInit = InternalAgent.getLogin(CommonUtil.getAppContext());
         ServiceManager.getLogService().publish(TAG, "checkSdkLoginStatus getLogin:" + isInit);
         if (!isInit) {
            aliasAccount(accountInfo);
         }
      } catch (Exception e) {
         e.printStackTrace();
         ServiceManager.getLogService().publish(TAG, "checkSdkLoginStatus exception:" + e.getMessage());
      }
   }

   /**
    * 上传登录事件
    * @param isSuccess      是否登录成功
    * @param accountInfo    用户信息
    */
   public static void uploadLogin(boolean isSuccess, GlobalDBDefine.AccountInfo accountInfo) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadLogin loginSuccess:" + isSuccess);
         // distinctId is refreshed at the start of the call, before any alias, so it holds the id
         // the agent reported before this login.
         distinctId = ObtarenAgent.getDistinctId(CommonUtil.getAppContext());

         Map<String, Object> map = new HashMap<>();
         // Aliasing and login_in_method happen only on success with a non-empty userId, and the
         // alias comes before the login_in event is tracked. A failed login, a null account or an
         // empty userId sends login_in with is_success alone.
         if (isSuccess) {
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.userId)) {
               // 重新关联新用户身份,指定用户id
               aliasAccount(accountInfo);
               // 用户登录方式
               map.put("login_in_method", accountInfo.loginType);
            }
         }
         // 用户是否登录成功
         map.put("is_success", isSuccess);
         // 上传用户登录事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "login_in", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadLogin exception:" + e.getMessage());
      }
   }

   /**
    * 查看会员付费页面
    * @param generalId
    * @param generalName
    * @param type
    * @param sourceLocation
    */
   public static void uploadViewVipPayDetail(String generalId, String generalName, String type, String sourceLocation) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadViewVipPayDetail generalId:" + generalId + " generalName:" + generalName);
         // The four arguments are put as given, null included, so the view_vip_pay_detail event
         // always carries all four keys.
         Map<String, Object> map = new HashMap<>();
         // 存放会员服务标示包含包名，例如"vip_1_mtv"，多个服务间以逗号分隔
         map.put("general_id", generalId);
         // 展示的会员服务名称，例如"优视包月"，多个名称间以逗号分隔
         map.put("general_name", generalName);
         // 支付场景类型，例如"view_vip_pay_detail（资产页登录）","view_vip_pay_detail（资产页充值）","view_vip_pay_detail（点播详情页）"等
         map.put("type", type);
         // 触发界面，例如"首页","频道页"等
         map.put("source_location", sourceLocation);
         // 上传查看会员付费页面事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "view_vip_pay_detail", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadViewVipPayDetail exception:" + e.getMessage());
      }
   }

   public static void aliasAccount(GlobalDBDefine.AccountInfo accountInfo) {
      try {
         ServiceManager.getLogService().publish(TAG, "alias start");
         // The cached id is read before alias is called, so after an alias distinctId still holds
         // the pre-alias id until it is fetched again.
         distinctId = ObtarenAgent.getDistinctId(CommonUtil.getAppContext());
         // 游客在未登录的时候，用于标识用户唯一的id，例如设备id
         // 用户登录后，用于重新关联的新id，例如用户账号 ID
         if (accountInfo != null && !TextUtils.isEmpty(accountInfo.userId)) {
            ServiceManager.getLogService().publish(TAG, "alias accountId:" + accountInfo.userId);
            // With a null account or an empty userId this method only refreshes distinctId and
            // logs, and no alias is made.
            ObtarenAgent.alias(CommonUtil.getAppContext(), accountInfo.userId);
         }
      } catch (Exception e) {
         e.printStackTrace();
         ServiceManager.getLogService().publish(TAG, "alias exception:" + e.getMessage());
      }
   }

   /**
    * 上传搜索结果展示
    * @param keyWord 搜索文字
    * @param keyWordType 关键词来源"本地"或"默认关键词""用户输入关键词"
    * @param resultNum 搜索内容的数量
    */
   public static void uploadSearchResultDisplay(String keyWord,String keyWordType, int resultNum) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadSearchResultDisplay keyWord:" + keyWord + " keyWordType:" + keyWordType);
         // is_there_result is derived from resultNum: 0 gives false, and any other value, negative
         // included, gives true. For example, resultNum 5 sends is_there_result true and
         // result_num 5.
         Map<String, Object> map = new HashMap<>();
         // 搜索文字
         map.put("key_word", keyWord);
         // 关键词来源"本地""默认关键词""用户输入关键词"
         map.put("key_word_type", keyWordType);
         // 是否有搜索结果
         map.put("is_there_result", resultNum!=0);
         // 搜索匹配量
         map.put("result_num", resultNum);
         // 上传搜索结果展示事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "search_result_display", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadSearchResultDisplay exception:" + e.getMessage());
      }
   }

   /**
    * Shares the key_word and key_word_type keys with search_result_display, and sends seriesTitle
    * under the series_name key.
    */
   public static void uploadSearchResultClick(String keyWord,String keyWordType,String seriesId,String seriesTitle) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadSearchResultClick keyWord:" + keyWord + " keyWordType:" + keyWordType);
         Map<String, Object> map = new HashMap<>();
         // 搜索文字
         map.put("key_word", keyWord);
         // 关键词来源"本地""默认关键词""用户输入关键词"
         map.put("key_word_type", keyWordType);
         // 剧集id
         map.put("series_id", seriesId);
         // 剧集名称
         map.put("series_name", seriesTitle);
         // 上传搜索结果点击事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "search_result_click", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadSearchResultClick exception:" + e.getMessage());
      }
   }

   /**
    * 上传扫码支付事件
    * @param generalId
    * @param generalName
    * @param type
    * @param sourceLocation
    * @param itemId
    * @param vipType
    * @param vipPrice
    */
   public static void uploadScanPayQrCode(String generalId, String generalName, String type, String sourceLocation,
                                          String itemId,
                                          String vipType, String vipPrice) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadScanPayQrCode generalId:" + generalId + " generalName:" + generalName);
         Map<String, Object> map = new HashMap<>();
         // 存放会员服务标示包含包名，例如"vip_1_mtv"，多个服务间以逗号分隔
         map.put("general_id", generalId);
         // 展示的会员服务名称，例如"优视包月"，多个名称间以逗号分隔
         map.put("general_name", generalName);
         // 支付场景类型，例如"view_vip_pay_detail（资产页登录）","view_vip_pay_detail（资产页充值）","view_vip_pay_detail（点播详情页）"等
         map.put("type", type);
         // 触发界面，例如"首页","频道页"等
         map.put("source_location", sourceLocation);
         // 会员服务id
         map.put("item_id", itemId);
         // 会员类型
         map.put("vip_type", vipType);
         // A parse failure is caught locally, so the event is still sent. Text such as "19.9" is
         // sent as the float 19.9, while null or text such as "abc" is sent as -1 and the parse
         // message is logged.
         try{
            // 价格
            map.put("vip_price", Float.parseFloat(vipPrice));
         }catch (Exception e){
            map.put("vip_price", -1);
            ServiceManager.getLogService().publish(TAG, "uploadScanPayQrCode Float parseFloat :" + e.getMessage());
         }
         // 是否支付成功
         map.put("is_success", true);
         // 支付失败原因
         map.put("reason", "");
         // 上传扫码支付事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "scan_pay_qrcode", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadScanPayQrCode exception:" + e.getMessage());
      }
   }

   /**
    * All five values go in unchanged; series_title is sent under series_name, and is_vip is boxed
    * as a Boolean.
    */
   public static void uploadViewSeriesDetail(String refer_series_id, String refer_series_name, String series_id, String series_title, boolean is_vip){
      try {
         ServiceManager.getLogService().publish(TAG, "uploadViewSeriesDetail sid:" + series_id + " title:" + series_title);
         Map<String, Object> map = new HashMap<>();
         // 引用剧集id
         map.put("refer_series_id", refer_series_id);
         // 引用剧集名称
         map.put("refer_series_name", refer_series_name);
         // 剧集id
         map.put("series_id", series_id);
         // 剧集名称
         map.put("series_name", series_title);
         // vip剧集判断
         map.put("is_vip", is_vip);

         // 上传剧集详情查看事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "view_series_detail", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadViewSeriesDetail exception:" + e.getMessage());
      }
   }

   /**
    * Tracked under the event name video_open. sid, series_title, vid and title go under the
    * series_id, series_name, video_id and video_name keys, and video_length is sent as the int
    * given, with no conversion here.
    */
   public static void uploadStartPlay(String play_module, String sid, String series_title, String vid, String title, boolean is_vip, boolean is_vip_video, int video_length){
      try {
         ServiceManager.getLogService().publish(TAG, "uploadStartPlay sid:" + sid + " title:" + series_title);
         Map<String, Object> map = new HashMap<>();
         // 播放入口模块名称
         map.put("play_module", play_module);
         // 剧集id
         map.put("series_id", sid);
         // 剧集名称
         map.put("series_name", series_title);
         // 视频id
         map.put("video_id", vid);
         //视频名称(视频名)
         map.put("video_name", title);
         // vip剧集判断
         map.put("is_vip", is_vip);
         // vip视频判断
         map.put("is_vip_video", is_vip_video);
         // 视频长度
         map.put("video_length", video_length);

         // 视频播放事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "video_open", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadStartPlay exception:" + e.getMessage());
      }
   }

   public static String getPlatform() {
      return "Android";
   }

   public static void uploadChannelNaviBtnClick(GlobalModel.ThemeInfo.ThemeItem item) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadChannelNaviBtnClick");
         String desc = "";
         // itemType 2 gives channel_search and 6 gives channel_filter. Any other type leaves desc
         // empty, but the click is still uploaded; for example, itemType 3 sends desc "" with the
         // item's title. A null item throws here and ends in the catch, so nothing is tracked.
         switch (item.itemType) {
            case 2:// 搜索
               desc = "channel_search";
               break;
            case 6:// 类目
               desc = "channel_filter";
               break;
         }
         // The page title is the localized channel-page string, and the item's own title becomes
         // btn_name.
         uploadBtnClick(desc, ResManager.getInstance().getString(R.string.statistic_sdk_title_channel), item.title);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadChannelNaviBtnClick exception:" + e.getMessage());
      }
   }

   public static void uploadLauncherBtnClick(CardInfo entity) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadLauncherBtnClick");
         String desc = "";
         // linkType 80 gives home_search and 58 gives home_open_vip; any other link type still
         // uploads the click, with an empty desc and the localized home-page title.
         switch (entity.linkType) {
            case 80:// 搜索
               desc = "home_search";
               break;
            case 58:// 开会员
               desc = "home_open_vip";
               break;
            default:
               break;
         }
         uploadBtnClick(desc, ResManager.getInstance().getString(R.string.statistic_sdk_title_home), entity.title);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadLauncherBtnClick exception:" + e.getMessage());
      }
   }

   /**
    * 上传频道页面导航操作日志
    * @param action
    * @param linkType
    * @param fromPageTitle
    * @param title
    */
   public static void uploadToolBarBtnClick(String action, int linkType, String fromPageTitle,
                                            String title) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadToolBarBtnClick");
         // A non-empty action replaces the caller's fromPageTitle with the channel-page title,
         // while a null or empty action keeps it. The same action then picks the detail or channel
         // name table in getChannelBtnName.
         if (!TextUtils.isEmpty(action)) {// 当action不为空，直接使用频道页
            fromPageTitle = ResManager.getInstance().getString(R.string.statistic_sdk_title_channel);
         }
         uploadBtnClick(getChannelBtnName(action, linkType), fromPageTitle, title);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadToolBarBtnClick exception:" + e.getMessage());
      }
   }

   public static void uploadDetailBtnClick(ProgramInfo sourceData, String title) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadDetailBtnClick");
         // A null sourceData ends the call after the start log, before any event is built, because
         // its title is needed as the page title.
         if (sourceData == null) {
            return;
         }
         String desc = "";
         // title is compared with four localized button labels in turn, and the first match sets
         // desc. An unmatched or null title leaves desc empty, but the click is still tracked.
         if (ResManager.getInstance().getString(R.string.statistic_sdk_detail_btn_collect).equals(title)) {// 收藏
            desc = "detail_collect";
         } else if (ResManager.getInstance().getString(R.string.statistic_sdk_detail_btn_cancel_collect)
                 .equals(title)) {// 取消收藏
            desc = "detail_cancel_collect";
         } else if (ResManager.getInstance().getString(R.string.detail_purchase_vip).equals(title)) {// 开通会员
            desc = "detail_open_vip";
         } else if (ResManager.getInstance().getString(R.string.detail_repurchase_vip).equals(title)) {// 再次开通会员
            desc = "detail_repurchase_vip";
         }
         uploadBtnClick(desc, sourceData.title, title);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadDetailBtnClick exception:" + e.getMessage());
      }
   }

   /**
    * 上传按钮点击事件自定义事件
    * @param desc
    * @param title
    * @param btnName
    */
   public static void uploadBtnClick(String desc, String title, String btnName) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadBtnClick");
         // Every button event from the helpers above ends here. $url is the same fixed activity
         // class name whatever page raised the click, and title and btnName go under $title and
         // btn_name.
         Map<String, Object> map = new HashMap<>();
         // 描述
         map.put("desc", desc);
         //activity的名字或页面名字
         map.put("$title", title);
         // 将点击的TabName作为自定义属性传入,可作为统计业务的依据.
         map.put("btn_name", btnName);
         // url一般传入activity的名字或页面名字
         map.put("$url", "com.lib.control.activity.SingleActivity");
         // 上传自定义页面点击事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "btn_click", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadBtnClick exception:" + e.getMessage());
      }
   }

   /**
    * A null or empty action selects the detail_ names (61, 98, 80, 58) and any other action the
    * channel_ names (98, 80, 58); unlisted codes return "". For example, action null with 61 gives
    * detail_btn_login, while action "x" with 61 gives "", because 61 is not in the channel table.
    */
   public static String getChannelBtnName(String action, int linkType) {
      String name = "";
      if (TextUtils.isEmpty(action)) {
         switch (linkType) {
            case 61:
               //来源为详情页
               name = "detail_btn_login";
               break;
            case 98:
               //来源详情页
               name = "detail_btn_home";
               break;
            case 80:  //来源详情页
               name = "detail_btn_search";
               break;
            case 58:  //来源详情页
               name = "detail_btn_open_vip";
               break;
         }
      } else {
         switch (linkType) {
            case 98:  //来源频道页
               name = "channel_btn_home";
               break;
            case 80:
               name = "channel_btn_search";
               break;
            case 58: // VIP展示页
               name = "channel_btn_open_vip";
               break;
         }
      }
      return name;
   }

   /**
    * 上传日志资源点击事件.
    * @param resourceModuleName 资源位名称
    * @param behavior 资源位编码
    * @param id 推荐位位次
    * @param linkType 跳转类型
    * @param btnName 推荐内容id
    * @param title 推荐位名称
    */
   public static void uploadResourceClick(String resourceModuleName, String behavior, int id, int linkType, String btnName, String title) {
      try {
         ServiceManager.getLogService().publish(TAG, "uploadResourceClick");
         Map<String, Object> map = new HashMap<>();
         // 资源位名称
         map.put("resource_module_name", resourceModuleName);
         // 资源位编码
         map.put("resource_code", behavior);
         // 推荐位位次
         map.put("rank", id);
         // 推荐位名称
         map.put("resource_name", title);
         // 推荐内容id
         map.put("resource_content_id", btnName);

         // The four content fields default to empty strings, so every resource_click event carries
         // all of them whatever the link type.
         String seriesId = "";
         String seriesName = "";
         String videoId = "";
         String videoName = "";
         // linkType 1 copies btnName and title into the series fields and 95 copies them into the
         // video fields. For example, 95 with btnName "v1" and title "T" sends video_id v1,
         // video_name T and empty series fields. The same linkType is passed to getPageTypeName
         // for jump_to_pagetype.
         switch (linkType) {
            case 1:   // 剧集
               seriesName = title;
               seriesId = btnName;
               break;
            case 95:// 视频
               videoId = btnName;
               videoName = title;
               break;
            default:
               break;
         }
         // 推荐资源剧集id
         map.put("series_id", seriesId);
         // 推荐资源剧集名称名称
         map.put("series_name", seriesName);
         // 推荐资源视频id
         map.put("video_id", videoId);
         // 推荐资源视频名称
         map.put("video_name", videoName);
         // 跳转到的内容类型
         map.put("jump_to_pagetype", getPageTypeName(linkType));
         // url
         map.put("$url", "com.lib.control.activity.SingleActivity");
         // The page title comes from BiLogHelper's current page name, not from the caller. Only
         // HomeActivity, VodActivity and MemberCenterActivity map to localized titles; any other
         // name, or null, sends an empty $title.
         String currentActName = BiLogHelper.getInstance().getCurrentPageName();
         String pageTitle = "";
         if ("HomeActivity".equals(currentActName)) {
            pageTitle = ResManager.getInstance().getString(R.string.statistic_sdk_title_home);
         } else if ("VodActivity".equals(currentActName)) {
            pageTitle = ResManager.getInstance().getString(R.string.statistic_sdk_title_channel);
         } else if ("MemberCenterActivity".equals(currentActName)) {
            pageTitle = ResManager.getInstance().getString(R.string.statistic_sdk_title_member);
         }
         //activity的名字或页面名字
         map.put("$title", pageTitle);
         // 上传推荐资源点击事件
         ObtarenAgent.track(CommonUtil.getAppContext(), "resource_click", map);
      } catch (Exception e) {
         e.getMessage();
         ServiceManager.getLogService().publish(TAG, "uploadResourceClick exception:" + e.getMessage());
      }
   }

   public static String getPageTypeName(int code) {
      // The table is built on the first call and rebuilt whenever it is null or empty, so clearing
      // it elsewhere only causes a rebuild on the next lookup.
      if (pageTypeNames == null || pageTypeNames.isEmpty()) {
         // Keys are link-type codes, the same codes switched on elsewhere here: 1 and 95 in
         // uploadResourceClick, and 58, 80 and 98 in the button-name helpers.
         pageTypeNames = new HashMap<>();
         pageTypeNames.put(1, "PROGRAM"); // 剧集
         pageTypeNames.put(4, "SUBJECT"); //专题
         pageTypeNames.put(12, "WEBPAGE"); //webpage
         pageTypeNames.put(17, "SITETREESEARCH"); //sitetreesearch
         pageTypeNames.put(18, "APPRECOMMEND"); //apprecommend
         pageTypeNames.put(28, "PICTURE"); //picture
         pageTypeNames.put(35, "PROGRAM_LIST"); //program_list
         pageTypeNames.put(58, "MEMBER_CHARGE_PAGE"); //会员充值页
         pageTypeNames.put(60, "MEMBER_CENTER_PAGE"); //会员中心页
         pageTypeNames.put(61, "MEMBER_LOGIN_PAGE"); //会员登录页
         pageTypeNames.put(64, "APP_DETAIL");
         pageTypeNames.put(65, "JUMP_APP");
         pageTypeNames.put(69, "ACTORRELEVANCE");
         pageTypeNames.put(76, "MYCENTER");
         pageTypeNames.put(78, "SETTING");
         pageTypeNames.put(80, "SEARCH");
         pageTypeNames.put(85, "MESSAGE_CENTER");
         pageTypeNames.put(91, "SMALL_VIDEO");
         pageTypeNames.put(95, "RECOMMEND_VIDEO"); //recommend_video
         pageTypeNames.put(96, "RECOMMEND_EPSIODE"); //回看详情页
         pageTypeNames.put(98, "LAUNCHER"); //主界面
         pageTypeNames.put(7, "LIVECHANNEL"); //直播点播
         pageTypeNames.put(27, "LIVEPAGE"); //直播播放页
         pageTypeNames.put(33, "SPORTS_LIVE"); // 赛事赛程
         pageTypeNames.put(59, "MEMBER_WEB_PAGE"); //会员h5页面
         pageTypeNames.put(84,"CAROUSEL");//轮播图进来
      }
      // An unknown code returns "" rather than null; for example, 2 is not in the table and yields
      // "", while 95 yields RECOMMEND_VIDEO.
      if (pageTypeNames.containsKey(code)) {
         return pageTypeNames.get(code);
      }
      return "";
   }
}
