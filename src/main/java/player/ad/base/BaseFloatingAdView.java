/*
 * Base for floating ad views placed into a parent ViewGroup. show asks the subclass to create the
 * container, adds it hidden, lays it out, then loads the ad image into renderView, and the
 * container becomes visible only when loading succeeds. Subclasses must assign container in
 * createContainer and set renderView before loadImage runs. They also supply updateLayout, which
 * is rerun on screen-mode change and, through sizeChangeListener, on size changes.
 */
package player.ad.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;
import com.youku.xadsdk.playerad.common.IView;

import androidx.annotation.NonNull;

/**
 * 浮层广告 View 基类，实现以下功能：
 * 1. 帮助构建广告界面（item view）
 * 2. 动态设置 container 的宽高
 */
public abstract class BaseFloatingAdView implements IView {

    public static final String TAG = "BaseFloatNativeView";

    public ViewGroup parent;
    public AdvInfo advInfo;
    public AdvItem advItem;
    public AdRenderView renderView;
    public AdReleativeLayout container;
    public Context context;

    public BaseFloatingAdView(@NonNull Context context, @NonNull ViewGroup parent, @NonNull AdvInfo advInfo,
                              @NonNull AdvItem advItem) {
        this.context = context;
        this.parent = parent;
        this.advInfo = advInfo;
        this.advItem = advItem;

    }

    private void loadImage() {
        // With an empty resource URL nothing is loaded and the container stays invisible; a
        // failure goes to onLoadFailed, which does nothing by default.
        if (!TextUtils.isEmpty(getResourceUrl())) {
            renderView.prepareAsync(0, getResourceUrl(), "img", new AdRenderView.AdRenderListener() {
                @Override
                public void onPrepared(int what) {
                    LogUtils.d(TAG, "loadImage success");
                    showContainer();
                }

                @Override
                public void onFail(int what) {
                    LogUtils.d(TAG, "loadImage failed");
                    // 图片加载失败
                    onLoadFailed(what);
                }
            });
        }
    }

    public String getResourceUrl() {
        return advItem.getResUrl();
    }

    public abstract void updateLayout();

    // 图片加载失败
    public void onLoadFailed(int errorCode){

    }

    public abstract void createContainer();

    public boolean hasContainer() {
        return container != null;
    }

    /**
     * 图片加载成功后显示容器
     */
    public void showContainer() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onScreenModeChange() {
        updateLayout();
    }

    @Override
    public void release() {
        // Removes and drops the container but keeps renderView after clearing it, so hasContainer
        // is false afterwards and a later show builds a fresh container.
        LogUtils.d(TAG, "release");
        if (container != null) {
            parent.removeView(container);
        }

        if(renderView != null){
            renderView.clear();
        }
        container = null;
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show");
        createContainer();
        // container must be non-null here, so createContainer has to assign it.
        parent.addView(container);
        // 先隐藏起来，等图片加载成功后再显示 View
        container.setVisibility(View.INVISIBLE);
        updateLayout();
        loadImage();
    }

    public AdReleativeLayout.OnSizeChangeListener sizeChangeListener = new  AdReleativeLayout.OnSizeChangeListener() {
        @Override
        public void onSizeChanged(final int w, final int h) {
            // Size callbacks may arrive off the main thread, so the layout update is posted to the
            // main looper. The null checks skip the update if release ran before the post
            // executes.
            Handler handler = new Handler(Looper.getMainLooper());
            // 切回主线程更新布局
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (parent != null && container != null) {
                        updateLayout();
                    }
                }
            });
        }
    };

}
