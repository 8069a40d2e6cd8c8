/*
 * Drives a two-pane match schedule screen: a vertical list of dates on the left and a vertical
 * list of matches on the right, kept in step with each other. bindView reads the route's
 * contentType and sets up both lists, and it must run before setData, which fills the adapters and
 * then either restores a saved scroll position or focuses a date chosen by SportMatchUtils. Focus
 * on a date scrolls the match list to that date's rows, and focus on a match highlights its date;
 * both listeners share selectedNaviIndex. Clicking a match toggles its reservation or routes to
 * its link, logs the action, and records the row for onSaveBundle.
 */
package com.app.basic.sport.match.manager;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.sport.SportBIUtil;
import com.app.basic.sport.match.view.MatchNaviItemView;
import com.app.basic.sport.match.view.MatchProgramItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.LinearLayoutManager;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;

import app.sports.match.util.SportMatchUtils;
import app.sport.match.adapter.MatchNaviAdapter;
import app.sport.match.adapter.MatchScheduleAdapter;
import app.sport.match.model.MatchModels;
import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import app.context2.ResManager;

import java.util.List;
import java.util.Map;

public class SportMatchViewManager extends BasicTokenViewManager {

    /**
     * Duration passed to smoothScrollToPositionWithOffset when a focused date scrolls the match
     * list.
     */
    public static final int SCROLL_DURATION = 200;

    /**
     * Read from the route query in bindView and defaults to "sports"; "sports" maps sportType to
     * "sport" and "game" to "game", and any other value leaves sportType null, which is then
     * passed to the analytics calls.
     */
    public String contentType;
    public String sportType;

    public FocusManagerLayout focusLayout;

    public FocusRecyclerView naviRecyclerView;
    public FocusRecyclerView programRecyclerView;

    public List<MatchModels.MatchDateInfo> naviList;
    public List<MatchModels.MatchProgram> programList;

    public MatchNaviAdapter naviAdapter;
    public MatchScheduleAdapter programAdapter;

    /*菜单栏*/
    public FocusRelativeLayout menuLayout;

    /**
     * Index of the date currently highlighted; it stays -1 until setData picks one. Both focus
     * listeners read and write it, and reportBi uses it to look up the date label in naviList.
     */
    public int selectedNaviIndex = -1;
    /**
     * Updated on every key-down. When a date loses focus, true (up or down) clears its highlight,
     * while false keeps the date marked as the list's selection.
     */
    public boolean isVerticalKey = false;

    @Override
    public void bindView(View view) {
        contentType = AppRouterUtil.getCurrPageRouteUri().getQueryParameter("contentType");
        if (TextUtils.isEmpty(contentType)) {
            contentType = "sports";
        }
        if ("sports".equals(contentType)) {
            sportType = "sport";//体育
        } else if ("game".equals(contentType)) {
            sportType = "game";//游戏
        }
        // Only a FocusManagerLayout root gets wired up; with any other view, every view field
        // stays null.
        if (view instanceof FocusManagerLayout) {
            focusLayout = (FocusManagerLayout) view;
            // Automatic first-focus is turned off so that setData decides which view receives
            // focus.
            focusLayout.setFindFirstFocusEnable(false);

            menuLayout = (FocusRelativeLayout) focusLayout.findViewById(R.id.activity_match_menu_layout_view);
            FocusImageView menuIcon = (FocusImageView) focusLayout.findViewById(R.id.activity_match_menu_icon_img_view);
            menuIcon.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_tips_menu));

            naviRecyclerView = (FocusRecyclerView) focusLayout.findViewById(R.id.activity_match_list_view);
            naviRecyclerView.setTag(R.id.find_focus_view, 1);
            naviRecyclerView.setLayoutManager(new LinearLayoutManager(focusLayout.getContext(), LinearLayoutManager.VERTICAL, false));
            naviRecyclerView.setDisableVerticalParentFocusSearch(true);

            programRecyclerView = (FocusRecyclerView) focusLayout.findViewById(R.id.activity_match_recycler_view);
            programRecyclerView.setOnScrollListener(new FocusRecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(FocusRecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(FocusRecyclerView recyclerView, int dx, int dy) {
                    // Shows the menu hint only while adapter row 0 is the first child and its top
                    // is at or below the list's top edge, so any scroll down hides it; INVISIBLE
                    // keeps the hint's layout space.
                    if (recyclerView == null || recyclerView.getChildAt(0) == null) {
                        return;
                    }
                    View view = recyclerView.getChildAt(0);
                    int childPos = recyclerView.getChildPosition(view);
                    int top = view.getTop();
                    if (childPos == 0 && top >= 0) {
                        menuLayout.setVisibility(View.VISIBLE);
                    } else {
                        menuLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });
            programRecyclerView.setTag(R.id.find_focus_view, 1);
            // The same listener is also handed to MatchScheduleAdapter in setData, and its handler
            // reads the clicked view's position from this list.
            programRecyclerView.setOnClickListener(programClickListener);
            programRecyclerView.setOnFocusChangeListener(programFocusListener);
            programRecyclerView.setClipChildren(false);
            // Preview and preload margins are in design units, converted to screen pixels by
            // designToScreen.
            programRecyclerView.setPreviewTopLength(DimensionUtil.designToScreen(200));
            programRecyclerView.setPreviewBottomLength(DimensionUtil.designToScreen(200));
            programRecyclerView.setPreloadTopSpace(DimensionUtil.designToScreen(300));
            programRecyclerView.setPreloadBottomSpace(DimensionUtil.designToScreen(300));
            programRecyclerView.addItemDecoration(new FocusRecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
                    // The last row gets 100 design units of space below it and every other row
                    // gets 24. With 5 items, position 4 gets 100 and positions 0 to 3 get 24.
                    int pos = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (pos == parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = DimensionUtil.designToScreen(100);
                    } else {
                        outRect.bottom = DimensionUtil.designToScreen(24);
                    }
                }
            });
            programRecyclerView.setLayoutManager(new LinearLayoutManager(focusLayout.getContext(), LinearLayoutManager.VERTICAL, false));
            programRecyclerView.setDisableVerticalParentFocusSearch(true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN changes isVerticalKey, so the value set by a press stays in place
        // through its key-up. Every event is still passed on to super.
        int keyCode = KeyEventUtil.normalizeKey(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    isVerticalKey = true;
                    break;

                default:
                    isVerticalKey = false;
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        // Stores the last clicked row position, its top offset and its match id, and only when
        // given an android Bundle. setData reads the same "viewPos" and "viewTop" key names from
        // its map when isResume is true.
        if (bundle instanceof Bundle) {
            Bundle tmpBundle = (Bundle) bundle;
            tmpBundle.putInt("viewPos", viewPos);
            tmpBundle.putInt("viewTop", viewTop);
            tmpBundle.putString("programSid", programSid);
        }
    }

    /**
     * Set by programClickListener; these start at 0 and null until the first click.
     */
    public int viewPos = 0;
    public int viewTop = 0;
    public String programSid;

    @Override
    public <T> void setData(T data) {
        // Expects a Map holding "navi" and "program" lists and an optional Boolean "isResume".
        // When isResume is true, it must also hold Integer "viewPos" and "viewTop".
        if (!(data instanceof Map)) {
            return;
        }
        Map map = (Map) data;
        naviList = (List<MatchModels.MatchDateInfo>) map.get("navi");
        programList = (List<MatchModels.MatchProgram>) map.get("program");
        boolean isResume = map.containsKey("isResume") ? (Boolean) map.get("isResume") : false;
        if (isResume) {
            viewPos = (Integer) map.get("viewPos");
            viewTop = (Integer) map.get("viewTop");
        }
        // Adapters are created once and reused on later calls; only their data is replaced.
        if (naviAdapter == null) {
            naviAdapter = new MatchNaviAdapter();
        }
        naviAdapter.setMatchDates(naviList);
        naviAdapter.setFocusListener(naviFocusListener);
        naviRecyclerView.setAdapter(naviAdapter);

        if (programAdapter == null) {
            programAdapter = new MatchScheduleAdapter(programClickListener);
        }
        programAdapter.setPrograms(programList);
        programRecyclerView.setAdapter(programAdapter);
        programAdapter.notifyDataSetChanged();

        if (isResume) {
            // Places row viewPos viewTop pixels from the top, then focuses it in a posted task,
            // because the row view exists only after the next layout pass.
            programRecyclerView.scrollToPositionWithOffset(viewPos, viewTop);
            programRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    View view = programRecyclerView.getLayoutManager().findViewByPosition(viewPos);
                    focusLayout.setFocusedView(view, View.FOCUS_DOWN);
                }
            });
        } else {
            focusLayout.setFindFirstFocusEnable(false);
            // On a fresh load, the date to highlight comes from SportMatchUtils; the posted task
            // highlights and focuses it after layout, and does nothing if that position has no
            // MatchNaviItemView.
            selectedNaviIndex = SportMatchUtils.findFirstFutureDayIndex(naviList);
            focusLayout.post(new Runnable() {
                @Override
                public void run() {
                    View itemView = naviRecyclerView.getLayoutManager().findViewByPosition(selectedNaviIndex);
                    if (itemView instanceof MatchNaviItemView) {
                        ((MatchNaviItemView) itemView).setSelectStatus();
                        naviRecyclerView.setLastSelectedView(itemView);

                        focusLayout.setFocusedView(itemView, View.FOCUS_DOWN);
                    }
                }
            });
    		//默认滚动到navi position,滚动为viewType填充内容
            int viewPos = naviAdapter.getMatchCount(selectedNaviIndex);
            // This local viewPos shadows the field, so the saved click position is left untouched.
            // getMatchCount gives a match-list position for the date; if it returns 7, row 7 is
            // scrolled to sit 150 design units below the top, and 0 needs no scroll.
            if (viewPos > 0) {
                programRecyclerView.scrollToPositionWithOffset(viewPos, DimensionUtil.designToScreen(150));
            }

            // Marks the match row for the selected date as the match list's last selected view.
            syncProgramSelection(selectedNaviIndex);
        }
    }

    public View.OnFocusChangeListener naviFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus, refocusing the already selected date returns early, so the match
            // list is not scrolled again.
            if (hasFocus) {
                int index = naviRecyclerView.getChildPosition(v);
                if (selectedNaviIndex == index) {
                    return;
                }

                // 联动右侧列表，将焦点移动到对应位置
                MatchModels.MatchDateInfo dateInfo = naviList.get(index);
                // The date's matchCount is used directly as the target position in the match list.
                if (dateInfo != null) {
                    programRecyclerView.smoothScrollToPositionWithOffset(dateInfo.matchCount, DimensionUtil.designToScreen(150), SCROLL_DURATION);
                }

                // syncProgramSelection receives the new index as a parameter, because
                // selectedNaviIndex is updated only on the next line.
                syncProgramSelection(index);

                selectedNaviIndex = index;

                if (naviRecyclerView.getLastSelectedView() != v) {
                    naviRecyclerView.setLastSelectedView(v);
                }

            } else {
                // 失去焦点
                View lastSelectedView = naviRecyclerView.getLastSelectedView();
                // On losing focus, a vertical key means focus is moving within the date list, so
                // the old highlight is cleared and redrawn; a horizontal key keeps the date shown
                // as selected.
                if (lastSelectedView instanceof MatchNaviItemView) {
                    MatchNaviItemView itemView = (MatchNaviItemView) naviRecyclerView.getLastSelectedView();
                    if (isVerticalKey) {
                        itemView.resetStatus();

                        naviRecyclerView.getLastSelectedView().invalidate();
                    } else {
                        itemView.setSelectStatus();
                    }
                }
            }
        }
    };

    public View.OnFocusChangeListener programFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                return;
            }
    		//根据当前焦点index 获得父块index
            int index = programRecyclerView.getChildPosition(v);
            // findDateIndex maps a match row to the index of the date that owns it. When that date
            // differs from the selected one, the old date loses its highlight and the new one
            // gains it. Dates that are not laid out give null views and are skipped, but
            // selectedNaviIndex is still updated.
            int naviIndex = naviAdapter.findDateIndex(index);
            if (naviIndex != selectedNaviIndex) {
                if (naviRecyclerView.getLayoutManager().findViewByPosition(selectedNaviIndex) instanceof MatchNaviItemView) {
                    ((MatchNaviItemView) naviRecyclerView.getLayoutManager().findViewByPosition(selectedNaviIndex)).resetStatus();
                }

                View itemView = naviRecyclerView.getLayoutManager().findViewByPosition(naviIndex);
                if (itemView instanceof MatchNaviItemView) {
                    ((MatchNaviItemView) itemView).setSelectStatus();
                    naviRecyclerView.setLastSelectedView(itemView);
                }

                selectedNaviIndex = naviIndex;
            }
            // Only MatchProgramItemView rows are remembered as the match list's last selected
            // view.
            if (v instanceof MatchProgramItemView) {
                if (programRecyclerView.getLastSelectedView() != v) {
                    programRecyclerView.setLastSelectedView(v);
                }
            }
        }
    };

    public View.OnClickListener programClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Records the row position and top offset for onSaveBundle, and the match id as
            // programSid, before dispatching the action.
            viewPos = programRecyclerView.getChildPosition(v);
            viewTop = v.getTop();
            MatchModels.MatchProgram item = programList.get(viewPos);
            if (item == null) {
                return;
            }
            programSid = item.matchId;

            // The state returned by getReservationState picks the branch in handleProgramAction:
            // 1, 2 and 3 act, and any other value does nothing.
            int actionType = SportMatchUtils.getReservationState(item);
            handleProgramAction(actionType, v, item);
        }
    };

    /**
     * In case 1, the log event is chosen from isReserved before changeReserveState runs, so it
     * reflects the state at the moment of the click. Cases 2 and 3 log with the item's linkType
     * and then route using its linkType and linkValue.
     */
    private void handleProgramAction(int actionType, View v, MatchModels.MatchProgram item) {
        switch (actionType) {
            case 1://预约
                if (item != null) {
                    if (SportMatchUtils.isReserved(item.matchId)) {
                        reportBi("cancel_ reservation", "", String.valueOf(viewPos), item);
                    } else {
                        reportBi("reservation", "", String.valueOf(viewPos), item);
                    }
                }
                ((MatchProgramItemView) v).changeReserveState(item);
                break;

            case 2://进入直播

                reportBi("live", String.valueOf(item.linkType), String.valueOf(viewPos), item);

                AppRouterUtil.routerTo(focusLayout.getContext(), new BasicRouterInfo.Builder().setLinkType(item.linkType).setLinkValue(item.linkValue).build());
                break;

            case 3://回看
                reportBi("replay", String.valueOf(item.linkType), String.valueOf(viewPos), item);

                AppRouterUtil.routerTo(focusLayout.getContext(), new BasicRouterInfo.Builder().setLinkType(item.linkType).setLinkValue(item.linkValue).build());
                break;
            default:
                break;
        }
    }

    /**
     * Sends the selected date's label along with the match id, where the location is the clicked
     * row position as a string; nothing is logged when naviList holds null at that index.
     */
    private void reportBi(String action, String content, String location, MatchModels.MatchProgram program) {
        MatchModels.MatchDateInfo dateInfo = naviList.get(selectedNaviIndex);
        if (dateInfo != null) {
            SportBIUtil.logMatchScheduleAction(sportType, action, program.matchId, dateInfo.label, content, location);
        }
    }

    /**
     * 同步右侧节目列表区Item选中状态显示
     *
     * @param position MatchNaviItemView index
     */
    private void syncProgramSelection(final int position) {
        // Posted so it runs after pending scrolls and layout. If the target row is not laid out
        // yet, findViewByPosition returns null, and that null is stored as the last selected view.
        programRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Also covers a post that runs before setData has created the adapter.
                if (naviAdapter == null) {
                    return;
                }
                int indexOfProgram = naviAdapter.getMatchCount(position);

                View itemView = programRecyclerView.getLayoutManager().findViewByPosition(indexOfProgram);
                if (programRecyclerView.getLastSelectedView() != itemView) {
                    programRecyclerView.setLastSelectedView(itemView);
                }
            }
        });
    }
}
