/*
 * Holds one `AdRenderView` child per ad index of a `SceneDot`, created lazily and hidden.
 * `prepareByInx` creates a view and loads its ad content asynchronously. `showByInx` makes it
 * visible, reports the show once and sizes it. `hideByInx` and `dismissAll` hide or clear views.
 * `reset` removes every child. Sizing always goes through `updateSizeByInx`, which derives layout
 * params from the matching `SceneDot.ITEM` entry and the container size.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;
import com.zalmefen.ad.pojo.scenedot.SceneDot;

import ads.sdk.core.loader.AdLoader;
import ads.sdk.core.util.AdReporter;
import ads.sdk.core.util.LayoutUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MultiAdRenderView extends AdReleativeLayout {
    public SceneDot sceneDot;
    /**
     * Keyed by ad index; the same index always reuses the view created for it.
     */
    public HashMap<Integer, AdRenderView> adRenderViews;

    public MultiAdRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiAdRenderView(Context context) {
        super(context);
        init(context);
    }

    public MultiAdRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        adRenderViews = new HashMap<>();
    }

    /**
     * Clears content but keeps the views and map entries, so a later `prepareByInx` reloads into
     * the same views.
     */
    public void dismissAll() {
        if (adRenderViews != null) {
            Iterator iterator = adRenderViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                ((AdRenderView) entry.getValue()).clear();
            }
        }
    }

    public void hideByInx(int inx) {
        AdRenderView existView = null;
        if (adRenderViews.containsKey(inx)) {
            existView = adRenderViews.get(inx);
        }

        if (existView != null)
            existView.setVisibility(GONE);
    }

    public void prepareByInx(int inx) {
        AdRenderView currView = null;

        if (adRenderViews.containsKey(inx)) {
            currView = adRenderViews.get(inx);
        } else {
            currView = new AdRenderView(getContext());
            // The 200×200 size only holds until `updateSizeByInx` replaces the params with
            // computed ones.
            addView(currView, 200, 200);
            currView.setAutoRender(true);
            // Starts hidden, so a prepared ad stays invisible until `showByInx`.
            currView.setVisibility(GONE);
            adRenderViews.put(inx, currView);
        }

        // Skips loading when the view already has content, so calling this repeatedly for an index
        // loads its ad only once.
        if (currView != null && !currView.hasAdContent() && sceneDot != null) {

            // 获取item的数据
            AdValue adValue = sceneDot.getAdValue(inx);

            if (adValue != null) {
                currView.prepareAsync(inx, adValue.RS, adValue.RST, new AdRenderView.AdRenderListener() {
                    @Override
                    public void onPrepared(int inx) {
                        // Sizing happens after preparation, using the container's size at that
                        // moment.
                        updateSizeByInx(inx, getWidth(), getHeight());
                    }

                    @Override
                    public void onFail(String message) {
                    }
                });
            }
        }
    }

    /**
     * Unlike `dismissAll`, this detaches every child and empties the map, so the next prepare
     * creates fresh views.
     */
    public void reset() {
        if (adRenderViews != null) {
            Iterator iterator = adRenderViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                try {
                    removeView((AdRenderView) entry.getValue());
                } catch (Exception e) {
                }
            }
            adRenderViews.clear();
        }
    }

    public void setSceneDot(SceneDot sceneDot) {
        this.sceneDot = sceneDot;
    }

    public void showByInx(final int inx, AdLoader loader, AdInfo adInfo) {
        AdRenderView currView = null;

        if (adRenderViews.containsKey(inx)) {
            currView = adRenderViews.get(inx);
        }

        // The report runs only on a change from not visible to visible, so repeated calls for a
        // showing view do not report again.
        if (currView != null && currView.getVisibility() != VISIBLE) {

            currView.setVisibility(VISIBLE);

            if (sceneDot != null
                    && sceneDot.ITEM != null
                    && sceneDot.ITEM.size() > 0
                    && sceneDot.ITEM.get(inx).adValue != null
                    && currView.hasAdContent()) {
                // Empty strings are sent when no loader or ad info is given.
                String openId = "";
                String reqId = "";
                if (loader != null) {
                    openId = loader.openId;
                }
                if (adInfo != null) {
                    reqId = adInfo.REQID;
                }
                AdReporter.report(sceneDot.ITEM.get(inx).adValue.SUS, "SUS", openId, reqId, sceneDot.ITEM.get(inx).adValue);
            }
        }

        // Runs even when the view was already visible or is missing; a missing view is ignored
        // inside.
        updateSizeByInx(inx, getWidth(), getHeight());
    }

    /**
     * 更新所有
     */
    public void updateAllSize(final int w, final int h) {
        // Iterates `ITEM` indices, so views keyed to other indices are not resized here.
        if (sceneDot != null && sceneDot.ITEM != null && sceneDot.ITEM.size() > 0) {
            for (int i = 0; i < sceneDot.ITEM.size(); i++) {
                updateSizeByInx(i, w, h);
            }
        }

        // `requestLayout` is posted to the main looper so it runs on the UI thread after the
        // params are set.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adRenderViews != null) {
                    Iterator iterator = adRenderViews.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        ((AdRenderView) entry.getValue()).requestLayout();
                    }
                }
            }
        });

    }

    /**
     * 更新单个
     */
    public void updateSizeByInx(int inx, final int w, final int h) {
        AdRenderView currView = null;

        if (adRenderViews.containsKey(inx)) {
            currView = adRenderViews.get(inx);
        }

        if (currView != null && sceneDot != null && sceneDot.ITEM != null && sceneDot.ITEM.size() > 0) {
            // The params are cast to the `RelativeLayout` type because the child was added to this
            // layout. `LayoutUtil` computes them from the item and the given width and height.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currView.getLayoutParams();
            layoutParams = LayoutUtil.computeLayoutParams(sceneDot.ITEM.get(inx), layoutParams, w, h);
            currView.setLayoutParams(layoutParams);
        }
    }
}
