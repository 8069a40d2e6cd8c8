package com.app.naviedit.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.telvino.lib.uisdk.widget.FocusGridView;

import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * GridView for Naviedit support exchange view position.
 *
 */
public class NaviEditGridView extends FocusGridView {

    public static final int TOTAL_TIME = 350;

    public static final int PRE_ANIM_DURATION = 200;

    public static final int EDITOR_MODE_NONE = 0;

    public static final int EDITOR_MODE_MOVE = 1;

    public static final int EDITOR_MODE_MOVING = 2;

    public int mEditorMode = EDITOR_MODE_NONE;

    public boolean mLongClickedEnterKey = false;

    public boolean mLongClickedDirectionKey = false;

    public int mKeyCode;

    public ExchangeAnimator mAnimSet = null;

    public int mTargetPosition;

    public int mFocusPosition;

    public NaviEditGridView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NaviEditGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NaviEditGridView(Context context) {
        super(context);
    }

    public interface ExchangeViewPositionListener {
        void onChangeStart(int startPosition, int endPosition,
                         LinkedList<Integer> itemsLocked);

        void onChangeEnd(int startPosition, int endPosition);

        void onChangeForceFinish();
    }

    public ExchangeViewPositionListener mExchangeViewPositionListener;

    public void setExchangeViewPositionListener(ExchangeViewPositionListener exchangeViewPositionListener) {
        mExchangeViewPositionListener = exchangeViewPositionListener;
    }

    private int getExchangeDirection(int keyCode) {
        int nextFlags = getEditFlag();
        int direction = -1;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if ((EDIT_FLAG_LEFT & nextFlags) != 0) {
                direction = FOCUS_LEFT;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if ((EDIT_FLAG_RIGHT & nextFlags) != 0) {
                direction = FOCUS_RIGHT;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            if ((EDIT_FLAG_TOP & nextFlags) != 0) {
                direction = FOCUS_UP;
            }
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if ((EDIT_FLAG_BOTTOM & nextFlags) != 0) {
                direction = FOCUS_DOWN;
            }
            break;
        default:
            break;
        }
        return direction;
    }

    /**
     * Returns the child one step away in the given direction, or null at a row edge, when the step
     * lands in the header area, or when no step is possible.
     */
    private View findViewByDirection(int direction) {
        int position = this.mSelectedPosition;
        final int numColumns = getNumColumns();
        final int headerViewsCount = getHeaderViewsCount();
        int currRowFirstPosition, currRowLastPosition;
        // Header views form a row of one each; other rows are counted after the headers. With 1
        // header and 4 columns, position 6 gives first 5 and last min(8, count - 1).
        if (position < headerViewsCount) {
            currRowFirstPosition = position;
            currRowLastPosition = position;
        } else {
            currRowFirstPosition = ((position - headerViewsCount) / numColumns) * numColumns + headerViewsCount;
            currRowLastPosition = Math.min(currRowFirstPosition + numColumns - 1, mItemCount - 1);
        }
        switch (direction) {
        case FOCUS_DOWN:
            if (currRowLastPosition > mItemCount - 1) {
                return null;
            }
            break;
        case FOCUS_UP:
            if (currRowFirstPosition < 0) {
                return null;
            }
            break;
        case FOCUS_LEFT:
            if (position <= currRowFirstPosition) {
                return null;
            }
            break;
        case FOCUS_RIGHT:
            if (position >= currRowLastPosition) {
                return null;
            }
            break;
        default:
            break;
        }
        final int nextSelected = getNextSelectedPosition(
                mSelectedPosition, numColumns, direction);
        if (nextSelected == this.mSelectedPosition) {
            return null;
        }
        if (nextSelected < headerViewsCount) {
            return null;
        }
        if (nextSelected >= 0 && nextSelected < mItemCount) {
            return getChildAt(nextSelected - mFirstPosition);
        }
        return null;
    }

    /**
     * Scrolls by one row (height plus vertical spacing) when the selected view is the top or
     * bottom visible row and another row exists that way. Returns true only if a scroll was
     * started.
     */
    private boolean moveTargetViewInScreenIfNeeded(int exchangedirection) {
        View focus = getSelectedView();
        final int topPos = focus.getTop();
        final int pos = getSelectedItemPosition();
        final int headerCount = getHeaderViewsCount() > 0 ? getHeaderViewsCount() : 0;
        final int footCount = getFooterViewsCount() > 0 ? getFooterViewsCount() : 0;
        // curRow and rowCount are zero-based row indices of the content; with 10 items, no header
        // or footer and 4 columns, rowCount is (10 - 1) / 4 = 2.
        final int curRow = (pos - headerCount) / getNumColumns();
        final int rowCount = (getAdapter()
                .getCount() - headerCount - footCount - 1) / getNumColumns();
        final int bottomPos = focus.getBottom();
        final int height = focus.getHeight();
        final Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        if (FOCUS_UP == exchangedirection && topPos < height && curRow > 0) {
            smoothScrollBy(-(height + getVerticalSpacing()), PRE_ANIM_DURATION);
            return true;
        }
        if (FOCUS_DOWN == exchangedirection
                && bottomPos > rect.height() - height && curRow < rowCount
                ) {
            smoothScrollBy(height + getVerticalSpacing(), PRE_ANIM_DURATION);
            return true;
        }
        return false;
    }

    /**
     * Up or down first scrolls the grid one row if needed, then waits PRE_ANIM_DURATION so the
     * exchange measures views after the scroll. Left and right pass -1 here, so they never scroll
     * and start at once.
     */
    private void startExchangeAnim(int keyCode) {
        int direction = -1;
        if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
            direction = FOCUS_UP;
        } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
            direction = FOCUS_DOWN;
        }
        // The delay matches the smoothScrollBy duration used in moveTargetViewInScreenIfNeeded
        // (200 ms), or is 0 when no scroll was started.
        int delayTime = moveTargetViewInScreenIfNeeded(direction) ? PRE_ANIM_DURATION : 0;
        // The mode goes to MOVING before the runnable is posted, so onKeyDown, onKeyUp and
        // preOnKeyDown consume every key during the scroll delay too.
        changeEditModeTo(EDITOR_MODE_MOVING);
        postDelayed(mExchangeViewRunnable, delayTime);
    }

    public Runnable mExchangeViewRunnable = new Runnable() {
        @Override
        public void run() {
            // This value is a FOCUS_* direction, not a position; it is -1 when the edit flags
            // forbid moving that way, and exchangeViewPosition then returns false.
            int startPosition = getExchangeDirection(mKeyCode);
            if (!exchangeViewPosition(getSelectedView(), startPosition,
                    mExchangeViewPositionListener)) {
                changeEditModeTo(EDITOR_MODE_MOVE);
            }
        }
    };

    private ViewMove moveViewToTarget(View start, View end, int time) {
        return new ViewMove(start.getLeft(), start.getTop(), end.getLeft(),
                end.getTop(), time, start);
    }

    /**
     * Builds one ViewMove for the selected view to the target slot, plus one per neighbour that
     * must shift one slot toward the vacated place. Only children between the two indices whose
     * item is not locked take part; locked items keep their place.
     */
    private boolean exchangeViewPosition(View selectView, int direction,
            ExchangeViewPositionListener listener) {
        if (selectView == null || -1 == direction) {
            return false;
        }
        View targetView = findViewByDirection(direction);
        if (targetView == null) {
            return false;
        }
        mFocusPosition = indexOfChild(selectView);
        mTargetPosition = indexOfChild(targetView);
        List<ViewMove> moves = new ArrayList<>();
        LinkedList<Integer> itemsLocked = new LinkedList<>();
        int step = 0;
        // Step is the start time of every move, so larger jumps start sooner: distance 1 gives
        // 150, distance 3 gives 50. The two indices differ here, so the division never sees zero.
        if (mFocusPosition > mTargetPosition) {
            step = 150 / (mFocusPosition - mTargetPosition);
            ViewMove viewMove = moveViewToTarget(selectView, targetView, step);
            moves.add(viewMove);
            // itemsLocked collects the indices whose item is not locked, in ascending order, both
            // ends included.
            for (int i = mTargetPosition; i <= mFocusPosition; i++) {
                View view = getChildAt(i);
                    if (view instanceof NaviEditTabItemView) {
                        if (!((NaviEditTabItemView) view).isIsLocked())
                            itemsLocked.add(i);
                    }
            }
            // With fewer than two movable items there is nothing to exchange, and the caller
            // resets the mode.
            if (itemsLocked.size() < 2) {
                return false;
            }
            // Moving backward: each movable item slides onto the slot of the next movable item
            // after it.
            for (int i = 0; i < itemsLocked.size() - 1; ++i) {
                int targetpos = itemsLocked.get(i);
                int currpos = itemsLocked.get(i + 1);
                View targetmoveView = getChildAt(targetpos);
                View currmoveView = getChildAt(currpos);
                 if (targetmoveView != null && currmoveView != null)
                     moves.add(moveViewToTarget(targetmoveView, currmoveView, step));
            }
        } else {
             step = 150 / (mTargetPosition - mFocusPosition);
             ViewMove viewMove = moveViewToTarget(selectView, targetView, step);
             moves.add(viewMove);
             for (int i = mFocusPosition; i <= mTargetPosition; i++) {
                 View view = getChildAt(i);
                  if (view instanceof NaviEditTabItemView) {
                      if (!((NaviEditTabItemView) view).isIsLocked())
                          itemsLocked.add(i);
                  }
             }
             if (itemsLocked.size() < 2) {
                 return false;
             }
             // Moving forward: each movable item slides onto the slot of the movable item before
             // it.
             for (int i = 1; i < itemsLocked.size(); ++i) {
                 int targetpos = itemsLocked.get(i);
                 int currpos = itemsLocked.get(i - 1);
                 View targetmoveView = getChildAt(targetpos);
                 View currmoveView = getChildAt(currpos);
                 if (targetmoveView != null && currmoveView != null)
                     moves.add(moveViewToTarget(targetmoveView, currmoveView, step));
             }
        }
        invalidate();
        mAnimSet =
                new ExchangeAnimator(moves, TOTAL_TIME, PRE_ANIM_DURATION, listener);
        // postOnAnimation exists from API 16; older versions fall back to a plain post.
        if (Build.VERSION.SDK_INT >= 16) {
            postOnAnimation(mAnimSet);
        } else {
            post(mAnimSet);
        }
        // onChangeStart fires after the animator is posted, with the same list of movable indices
        // used to build the moves.
        if (listener != null) {
            listener.onChangeStart(mFocusPosition, mTargetPosition, itemsLocked);
        }
        return true;
    }

    /**
     * When the plain result lands on a locked item, the nearest unlocked item in that row is
     * searched outward instead, falling back to the current selection.
     */
    @Override
    public int getCorrectNextSelectedPosition(boolean isRight, int dis,
            int topSelectionBoundary, int bottomSelectionBoundary, int left, int right) {
        int nextPosition = this.mSelectedPosition;
        int direction = 0;
        int result = super.getCorrectNextSelectedPosition(isRight, dis,
                topSelectionBoundary, bottomSelectionBoundary, left, right);
        if (mItemCount > 0 && result >= 0 && result < mItemCount) {
            final View item = getChildAt(result - mFirstPosition);
            if (item instanceof NaviEditTabItemView) {
                NaviEditTabItemView editTabView = (NaviEditTabItemView) item;
                if (editTabView.isIsLocked()) {
                    int currRowFirstPosition, currRowLastPosition;
                    if (result < getHeaderViewsCount()) {
                        currRowFirstPosition = result;
                        currRowLastPosition = result;
                    } else {
                        currRowFirstPosition =
                                ((result - getHeaderViewsCount()) / getNumColumns()) * getNumColumns() +
                                        getHeaderViewsCount();
                        currRowLastPosition = Math.min(getNumColumns() + currRowFirstPosition - 1, mItemCount - 1);
                    }
                    direction = isRight ? FOCUS_DOWN : FOCUS_UP;
                    result = searchUpOrDownNextSelectedPosition(result - 1,
                            result + 1, nextPosition, currRowFirstPosition, currRowLastPosition, direction);
                }
            }
        }
        return result;
    }

    /**
     * Same rule for key moves: left and right walk past locked items in the row, up and down
     * search outward from the locked item; with no free item the selection stays where it is.
     */
    @Override
    public int getNextSelectedPosition(int selectedPos, int
            numColumns, int direction) {
        int nextPosition = this.mSelectedPosition;
        int result = super.getNextSelectedPosition(selectedPos, numColumns,
                direction);
        if (mItemCount > 0 && result >= 0 && result < mItemCount) {
            final View item = getChildAt(result - mFirstPosition);
            if (item instanceof NaviEditTabItemView) {
                NaviEditTabItemView editTabView = (NaviEditTabItemView) item;
                if (editTabView.isIsLocked()) {
                    int currRowFirstPosition, currRowLastPosition;
                    if (result < getHeaderViewsCount()) {
                        currRowFirstPosition = result;
                        currRowLastPosition = result;
                    } else {
                        currRowFirstPosition =
                                ((result - getHeaderViewsCount()) / numColumns) * numColumns +
                                        getHeaderViewsCount();
                        currRowLastPosition = Math.min(numColumns + currRowFirstPosition - 1, mItemCount - 1);
                    }
                    if (FOCUS_LEFT == direction || FOCUS_RIGHT == direction) {
                        result = searchLeftOrRightNextSelectedPosition(result,
                                nextPosition, currRowFirstPosition, currRowLastPosition, direction);
                    } else if (FOCUS_UP == direction || FOCUS_DOWN == direction) {
                        result = searchUpOrDownNextSelectedPosition(result - 1,
                                result + 1, nextPosition, currRowFirstPosition, currRowLastPosition, direction);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Mirrors the row checks of findViewByDirection but only answers whether a move is possible;
     * used to build the edit flags and arrows.
     */
    private boolean canMoveByDirection(int direction) {
        final int currentPos = this.mSelectedPosition;
        final int numColumns = getNumColumns();
        final int headerViewsCount = getHeaderViewsCount();
        int currRowFirstPosition, currRowLastPosition, nextSelected;
        if (currentPos < headerViewsCount) {
            currRowFirstPosition = currentPos;
            currRowLastPosition = currentPos;
        } else {
            currRowFirstPosition = ((currentPos - headerViewsCount) / numColumns) * numColumns +
                    headerViewsCount;
            currRowLastPosition = Math.min(currRowFirstPosition + numColumns - 1, mItemCount - 1);
        }
        switch (direction) {
            case FOCUS_DOWN:
                if (currRowLastPosition > mItemCount - 1) {
                    return false;
                }
                break;
            case FOCUS_UP:
                if (currRowFirstPosition < 0) {
                    return false;
                }
                break;
            case FOCUS_LEFT:
                if (currentPos <= currRowFirstPosition) {
                    return false;
                }
                break;
            case FOCUS_RIGHT:
                if (currentPos >= currRowLastPosition) {
                    return false;
                }
                break;
            default:
                break;
        }
        nextSelected = getNextSelectedPosition(mSelectedPosition, numColumns, direction);
        if (nextSelected == this.mSelectedPosition) {
            return false;
        }
        // Moving into the header area is never allowed.
        return nextSelected >= headerViewsCount;
    }

    /**
     * Walks one item at a time past locked items until a free one is found. Reaching the row edge,
     * or a child that is not a NaviEditTabItemView, returns defPos.
     */
    private int searchLeftOrRightNextSelectedPosition(int startPos, int defPos,
                                                      int lastRowFirstPos, int lastRowLastPos, int flag) {
        switch (flag) {
            case FOCUS_LEFT: {
                int pos = startPos - 1;
                if (pos >= lastRowFirstPos) {
                    final View item = getChildAt(pos - mFirstPosition);
                    if (item instanceof NaviEditTabItemView) {
                        NaviEditTabItemView editTabView = (NaviEditTabItemView) item;
                        if (editTabView.isIsLocked()) {
                            return searchLeftOrRightNextSelectedPosition(pos,
                                    defPos, lastRowFirstPos, lastRowLastPos, FOCUS_LEFT);
                        } else {
                            return pos;
                        }
                    }
                }
                break;
            }
            case FOCUS_RIGHT: {
                int pos = startPos + 1;
                if (pos <= lastRowLastPos) {
                    final View item = getChildAt(pos - mFirstPosition);
                    if (item instanceof NaviEditTabItemView) {
                        NaviEditTabItemView editTabView = (NaviEditTabItemView) item;
                        if (editTabView.isIsLocked()) {
                            return searchLeftOrRightNextSelectedPosition(pos,
                                    defPos, lastRowFirstPos, lastRowLastPos, FOCUS_RIGHT);
                        } else {
                            return pos;
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return defPos;
    }

    /**
     * Checks the items on both sides at growing distance, the lower index first; upFirstPos and
     * downFirstPos are the first and last positions of the row. Returns defPos once both sides run
     * past the row.
     */
    private int searchUpOrDownNextSelectedPosition(int upPos, int downPos,
                                                   int defPos, int upFirstPos, int downFirstPos, int flag) {
        boolean isUpExists = false;
        boolean isDownExists = false;
        switch (flag) {
            case FOCUS_DOWN:
            case FOCUS_UP: {
                if (upPos >= upFirstPos) {
                    final View item = getChildAt(upPos - mFirstPosition);
                    if (item instanceof NaviEditTabItemView) {
                        NaviEditTabItemView editTabView = (NaviEditTabItemView) item;
                        isUpExists = !editTabView.isIsLocked();
                    }
                    if (isUpExists) {
                        return upPos;
                    }
                    // the upper candidate is not usable, try the lower one
                    if (downPos <= downFirstPos) {
                        final View downItem = getChildAt(downPos - mFirstPosition);
                        if (downItem instanceof NaviEditTabItemView) {
                            NaviEditTabItemView editTabView = (NaviEditTabItemView) downItem;
                            isDownExists = !editTabView.isIsLocked();
                        }
                        if (isDownExists) {
                            return downPos;
                        }
                    }
                    return searchUpOrDownNextSelectedPosition(upPos - 1, downPos + 1, defPos,
                            upFirstPos, downFirstPos, flag);
                }
                if (downPos <= downFirstPos) {
                    final View item = getChildAt(downPos - mFirstPosition);
                    if (item instanceof NaviEditTabItemView) {
                        NaviEditTabItemView editTabView = (NaviEditTabItemView) item;
                        isDownExists = !editTabView.isIsLocked();
                    } else {
                        return searchUpOrDownNextSelectedPosition(upPos - 1, downPos + 1, defPos,
                                upFirstPos, downFirstPos, flag);
                    }
                    if (isDownExists) {
                        return downPos;
                    } else {
                        return searchUpOrDownNextSelectedPosition(upPos - 1, downPos + 1, defPos,
                                upFirstPos, downFirstPos, flag);
                    }
                }
                break;
            }
            default:
                break;
        }
        return defPos;
    }

    /**
     * One view's slide from its start to its end layout position, driven by elapsed time; offsets
     * are applied as deltas so repeated calls never add up.
     */
    public static class ViewMove {
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public int lastOffsetX = 0;
        public int lastOffsetY = 0;
        public boolean running;
        public View view;
        public int startTime;

        public ViewMove(float startX, float startY, float endX,
                float endY, int startTime, View view) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
            this.startTime = startTime;
            this.view = view;
            this.running = false;
        }

        /**
         * Example: end 200 px right of start, half way through gives offset 100; if 60 was applied
         * before, only 40 more is moved. percent is capped at 1, after which the move stops
         * running.
         */
        public void updateOffset(int currentTime, int duration) {
            if (!running) {
                return;
            }
            float percent = (float) (currentTime - startTime) / duration;
            if (percent > 1f) {
                percent = 1f;
            }
            int offsetX = (int) ((endX - startX) * percent);
            int offsetY = (int) ((endY - startY) * percent);
            view.offsetLeftAndRight(offsetX - lastOffsetX);
            view.offsetTopAndBottom(offsetY - lastOffsetY);
            if (percent == 1f) {
                running = false;
            }
            lastOffsetX = offsetX;
            lastOffsetY = offsetY;
        }


        public void start() {
            running = true;
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * Jumps straight to the end position (percent forced to 1); it has no effect on a move
         * that was never started.
         */
        public void finish() {
            updateOffset(startTime + 100, 100);
            running = false;
        }
    }

    /**
     * One bit per direction in which the selected item may currently be moved; combined by
     * getEditFlag.
     */
    private static final int EDIT_FLAG_LEFT = 1 << 1;
    private static final int EDIT_FLAG_RIGHT = 1 << 2;
    private static final int EDIT_FLAG_TOP = 1 << 3;
    private static final int EDIT_FLAG_BOTTOM = 1 << 4;

    public Runnable mActionAfterLayout;

    /**
     * Only the last action set is kept; it runs once after the next layout and is then cleared.
     */
    public void runWhenNextLayout(Runnable action) {
        mActionAfterLayout = action;
    }

    /**
     * Head spacing correction is active only in EDITOR_MODE_NONE.
     */
    public void changeEditModeTo(int mode) {
        if (mEditorMode != mode) {
            mEditorMode = mode;
            if (mEditorMode == 0) {
                setNeedCorrectHeadSpacing(true);
            } else {
                setNeedCorrectHeadSpacing(false);
            }
        }
    }

    public void exitEditorModeIfNeeded() {
        changeArrow();
    }

    private boolean showEditorModeIfNeeded() {
        // Edit mode is entered only for items past the header views.
        return getSelectedItemPosition() >= getHeaderViewsCount();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mActionAfterLayout != null) {
            mActionAfterLayout.run();
            mActionAfterLayout = null;
        }
    }

    private int getEditFlag() {
        int flag = 0;
        if (EDITOR_MODE_MOVE == mEditorMode || EDITOR_MODE_MOVING == mEditorMode) {
            if (canMoveByDirection(FOCUS_LEFT)) {
                flag |= EDIT_FLAG_LEFT;
            }
            if (canMoveByDirection(FOCUS_UP)) {
                flag |= EDIT_FLAG_TOP;
            }
            if (canMoveByDirection(FOCUS_RIGHT)) {
                flag |= EDIT_FLAG_RIGHT;
            }
            if (canMoveByDirection(FOCUS_DOWN)) {
                flag |= EDIT_FLAG_BOTTOM;
            }
        }
        return flag;
    }

    public void changeArrow() {
        final View selView = getSelectedView();
        if(!(selView instanceof NaviEditTabItemView)){
            return;
        }
        NaviEditTabItemView editor = (NaviEditTabItemView)selView;
        editor.setEditMode(mEditorMode,
                getEditFlag());
        editor.invalidate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        keyCode = KeyEventUtil.normalizeKey(event);
        // Right on the last item is consumed when the grid has at least one full row.
        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode &&
                ( (getCount() >= getNumColumns()) && (getCount() - 1 == getSelectedItemPosition()) )
                 )
        {
            return true;
        }

        // While an exchange runs every key is consumed.
        if (EDITOR_MODE_MOVING == mEditorMode) {
            return true;
        }
        // In move mode direction keys act on key up, so their key down is consumed here.
        if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                && EDITOR_MODE_MOVE == mEditorMode) {
            return true;
        }
        mKeyCode = keyCode;
        // Marks the Enter press so its own key up is consumed and does not leave move mode
        // straight away.
        if (KeyEvent.KEYCODE_ENTER == keyCode && EDITOR_MODE_MOVE != mEditorMode) {
            mLongClickedEnterKey = true;
            if (showEditorModeIfNeeded()) {
                changeEditModeTo(EDITOR_MODE_MOVE);
                changeArrow();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        keyCode = KeyEventUtil.normalizeKey(event);
        if (EDITOR_MODE_MOVING == mEditorMode) {
            // Releasing the key during an exchange clears the long-press flag, which stops the
            // chained repeat in ExchangeAnimator.
            if (mLongClickedDirectionKey) {
                mLongClickedDirectionKey = false;
            }
            return true;
        }
        mKeyCode = keyCode;
        if (mLongClickedEnterKey) {
            //handle enter key up
            mLongClickedEnterKey = false;
            return true;
        }
        if ((KeyEvent.KEYCODE_ENTER == keyCode
                || KeyEvent.KEYCODE_BACK == keyCode)
                && EDITOR_MODE_MOVE == mEditorMode) {
            changeEditModeTo(EDITOR_MODE_NONE);
            exitEditorModeIfNeeded();
            return true;
        }
        // A released direction key in move mode starts one exchange step.
        if ((KeyEvent.KEYCODE_DPAD_DOWN == keyCode
                || KeyEvent.KEYCODE_DPAD_LEFT == keyCode
                || KeyEvent.KEYCODE_DPAD_UP == keyCode
                || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
                && EDITOR_MODE_MOVE == mEditorMode) {
            startExchangeAnim(keyCode);
            mLongClickedDirectionKey = false;
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        keyCode = KeyEventUtil.normalizeKey(event);
        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode &&
                getCount() -1 == getSelectedItemPosition()
               ) {
            return true;
        }
        // Any edit mode blocks the default key handling of the base class.
        if (mEditorMode != EDITOR_MODE_NONE) {
            return true;
        }
        return super.preOnKeyDown(keyCode, event);
    }

    public void unFocusArrow() {
        final View selView = getSelectedView();
        if(!(selView instanceof NaviEditTabItemView)){
            return;
        }
        NaviEditTabItemView editor = (NaviEditTabItemView)selView;
        editor.invalidate();
    }

    /**
     * Frame-driven runner for all moves of one exchange. Each move runs for startDelay ms after
     * its start time; the run ends on the first frame after elapsed has passed duration on an
     * earlier frame.
     */
    public class ExchangeAnimator implements Runnable {
        public final List<ViewMove> moves;
        public final ExchangeViewPositionListener listener;
        public int elapsed = 0;
        public final int duration;
        public final int startDelay;
        public long lastTimeMillis;
        public boolean started;

        public ExchangeAnimator(List<ViewMove> moves, int duration,
                int startDelay, ExchangeViewPositionListener listener) {
            this.moves = moves;
            this.duration = duration;
            this.lastTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            this.startDelay = startDelay;
            this.listener = listener;
            this.started = false;
        }

        @Override
        public void run() {
            elapsed += (AnimationUtils.currentAnimationTimeMillis()
                    - lastTimeMillis);
            lastTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            for (ViewMove viewMove : moves) {
                if (elapsed >= viewMove.startTime) {
                    viewMove.start();
                    // startDelay (200) is the length of each move, so a move with start time 150
                    // reaches its end at 350, equal to TOTAL_TIME.
                    viewMove.updateOffset(elapsed, startDelay);
                }
            }
            if (elapsed > duration && started) {
                if (mLongClickedDirectionKey) {
                    if (listener != null) {
                        listener.onChangeEnd(mFocusPosition, mTargetPosition);
                    }
                    // While the direction key is still held, the next exchange is chained on the
                    // same key once this one has ended.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLongClickedDirectionKey
                                    && mEditorMode != EDITOR_MODE_MOVING) {
                                startExchangeAnim(mKeyCode);
                            }
                        }
                    }, 0);
                } else {
                    unFocusArrow();
                    if (listener != null) {
                        listener.onChangeEnd(mFocusPosition, mTargetPosition);
                    } else {
                        changeEditModeTo(EDITOR_MODE_MOVE);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= 16) {
                    postOnAnimation(this);
                } else {
                    post(this);
                }
                if (elapsed > duration) {
                    started = true;
                }
            }
        }

        /**
         * Jumps every started move to its end, stops further frames, and empties the list so a
         * frame already queued moves nothing.
         */
        public void cancel() {
            for (ViewMove viewMove : moves) {
                viewMove.finish();
            }
            unFocusArrow();
            removeCallbacks(this);
            moves.clear();
            if (listener != null) {
                listener.onChangeForceFinish();
            }
        }
    }

    /**
     * Stops a running exchange and any pending delayed start.
     */
    public void release() {
        if (mAnimSet != null) {
            mAnimSet.cancel();
            mAnimSet = null;
        }
        removeCallbacks(mExchangeViewRunnable);
    }
}
