/*
 * Shows a brief account popup over an Activity, with a time-of-day greeting and a message that
 * depends on whether the user is logged in and is a VIP. show stores the context, builds or reuses
 * the view through ensureView, fills an AccountNotifyData and shows it with TopWindowHelper. It
 * then sets isShowing and posts hideRunnable, which calls dismiss. dismiss hides the view and
 * clears the context, view and flag. All of this state lives in one shared instance from
 * getInstance.
 */
package app.account.notify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.home.accountnotify.AccountNotifyView;
import com.lib.data.model.GlobalDBDefine;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import account.AccountManager;
import account.MemberManager;
import app.common2.DateUtil;
import app.context2.ResManager;
import app.topwindow.TopWindowHelper;

import java.util.Calendar;

/**
 * 账户提示弹窗管理类
 */
public class AccountNotifyManager {

    public static final String TAG = "AccountNotifyManager";

    /**
     * A Context held in a static field is what the suppressed lint warning is about; the instance
     * keeps context and notifyView alive until dismiss clears them.
     */
    @SuppressLint("StaticFieldLeak")
    public static AccountNotifyManager instance;

    /**
     * Set by every show call that gets past the isShowing check, even one that then returns early;
     * only dismiss resets it to null.
     */
    public Context context;
    /**
     * Built lazily by ensureView and reused until dismiss drops it.
     */
    public AccountNotifyView notifyView;

    /**
     * Set only after the view is actually shown and cleared only in dismiss, so a failed show
     * leaves it false.
     */
    public boolean isShowing;

    /**
     * Posted on the view to auto-hide the popup.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private void ensureView(Context activity) {
        // An existing view is kept even if a different context is passed; a null context leaves
        // the view null, which show treats as nothing to show.
        if (notifyView == null) {
            if (activity != null) {
                notifyView = new AccountNotifyView(activity);
            }
        }
    }

    /**
     * Acts only when the stored context is an Activity. The view and context are cleared so the
     * next show builds a fresh view.
     */
    private void dismiss() {
        if (notifyView != null) {
            if (context instanceof Activity) {
                TopWindowHelper.hide((Activity) context, notifyView);
                /**这里重置一下*/
                context = null;
                // The same Runnable is posted each time, so a pending post left on the old view
                // could otherwise fire later and hide the next popup early.
                notifyView.removeCallbacks(hideRunnable);
                notifyView = null;
                isShowing = false;
            }
        }
    }

    /**
     * Lazy singleton with a double check under the class lock.
     */
    public static AccountNotifyManager getInstance() {
        if(instance == null){
            synchronized (AccountNotifyManager.class) {
                if (instance == null) {
                    instance = new AccountNotifyManager();
                }
            }
        }
        return instance;
    }

    @SuppressLint("SimpleDateFormat")
    private String getGreetingText() {
        // -1 means no hour was parsed and triggers the device-clock fallback below.
        int hour = -1;
        String hourString = "";
        String greetingText = "";
        try {
            // Pattern "H" is the 24-hour hour without padding, so 7 PM gives "19".
            hourString = DateUtil.formatLongWithPattern(ServiceManager.getTimeService().getMillis(), "H");
            ServiceManager.getLogService().publish(TAG, "getTimeTextByTime hourString = " + hourString);
            if (!TextUtils.isEmpty(hourString)) {
                try {
                    hour = Integer.parseInt(hourString);
                } catch (Exception e) {
                    ServiceManager.getLogService().publish(TAG, "getTimeTextByTime parser hourString exception = " + e);
                }
            }
            if (-1 == hour) {
                Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
            }
            // Hours 0-3 and 18-23 share the same evening string.
            if (hour >= 0 && hour < 4) {
                greetingText = ResManager.getInstance().getString(R.string.account_notify_good_evening_eighteen_to_four);

            } else if (hour >= 4 && hour < 8) {
                greetingText = ResManager.getInstance().getString(R.string.account_notify_good_morning_four_to_eight);

            } else if (hour >= 8 && hour < 11) {
                greetingText = ResManager.getInstance().getString(R.string.account_notify_good_morning_eight_to_eleven);

            } else if (hour >= 11 && hour < 13) {
                greetingText = ResManager.getInstance().getString(R.string.account_notify_good_afternoon_eleven_to_thirteen);

            } else if (hour >= 13 && hour < 18) {
                greetingText = ResManager.getInstance().getString(R.string.account_notify_good_afternoon_thirteen_to_eighteen);

            } else if (hour >= 18) {
                greetingText = ResManager.getInstance().getString(R.string.account_notify_good_evening_eighteen_to_four);

            }

        } catch (Exception e) {
            // On any failure the greeting stays empty, and the welcome template is then filled
            // with an empty string.
            ServiceManager.getLogService().publish(TAG, "getTimeTextByTime exception = " + e);
        }
        // Example: hour 12 falls in 11..12 and returns the eleven-to-thirteen afternoon string;
        // hour 2 returns the evening string.
        return greetingText;
    }

    /**
     * Ignored while isShowing is set. It also returns without showing when no view can be built or
     * the context is not an Activity.
     */
    public void show(Context activity) {
        if (isShowing) {
            return;
        }
        this.context = activity;
        ensureView(context);
        // A non-Activity context is rejected here because TopWindowHelper needs an Activity to
        // show and hide the view.
        if (notifyView == null || !(context instanceof Activity)) {
            return;
        }

        AccountNotifyData notifyData = new AccountNotifyData();
        //判断登录 & 获取欢迎文案
        GlobalDBDefine.AccountInfo accountInfo = AccountManager.getInstance().getLoginAccountInfo();
        // A non-empty userId counts as logged in; the VIP text depends on the member check.
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.userId)) {
            /**已经登录*/
            notifyData.isLoggedIn = true;
            // The data's userId field is filled from the account's portrait.
            notifyData.userId = accountInfo.portrait;
            // hasEachMember alone decides the VIP branch; both branches insert userName into their
            // template.
            if (MemberManager.getInstance().hasEachMember()) {
                /**Vip用户*/
                notifyData.isVip = true;
                notifyData.message = String.format(ResManager.getInstance().getString(R.string.account_notify_vip_user_msg), accountInfo.userName);
            } else {
                /**普通用户*/
                notifyData.isVip = false;
                notifyData.message = String.format(ResManager.getInstance().getString(R.string.account_notify_normal_user_msg), accountInfo.userName);
            }
        } else {
            /**没登录*/
            notifyData.isLoggedIn = false;
            notifyData.isVip = false;
            notifyData.userId = "";
            notifyData.message = ResManager.getInstance().getString(R.string.account_notify_no_login_tip);
        }
        // The greeting string is inserted into the welcome template.
        notifyData.welcomeText = String.format(ResManager.getInstance().getString(R.string.account_notify_welcome_text), getGreetingText());


        // Data is set before the view is shown, so it never appears empty.
        notifyView.setData(notifyData);
        TopWindowHelper.showNormal((Activity) context, notifyView, 0);
        isShowing = true;
        // Hides itself after 2300 ms.
        notifyView.postDelayed(hideRunnable, 2300);
    }


}
