/*
 * Full-screen overlay that shows the universal play menu: a bottom gradient strip with a
 * NewPlayMenuView on top of it. onShow and onHide switch visibility and send a PlayerStateMsg with
 * code 55 set to true or false. A Handler is created when first needed and hides the overlay after
 * 5 seconds without key activity. Key events and default focus go to the inner menu view. The
 * update methods reset the checked and selected flags of items in the inner view's show-menu map
 * in place; nothing in this class asks the inner view to redraw after such a change.
 */
package com.hm.playsdk.viewModule.menu.universal;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.context2.ResManager;
import app.interpolator.BezierInterpolator;
import app.player.model.PlayController;
import app.player.msg.MsgCenter;
import app.play.menu.item.MenuItem;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import ui.layout.util.DimensionUtil;
import app.util.view.ViewIdGenerator;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.define.PlayDefine;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.menu.define.MenuDefine;
import com.hm.playsdk.viewModule.menu.universal.view.NewPlayMenuView;
import com.hm.playsdk.viewModule.menu.util.MenuClickHelper;
import com.quadarix.app.library.R;
import com.belravex.player.info.LanguageItem;

import play.list.PlayListUtil;
import play.message.PlayerStateMsg;

import java.util.ArrayList;
import java.util.Map;

/**
 * Implements Handler.Callback so that this object handles its own auto-hide messages in
 * handleMessage.
 */
public class UniversalPlayMenuView extends AbstractPlayRelativeLayout implements IPlayView, Handler.Callback
{
    public FocusImageView   mBgImageView;
    public NewPlayMenuView  mNewPlayMenuView;
    /**
     * Holds the children of the last MenuItem given to setData or updateData; the cast means
     * children must be an ArrayList at runtime or a ClassCastException is thrown.
     */
    public ArrayList<MenuItem> mMenuInfoList;
    /**
     * Shared curve for the 250 ms background fade-in in onShow, with control points (0.25, 0.1)
     * and (0.25, 1.0).
     */
    public static final TimeInterpolator mInterpolator = new BezierInterpolator(0.25F, 0.1F, 0.25F, 1.0F);

    /**
     * Idle time in milliseconds before the auto-hide message fires; each key release restarts it.
     */
    public static final long HIDE_VIEW_TIME = 5000;
    /**
     * The only message "what" value this class posts, and the only one handleMessage acts on.
     */
    public static final int MSG_HIDE_VIEW = 10013;
    /**
     * Created lazily by sendEmptyMessageDelayed and set back to null on hide, on release and after
     * the timer fires; Handler(Callback) binds to the calling thread's Looper, so it must first be
     * created on a thread that has one.
     */
    public Handler mHandler;

    public UniversalPlayMenuView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Lets children draw beyond their own bounds instead of being cut off at this layout's
        // edges.
        setClipChildren(false);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        //1.初始化显示菜单的容器
        mBgImageView = new FocusImageView(context);
        mBgImageView.setId(ViewIdGenerator.generateId());
        mBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Vertical gradient from transparent at the top to black_90 at the bottom; FIT_XY
        // stretches it over the whole strip.
        GradientDrawable mdrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { ResManager.getInstance().getColor(R.color.transparent), ResManager.getInstance().getColor(R.color.black_90) });
        mBgImageView.setImageDrawable(mdrawable);

        // The strip is 540 design units tall, converted to screen pixels, and pinned to the bottom
        // so only the lower part of the screen darkens.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(540));
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mBgImageView, mLayoutParams);
        // Starts fully transparent through a zero-length animation, so the fade-in in onShow
        // always begins from alpha 0.
        mBgImageView.animate().alpha(0).setDuration(0).start();


        //3.上方信息框
        mNewPlayMenuView = new NewPlayMenuView(context);
        // Added after the background, so RelativeLayout draws it above the strip; with no
        // placement rule it sits at the top of this layout.
        RelativeLayout.LayoutParams mRelativeParam2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mNewPlayMenuView, mRelativeParam2);
        // Stays invisible until onShow calls show(true) on it.
        mNewPlayMenuView.setVisibility(INVISIBLE);
    }

    @Override
    public void onShow() {
        PlayController mPlayParams=PlayInfoCenter.getPlayParams();
        // Without play params, or with isAutoNext false, the menu does not open; PlayTips is asked
        // to close it instead and no timer is armed.
        if(mPlayParams==null||!mPlayParams.isAutoNext){
            PlayTips.showUniversalMenu(false);
            return;
        }
        setVisibility(VISIBLE);
        // Paired with the false message in onHide, so listeners see an open/close pair for state
        // 55.
        MsgCenter.getInstance().send(new PlayerStateMsg(55, true));
        if(mNewPlayMenuView!=null)
            mNewPlayMenuView.show(true);
        // With the "info" source enabled, the background is left empty and the VOD info tip is
        // shown with argument 2; otherwise the gradient is rebuilt and faded in.
        if (PlayUtil.isPlaySourceEnabled("info")) {
            mBgImageView.setImageDrawable(null);
            PlayTips.showVodInfo(2);
        } else {
            GradientDrawable mdrawable = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] { ResManager.getInstance().getColor(R.color.transparent), ResManager.getInstance().getColor(R.color.black_90) });
            // A new drawable is needed because onHide sets the image drawable to null.
            mBgImageView.setImageDrawable(mdrawable);

            mBgImageView.animate().alpha(1).setDuration(250).setInterpolator(mInterpolator).start();
        }
        // Arms auto-hide: if no key arrives, handleMessage closes the menu 5000 ms from now.
        sendEmptyMessageDelayed(MSG_HIDE_VIEW,HIDE_VIEW_TIME);
    }

    @Override
    public void onHide() {
        // Hides the overlay, resets the background alpha at once, cancels the timer and drops the
        // handler, so the next onShow starts from a blank state.
        setVisibility(INVISIBLE);
        MsgCenter.getInstance().send(new PlayerStateMsg(55, false));

        mBgImageView.animate().alpha(0).setDuration(0).start();
        mBgImageView.setImageDrawable(null);
        if(mNewPlayMenuView!=null)
            mNewPlayMenuView.show(false);
        removeMessages(MSG_HIDE_VIEW);
        // Pending messages have already been removed, so a later call to sendEmptyMessageDelayed
        // creates a fresh Handler.
        mHandler = null;
    }

    @Override
    public void release() {
        if(mNewPlayMenuView!=null)
            mNewPlayMenuView.release();
        removeMessages(MSG_HIDE_VIEW);
        mHandler = null;
    }

    @Override
    public View getDefaultFocueView() {
        if (mNewPlayMenuView != null) {
            return mNewPlayMenuView.getFocusView();
        }
        return null;
    }

    @Override
    public boolean onGetKeyDown(int keyCode, KeyEvent event) {
        // When the inner view exists, it alone decides whether the key is consumed.
        if(mNewPlayMenuView!=null)
            return mNewPlayMenuView.onGetKeyDown(keyCode, event);
        else
            return super.onGetKeyDown(keyCode, event);
    }

    @Override
    public boolean onGetKeyUp(int keyCode, KeyEvent event) {
        if(mNewPlayMenuView!=null)
            return mNewPlayMenuView.onGetKeyUp(keyCode, event);
        else
            return super.onGetKeyUp(keyCode, event);
    }


    /**
     * Each call queues one more message and does not remove one that is still pending;
     * dispatchKeyEvent removes it on ACTION_DOWN, so a normal press (down, then up) leaves exactly
     * one pending.
     */
    private void sendEmptyMessageDelayed(int mag,long dayTime){
        if(mHandler==null)
            mHandler = new Handler(this);
        mHandler.sendEmptyMessageDelayed(mag,dayTime);
    }

    /**
     * Does nothing when the handler is null, as it is after hide, release or the timer firing.
     */
    private void removeMessages(int mag){
        if(mHandler!=null)
            mHandler.removeMessages(mag);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event){

        // A key down cancels the timer so the menu cannot close while a key is held, and the key
        // up rearms the full 5 s. For example, a release at t=0 sets the hide for 5 s; a press at
        // 3 s cancels it, and a release at 3.2 s moves the hide to 8.2 s. Other actions leave the
        // timer as it is.
        if(KeyEvent.ACTION_UP==event.getAction())
            sendEmptyMessageDelayed(MSG_HIDE_VIEW,HIDE_VIEW_TIME);
        else if(event.getAction()==KeyEvent.ACTION_DOWN)
            removeMessages(MSG_HIDE_VIEW);
        // When the inner view exists, it receives the event in place of the normal ViewGroup
        // dispatch.
        if(mNewPlayMenuView!=null)
                return mNewPlayMenuView.dispatchKeyEvent(event);
            else
                return super.dispatchKeyEvent(event);
    }

    /**
     * 设置数据
     */
    public void setData(MenuItem menuInfoList) {
        // Null input leaves the current list and the inner view unchanged.
        if (menuInfoList == null) {
            return;
        }
        // This list is handed to the inner view; the update methods below work on lists taken from
        // the inner view's show-menu map.
        mMenuInfoList = (ArrayList<MenuItem>) menuInfoList.children;
        if (mNewPlayMenuView!=null) {
            mNewPlayMenuView.setData(mMenuInfoList);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closes through PlayTips instead of calling onHide directly, then drops the handler so
        // the next show creates a new one.
        if (msg.what==MSG_HIDE_VIEW) {
            PlayTips.showUniversalMenu(
                    false);
            removeMessages(MSG_HIDE_VIEW);
            mHandler = null;
        }
        // Returning false lets Handler.handleMessage run as well, and that method does nothing in
        // the base Handler.
        return false;
    }


    /**
     * 更新数据
     */
    public void updateData(MenuItem menuInfoList) {
        if (menuInfoList == null) {
            return;
        }
        // Same as setData, except that the inner view's updateData is called.
        mMenuInfoList = (ArrayList<MenuItem>) menuInfoList.children;
        if (mNewPlayMenuView!=null) {
            mNewPlayMenuView.updateData(mMenuInfoList);
        }
    }

    /**
     * 更新清晰度菜单数据
     * */
    public void updateDefinitionMenu(String definition){
        // An empty or null definition leaves every flag as it is.
        if(TextUtils.isEmpty(definition))
            return;
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlayDefMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelDefinition))
            mPlayDefMenuList=showDataMap.get(MenuDefine.menuLabelDefinition);
        if(mPlayDefMenuList==null||mPlayDefMenuList.size()<=0)
            return;
        // Only items whose payload is a SortableItem are touched. The one whose id equals
        // definition becomes checked and selected, and playName is set to its normalized code; the
        // others are cleared. If no id matches, every such item ends up unchecked and playName
        // keeps its old value.
        for(int i=0;i<mPlayDefMenuList.size();i++){
            Object payload=mPlayDefMenuList.get(i).payload;
            if(payload instanceof PlayDefine.SortableItem){
                if(TextUtils.equals(definition,((PlayDefine.SortableItem)payload).id)){
                    PlayController mPlayParams=PlayInfoCenter.getPlayParams();
                    if(mPlayParams!=null)
                        mPlayParams.playName= DefinitionUtil.normalizeDefinitionCode(definition);
                    mPlayDefMenuList.get(i).checked=true;
                    mPlayDefMenuList.get(i).selected=true;
                }else{
                    mPlayDefMenuList.get(i).checked=false;
                    mPlayDefMenuList.get(i).selected=false;
                }
            }
        }
    }

    /**
     * 设置菜单点击事件
     * */
    public void setMenuItemClickListener(MenuClickHelper.OnMenuItemClickListener menuItemClickListener){
        if(mNewPlayMenuView==null)
            return;
        mNewPlayMenuView.setMenuItemClickListener(menuItemClickListener);
    }

    /**
     * 更新倍速菜单数据
     * */
    public void updatePlaySpeedMenu(float speed){
        // Looks up the play-speed list; a missing or empty list is a no-op.
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlayDefMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelPlaySpeed))
            mPlayDefMenuList=showDataMap.get(MenuDefine.menuLabelPlaySpeed);
        if(mPlayDefMenuList==null||mPlayDefMenuList.size()<=0)
            return;
        for(int i=0;i<mPlayDefMenuList.size();i++){
            Object payload=mPlayDefMenuList.get(i).payload;
            if(payload instanceof Float){
                // Unboxes to a float and compares exactly: a payload of 1.25f matches speed 1.25f,
                // but 1.2500001f does not. Items whose payload is not a Float keep their flags.
                if((Float)payload==speed){
                    mPlayDefMenuList.get(i).checked=true;
                    mPlayDefMenuList.get(i).selected=true;
                }else{
                    mPlayDefMenuList.get(i).checked=false;
                    mPlayDefMenuList.get(i).selected=false;
                }
            }
        }
    }

    /**
     * 设置焦点菜单
     * */
    public void setFocusType(int focusType){
        if (mNewPlayMenuView == null) {
            return;
        }
        mNewPlayMenuView.setFocusType(focusType);
    }

    /**
     * 更新播放排序菜单数据
     * */
    public void updatePlaySortMenu(int sortType){
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlaySortMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelPlayOrder))
            mPlaySortMenuList=showDataMap.get(MenuDefine.menuLabelPlayOrder);
        if(mPlaySortMenuList==null||mPlaySortMenuList.size()<=0)
            return;
        for(int i=0;i<mPlaySortMenuList.size();i++){
            Object payload=mPlaySortMenuList.get(i).payload;
            if(payload instanceof Integer){
                // The Integer payload is unboxed, so this compares numbers, not object identity.
                // Only the matching sort type is checked, and any other Integer item is cleared.
                if((Integer)payload==sortType){
                    mPlaySortMenuList.get(i).checked=true;
                    mPlaySortMenuList.get(i).selected=true;
                }else{
                    mPlaySortMenuList.get(i).checked=false;
                    mPlaySortMenuList.get(i).selected=false;
                }
            }
        }
    }

    /**
     * Marks the player item whose Boolean payload equals browsable; with one true item and one
     * false item, exactly one ends up checked.
     */
    public void updatePlayerMenu(boolean browsable){
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlaySortMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelPlayer))
            mPlaySortMenuList=showDataMap.get(MenuDefine.menuLabelPlayer);
        if(mPlaySortMenuList==null||mPlaySortMenuList.size()<=0)
            return;
        for(int i=0;i<mPlaySortMenuList.size();i++){
            Object payload=mPlaySortMenuList.get(i).payload;
            if(payload instanceof Boolean){
                if((Boolean)payload==browsable){
                    mPlaySortMenuList.get(i).checked=true;
                    mPlaySortMenuList.get(i).selected=true;
                }else{
                    mPlaySortMenuList.get(i).checked=false;
                    mPlaySortMenuList.get(i).selected=false;
                }
            }
        }
    }

    /***
     * 更新选源菜单
     */
    public void updateSourceMenu(int sourceIndex) {
        // Works by position rather than by payload: a negative index returns early, and an index
        // at or past the list size clears every item.
        if(sourceIndex<0)
            return;
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlaySortMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelSource))
            mPlaySortMenuList=showDataMap.get(MenuDefine.menuLabelSource);
        if(mPlaySortMenuList==null||mPlaySortMenuList.size()<=0)
            return;
        // Every item in the source list is rewritten, whatever its payload.
        for(int i=0;i<mPlaySortMenuList.size();i++){
            if(i==sourceIndex){
                mPlaySortMenuList.get(i).checked=true;
                mPlaySortMenuList.get(i).selected=true;
            }else{
                mPlaySortMenuList.get(i).checked=false;
                mPlaySortMenuList.get(i).selected=false;
            }
        }
    }

    /**
     * 更新比例按钮
     */
    public void updateScaleMenu(int scaleType) {
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlaySortMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelScale))
            mPlaySortMenuList=showDataMap.get(MenuDefine.menuLabelScale);
        if(mPlaySortMenuList==null||mPlaySortMenuList.size()<=0)
            return;
        for(int i=0;i<mPlaySortMenuList.size();i++){
            Object payload=mPlaySortMenuList.get(i).payload;
            if(payload instanceof Integer){
                // Works like the sort menu: numeric comparison on an Integer payload, and items
                // with other payload types are left alone.
                if((Integer) payload==scaleType){
                    mPlaySortMenuList.get(i).checked=true;
                    mPlaySortMenuList.get(i).selected=true;
                }else{
                    mPlaySortMenuList.get(i).checked=false;
                    mPlaySortMenuList.get(i).selected=false;
                }
            }
        }
    }

    /**
     * 更新收藏
     * */
    public void updateCollectMenu(boolean isCollected){
        // Changes only the function-menu item whose key is "collect"; other function items are
        // left untouched.
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlaySortMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelFunction))
            mPlaySortMenuList=showDataMap.get(MenuDefine.menuLabelFunction);
        if(mPlaySortMenuList==null||mPlaySortMenuList.size()<=0)
            return;
        for(int i=0;i<mPlaySortMenuList.size();i++){
            MenuItem mMenuItem=mPlaySortMenuList.get(i);
            if("collect".equals(mMenuItem.key)){
                mMenuItem.checked=isCollected;
                mMenuItem.selected=isCollected;
                // The title switches between the cancel-collect label and the collect label, so
                // the item always offers the opposite action.
                mMenuItem.title=isCollected?MenuDefine.menuLabelCancelCollect:MenuDefine.menuLabelCollect;
                // Stops at the first "collect" item; any later duplicate keeps its old state.
                break;
            }
        }
    }

    /**
     * 更新语言
     * */
    public void updateLanguageMenu(LanguageItem selLanguage){
        // A null language is ignored without touching any item.
        if(selLanguage==null)
            return;
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlaySortMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelLanguage))
            mPlaySortMenuList=showDataMap.get(MenuDefine.menuLabelLanguage);
        if(mPlaySortMenuList==null||mPlaySortMenuList.size()<=0)
            return;
        for(int i=0;i<mPlaySortMenuList.size();i++){
            Object payload=mPlaySortMenuList.get(i).payload;
            if(payload instanceof LanguageItem){
                // Matching is decided by PlayListUtil.isSameLanguage; play params store the
                // selLanguage argument, not the menu item's payload object.
                if(PlayListUtil.isSameLanguage((LanguageItem) payload,selLanguage)){
                    PlayController mPlayParams=PlayInfoCenter.getPlayParams();
                    if(mPlayParams!=null)
                        mPlayParams.language=selLanguage;
                    mPlaySortMenuList.get(i).checked=true;
                    mPlaySortMenuList.get(i).selected=true;
                }else{
                    mPlaySortMenuList.get(i).checked=false;
                    mPlaySortMenuList.get(i).selected=false;
                }
            }
        }
    }

    /**
     * 更新单集循环
     * */
    public void updateSingleCycleMenu(boolean isSingleCycle){
        if(mNewPlayMenuView==null||mNewPlayMenuView.getShowMenuMap()==null)
            return;
        Map<String,ArrayList<MenuItem>> showDataMap=mNewPlayMenuView.getShowMenuMap();
        ArrayList<MenuItem> mPlaySortMenuList=null;
        if(showDataMap!=null&&showDataMap.containsKey(MenuDefine.menuLabelFunction))
            mPlaySortMenuList=showDataMap.get(MenuDefine.menuLabelFunction);
        if(mPlaySortMenuList==null||mPlaySortMenuList.size()<=0)
            return;
        for(int i=0;i<mPlaySortMenuList.size();i++){
            MenuItem mMenuItem=mPlaySortMenuList.get(i);
            // Uses the same function list as the collect menu; only the flags of the first
            // "single_cycle" item change, and its title stays the same.
            if("single_cycle".equals(mMenuItem.key)){
                mMenuItem.checked=isSingleCycle;
                mMenuItem.selected=isSingleCycle;
                break;
            }
        }
    }
}
