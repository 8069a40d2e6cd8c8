/*
 * Runs the detail page inside an ExpandContentView, driven by the IExpander callbacks instead of a
 * normal activity lifecycle. onCreate stores the container and uri, then calls onStart. onStart
 * inflates the detail layout into the container, binds four view managers and hands them to a
 * fresh DetailHomePageManager, which then either loads the uri or restores saved state. onFinish
 * saves the page manager's state into savedBundle and strips the container down to its expand
 * animation child; a later onResume rebuilds from that bundle. Lifecycle flags live on the shared
 * DetailDataManager singleton.
 */
package com.app.basic.detail;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.app.basic.R;
import com.app.basic.detail.manager.DetailHomePageManager;
import com.app.basic.detail.manager.DetailInfoViewManager;
import com.app.basic.detail.manager.DetailLoadAdViewManager;
import com.app.basic.detail.manager.DetailMainViewManager;
import com.app.basic.detail.manager.DetailMinorViewManager;
import com.telvino.lib.uisdk.focus.FocusFinder;
import ui.layout.util.FocusUtils;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.hm.playsdk.BasePlayActivity;
import com.lib.expand.ExpandContentView;
import com.lib.expand.IExpander;
import app.context2.ResManager;
import app.control.PageManager;
import app.detail.cache.DetailDataManager;
import app.detail.stat.DetailUtils;

public class DetailLauncherExpanderActivity extends BasePlayActivity implements IExpander {
    private final String tag = "DetailLauncherExpanderActivity";

    private ExpandContentView expandContentView;
    /**
     * Used only on a fresh start, when no saved state exists.
     */
    private Uri launchUri;
    /**
     * Non-null only between onFinish and the next rebuild, so it also marks that the page views
     * have been torn down.
     */
    private Bundle savedBundle;

    @Override
    public void onCreate(ExpandContentView expandContentView, Uri uri) {
        DetailUtils.publishLog(tag, "onCreate() : " + uri);
        this.launchUri = uri;
        this.expandContentView = expandContentView;
        // Stays false until onResume sets it.
        DetailDataManager.getInstance().isResumed = false;
        onStart();
    }

    @Override
    public void onStart() {
        DetailDataManager.getInstance().isStarted = true;
        DetailUtils.publishLog(tag, "onStart()");
        // Must come before the managers are registered, because pageManager is used below; each
        // onStart builds a new page manager.
        initPageManager();
        // The layout is attached to the container, so every manager binds into views that live
        // inside expandContentView.
        View rootView = ResManager.getInstance().inflate(R.layout.activity_detail, expandContentView, true);
        DetailInfoViewManager detailInfoViewManager = new DetailInfoViewManager();
        detailInfoViewManager.bindView(rootView);

        DetailMinorViewManager detailMinorViewManager = new DetailMinorViewManager();
        detailMinorViewManager.bindView(rootView);

        // The main manager is given the info and minor managers, so those two are bound before it.
        DetailMainViewManager detailMainViewManager = new DetailMainViewManager(detailInfoViewManager, detailMinorViewManager);
        detailMainViewManager.bindView(rootView);

        // The page manager takes the load-ad view manager fourth, as DetailHomeActivity passes it.
        DetailLoadAdViewManager loadAdView = new DetailLoadAdViewManager();
        loadAdView.bindView(rootView);

        pageManager.addViewManager(detailInfoViewManager, detailMainViewManager, detailMinorViewManager, loadAdView);
        // Binds to the activity that PageManager reports on top, not to this object.
        pageManager.bindActivity(PageManager.getInstance().getTopActivity());

        // First start loads data from launchUri; otherwise the state saved by onFinish is restored
        // and the bundle is cleared, so the page is not restored a second time.
        if (savedBundle == null) {
            ((DetailHomePageManager) pageManager).initData(launchUri);
        } else {
            pageManager.bindActivity(PageManager.getInstance().getTopActivity());
            pageManager.onRevertBundle(savedBundle);
            savedBundle = null;
        }
    }

    @Override
    public void initPageManager() {
        pageManager = new DetailHomePageManager();
    }

    @Override
    public void onPause() {
        DetailUtils.publishLog(tag, "onPause()");
        DetailDataManager.getInstance().isResumed = false;
        // Sends code 50 with no payload to the view managers; onResume sends 51.
        DetailDataManager.getInstance().notifyViewManager(50, null);
    }

    @Override
    public void onResume() {
        DetailUtils.publishLog(tag, "onResume()");
        DetailDataManager.getInstance().isResumed = true;
        // After onFinish the views are gone, so resuming rebuilds the whole page through onStart
        // and the saved bundle; otherwise the managers only get the resume code.
        if (savedBundle != null) {
            onStart();
            savedBundle = null;
        } else {
            DetailDataManager.getInstance().notifyViewManager(51, null);
        }
    }

    @Override
    public void onStop() {
        DetailUtils.publishLog(tag, "onStop()");
        // Returns the list to its top and hides the comment view, so the next show starts from the
        // default layout.
        scrollToDefault();
    }

    @Override
    public void scrollToDefault() {
        if (expandContentView != null) {
            // Lookups can return null once onFinish has removed the page views, hence the checks.
            FocusRecyclerView f = (FocusRecyclerView) expandContentView.findViewById(R.id.detail_home_recycler_view);
            if (f != null) {
                f.scrollToPosition(0);
            }
            View commentsView = expandContentView.findViewById(R.id.detail_home_summary_comment_view);
            if (commentsView != null) {
                commentsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onFinish() {
        DetailUtils.publishLog(tag, "onFinish()");
        // Runs only once until the next rebuild; a repeated call finds savedBundle set and does
        // nothing.
        if (savedBundle == null) {
            savedBundle = new Bundle();
            pageManager.onSaveBundle(savedBundle);

            // Searches only the direct children for the animation view, so it survives
            // removeAllViews and is re-added as the only child.
            final int childCount = expandContentView.getChildCount();
            View anim = null;
            for (int i = 0; i < childCount; ++i) {
                View child = expandContentView.getChildAt(i);
                if (child.getId() == R.id.detail_expand_anim) {
                    anim = child;
                    break;
                }
            }
            expandContentView.removeAllViews();
            if (anim != null) {
                expandContentView.addView(anim);
            }
            // The page manager is stopped and destroyed only after its state has been saved.
            pageManager.onStop();
            pageManager.onDestroy();
        }
    }

    @Override
    public boolean isLeftEdge() {
        // Returns true when there is no focus manager or no focused view, as there is nothing to
        // move left from.
        FocusManagerLayout f = FocusUtils.findFocusManagerLayout(expandContentView);
        if (f != null) {
            View view = f.getFocusedView();
            if (view == null) return true;
            // A tag on the focused view overrides the geometry check: a Boolean tag is returned as
            // is, and any other non-null tag means false.
            Object o = view.getTag(R.id.detail_left_border_tag);
            if (o != null) {
                if (o instanceof Boolean) {
                    return (boolean) o;
                }
                return false;
            }
            // With no left neighbour, or only the view itself, the focused view is on the left
            // edge.
            View v = FocusFinder.getInstance().findNextFocus(expandContentView, view, View.FOCUS_LEFT);
            if (v != null && v != view) {
                try {
                    Rect neighbourRect = new Rect();
                    v.getDrawingRect(neighbourRect);
                    // Both rectangles are mapped into the container's coordinates so their
                    // vertical ranges can be compared.
                    expandContentView.offsetDescendantRectToMyCoords(v, neighbourRect);

                    Rect focusedRect = new Rect();
                    view.getDrawingRect(focusedRect);
                    expandContentView.offsetDescendantRectToMyCoords(view, focusedRect);
                    // A neighbour with no vertical overlap counts as an edge: focused 300..400
                    // against neighbour 0..200 gives 300 > 200, so the result is true; overlapping
                    // ranges give false.
                    if (focusedRect.top > neighbourRect.bottom || focusedRect.bottom < neighbourRect.top) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }
}
