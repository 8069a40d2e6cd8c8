/*
 * Routes click, focus and key events from search list items to listeners set by the page. Focus
 * and key events are only passed on. Clicks read the poster's ElementInfo, let the content
 * listener see the card and, for most link types, open it through AppRouterUtil with the stored
 * context.
 */
package app.search;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.app.basic.search.search.model.SearchDataModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

/**
 * 适配器中的 item 的事件监听器；
 *
 */
public class SearchRowItemListener implements IRowItemListener {

    /**
     * Needed only for navigation; while it is null, the clear-history click is the only one that
     * does anything.
     */
    public final Context context;
    public View.OnFocusChangeListener focusChangeListener;
    public View.OnKeyListener keyListener;
    public SearchDataModel.SearchContentListener contentListener;

    public SearchRowItemListener(Context context) {

        this.context = context;
    }

    public void setContentListener(SearchDataModel.SearchContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public void setFocusChangeListener(View.OnFocusChangeListener focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick( View view) {
        // 热搜清除历史按钮点击事件
        if (view != null && (R.id.search_history_clear_btn == view.getId())) {
            if (contentListener != null) {
                contentListener.onClick(view,null);
            }
            return;
        }

        if (context == null) {
            return;
        }
        // The clicked view may be the poster itself or a direct child of the poster; views nested
        // any deeper are ignored.
        IRowItemView<ElementInfo> posterView = null;
        if (view instanceof IRowItemView) {
            posterView = (IRowItemView<ElementInfo>) view;
        } else if (view.getParent() instanceof IRowItemView) {
            posterView = (IRowItemView<ElementInfo>) view.getParent();
        }
        if(posterView == null){
            return;
        }
        ElementInfo elementInfo =  posterView.getData();
        if(elementInfo!=null){
            CardInfo cardInfo = elementInfo.data;
            // Link types 100 and 101 get neither a callback nor navigation. Types 104 and 105 get
            // the callback only.
            if(cardInfo!=null){
                // linkType为100、101时不处理点击
                if (100 == cardInfo.linkType || 101 == cardInfo.linkType) {
                    return;
                }

                // 只回调监听事件，不跳转
                if (104 == cardInfo.linkType ||
                        105 == cardInfo.linkType){
                    if (contentListener != null) {
                        contentListener.onClick(view, elementInfo.data);
                    }
                    return;
                }

                // Every other link type notifies the listener first and then navigates.
                if(contentListener!=null){
                    contentListener.onClick(view,cardInfo);
                }
                // A carousel element navigates to the child card at carouselIndex in
                // childrenInfos, not to the carousel card itself.
                if("carousel".equals(elementInfo.getViewType())){
                    int carouselIndex = elementInfo.data.carouselIndex;
                    CardInfo cardInfoLog = elementInfo.data.childrenInfos.get(carouselIndex);
                    AppRouterUtil.routerTo(context, cardInfoLog);
                }else{
                    AppRouterUtil.routerTo(context, elementInfo.data);
                }
            }
        }
    }

    @Override
    public void onFocusChange( View view, boolean hasFocus) {
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onKey( View view, int keyCode,  KeyEvent event) {
        if (keyListener != null) {
            return keyListener.onKey(view, keyCode, event);
        }
        // Without a key listener the event is reported as not consumed, so the view's default key
        // handling goes on.
        return false;
    }
}
