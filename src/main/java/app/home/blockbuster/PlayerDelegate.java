/*
 * Defines what a page-specific player delegate must provide: card data via setData, lifecycle
 * hooks, a listener for player and lifecycle events, a full-screen query, integer-coded messages,
 * and release. Constants name the delegate kinds and the msgId values passed to onDelegateMessage.
 */
package app.home.blockbuster;

import android.view.KeyEvent;

import com.hm.playsdk.define.PlayDefine;

public abstract class PlayerDelegate {

    /**
     * Delegate kind identifiers; this class does not read them.
     */
    public static final int PLAYER_DELEGATE_TYPE_BLOCK_BUSTER = 1;

    public static final int PLAYER_DELEGATE_TYPE_NO_PLAY_LIST = 2;

    public static final int PLAYER_DELEGATE_TYPE_PLAY_LIST = 3;

    public static final int PLAYER_DELEGATE_TYPE_BLOCK_BUSTER_PAGE = 4;

    /**
     * PlayerDelegate MSG
     */
    public static final int MSG_PLAYER_DELEGATE_SHOW_CONTENT_VIEW = 0x1;

    /**
     * Ids passed as msgId to onDelegateMessage.
     */
    public static final int MSG_PLAYER_DELEGATE_RELEASE_HANDLE_MSG = 0x2;

    public static final int MSG_PLAYER_DELEGATE_VIEW_SCROLL_TOP = 0x3;

    public static final int MSG_PLAYER_DELEGATE_WIDGET_CLICK = 0x4;

    public static final int MSG_PLAYER_DELEGATE_VIDEO_PAUSE = 0x5;

    /**
     * PlayerDelegate EVENT_KEY
     */

    public static final String KEY_PLAYER_DELEGATE_PLAY_INFO = "key_player_delegate_play_info";

    public static final String KEY_PLAYER_DELEGATE_PLAY_INFO_LIST = "key_player_delegate_play_info_list";


    /**
     * 根据不同的页面需求，组装播放所需物料数据
     */
    public abstract void setData(Object data);

    public abstract void onStop();

    public abstract void onResume();

    public abstract void onDestroy();

    /**
     * 设置事件回调接口，播放控制、生命周期等事件
     */
    public abstract void setDelegateListener(PlayDefine.PlayerDelegateListener listener);

    public abstract boolean isFullScreen();

    public abstract <T> void onDelegateMessage(int msgId, T message);

    public abstract void release(boolean storePlayer, boolean isChangeSectionData);

    /**
     * Returns false by default; subclasses may override it to handle keys.
     */
    public boolean onKeyEvent(KeyEvent event) {
        return false;
    }

}
