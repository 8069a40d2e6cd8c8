/*
 * Shows loading progress for a plugin named by the resume parameter, using the presenter's handler
 * as a polling loop. onResume looks up load data through DexLoader; with none it calls
 * showPluginLoadTip(false, null). Otherwise it sets a title and either starts progress polling (no
 * saved version) or starts speed refresh. Polling posts MSG_UPDATE_PROGRESS 500 ms later; below
 * 100 it polls again, and at 100 it posts the plugin's load title a second later, which starts
 * speed refresh in play mode 2. Speed refresh shows bufferTime and repeats every second while
 * status is 1 or 2.
 */
package app.play.sdk.view.tips.pluginload;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.pluginloadtip.PluginLoadingView;
import com.lib.external.AppShareManager;

import ui.layout.util.DimensionUtil;
import app.play.sdk.MidManager;
import app.player.model.PlayController;
import play.message.ControllerExtraMsg;
import play.message.PlayerStateMsg;
import app.channel.row.ChannelProgramInfo;
import app.player.msg.MsgCenter;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.play.tips.TipPresenter;
import plugin.config.PluginInfo;
import dex.load.DexLoader;
import dex.load.model.NorbeNexData;

/**
 * 插件加载提示
 */
public class PluginLoadTipPresenter extends TipPresenter<PluginLoadingView> {

    /**
     * Load data for the current plugin: set by onResume, cleared by onStop. While it is null,
     * focusView queues no further polls.
     */
    public NorbeNexData pluginInfo;// 下载信息

    public static final int MSG_UPDATE_PROGRESS = 1000;// 更新进度
    public static final int MSG_SHOW_TITLE = 1001;// 显示提示信息
    public static final int MSG_REFRESH = 1002;// 刷新时间

    /**
     * Progress at or above this value ends polling and switches the title.
     */
    public static final float MAX_PROGRESS = 100f;

    public PluginLoadTipPresenter() {
        super("pluginloadTip");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages that arrive with no view are consumed and dropped.
        if (this.view == null) {
            return true;
        }
        switch (msg.what) {
            case MSG_UPDATE_PROGRESS:
                // arg1 carries the progress that focusView sampled 500 ms earlier.
                int progress = msg.arg1;
                view.setProgress(progress);
                if (progress < MAX_PROGRESS) {
                    focusView();
                } else {
                    if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.libName)) {
                        // This local shadows the field; the plugin is looked up by the field's
                        // libName.
                        PluginInfo pluginInfo = AppShareManager.getInstance().findPlugin(this.pluginInfo.libName);
                        String title = "插件加载中...";
                        if (pluginInfo != null) {
                            title = pluginInfo.loadTips;
                        }
                        Message message = Message.obtain();
                        message.what = MSG_SHOW_TITLE;
                        message.obj = title;
                        getHandler().sendMessageDelayed(message, 1000);
                    }
                }
                return true;
            case MSG_SHOW_TITLE:// 显示提示
                Object obj = msg.obj;
                if (obj instanceof String) {
                    view.setTitle((String) obj);
                    PlayData playData = PlayInfoCenter.getPlayData();
                    // Download speed is shown only in play mode 2.
                    boolean showSpeed = playData != null && playData.getPlayMode() == 2;
                    if (showSpeed) {
                        refreshSpeed();
                    }
                }
                return true;
            case MSG_REFRESH:// 刷新插件下载速度
                refreshSpeed();
                return true;
        }
        return super.handleMessage(msg);
    }

    /**
     * 存在可用的播放源时返回true
     */
    private boolean canFocus() {
        boolean needFocus = false;
        PlayController params = PlayInfoCenter.getPlayParams();
        // The condition reads as params == null || (!isLoading && !isAdPlaying()). When it holds
        // and a supported source name exists, that source is prepared and focus is allowed.
        if (params == null || !params.isLoading && !params.isAdPlaying()) {
            String tag = PlayUtil.getSupportedSourceName();
            if (!TextUtils.isEmpty(tag)) {
                MidManager.prepareSource(tag);
                needFocus = true;
            }
        }
        return needFocus;
    }

    @Override
    public int getWeight() {
        int mode = PlayInfoCenter.getPlayData() != null ? PlayInfoCenter.getPlayData().getPlayMode() : 0;
        // Weight is 10 in play mode 2 and 90 otherwise, including when there is no play data.
        return mode == 2 ? 10 : 90;
    }

    @Override
    public void onCreate(Context context, RelativeLayout parent, int index) {
        view = new PluginLoadingView(context);
        super.onCreate(context, parent, index);
    }

    @Override
    public void onFullScreen(boolean orientation, Rect parameter) {
        if (this.view != null) {
            // Hidden first; it becomes visible again only if canFocus succeeds at the end.
            this.view.setVisible(View.GONE);
            // A top-left pivot makes scaling shrink the view toward its own origin.
            this.view.setPivotX(0);
            this.view.setPivotY(0);
            if (orientation) {
                this.view.animate().scaleX(1.0f).scaleY(1.0f)
                        .translationX(0).translationY(0).setDuration(0).start();
            } else {
                float defaultWidth = DimensionUtil.screenWidth;
                float defaultHeight = DimensionUtil.screenHeight;

                float scaleX = parameter.width() / defaultWidth;
                float scaleY = parameter.height() / defaultHeight;

                float left = this.view.getLeft();
                float top = this.view.getTop();

                // Keeps the view at the same relative spot inside the rect. For example, screen
                // width 1920, rect width 960 at left 100, view left 200: scaleX is 0.5 and tranX =
                // 100 + 100 - 200 = 0, so the view stays at x 200.
                float tranX = left * scaleX + parameter.left - left;
                float tranY = top * scaleY + parameter.top - top;

                if (PlayInfoCenter.getPlayInfo() instanceof ChannelProgramInfo) {
                    // For channel programs, a true result from player state 34 enlarges the scale
                    // by 0.2 and shifts the view further by 30 and 100 design units.
                    Object object = MsgCenter.getInstance().dispatch(new PlayerStateMsg(34));
                    if (object instanceof Boolean && (boolean) object) {
                        float offset = 0.2f;

                        float needScaleX = parameter.width() / defaultWidth + offset;
                        float needScaleY = parameter.height() / defaultHeight + offset;

                        tranX = left * needScaleX + parameter.left - left - left * offset - DimensionUtil.designToScreen(30);
                        tranY = top * needScaleY + parameter.top - top - top * offset - DimensionUtil.designToScreen(100);

                        scaleX = needScaleX;
                        scaleY = needScaleY;
                    }
                }
                this.view.animate().scaleX(scaleX).scaleY(scaleY)
                        .translationX(tranX).translationY(tranY).setDuration(0).start();
            }
            // animated serves as a once-only marker, so this presenter is added as a layout change
            // listener only once.
            if (!animated) {
                animated = true;
                this.view.addOnLayoutChangeListener(this);
            }
            if (canFocus()) {
                this.view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume(Object parameter) {
        super.onResume(parameter);

        PlayController params = PlayInfoCenter.getPlayParams();
        PlayData data = PlayInfoCenter.getPlayData();// 设置坐标信息
        if (params != null && data != null) {
            // Posts a null rect while auto-next is on, and the play data's rect otherwise.
            PlayTips.postRectEvent(params.isAutoNext ? null : data.getRect());
        }
        // Matched by showLoading(-32) in onStop.
        PlayTips.showLoading(32);

        String path;
        if (parameter instanceof String) {
            path = (String) parameter;
        } else {
            // A parameter that is not a String becomes an empty path.
            path = "";
        }

        boolean showSpeed = data != null && data.getPlayMode() == 2;
        view.initView(showSpeed);
        pluginInfo = DexLoader.getLoadData(path);

        if (pluginInfo == null) {
            PlayTips.showPluginLoadTip(false, null);
        } else {
            String version = pluginInfo.getSavedVersion();
            PluginInfo pluginInfo = AppShareManager.getInstance().findPlugin(path);
            String title = "插件加载中...";

            if (pluginInfo != null) {
                title = pluginInfo.loadTips;
            }

            // An empty saved version gets the download title and progress polling; otherwise the
            // load title is used and speed refresh starts.
            if (TextUtils.isEmpty(version)) {
                if (pluginInfo != null) {
                    title = pluginInfo.downloadTips;
                } else {
                    title = "插件下载中...";
                }
                focusView();
            } else {
                refreshSpeed();
            }
            view.setTitle(title);

            // Matched by the "stopRefreshTime" message sent from onStop.
            MsgCenter.getInstance().send(new ControllerExtraMsg(16, "refreshTime"));
        }
    }

    @Override
    public void onStop(Object parameter) {
        super.onStop(parameter);
        pluginInfo = null;
        PlayTips.showLoading(-32);
        // 移除消息
        cancel(MSG_REFRESH);

        MsgCenter.getInstance().send(new ControllerExtraMsg(16, "stopRefreshTime"));
    }

    private void focusView() {
        // Removes any pending poll so only one MSG_UPDATE_PROGRESS is queued at a time.
        cancel(MSG_UPDATE_PROGRESS);
        if (isActive() && pluginInfo != null) {
            // 更新插件进度
            int progress = (int) (pluginInfo.progress * 1.0f);
            Message message = Message.obtain();
            message.what = MSG_UPDATE_PROGRESS;
            message.arg1 = progress;
            getHandler().sendMessageDelayed(message, 500);
        }
    }

    /**
     * 刷新下载速度
     */
    private void refreshSpeed() {
        if (this.view == null) {
            return;
        }
        long time = 0;
        try {
            // Any exception, such as missing play params, reads as 0.
            time = PlayInfoCenter.getPlayParams().bufferTime;
        } catch (Exception e) {
            time = 0;
        }
        view.setSpeed(time);
        // Repeats only while status is 1 or 2; onStop also cancels any pending MSG_REFRESH.
        if (this.status == 1 || this.status == 2) {
            sendDelayed(MSG_REFRESH, 1000);
        }
    }

}
