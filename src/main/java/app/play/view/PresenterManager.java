/*
 * Owns the overlay presenters drawn over a PlayerView and runs their lifecycle on show, update,
 * hide, reset, full-screen and remove requests addressed by group and item. Requests resolve
 * through PlayViewManager using the combination map set by setPlayData, reusing a presenter with
 * the same id or creating one on demand. Two lists are kept: presenters, with focus-needing ones
 * moved to the front, and presentersByWeight, in ascending weight, whose positions set z-orders.
 * Each show passes a chain of filters, any of which can veto it, and focus falls back to the
 * player view inside the enclosing FocusManagerLayout.
 */
package app.play.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayPresenter;
import com.hm.playsdk.viewModule.filter.base.IPresentShowFilter;

import app.player.model.PlayController;
import app.play.util.PlayUtil;
import j.l.a.q.filter.ActivePresenterShowFilter;
import j.l.a.q.filter.AdPlayingShowFilter;
import j.l.a.q.filter.MoretvAdShowFilter;
import j.l.a.q.filter.ListCountShowFilter;
import j.l.a.q.filter.RestrictedPresenterShowFilter;
import j.l.a.q.filter.ScaleShowFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PresenterManager implements IPlayBase {

    /**
     * Lowest z-order for presenters; each one gets zOrderBase plus its position in
     * presentersByWeight at creation.
     */
    public int zOrderBase = 2;

    public PlayerView playerView;
    public List<IPlayPresenter> presenters;

    public Context context;

    /**
     * Filled by setPlayData; until then it is null, and every lookup passes null on to
     * PlayViewManager.
     */
    public Map<String, List<String>> combinations;

    public FocusManagerLayout managerLayout;

    public List<IPresentShowFilter> filters;

    /**
     * Kept in ascending getWeight order by findInsertIndex and ensureCreated.
     */
    public List<IPlayPresenter> presentersByWeight;

    public PresenterManager(Context context, PlayerView playerView) {
        this.context = context;
        this.playerView = playerView;
        this.playerView.addView(new View(context), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Throws RuntimeException if no ancestor is a FocusManagerLayout, so the player view must
        // already be attached to one. The result is also published on the PlayInfoCenter instance.
        managerLayout = findManagerLayout(this.playerView);
        PlayInfoCenter.getInstance().managerLayout = managerLayout;
        presenters = new ArrayList<IPlayPresenter>();
        initFilters();
        presentersByWeight = new ArrayList<IPlayPresenter>();
    }

    private IPlayPresenter findPresenter(String group, String item) {
        IPlayPresenter presenter = null;
        // The id comes from the combination map, and the first presenter with an equal getId wins;
        // null is returned when the id can't be resolved.
        String id = PlayViewManager.resolvePresentId(combinations, group, item);
        if (id != null && presenters != null) {
            for (IPlayPresenter p : presenters) {
                if (id.equals(p.getId())) {
                    presenter = p;
                    break;
                }
            }
        }
        return presenter;
    }

    public void setPlayData(PlayData data) {
        // A combination named by the play data wins; otherwise the name is derived from the play
        // mode. Call this before show or create, since every later lookup reads the resulting map.
        String combination = data.getCombination();
        if (combination == null) {
            combination = PlayUtil.getPlayModeName(data);
        }
        PlayUtil.logInfo("combination:" + combination);
        combinations = PlayViewManager.getConfigMap(combination);
    }

    private IPlayPresenter getOrCreatePresenter(String group, String item) {
        return getPresenter(group, item, true);
    }

    private void initFilters() {
        // Order matters: show runs these in this order and stops at the first one that handles the
        // presenter.
        filters = new ArrayList<IPresentShowFilter>();
        filters.add(new RestrictedPresenterShowFilter());
        filters.add(new ListCountShowFilter());
        filters.add(new ScaleShowFilter());
        filters.add(new ActivePresenterShowFilter());
        filters.add(new AdPlayingShowFilter());
        filters.add(new MoretvAdShowFilter());
    }

    public void clear() {
        // Destroys presenters and releases filters but keeps the filter objects in the list,
        // unlike destroyAll and destroy.
        for (IPlayPresenter p : presenters) {
            p.onDestory();
        }

        for (IPresentShowFilter f : filters) {
            f.release();
        }

        presenters.clear();
        presentersByWeight.clear();
    }

    public void show(String group, String id, Object data) {
        PlayUtil.logDebug("PresenterManager show groupId:" + group + " itemId:" + id);
        IPlayPresenter presenter = getOrCreatePresenter(group, id);
        for (IPresentShowFilter f : filters) {
            // A filter returning true vetoes the show, so later filters and all lifecycle calls
            // below are skipped.
            if (f.handPresenter(presenter, presenters)) {
                PlayUtil.logDebug(group + ":" + id + "  filter by:" + f);
                return;
            }
        }
        IPlayPresenter lastPresenter = null;
        if (presenters != null) {
            // The first presenter with status 1 in list order is treated as the current one.
            for (IPlayPresenter p : presenters) {
                if (p.getStatus() == 1) {
                    lastPresenter = p;
                    break;
                }
            }
        }
        // Returns false when presenter is null or playerView has been cleared, so nothing is
        // paused or resumed.
        if (ensureCreated(presenter)) {
            // Only a presenter that needs focus pauses the current one and moves to the front of
            // presenters; others resume alongside it.
            if (lastPresenter != null && presenter.needFoucs()) {
                lastPresenter.onPause(data);
                bringToFront(presenter);
            }
            presenter.onResume(data);
        }
    }

    public void update(String group, String id, Object data) {
        PlayUtil.logDebug("PresenterManager update groupId:" + group + " itemId:" + id);
        IPlayPresenter presenter = getPresenter(group, id, false);
        if (presenter != null && presenter.getStatus() != -1) {
            presenter.onUpdate(data);
        }
    }

    public void setFullScreen(String group, String id, Object data) {
        Rect rect = null;
        boolean fullscreen = true;
        if (data instanceof Rect) {
            rect = (Rect) data;
        }
        // With both group and id null, every presenter is laid out whatever its status. A Rect
        // payload gives onFullScreen(false, rect); anything else gives onFullScreen(true, null).
        if (group == null && id == null) {
            //处理全部的界面布局
            for (IPlayPresenter p : presenters) {
                if (p != null) {
                    p.onFullScreen(rect == null ? true : false, rect);
                }
            }
            return;
        }
        IPlayPresenter presenter = getPresenter(group, id, false);
        // A single presenter is laid out only when its status is 1 or 2, and it is never created
        // here.
        if (presenter != null
                && (presenter.getStatus() == 2 || presenter.getStatus() == 1)) {
            fullscreen = rect == null ? true : false;
            presenter.onFullScreen(fullscreen, rect);
        }
    }

    private FocusManagerLayout findManagerLayout(View view) {
        if (view instanceof FocusManagerLayout) {
            return (FocusManagerLayout) view;
        } else {
            ViewParent viewParent = view.getParent();
            if (viewParent != null && viewParent instanceof View) {
                return findManagerLayout((View) viewParent);
            } else {
                throw new RuntimeException("player view must has a parent named FocusManagerLayout");
            }
        }
    }


    public void create(String group, String id, Object data) {
        ensureCreated(getOrCreatePresenter(group, id));
    }

    private int findInsertIndex(IPlayPresenter presenter) {
        int index = 0;
        // Finds the first slot whose weight is at least the new one, so the new presenter goes
        // before equal weights. Example: with weights [1, 5, 9], a new weight 5 gives index 1 and
        // z-order 3 under the default base 2.
        for (index = 0; index < presentersByWeight.size(); index++) {
            IPlayPresenter p = presentersByWeight.get(index);
            if (presenter.getWeight() <= p.getWeight()) {
                break;
            }
        }
        return index;
    }

    private boolean ensureCreated(IPlayPresenter presenter) {
        if (presenter != null && playerView != null) {
            // Creates the presenter when it has no view yet or its status is -1 or 4. The z-order
            // is computed before the presenter joins presentersByWeight.
            if (presenter.getView() == null || presenter.getStatus() == -1
                    || presenter.getStatus() == 4) {
                int index = findInsertIndex(presenter);
                presenter.onCreate(context, playerView, zOrderBase + index);
                presentersByWeight.add(index, presenter);

            }
            // Returns true for any non-null presenter while playerView is set, whether or not
            // onCreate ran.
            return true;
        }
        return false;
    }

    public void stopOthersExcept(Object data) {
        String menuId = null;
        // A non-String payload leaves menuId null, so only presenters whose id is null survive;
        // every other presenter is stopped.
        if (data instanceof String) {
            menuId = (String) data;
        }
        IPlayPresenter presenter = null;
        for (IPlayPresenter p : presenters) {
            if (TextUtils.equals(p.getId(), menuId)) {
                presenter = p;
            } else {
                p.onStop(null);
            }
        }
        // Focus goes back to the player view when no presenter matched or the surviving one
        // doesn't take focus.
        if (presenter == null || !presenter.needFoucs()) {
            focusPlayerView();
        }
    }

    public void reset(String group, String id, Object data) {
        PlayUtil.logDebug("PresenterManager reset groupId:" + group + " itemId:" + id);
        if (group == null && id == null) {
            for (IPlayPresenter p : presenters) {
                if (p != null) {
                    p.onReset(data);
                }
            }
            return;
        }
        IPlayPresenter presenter = getPresenter(group, id, false);
        if (presenter != null) {
            presenter.onReset(data);
        }
    }


    private IPlayPresenter getPresenter(String group, String id, boolean create) {
        IPlayPresenter presenter = findPresenter(group, id);
        // Looks up only, unless create is true. A new presenter that needs focus goes to the front
        // of presenters, others to the end; none joins presentersByWeight until ensureCreated
        // runs.
        if (create && presenter == null) {
            presenter = PlayViewManager.createPresenter(combinations, group, id);
            if (presenter != null) {
                if (presenter.needFoucs()) {
                    presenters.add(0, presenter);
                } else {
                    presenters.add(presenter);
                }
            }
        }
        return presenter;
    }

    private void focusPlayerView() {
        PlayController params = PlayInfoCenter.getPlayParams();
        // Moves focus only while the play params mark auto-next and both views exist.
        if (params != null && params.isAutoNext && managerLayout != null && playerView != null) {
            PlayUtil.logDebug("Change focus to player view");
            managerLayout.setFocusedView(playerView, 0);
        }
    }

    private void destroyAll() {
        clear();
        // clear has already released each filter; this also empties the list.
        filters.clear();
    }

    @Override
    public void release() {
        destroyAll();
        // Removes the params container from the player view but leaves playerView set, unlike
        // destroy.
        if (playerView != null) {
            PlayController params = PlayInfoCenter.getPlayParams();
            if (params != null && params.container != null) {
                playerView.removeView(params.container);
            }
        }
    }

    public void remove(String group, String id, Object data) {
        IPlayPresenter presenter = getPresenter(group, id, false);
        if (presenter != null) {
            // Hides first so the stop and focus restore run before onDestory, then drops the
            // presenter from both lists.
            hide(group, id, data);
            presenter.onDestory();
            presenters.remove(presenter);
            presentersByWeight.remove(presenter);
        }
    }

    public IPlayPresenter getFocusedPresenter() {
        IPlayPresenter ret = null;
        for (IPlayPresenter p : presenters) {
            // Returns the first presenter in list order that needs focus and has status 1 or 2;
            // bringToFront keeps such presenters near the front.
            if (p.needFoucs() && (p.getStatus() == 2 || p.getStatus() == 1)) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    public void restoreFocus(Object data) {
        IPlayPresenter presenter = getFocusedPresenter();
        // Resumes the focused presenter only when its status isn't already 1. If none is found or
        // it already has status 1, focus falls back to the player view, which acts only during
        // auto-next.
        if (presenter != null && presenter.getStatus() != 1) {
            bringToFront(presenter);
            presenter.onResume(data);
        } else {
            focusPlayerView();
        }
    }

    public boolean isActive(String group, String id) {
        IPlayPresenter presenter = getPresenter(group, id, false);
        return presenter != null && (presenter.getStatus() == 2 || presenter.getStatus() == 1);
    }

    public void hide(String group, String id, Object data) {
        PlayUtil.logDebug("PresenterManager hide groupId:" + group + " itemId:" + id);
        IPlayPresenter presenter = getPresenter(group, id, false);
        if (presenter != null) {
            // Status 1 stops the presenter and passes focus on via restoreFocus; statuses 2 and 5
            // only stop; any other status is left alone here.
            switch (presenter.getStatus()) {
                case 1:
                    presenter.onStop(data);
                    restoreFocus(data);
                    break;
                case 2:
                case 5:
                    presenter.onStop(data);
                    break;
                default:
                    break;
            }

            // The presenter with id "loading" is stopped again after the switch unless its status
            // is now 3; for example, status 4, which the switch ignores, still gets onStop.
            if ("loading".equals(presenter.getId())) {
                if (presenter.getStatus() != 3) {
                    presenter.onStop(data);
                }
            }
        }
    }

    private void bringToFront(IPlayPresenter presenter) {
        if (presenters != null) {
            // Presenters that don't need focus, or aren't in the list, keep their place.
            if (presenter.needFoucs() && presenters.contains(presenter)) {
                presenters.remove(presenter);
                presenters.add(0, presenter);
            }
        }
    }

    public void destroy() {
        if (playerView != null) {
            PlayController params = PlayInfoCenter.getPlayParams();
            if (params != null && params.container != null) {
                playerView.removeView(params.container);
            }
            // From here on, ensureCreated returns false, so show and create no longer create or
            // resume any presenter.
            playerView = null;
        }
        for (IPlayPresenter p : presenters) {
            p.onDestory();
        }

        for (IPresentShowFilter f : filters) {
            f.release();
        }
        presenters.clear();
        presentersByWeight.clear();
        // Clears the filter list as well, matching release.
        filters.clear();
    }
}
