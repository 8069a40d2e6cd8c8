/*
 * Startup screen. onCreate registers the log service, initializes app info, screen scaling and
 * resource providers, then shows the user agreement dialog if required. When that dialog hides, or
 * straight away if it is not required, checkPermissions requests any missing storage or
 * phone-state permissions on Android 6 and later. After that request is answered, or when nothing
 * is missing, it opens StartActivity with the launch intent's data URI and finishes.
 */
package com.quadarix.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.lib.service.ServiceManager;
import com.quadarix.android.useragreementprivacy.UserAgreementPrivacyHelper;
import com.quadarix.app.library.R;

import androidx.annotation.NonNull;

import app.context2.DefaultRes;
import app.context2.ResManager;
import app.log2.ReleaseLogService;
import app.ut.params.UtAppInfo;
import j.r.a.d;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    public static final String TAG = "SplashActivity";

    /**
     * Saved in onCreate so the data URI is still available after the asynchronous dialog and
     * permission steps.
     */
    public Intent launchIntent;

    /**
     * 隐私政策通过
     */
    public static void onPrivacyAccepted(SplashActivity activity) {
        activity.checkPermissions();
    }

    /**
     * Runtime permission requests exist only from API 23 onward. Older devices hold permissions
     * from install time and continue at once.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ServiceManager.getLogService().publish(TAG,
                    "requestPermission android version: " + Build.VERSION.SDK_INT);
            List<String> requestList = new ArrayList<>();

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                    .PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager
                    .PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (requestList.size() > 0) {
                for (int i = 0; i < requestList.size(); i++) {
                    ServiceManager.getLogService().publish(TAG,
                            "requestPermission permission: " + requestList.get(i));
                }
                // The result arrives in onRequestPermissionsResult, which ignores this request
                // code and continues even when permissions are denied.
                requestPermissions(requestList.toArray(new String[requestList.size()]), 1000);
            } else {
                startStartActivity();
            }
        } else {
            startStartActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The log service is registered first because checkPermissions publishes through
        // ServiceManager.getLogService.
        super.onCreate(savedInstanceState);

        // 初始化数据层配置文件
        ServiceManager.registerService(ServiceManager.SERVICE_LOG, new ReleaseLogService());

        // 获取版本信息
        UtAppInfo.getInstance().initAppInfo(App.context);
        // 渠道
        String channel = UtAppInfo.getInstance().getChannel();
        // 初始化push sdk
        j.o.g.a.a(App.context, channel);
        // 适配不同屏幕尺寸
        DimensionUtil.init(App.context, 1920.0, 1080.0);
        // 数值分配初始化
        ResManager.getInstance().setDensityScale(DimensionUtil.scale);
        // 自定义数值分配
        ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
        // Sets the same kind of DefaultRes provider under a second id. The density scale above
        // must be set after DimensionUtil.init, because it reads DimensionUtil.scale.
        ResManager.getInstance().registerProvider(1, new DefaultRes(App.context, App.context.getResources()));
        launchIntent = getIntent();
        // The transparent window format and keep-screen-on flag are applied only while the dialog
        // is shown. The other path proceeds without any layout.
        if (UserAgreementPrivacyHelper.getInstance().needShowUserAgreementDialog()) {
            getWindow().setFormat(PixelFormat.TRANSPARENT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_splash);
            UserAgreementPrivacyHelper.getInstance()
                    .show(SplashActivity.this,
                            new UserAgreementPrivacyHelper.UserAgreementPrivacyCallBack() {
                                @Override
                                public void onDialogHide() {
                                    onPrivacyAccepted(SplashActivity.this);
                                }
                            });
        } else {
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        ServiceManager.getLogService().publish(TAG, "requestPermission onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Proceeds regardless of grantResults, so a denial does not block startup.
        startStartActivity();
    }

    private void startStartActivity() {
        // 退出跑马灯
        d.e();
        d.f();
        // 如果是直接跳转播放页，会识别出launchIntent
        Intent intent = new Intent(this, StartActivity.class);
        // Only the data URI is forwarded, not extras, so a deep link still reaches StartActivity.
        if (launchIntent != null) {
            Uri uri = launchIntent.getData();
            if (uri != null) {
                intent.setData(uri);
            }
        }
        startActivity(intent);
        // Finishing removes the splash screen from the back stack, so pressing back in
        // StartActivity does not return here.
        finish();
    }
}
