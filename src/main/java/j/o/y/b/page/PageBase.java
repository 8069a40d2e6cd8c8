/*
 * Base class for a page whose lifecycle hooks, view bindings and bundle callbacks are empty by
 * default, so a subclass overrides only the ones it needs and must implement setData. It holds one
 * event listener and the ID of its view manager.
 */
package j.o.y.b.page;

import android.view.KeyEvent;
import android.view.View;

import com.lib.trans.page.bus.BasePageManager;

public abstract class PageBase {
	
	public BasePageManager.EventListener eventListener;
	
	/**
	 * 对应的ViewManager的Id
	 */
	public int viewManagerId = View.NO_ID;
	
	
	public abstract <T> void setData(T data);
	
	
	public void onRestart(){
		
	};
	
	/**
	 * 页面加载进来
	 */
	public void onStart(){
		
	};
	
	/**
	 * 页面可操作
	 */
	public void onResume(){
		
	};
	
	/**
	 * 页面可见
	 */
	public void onPause(){
		
	};
	
	/**
	 * 页面不可见
	 */
	public void onStop(){
		
	};

	/**
	 * 页面销毁，注销事件监听
	 */
	public void onDestroy(){
		// Subclasses that override onDestroy must call super, or the listener stays registered.
		unRegistEventListener();
	};
	
	public void bindPageId(String pageId) {
		
	}

	@Deprecated
	public void bindFocusView(View v){}
	public void bindView(View v){}
	public void unBindView(View v){}
	public <T> void onSaveBundle(T bundle){}
	public <T> void onRevertBundle(T bundle){}
	public <T> void handleMessage(int action, T data){}
	
	public void registerEventListener(BasePageManager.EventListener listener){
		// A null listener is ignored, so passing null cannot clear the current one;
		// unRegistEventListener does that.
		if(listener != null){
			this.eventListener = listener;
		}
	}
	
	public void unRegistEventListener(){
		if(this.eventListener != null){
			this.eventListener = null;
		}
	}
	
	public boolean dispatchKeyEvent(KeyEvent event) {
		return false;
	}

	public int getViewManagerId() {
		return viewManagerId;
	}
	/**
	 * 绑定PageToken
	 */
	public <E> void bindPageToken(E pageToken){}
	
	public void setViewManagerId(int viewManagerId) {
		this.viewManagerId = viewManagerId;
	}
	
}
