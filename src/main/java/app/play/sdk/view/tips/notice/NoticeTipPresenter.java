/*
 * Drives a notice tip overlay whose text and key lock are set on resume. It becomes visible only
 * in full screen and only while the current play parameters have isAutoNext set. A click sends
 * controller message 12. Key events go to the view's dispatch2Base unless the tip is locked.
 */
package app.play.sdk.view.tips.notice;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.noticetip.NoticeTipView;

import app.player.model.PlayController;
import play.message.ControllerMsg;
import app.player.msg.MsgCenter;
import app.play.util.PlayUtil;
import app.player.presenter.BasePlayPresenter;

/**
 * 播放提示: 播放的提示浮层
 */
public class NoticeTipPresenter extends BasePlayPresenter<NoticeTipView> implements View.OnClickListener,View.OnKeyListener{

    /**
     * Set by onResume: true for a plain String tip, or taken from the second element of an array
     * parameter.
     */
    public boolean locked;

    public NoticeTipPresenter() {
        super("tips","noticetip");
        animated = true;
    }

    @Override
    public View getFocusView() {
        return view;
    }

    @Override
    public void hide() {
        // Only makes the view GONE; the base hide logic is not called.
        if(view != null)
            view.setVisibility(View.GONE);
    }


    @Override
    public void show() {
        PlayController playParams = PlayInfoCenter.getPlayParams();
        // Shown only when play params exist and isAutoNext is true; otherwise visibility is left
        // as it was.
        if(view != null && playParams!= null && playParams.isAutoNext) {
            view.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean needFoucs() {
        return !PlayUtil.isPlaySourceEnabled("menu");
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        MsgCenter.getInstance().send(new ControllerMsg(12));
    }

    @Override
    public void onCreate(Context context, RelativeLayout parent, int index) {
        view = new NoticeTipView(context);
        view.setOnClickListener(this);
        view.setOnKeyListener(this);
        super.onCreate(context, parent, index);
    }

    @Override
    public void onFullScreen(boolean orientation, Rect parameter) {
        // An inactive tip ignores layout changes.
        if(isActive()){
            if(orientation){// 全屏
                show();
            }else{// 小屏
                hide();
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if(!locked){
            //锁定则中断不向父控件传递事件
            return view.dispatch2Base(keyCode,event);
        }
        // While locked the listener returns false, so the key is not consumed here.
        return false;
    }

    @Override
    public void onResume(Object parameter) {
        super.onResume(parameter);
        if(parameter instanceof String){
            view.setTip((String)parameter);
            locked = true;
        }else if(parameter instanceof Object[]){
            Object[] objects = (Object[]) parameter;
            String tip = (String) objects[0];
            view.setTip(tip);
            locked = (boolean)objects[1];
        }
    }
}
