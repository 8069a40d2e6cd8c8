/*
 * Shows a five-key pop-up (left, up, right, down, centre) that lets the user pick one keyword from
 * a short array on a remote-driven keyboard. showFiveKey fills the keys, sets their focusability
 * and next-focus links, fades and scales the view in, and puts focus on the centre key. Once the
 * user has pressed a key, every focus change restarts a 300 ms handler countdown. The handler then
 * passes the focused keyword to the callback and hides the view. Clicking a key or pressing back
 * ends the countdown early. Hiding returns focus to the keyboard key that opened the view and
 * drops the saved keyword array.
 */
package com.app.basic.search.keyboard;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import android.animation.AnimatorListenerAdapter;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.KeyEventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 五键view
 */
public class FiveKeyView extends FocusFrameLayout implements  View.OnClickListener{

    /**
     * Receives each entered keyword with the code 1001, both from the delayed handler and from
     * clicks; neither path checks it for null, so it must be set first.
     */
    public SearchDataModel.OnKeyBoardSelectedCallback mKeySelectedCallback;

    /**
     * 按键集合
     */
    public List<FocusTextView> mFiveKeyItems;
    /**
     * Item背景
     */
    public int mFiveKeyItemBgs[];

    /**
     * Focusable containers in the same order as mFiveKeyItems: left, up, right, down, centre. Each
     * container's first child is the matching FocusTextView, which the focus listener reads.
     */
    public List<FocusRelativeLayout>mFiveRelativeLayout;

    /**
     * 关键字数组
     */
    public String[] mKeys;

    /**
     * Holds the blurred backdrop that fades along with this view; it must be set through
     * setKeyBoardRoot before any show or hide.
     */
    public KeyBoardView mKeyBoardRoot;

    /**
     * 当前聚焦的关键字
     */
    public String mSelectedKeyword = "";
    /**
     * 是否开始展示五键模式
     */
    public boolean mStartShowFiveKeyView = false;
    /**
     * 是否处于正在隐藏中
     */
    public boolean hideAnimating = false;

    /**
     * 五键模式隐藏后重新获得焦点的按键
     */
    public DigitKeyBoardItemView mBackItemView;



    /**
     * 动画时间
     */
    public static final int DURATION_TIME = 200;
    /**
     * 五键模式下聚焦某键后，300ms后输入该关键字并隐藏五键模式
     */
    public static final int KEY_INPUT_TIME = 300;
    /**
     * 透明度，隐藏模式
     */
    public static final float TRANSPARENT_ALPHA = 0.0f;

    /**
     * 不透明，显示模式
     */
    public static final float OPAQUE_ALPHA = 1.0f;

    /**
     * 缩小比率
     */
    public static final float REDUCTION_RATIO = 0.5f;

    /**
     * 放大比率
     */
    public static final float MAGNIFICATION_RATIO = 1.0f;

    /**
     * Message code for the delayed input; controlFiveKey keeps at most one such message pending.
     */
    public static final int MSG_INPUT_KEY = 111;

    public FiveKeyView(Context context) {
        super(context);
        init(context);
    }

    public FiveKeyView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    private void init(Context context) {
        ResManager.getInstance().inflate(R.layout.search_keyboard_fivekey_view, this, true);
        setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_fivekey_normal_bg));
        setClipChildren(false);
        setFocusable(false);
        // The view sizes itself at a fixed 234 by 234, whatever attributes reach the constructor.
        setLayoutParams(new AbsListView.AbsListLayoutParams(234, 234));
        mFiveKeyItems = new ArrayList<FocusTextView>();
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_left));
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_up));
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_right));
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_down));
        mFiveKeyItems.add((FocusTextView) findViewById(R.id.key_center));

        mFiveRelativeLayout = new ArrayList<FocusRelativeLayout>();
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyleft_layout));
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyup_layout));
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keyright_layout));
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keydown_layout));
        mFiveRelativeLayout.add((FocusRelativeLayout) findViewById(R.id.search_fivekey_keycenter_layout));


        mFiveKeyItemBgs = new int[]{
                R.drawable.search_fivekey_left_focused, R.drawable.search_fivekey_top_focused,
                R.drawable.search_fivekey_right_focused, R.drawable.search_fivekey_bottom_focused,
                R.drawable.search_fivekey_middle_focused};

        // Each container gets the focused background at the same index in mFiveKeyItemBgs, drawn
        // beneath its content with no focus padding.
        for (int i = 0; i < mFiveRelativeLayout.size(); i++) {
            FocusDrawable fd = new FocusDrawable(ResManager.getInstance().getDrawable(mFiveKeyItemBgs[i]));
            FocusParams fp = new FocusParams(1.0f, 1.0f, 0f, 1f);
            fp.setDrawable(fd);
            mFiveRelativeLayout.get(i).setFocusParams(fp);
            mFiveRelativeLayout.get(i).setFocusPadding(0,0,0,0);
            mFiveRelativeLayout.get(i).setDrawFocusAboveContent(false);
            // 设置监听事件
            mFiveRelativeLayout.get(i).setOnClickListener(this);
            mFiveRelativeLayout.get(i).setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v instanceof ViewGroup){
                        ViewGroup viewGroup = (ViewGroup) v;
                        if (viewGroup.getChildAt(0) instanceof FocusTextView){
                            // On focus the key's text becomes mSelectedKeyword, the value the
                            // handler later enters. Focus set while the view is first opening does
                            // not start the countdown, because mStartShowFiveKeyView stays true
                            // until the first key press.
                            if (hasFocus){
                                FocusTextView ftv = (FocusTextView) viewGroup.getChildAt(0);
                                mSelectedKeyword = ftv.getText().toString();
                                ftv.setTextColor(ResManager.getInstance().getColor(R.color.notif_color));

                                if (!mStartShowFiveKeyView){
                                    // 开始控制五键模式
                                    controlFiveKey();
                                }

                            }else{
                                // Losing focus only dims the text; mSelectedKeyword keeps the text
                                // of the last focused key.
                                FocusTextView ftv = (FocusTextView) viewGroup.getChildAt(0);
                                ftv.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
                            }
                        }
                    }
                }
            });
        }
        setHasChildOverlappingRendering(true);

    }


    /**
     * Removing the pending message before posting a new one means each focus change or edge press
     * pushes entry back. The keyword is entered only after focus rests on a key for
     * KEY_INPUT_TIME.
     */
    private void controlFiveKey() {
        mKeyProtect.removeMessages(MSG_INPUT_KEY);
        mKeyProtect.sendEmptyMessageDelayed(MSG_INPUT_KEY, KEY_INPUT_TIME);
    }

    /**
     * 延时输入所聚焦的关键字并隐藏五键模式
     */
    @SuppressLint("HandlerLeak")
    public final Handler mKeyProtect = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // When the countdown ends, the keyword focused at that moment is passed on and the
            // view starts hiding.
            if (msg.what == MSG_INPUT_KEY) {
                mKeySelectedCallback.keySelected(1001, mSelectedKeyword);
                hideFiveKey();
            }
        }
    };

    /**
     * 显示data，并显示默认焦点
     */
    public void showFiveKey(String[] keys, DigitKeyBoardItemView backItemView) {
        // Set before the centre key takes focus, so that this first focus does not start the input
        // countdown; the first key press clears it.
        mStartShowFiveKeyView = true;
        // Texts and focusability must be in place before setFocusView moves focus to the centre
        // container.
        setDataKeyValue(keys, backItemView);
        setFocusable(true);
        setFocusView();
        // The hide animation's end callback turns this back on, so each show is undone by the next
        // hide.
        peekManagerLayout(FiveKeyView.this).setFocusSearchPreFocusFirst(false);
    }

    /**
     * 显示之后设置初始聚焦指向
     */
    private void setFocusView() {
        // Focus goes to index 4, the centre container, which is focusable in both layouts built by
        // setDataKeyValue.
        doAnimation(true);
        peekManagerLayout(FiveKeyView.this).setFocusedView(mFiveRelativeLayout.get(4), 0);
    }

    /**
     * 显示或隐藏五键模式动画
     */
    private void doAnimation(final boolean show) {
        // 默认为显示状态
        float alpha = OPAQUE_ALPHA;
        // Showing animates to alpha 1 and scale 1, and hiding animates to alpha 0 and scale 0.5,
        // both over DURATION_TIME (200 ms).
        float scale = MAGNIFICATION_RATIO;
        if (!show) {
            alpha = TRANSPARENT_ALPHA;
            scale = REDUCTION_RATIO;
        }
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    // Made visible at the start so the fade-in can be seen; a finished hide leaves
                    // the view GONE.
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    setFocusable(false);
                    // Focus returns to the key that opened the view before release() nulls
                    // mBackItemView; doing these in the other order would pass null to
                    // setFocusedView.
                    peekManagerLayout(FiveKeyView.this).setFocusedView(mBackItemView,0);
                    peekManagerLayout(FiveKeyView.this).setFocusSearchPreFocusFirst(true);
                    setVisibility(GONE);
                    release();
                    // Clearing the flag lets dispatchKeyEvent pass keys through again; until this
                    // point every key event was consumed.
                    hideAnimating = false;
                }
            }
        };
        animate().alpha(alpha).scaleX(scale).scaleY(scale)
                .setDuration(DURATION_TIME).setListener(listener).start();

        // The keyboard's blurred backdrop fades in step with this view but is not scaled.
        mKeyBoardRoot.findViewById(R.id.keyboard_digitkey_fuzzy_bg).animate().alpha(alpha)
                .setDuration(DURATION_TIME).start();
    }

    /**
     * 五键点击事件：输入所点击按键的关键字
     */
    private void fiveKeyClick(int clickType) {
        // Cancels the pending countdown, so the handler does not enter a keyword a second time
        // after the click.
        mKeyProtect.removeMessages(MSG_INPUT_KEY);
        // clickType is the list index from onClick, and the text sent is whatever setDataKeyValue
        // put on that key.
        mKeySelectedCallback.keySelected(1001, mFiveKeyItems.get(clickType).getText().toString());
        hideFiveKey();
    }

    /**
     * 设置5个按键的关键字
     * 若data的长度不大于2，中间键显示索引0，下方向键显示索引1
     * 若data的长度大于2，中间键显示索引1，左、右方向键显示索引0、2；
     * 长度与按键数相同时上方向键显示索引3、下方向键显示索引4，否则上方向键为空，下方向键显示索引3
     */
    private void setDataKeyValue(String[] keys, DigitKeyBoardItemView backItemView) {
        // keys must hold at least two entries, since the short layout reads keys[0] and keys[1].
        // For length 3, left=keys[0], centre=keys[1], right=keys[2] and up and down are empty; for length 5,
        // up=keys[3] and down=keys[4].
        int len = keys.length;
        mKeys = keys; //保存关键字数组的值
        mBackItemView = backItemView;

        // All five texts are cleared first, so no key keeps text from an earlier show.
        for (int j = 0; j < mFiveKeyItems.size(); j++) {
            mFiveKeyItems.get(j).setText("");
        }
        if (len > 2){
            // The loop stops before index 4, so with five keys indexes 0, 2 and 3 are written first.
            // Index 3 then lands on the up key, where it is meant to go.
            for (int i = 0; i < Math.min(len, 4); i++) {
                if (i == 1) {// 1索引的关键字用来显示中间键
                    continue;
                }
                mFiveKeyItems.get(i).setText(keys[i]);
                mFiveRelativeLayout.get(i).setFocusable(true);
            }
            // In this branch the centre key always shows keys[1] and is focusable.
            mFiveKeyItems.get(mFiveKeyItems.size() - 1).setText(keys[1]);
            mFiveRelativeLayout.get(mFiveKeyItems.size() - 1).setFocusable(true);

            // Only an array of exactly five keywords fills and enables the up key.
            if (keys.length == mFiveKeyItems.size()) {
                mFiveKeyItems.get(1).setText(keys[3]);// 上方向键
                mFiveRelativeLayout.get(1).setFocusable(true);
                mFiveKeyItems.get(mFiveKeyItems.size() - 2).setText(keys[4]);// 下方向键
            }else{
                mFiveKeyItems.get(1).setText("");
                mFiveRelativeLayout.get(1).setFocusable(false);
                mFiveKeyItems.get(mFiveKeyItems.size() - 2).setText(len > 3 ? keys[3] : "");// 下方向键
            }
            // The down key is focusable only when a fourth keyword exists; with three keywords it
            // stays empty and unfocusable.
            mFiveRelativeLayout.get(mFiveRelativeLayout.size() - 2).setFocusable(len > 3);
        }else{
            // In this branch only the centre and down keys can take focus; left, right and up are
            // blank.
            for (int i = 0; i < mFiveRelativeLayout.size(); i++) {
                mFiveRelativeLayout.get(i).setFocusable(false);
            }
            // 索引0的关键字用来显示中间位置键
            mFiveKeyItems.get(mFiveKeyItems.size() - 1).setText(keys[0]);
            // 索引1的关键字用来显示下方向键
            mFiveKeyItems.get(mFiveKeyItems.size() - 2).setText(keys[1]);
            mFiveRelativeLayout.get(mFiveKeyItems.size()-1).setFocusable(true);
            mFiveRelativeLayout.get(mFiveKeyItems.size()-2).setFocusable(true);
        }
        // 根据所显示的个数，进行相应的下一个焦点的控制
        generateNextFocusView();
    }

    /**
     * 根据关键字个数设置各按键的下一个焦点
     */
    private void generateNextFocusView() {
        // 关键字多于2个
        if (mKeys.length > 2){
            //左方向键
            mFiveRelativeLayout.get(0).setNextFocusRightId(R.id.search_fivekey_keycenter_layout);
            mFiveRelativeLayout.get(0).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
            //右方向键
            mFiveRelativeLayout.get(2).setNextFocusLeftId(R.id.search_fivekey_keycenter_layout);
            mFiveRelativeLayout.get(2).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
            //下方向键
            mFiveRelativeLayout.get(3).setNextFocusUpId(R.id.search_fivekey_keycenter_layout);
            mFiveRelativeLayout.get(3).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
            mFiveRelativeLayout.get(3).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);
            //中间键
            mFiveRelativeLayout.get(4).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
            mFiveRelativeLayout.get(4).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);
            mFiveRelativeLayout.get(4).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
            // Up links are set only for five keywords. Next-focus ids are never reset here, so
            // links from an earlier five-key show remain; for other lengths dispatchKeyEvent
            // blocks up from left, right and centre.
            if (mKeys.length == mFiveKeyItems.size()){
                //左方向键
                mFiveRelativeLayout.get(0).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
                //右方向键
                mFiveRelativeLayout.get(2).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
                //中间键
                mFiveRelativeLayout.get(4).setNextFocusUpId(R.id.search_fivekey_keyup_layout);
                //上方向键
                mFiveRelativeLayout.get(1).setNextFocusLeftId(R.id.search_fivekey_keyleft_layout);
                mFiveRelativeLayout.get(1).setNextFocusRightId(R.id.search_fivekey_keyright_layout);
                mFiveRelativeLayout.get(1).setNextFocusDownId(R.id.search_fivekey_keycenter_layout);
            }
        }else{// 中间键与下方向键
            //下方向键
            mFiveRelativeLayout.get(3).setNextFocusUpId(R.id.search_fivekey_keycenter_layout);
            //中间键
            mFiveRelativeLayout.get(4).setNextFocusDownId(R.id.search_fivekey_keydown_layout);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the view is hiding, every key event is consumed, so focus cannot move inside a
        // view that is fading out.
        if (hideAnimating) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // 有按键操作后不再处于刚开始展示的状态
            mStartShowFiveKeyView = false;
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back cancels the countdown and hides without entering a keyword.
                mKeyProtect.removeMessages(MSG_INPUT_KEY);
                hideFiveKey();
                return true;
            }

            /*遥控器的左方向键：焦点在五键的左方向键时重新计时并拦截*/
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                // Pressing left on the left key does not leave the view: the press is consumed and
                // the countdown restarts, keeping the view open for another 300 ms.
                if (mFiveRelativeLayout.get(0).hasFocus()) {
                    controlFiveKey();
                    return true;
                }
            }
            /*遥控器的上方向键：焦点在五键的上方向键时重新计时并拦截；没有上方向键时，左、右、中间键不向上移动焦点*/
            if (keyCode ==KeyEvent.KEYCODE_DPAD_UP){
                if (mFiveRelativeLayout.get(1).hasFocus()) {
                    controlFiveKey();
                    return true;
                }
                if(mFiveKeyItems == null){
                    return true;
                }
                try {
                    // With any count other than five there is no up key, so up from left, right or
                    // centre is consumed. If release has already cleared mKeys, the length check
                    // throws; the exception is printed and the event falls through to normal
                    // dispatch.
                    if (mKeys.length != mFiveKeyItems.size() && (mFiveRelativeLayout.get(0).isFocused() || mFiveRelativeLayout.get(2).isFocused() || mFiveRelativeLayout.get(4).isFocused())){
                        return true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            /*遥控器的右方向键：焦点在五键的右方向键时重新计时并拦截*/
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
                if (mFiveRelativeLayout.get(2).hasFocus()) {
                    controlFiveKey();
                    return true;
                }
            }
            /*遥控器的下方向键：焦点在五键的下方向键时重新计时并拦截*/
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mFiveRelativeLayout.get(3).hasFocus()) {
                    controlFiveKey();
                    return true;
                }
            }
        }
        // All other presses use the default focus search and the ids set in generateNextFocusView;
        // each focus change that results restarts the countdown.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 向上查找FocusManagerLayout
     */
    private FocusManagerLayout peekManagerLayout(View view){
        // Walks up the parents recursively until it finds a FocusManagerLayout. The view must have
        // such an ancestor, because the walk has no stop at the top of the hierarchy.
        View pView = (View) view.getParent();
        if(pView instanceof FocusManagerLayout){
            return (FocusManagerLayout)pView;
        }
        return peekManagerLayout(pView);
    }

    /**
     * 隐藏五键模式
     */
    private void hideFiveKey() {
        // Set before the animation starts and cleared in its end callback, so keys stay blocked
        // for the whole 200 ms.
        hideAnimating = true;
        doAnimation(false);
    }

    private void release() {
        //销毁保存的引用
        mBackItemView = null;
        mKeys = null;
    }

    @Override
    public void onClick(View view) {
        // Layout ids map to the indices in the order the lists were filled in init.
        if (view.getId() == R.id.search_fivekey_keyleft_layout){ //左方向键
            fiveKeyClick(0);
        }else if (view.getId() == R.id.search_fivekey_keyup_layout){ //上方向键
            fiveKeyClick(1);
        }else if (view.getId() == R.id.search_fivekey_keyright_layout){  //右方向键
            fiveKeyClick(2);
        }else if (view.getId() == R.id.search_fivekey_keydown_layout){ // 下方向键
            fiveKeyClick(3);
        }else if (view.getId() == R.id.search_fivekey_keycenter_layout){ // 中间键
            fiveKeyClick(4);
        }
    }

    public void setKeySelectedCallback(SearchDataModel.OnKeyBoardSelectedCallback keySelectedCallback) {
        this.mKeySelectedCallback = keySelectedCallback;
    }

    public void setKeyBoardRoot(KeyBoardView keyBoardRoot) {
        this.mKeyBoardRoot = keyBoardRoot;
    }
}
