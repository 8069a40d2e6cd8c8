/*
 * Collects the shared vocabulary of the account and membership (AM) features: request header
 * names, QR request types, account state bits, error codes, storage key strings, plain data
 * holders and callback interfaces. Nearly everything is a compile-time constant or a public-field
 * holder with no logic, so callers fill and read the holders directly. Only ChargeParams has
 * behaviour: its constructor assigns a random session id, addFlag and hasFlag treat flags as a bit
 * set, and toString formats the fields for logs. No mutable static state is kept.
 */
package com.lib.am;

import com.lib.trans.event.EventParams;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Has only static constants and nested types, so nothing here depends on creating an instance.
 */
public class MoreTvAMDefine {

    // 给comtv后台请求接口使用的请求头
    public static final String HEADER_SIGNATURE = "signature";
    public static final String HEADER_UUID = "uuid";

    // 充值页内跳参数
    public static final String REQ_QR_TYPE_KEY = "reqQrType";
    /**
     * The two key strings differ, so a type stored under reqQrType is not found under
     * qrReqBizType.
     */
    public static final String QR_REQ_TYPE_KEY = "qrReqBizType";
    /**
     * Shares the value 2 with QR_REQ_TYPE_PAY, but the two belong to different keys.
     */
    public static final int REQ_QR_TYPE_BIND_DEVICE = 2;// 绑定设备
    /**
     * The values are 1, 2, 4 and 5, with no 3, so they do not form a contiguous range.
     */
    public static final int QR_REQ_TYPE_LOGIN = 1;// 扫码登录
    public static final int QR_REQ_TYPE_PAY = 2;// 扫码支付
    public static final int QR_REQ_TYPE_BIND = 4;// 绑定
    public static final int QR_REQ_TYPE_TV_HELP_BIND = 5;// 随时看绑定

    // 会员包中类型标志
    public static final String MEMBER_TYPE_PACK = "member";
    public static final String MEMBER_TYPE_SID = "sid";
    public static final String MEMBER_YOUKU = "you_member";

    /**
     * Source-only annotations that group int constants for lint checks; they leave nothing at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FromType {
        /**
         * Members of an annotation type are implicitly public static final, so these stay ordinary
         * int constants, such as FromType.FROM_TYPE_VOD, even though SOURCE retention drops the
         * annotation from class files.
         */
        int FROM_TYPE_NORMAL = 0;
        int FROM_TYPE_DEFINITION = 1;
        int FROM_TYPE_HISTORY = 2;
        int FROM_TYPE_VOD = 3;
    }

    /**
     * AM不同状态的位掩码标志。
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccountState {
        /**
         * Each state has its own bit so several can be combined with | and tested with &.
         */
        int STATE_USER_CANCEL_LOGIN = 1 << 0;    //用户取消登录
        /**
         * The states are 1, 2, 4, 8, 16 and 32. For example, 2 | 32 gives 34, and 34 &
         * STATE_LOGIN_SUCCESS is nonzero while 34 & STATE_USER_LOGOUT is 0.
         */
        int STATE_LOGIN_SUCCESS = 1 << 1;        // 登录成功
        int STATE_USER_LOGOUT = 1 << 2;          // 用户主动登出
        int STATE_LOGOUT_BY_SERVER_EXPIRE = 1 << 3;  // 服务器返回token过期需要登出
        int STATE_APP_CHECK_ERROR = 1 << 4;
        int STATE_ACCOUNT_INIT_SUCCESS = 1 << 5;
    }


    /**
     * 登录类型
     */
    public interface AccountLoginType {
        /**
         * A plain interface with no retention, unlike the annotation groups, so it remains a real
         * type at runtime.
         */
        int LOGIN_TYPE_WX = 1;
        int LOGIN_TYPE_QQ = 2;
        int LOGIN_TYPE_PHONE = 3;
    }

    /**
     * accessToken相关错误码
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccessTokenError {
        /**
         * These codes sit outside the 1xxx and 2xxx module ranges below.
         */
        int ACCESSTOKEN_EXPIRED = 77777;          // accessToken过期
        int ACCESSTOKEN_INVALID = 88888;          // accessToken无效
        int SIGNATURE_FAILED = 99999;             // signature验签失败
        /**
         * The only negative code in this group; the other three are five-digit positive values.
         */
        int HOSTERROR = -18;                      // 网络请求数据错误
    }

    /**
     * 错误码类型定义
     */
    public interface MemberErrorCode {
        /**
         * Member codes run 2001 to 2005 and account codes run 1001 to 1005, so the two groups
         * never overlap.
         */
        int MEMBER_SUPPORT_FAILED = 2001;        // 会员支持列表请求失败
        int SECRET_KEY_FAILED = 2002;            // 获取comtv后台密钥失败
        int MOREPAY_CONFIG_FAILED = 2003;        // 底层获取MorePay配置失败
        int MOREPAY_QRCODE_FAILED = 2004;        // 获取二维码失败
        int DETAIL_MEBER_SUPPORT_EMPAY = 2005;   // 详情页：该会员只能扫码购买
    }

    /**
     * 错误码类型定义
     */
    public interface AccountErrorCode {
        // 账号模块产生的错误码以10开头
        int INIT_DB_ACCOUNTINFO_EMPTY = 1001;        // 数据库中找不到本地账号信息
        int UUID_EMPTY = 1002;                       // UUID为空
        int ACCOUNT_SYNC_FAILED = 1003;              // 账号同步失败
        int ACCOUNT_DATA_MERGE_FAILED = 1004;        // 账号数据合并失败
        int TENCENT_SDK_EXPIRE = 1005;               // 腾讯登录服务key过期
    }

    /**
     * Each of these listeners has a single abstract method, so each can be given as a lambda where
     * the language level allows it.
     */
    public interface OnHistoryImageUpdateListener {
        void onHistoryImageUpdateSuccess();
    }

    public interface OnCollectImageUpdateListener {
        void onCollectImageUpdateSuccess();
    }

    public interface OnProgramReverseStateUpdateListener {
        /**
         * Named as a success callback, but it also carries an isSuccess flag, so implementations
         * should check that flag rather than assume success.
         */
        void onReverseStateUpdateSuccess(boolean isSuccess);
    }

    // 充值页的回调
    public static class OrderInfo {
        public String productId;    //APP chargeId
        public String orderId;      //订单号
        public List<String> rightsList;    //权益代码列表
        public String price;        //商品价格
        public String payChannel;   //支付渠道
        public String status;       //会员订单状态
        public List<String> tags;   //充值过程中的标签
        public String currency;     //支付对应的货币种类
        public long expireTime;     //会员过期时间
    }

    /**
     * 用户信息
     */
    public static class ClientInfo {
        public String uuid;
        public int version;
        public String token;
        public String channel;
        public String account;
    }

    /**
     * 二维码信息: the QR codes for a payment, each a connect id with its address, and how many
     * seconds they stay valid.
     */
    public static class QrcodeReply {
        public int availableTime;
        public List<QrcodeEntry> entries;
    }

    public static class QrcodeEntry {
        public String connectId;
        public String normalUrl;
    }

    public static class SignInfo {
        public String appKey;
        public String timestamp;    // 签名时间
        public String nonce;
        public List<String> params; // 参与签名的参数字段
        public String sign;         // 签名

        /**
         * The only field with an initializer: a new SignInfo starts valid, while its other fields
         * stay null until assigned.
         */
        public boolean isValid = true;  // 是否有效
    }

    /**
     * 权益信息
     */
    public static class RightsInfo {
        public int rightsType;
        public List<RightItem> rightItems;
    }

    public static class RightItem {
        public String rightCode;
        public String rightName;
    }

    /**
     * 套餐列表
     */
    public static class ProductList {
        public String memberCode;
        public String memberName;
        public String title;
        public String subTitle;
        public String notice;
        public String remark;
        public String footer;
        public String iconUrl;
        public String bgUrl;
        /**
         * Held apart from products; nothing here links it to an entry of that list.
         */
        public ProductInfo defaultProduct;
        public List<ProductInfo> products;
        public boolean isDefault;
    }

    /**
     * 续费点点付条目
     */
    public static class ProductInfo {
        public String productId;
        public String productName;
        public String productDesc;
        public String productIcon;
        public String productPrice;
        public String originPrice;
        public String discount;
        public String validDays;
        public boolean isSelected;
        public String tagText;
        public String period; //循环周期
        public String memo;
        public String goodsCode;
        public String templateCode;
        public String actionUrl;
        public String extraInfo;
        public String payType;
        // 三方码
        public String code;
    }

    public static class ChargeParams {
        /**
         * Bit flags for flags; FLAG_SINGLE_PAY is 2, so both together give 3.
         */
        public static final int FLAG_CLOSE_WITH_RIGHTS = 1;
        /**
         * A further flag would take FLAG_SINGLE_PAY << 1, which is 4, to keep its own bit.
         */
        public static final int FLAG_SINGLE_PAY = FLAG_CLOSE_WITH_RIGHTS << 1;

        /**
         * Starts at 0, so until addFlag is called hasFlag returns false for every nonzero flag.
         */
        public int flags = 0;

        public String title; // 顶部title
        public String memberCode;
        public String templateCode;
        public String goodsCode;
        public String sid;
        public String sessionId;
        public boolean isAuth;
        public String fromKey;
        public Map<String, String> extraParams;  // 额外参数

        /**
         * Not included in toString, so logged output never shows whether a listener was set.
         */
        public OnMemberChargeListener chargeListener;


        /**
         * Every ChargeParams gets a fresh random sessionId.
         */
        public ChargeParams() {
            // The field stays public, so a caller can still overwrite the generated id after
            // construction.
            sessionId = UUID.randomUUID().toString();
        }

        /**
         * Returns this so calls can be chained.
         */
        public ChargeParams addFlag(int flag) {
            // OR keeps bits already set: starting from 0, addFlag(1) gives 1, a second addFlag(1)
            // leaves it at 1, and addFlag(2) then gives 3.
            flags |= flag;
            return this;
        }

        /**
         * Passing 0 always returns true, because flags & 0 is 0.
         */
        public boolean hasFlag(int flag) {
            // True only when every bit in flag is set; with flags 1, hasFlag(3) is false.
            return flag == (flags & flag);
        }

        @Override
        public String toString() {
            // The labels differ from the field names, using flag for flags and extraParam for
            // extraParams. String concatenation prints any null field as null, and the map appears
            // through its own toString.
            return "ChargeParams{"
                    + "flag=" + flags
                    + ", sid=" + sid
                    + ", title=" + title
                    + ", memberCode=" + memberCode
                    + ", templateCode=" + templateCode
                    + ", goodsCode=" + goodsCode
                    + ", extraParam=" + extraParams
                    + ", sessionId=" + sessionId
                    + ", isAuth=" + isAuth
                    + ", fromKey=" + fromKey
                    + "}";
        }
    }

    /**
     * PC模式下，充值页面状态接口
     */
    public interface OnMemberChargeListener {
        // 支付成功导致权益刷新
        int EXIT_TYPE_RIGHTS_CHECK_OK = 101;
        // 支付成功
        int EXIT_TYPE_PAY_SUCCESS = 102;
        // 返回value为errorCode
        int EXIT_TYPE_UNKOWN_ERROR = 103;
        // 用户主动取消下单操作
        int EXIT_TYPE_USER_CANCEL = 100;

        /**
         * The exit types use 100 to 103 and the page type uses 201, so the two int arguments of
         * onClosePage come from separate ranges.
         */
        int PAGE_CHARGE = 201;

        /**
         * The value argument is untyped, so the receiver must cast it according to exitType.
         */
        void onClosePage(int exitType, int pageType, Object value);
    }

    public interface OnMemberRightsListener {
        void onRightsUpdate();
    }

    /**
     * IMemberAction extends this interface, so any member action implementation must also supply
     * these two lifecycle callbacks.
     */
    public interface IChannelAction {
        void onInited();

        void onDestroy();
    }

    public interface IMemberAction extends IChannelAction {
        /**
         * PC刷新权益
         *
         * @param feedback 回调
         */
        void refreshRights(EventParams.IFeedback feedback);

        /**
         * PC会员充值
         *
         * @param params 支付所需参数
         */
        void charge(final ChargeParams params);

        /**
         * open app 跳转活动页
         *
         * @param webUrl 活动页地址
         * @param params 额外参数
         */
        void webActivity(final String webUrl, Map<String, String> params);
    }

    /**
     * 账号状态变化监听
     */
    public interface OnAccountEventListener {
        /**
         * 监听登录状态
         *
         * @param state 登录状态
         */
        void onStateChanged(@AccountState int state);
    }

    // 登录接口
    public interface IAccountAction {

        /**
         * 登录
         *
         * @param type 登录类型
         */
        void login(int type);

        /**
         * 退出登录
         */
        void logout();
    }

    public interface AMKeys {
        /**
         * These are key strings only; what each one indexes is decided by the code that uses it.
         */
        String KEY_LOGIN_PAGE_BG_URL = "key_login_page_bg_url";
        String KEY_TV_HELPER_BIND_PAGE_BG_URL = "key_tv_helper_bind_page_bg_url";
        String KEY_MORETV_LOGIN_FROM = "key_moretv_login_from";
        String KEY_MORETV_ACCOUNT_INFO = "key_moretv_account_info";
        // AM会员权益相关KEY
        String KEY_MEMBER_SUPPORT_LIST = "key_member_support_list";
        String KEY_MEMBER_PAY_PARAMS = "key_member_pay_params";
        String KEY_MEMBER_RIGHTS_MORETV = "key_member_rights_moretv";
        String KEY_MEMBER_RIGHTS_UPDATE_STATUS = "key_member_rights_update_status";
        // 安全中心返回的秘钥key
        String KEY_SECURITY_CENTER_SECRET_INFO = "security_center_secret_info";
    }

    public interface SyncDataFlagKey {
        String KEY_TAG = "key_tag";
        String KEY_SYN_STAR_STATE = "key_syn_star_state";
        String KEY_SYN_SUBJECT_STATE = "key_syn_subject_state";
        /**
         * The key text is spelled viedo while the constant name says VIDEO; any lookup compares
         * the string, not the constant name.
         */
        String KEY_SHORT_VIDEO_COLLECT_STATE = "key_short_viedo_collect_state";
        String KEY_PGC_SHORT_VIDEO_HISTORY_STATE = "key_pgc_short_viedo_history_state";
        String KEY_SHORT_VIDEO_HISTORY_STATE = "key_short_viedo_history_state";
        String KEY_SYN_COLLECT_STATE = "key_syn_collect_state";
        String KEY_SYN_HISTORY_STATE = "key_syn_history_state";
        String KEY_CHANNEL_LIVE_RESERVATION = "key_channel_live_reservation";
        String KEY_NEW_PROGRAM_ORDER = "key_new_program_order";
        /**
         * All these keys use the key_ prefix, as KEY_TAG does, whereas security_center_secret_info
         * in AMKeys does not.
         */
        String KEY_MATCH_LIVE_RESERVATION = "key_match_live_reservation";
    }

    public static class PayInfo {
        /**
         * The holder's other fields have no meaning defined here; code and type are separate
         * values, one a String and one an int.
         */
        public String code;         // 渠道标志
        public String desc;
        public String extra;
        public String url;
        public String name;
        public int type;
        public int count;
    }

    /**
     * 别名定义，方便使用
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelType2 {
        /**
         * These are String constants, unlike the int groups above, but SOURCE retention affects
         * them the same way: the annotation itself is dropped while the constants stay usable as
         * compile-time values.
         */
        String CHANNEL_MORETV = "moretv";
        String CHANNEL_MORETV_LOGIN = "moretv_login";
    }
}
