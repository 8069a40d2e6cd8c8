/*
 * Builds the account and membership dialogs shown across the app, each on top of
 * DialogPresenter.Builder. The member-failure, login-failure and unsupported-membership dialogs
 * fetch their strings from ResManager and delegate to the generic showDialog or
 * showDialogWithButtons, which attach to the current top activity. The re-login dialog builds its
 * own presenter on the static payActivity when one is set. It reports its outcome through
 * OnReLoginCallback once the account manager emits its next event or the dialog is cancelled.
 */
package com.lib.am.util;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.am.MoreTvAMDefine;
import com.lib.am.activity.MoreTvPayActivity;
import com.lib.control.activity.BaseActivity;
import com.lib.ota.OtaUpdateManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;

import account.AccountManager;
import app.control.PageManager;
import app.ui.dialog.DialogPresenter;
import app.context2.ResManager;

public class AMDialogUtil {

    /**
     * general reLogin callback
     */
    public interface OnReLoginCallback {
        /**
         * Receives true only when the account event that follows a login attempt has code 2, and
         * false for any other code or when the dialog is cancelled.
         */
        void onLoginResult(boolean success);
    }

    /**
     * Host page for the re-login dialog; when null, the top activity hosts it instead.
     */
    public static MoreTvPayActivity payActivity;

    /**
     * Single-button notice; the dismiss listener runs however the dialog closes, including through
     * its confirm button, which only dismisses.
     */
    public static void showAccountMemberFailDialog(DialogInterface.OnDismissListener listener) {
        showDialog(
                ResManager.getInstance().getString(R.string.dialog_content_account_member_fail),
                ResManager.getInstance().getString(R.string.dialog_title_account_member_fail),
                ResManager.getInstance().getString(R.string.dialog_btn_confirm),listener);
    }

    public static void showLoginFailDialog(DialogInterface.OnDismissListener listener){
        String title= ResManager.getInstance().getString(R.string.dialog_title_login_fail);
        String content=ResManager.getInstance().getString(R.string.dialog_content_login_fail);
        String positiveText=ResManager.getInstance().getString(R.string.dialog_btn_retry);
        String negativeText=ResManager.getInstance().getString(R.string.dialog_btn_cancel);
        // Retry starts a fresh login with the default method and then closes the dialog; cancel
        // gets a null listener, so showDialogWithButtons gives it a plain dismiss handler.
        showDialogWithButtons(content, title, positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountManager.getInstance().loginFromDefault();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, negativeText, null, listener);
    }

    public static void showMemberNotSupportDialog(DialogInterface.OnDismissListener listener) {
        // With an update available, the dialog offers cancel and update buttons; otherwise it
        // shows only a cancel button under a different title. Both variants have an empty message.
        if (OtaUpdateManager.getInstance().isUpdateAvailable()) {
            showDialogWithButtons("",
                    ResManager.getInstance().getString(R.string.dialog_title_member_not_support_with_new_ver),
                    ResManager.getInstance().getString(R.string.dialog_btn_cancel),new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    },
                    ResManager.getInstance().getString(R.string.dialog_btn_update), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
                            // The update button routes with link type 78 and link value upgrade.
                            builder.setLinkType(78);
                            builder.setLinkValue("upgrade");
                            // Reads the current page route; if that route carries linkType 100033,
                            // the operate mode keyFinishAndStart is added to the new route.
                            Uri uri = AppRouterUtil.getCurrPageRouteUri();
                            String invokeType = uri.getQueryParameter("linkType");
                            if (String.valueOf(100033).equalsIgnoreCase(invokeType)) {
                                builder.setOperateMode("keyFinishAndStart");
                            }
                            AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), builder.build());
                        }
                    }, listener);
        } else {
            showDialog("", ResManager.getInstance().getString(
                    R.string.dialog_title_member_not_support_without_new_ver),
                    ResManager.getInstance().getString(R.string.dialog_btn_cancel), listener);
        }
    }

    /**
     * Shows a token-expired dialog whose go-to-login button starts a login and then waits for the
     * next account event before calling back; cancelling calls back with false at once. A null
     * callback is allowed and simply skipped.
     */
    public static void showReLoginDialog(final OnReLoginCallback reLoginCallback) {
        String title = ResManager.getInstance().getString(R.string.access_token_invalid);

        DialogPresenter.Builder builder = new DialogPresenter.Builder(getPayActivity());
        builder.setTitle(title);
        // Resets the pay page's finish flag before the dialog is shown on it.
        if(payActivity!=null){
            payActivity.resetFinishFlag();
        }

        builder.setPositiveButton(ResManager.getInstance().getString(R.string.goto_login),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountManager.getInstance().loginFromDefault();

                        // Registered after the login call, the listener handles only the first
                        // event it receives and then unregisters itself, so the callback fires
                        // once per button press.
                        AccountManager.getInstance().addAccountListener(new MoreTvAMDefine.OnAccountEventListener() {
                            @Override
                            public void onStateChanged(int eventCode) {
                                AccountManager.getInstance().removeAccountListener(this);
                                if (reLoginCallback != null) {
                                    reLoginCallback.onLoginResult(2 == eventCode);
                                }
                            }
                        });
                    }
                }
        );
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (reLoginCallback != null) {
                    reLoginCallback.onLoginResult(false);
                }
            }
        });
        builder.show();
    }

    /**
     * Shows a single-button dialog on the top activity; the button text given as positiveText is
     * placed in the negative slot and its handler only dismisses the dialog.
     */
    public static void showDialog(String content,String title,String positiveText,DialogInterface.OnDismissListener listener){
        DialogPresenter.Builder builder=new DialogPresenter.Builder(PageManager.getInstance().getTopActivity());
        builder.setMessage(content);
        builder.setTitle(title);
        builder.setNegativeButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.setOnDismissListener(listener);
        builder.show();
    }
    public static void showDialogWithButtons(String content,String title,String positiveText,DialogInterface.OnClickListener positiveListener,String negativeText,
                                             DialogInterface.OnClickListener negativeListener,DialogInterface.OnDismissListener dismissListener){
        DialogPresenter.Builder builder=new DialogPresenter.Builder(PageManager.getInstance().getTopActivity());
        builder.setMessage(content);
        builder.setTitle(title);
        // An empty or null label leaves that button out entirely; a null listener paired with a
        // label gets a handler that only dismisses the dialog.
        if (!TextUtils.isEmpty(positiveText)) {
            if(positiveListener==null){
                positiveListener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
            }
            builder.setPositiveButton(positiveText, positiveListener);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            if(negativeListener==null){
                negativeListener=new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
            }
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.setOnDismissListener(dismissListener);
        builder.show();
    }

    // Falls back to the top activity when no payment page is set
    private static BaseActivity getPayActivity() {
        return payActivity == null ? PageManager.getInstance().getTopActivity() : payActivity;
    }
}
