/*
 * Gathers shared data definitions for the database: its name and row limit, default value strings,
 * a cache table name, and plain holder classes for accounts, media, sessions, payment status and
 * database requests. The holders carry only public fields; the only behavior is AccountInfo
 * ordering itself by updateTime. DbOperationRequest pairs an ENUM_DBOPERATION with an untyped
 * payload, and ResultHolder carries back success and cancel flags, a message and untyped data.
 */
package com.lib.data.model;

import com.lib.util.classToJson.JsonAnnotation;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class GlobalDBDefine {
    /**
     * 数据库名
     */
    public static final String DB_NAME = "utv_data_release";
    /**
     * 一个表格最大的行数
     */
    public static final int MAX_ROW = 200;
    /**
     * 默认整型值
     */
    public static final String DEFAULT_INTEGER_VALUE = "0,0,0,0,0,";
    /**
     * 默认的长整数
     */
    public static final String DEFAULT_LONG_VALUE = "0,0";
    /**
     * 默认布尔值
     */
    public static final String DEFAULT_BOOLEAN_VALUE = "0,0,0,0,0,";
    /**
     * 默认文本值
     */
    public static final String DEFAULT_TEXT_VALUE = "'','','','','',";

    public static class TableDefine2 {

        /**
         * 数据缓存表
         */
        public static final String TABLE_CACHE_MAINDATA = "cache_mainHttpData";
    }

    /**
     * The annotations give the class ID and each field's JSON name and type for the classToJson
     * utility; every field starts as an empty string rather than null.
     */
    @JsonAnnotation(classID = "AccountInfoThird")
    public static class AccountInfoThird implements Serializable {
        @JsonAnnotation(name = "source", type = JsonAnnotation.Type.String)
        public String source = "";
        @JsonAnnotation(name = "nickname", type = JsonAnnotation.Type.String)
        public String nickname = "";
        @JsonAnnotation(name = "icon", type = JsonAnnotation.Type.String)
        public String icon = "";
    }

    /**
     * Sorting a list of accounts puts the most recently updated first.
     */
    public static class AccountInfo implements Comparable<AccountInfo>{
        /**
         * 账号id
         */
        public String userId = "";
        /**
         * 账号昵称
         */
        public String userName = "";

        public String portrait = "";

        public String nickName = "";

        /**
         * 账号标记
         */
        public String account;

        /**
         * 短信验证码
         */
        public String token = "";

        /**
         * 更新时间
         */
        public long updateTime = 0;
        /**
         * 是否登录过
         */
        public boolean loggedIn = true;

        /**
         * vip标识
         */
        public String vipTitle = "";

        public String vipExpire = "";

        public long pointBalance = 0;

        public String deviceId="";

        /**
         * 地区
         */
        public String area = "";
        /**
         * 邮箱
         */
        public String email = "";
        /**
         * 性别
         */
        public String sex = "";

        /**
         * Defaults to "phone", the same value as LoginCode.LOGIN_CODE_PHONE.
         */
        public String loginType ="phone";

        /**
         * 会话信息
         */
        public SessionInfo session;

        /**
         * 绑定帐号
         */
        public List<AccountInfoThird> boundAccounts;
        public List<AccountInfoThird> thirdAccounts;

        @Override
        public int compareTo(AccountInfo another) {
            // Uses comparisons instead of subtracting, so no long-to-int overflow can flip the
            // sign. Example: 200 against 100 returns -1, so the entry with updateTime 200 sorts
            // first.
            return updateTime>another.updateTime?-1:updateTime<another.updateTime?1:0;//定义时间大的在前需要排在小的前边
        }
    }

    /**
     * Plain media holder whose fields stay null or zero until set; extraInfo is the only one that
     * starts as an empty string.
     */
    public static class MediaInfo2 {
        /**
         * 账号标记
         */
        public String account;
        public String itemTitle;
        public String subtitle;
        public String itemDescription;
        public int mediaType;
        /**
         * 封面
         */
        public String coverUrl;
        public String coverPortraitUrl;
        public String quality;
        public String posterUrl;
        /**
         * 视频地址
         */
        public String sourceUrl;
        /**
         * 导演
         */
        public String director;
        /**
         * 演职员
         */
        public String actors;
        /**
         * 分类
         */
        public String genre;
        public String year;
        /**
         * 上映地区
         */
        public String region;
        /**
         * 语言
         */
        public String language;
        /**
         * 时长
         */
        public String duration;
        /**
         * 文件大小
         */
        public long fileSize;
        /**
         * 标志
         */
        public boolean isFree;

        public String extraInfo = "";
    }

    /**
     * 请求操作参数
     */
    public static class DbOperationRequest {
        //操作参数类型
        public ENUM_DBOPERATION operation;
        //参数数据
        public Object payload;
    }

    /**
     * Nine operations on account records, grouped as add, three kinds of delete, update and four
     * kinds of query.
     */
    public enum ENUM_DBOPERATION {
        //增删改查
        OPERATION_ACCOUNT_ADD_ACCOUNT,
        OPERATION_ACCOUNT_DEL_ITEM,
        OPERATION_ACCOUNT_DEL_ALLITEM,
        OPERATION_ACCOUNT_DEL_INVALID_ITEMS,
        OPERATION_ACCOUNT_UPDATE_ITEM,
        OPERATION_ACCOUNT_QUERY_COUNT,
        OPERATION_ACCOUNT_QUERY_ITEM_EXIST,
        OPERATION_ACCOUNT_QUERY_ALL_ITEM,
        OPERATION_ACCOUNT_QUERY_ITEM_INFO
    }

    /**
     * Both flags start false, so a result counts as neither successful nor cancelled until a
     * handler sets one.
     */
    public static class ResultHolder {

        public String message;

        public boolean cancelled = false;

        public boolean success = false;

        public Object data;
    }

    /**
     * Only description starts empty; title and content stay null and both times start at 0.
     */
    public static class TimedItem {

        /**
         * 标题
         */
        public String title;
        /**
         * 备注
         */
        public String description = "";

        /**
         * 数据
         */
        public String content;
        /**
         * 开始时间
         */
        public long startTime;
        /**
         * 结束时间
         */
        public long endTime;
    }
    /**
     * The id and key start as empty strings and expiresIn at 0.
     */
    public static class SessionInfo {
        public String sessionId = "";
        public String sessionKey = "";
        public int expiresIn;
    }
    public static class SelectableItem {
        public String title;
        public String url;
        public boolean selected;
    }
    /**
     * Integer VIP codes 0 to 2; AccountInfo keeps its VIP marker as the string vipTitle, not as
     * one of these codes.
     */
    public static class VipType{
        public static final int COMMON_TYPE =0;  //0：普通用户
        public static final int YELLOW_VIP =1;  //1：黄金用户
        public static final int BLUE_VIP =2;  //2：蓝钻用户
    }
    public static class TextDefaults {
        public String text = "";
        public String hint = "";
    }

    /**
     * String codes for AccountInfo.loginType.
     */
    public static class LoginCode{
        public static final String LOGIN_CODE_PHONE = "phone";
        public static final String LOGIN_CODE_WX = "wx";
        public static final String LOGIN_CODE_QQ = "qq";
        public static final String LOGIN_CODE_WB = "wb";
        public static final String LOGIN_CODE_DB = "db";
    }

    public static class KeyValuePair {
        public String key;
        public String value;
    }
    public static class CodeNameValue {
        public String code;
        public String name;
        public String extraValue;
    }

    public static class PayStatusInfo{

        public AccountInfo account;

        public static final int STATUS_PAY_SCAN_SUCCESS = 0; //扫码页接口返回
        public static final int STATUS_PAY_SUCCESS = 1;      //支付结果页接口返回
        public static final int STATUS_LOGIN_SUCCESS = 2;    //登录成功
        public static final int STATUS_BIND_SUCCESS = 3;     //绑定

        /**
         * Shares the value 1 with STATUS_PAY_SUCCESS, so a status of 1 matches both constants.
         */
        public static final int STATUS_SCAN_SUCCESS = 1;     //扫码页接口返回
        public static final int STATUS_PAY_TIMEOUT = 5;      //支付结果页接口返回

        //订单状态
        public int status;
        //订单绑定状态
        public int bindStatus;
        //检测次数
        public int retryCount;

        /**
         * Holds -1 until an error code is set.
         */
        public int errorCode = -1;
        //订单id
        public String payOrderId;
        public String qrCode;
        //扩展信息
        public CodeNameValue extraInfo;
        /**
         * org.json object that stays null until assigned.
         */
        public JSONObject jsonData;
    }
}
