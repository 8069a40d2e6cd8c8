/*
 * Shows download progress for the system update as a horizontal bar plus a status text. show
 * resets the bar to zero and the text to the download string before the view becomes visible.
 * After that, setProgress and setProgressTxt update the bar and the text.
 */
package com.app.newsetting.module.upgrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.newsetting.entity.SettingInterface;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * 系统-系统更新-下载进度view
 */
public class UpdateDownloadView extends FocusRelativeLayout implements SettingInterface.SettingViewDisplay {
    public HorizontalProgressBar mProgressBar;
    public FocusTextView mProgressTxt;

    public UpdateDownloadView(Context context) {
        super(context);
        init();
    }

    public UpdateDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpdateDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.view_setting_update_download_progress_layout, this, true);
        mProgressBar = (HorizontalProgressBar) findViewById(R.id.progress_dialog_progress_pb);
        // The bar's progress and background colors are read from resources.
        mProgressBar.setColor(ResManager.getInstance().getColor(R.color.view_setting_update_progress_bar),
                ResManager.getInstance().getColor(R.color.view_setting_update_progress_bg));
        mProgressBar.setIsNeedSpaceAndRound(false, false);
        mProgressTxt = (FocusTextView) findViewById(R.id.progress_dialog_progress_tv);
    }

    @Override
    public void show() {
        // Resets before showing, so progress left over from an earlier display is not shown.
        setProgressTxt(R.string.setting_system_update_download);
        setProgress(0);
        this.setVisibility(View.VISIBLE);

    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);

    }

    /**
     * <p>
     * Description: 设置进度条
     * </p>
     *
     * @param progress int
     */
    public void setProgress(int progress) {
        // Takes a percentage and passes the bar a fraction: 45 becomes 0.45, and 100 becomes 1.0.
        mProgressBar.setProgress(progress / 100f);
    }

    /**
     * <p>
     * Description: 设置文本
     * </p>
     */
    public void setProgressTxt(int res) {
        // res is a string resource id, resolved through ResManager.
        mProgressTxt.setText(ResManager.getInstance().getString(res));
    }

}
