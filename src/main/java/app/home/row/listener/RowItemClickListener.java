/*
 * Handles clicks, focus changes and key events from home-page row items. onClick tells views apart
 * by their class or by the feeds window background id, and otherwise falls back to an IRowItemView
 * found on the view or its parent. Each branch either reports a numbered event to the content
 * listener, or uploads a click statistic and routes to a target through routeTo. Focus and key
 * events are only forwarded to listeners set beforehand. routeTo drops some link types, and for
 * type 80 copies linkValue into contentType before calling AppRouterUtil.
 */
package app.home.row.listener;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import app.home.init.HomeLogger;
import app.home.stats.HomeBiUtil;
import com.app.home.entity.FeedsItemInfo;
import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.feeds.view.FeedsFullGuideView;
import com.app.home.feeds.view.FeedsFunctionBtnView;
import com.app.home.feeds.view.FeedsListDoubleItemView;
import com.app.home.widget.navi.BaseNaviTabView;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;

public class RowItemClickListener implements IRowItemListener {
    public static final String TAG = "HomeRowItemListener";
    /**
     * Checked in onClick and in routeTo; a null context turns every click into a no-op.
     */
    public final Context context;
    public View.OnKeyListener keyListener;
    public View.OnFocusChangeListener focusListener;
    /**
     * Receives the events for player elements, the feeds list, the window background and tabs with
     * link type 114 or 116; while it is unset those clicks do nothing.
     */
    public HomeDefine.HomeContentListener contentListener;

    public RowItemClickListener(Context context) {
        this.context = context;
    }

    public void setFocusListener(View.OnFocusChangeListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public void onClick(View view) {
        if (context == null) {
            return;
        }
        // Tabs with link type 114 or 116 go only to the content listener, with no statistic and no
        // routing.
        if (view instanceof BaseNaviTabView) {
            HomeNaviCardInfo homeNaviCardInfo = ((BaseNaviTabView) view).getHomeNaviCardInfo();
            if (null != homeNaviCardInfo) {
                if (114 == homeNaviCardInfo.linkType ||
                        116 == homeNaviCardInfo.linkType) {
                    if (null != contentListener) {
                        contentListener.onPageContentEvent(151, homeNaviCardInfo);
                    }
                    return;
                }
            }
            // A tab with no card info still uploads the event, but routeTo then returns at once
            // because the router info is null.
            HomeBiUtil.uploadNavigationEvent("click", homeNaviCardInfo);
            routeTo(context, homeNaviCardInfo);
        } else if (view instanceof FeedsListDoubleItemView) {
            if (null != contentListener) {
                contentListener.onPageContentEvent(102, null);
            }
        } else if (view instanceof FeedsFunctionBtnView) {
            FeedsItemInfo itemInfo = ((FeedsFunctionBtnView) view).getFeedsItemInfo();
            if (itemInfo != null) {
                try {
                    // The window link type and value are written onto the clone rather than onto
                    // itemInfo, so the statistic is uploaded from itemInfo while routing uses the
                    // window link.
                    FeedsItemInfo clone = (FeedsItemInfo) itemInfo.clone();
                    clone.linkType = itemInfo.windowLinkType;
                    clone.linkValue = itemInfo.windowLinkValue;
                    HomeBiUtil.uploadFeedsClick(itemInfo, "jumpDetail", itemInfo.windowLinkType, itemInfo.windowLinkValue);
                    routeTo(context, clone);
                } catch (Exception e) {
                    HomeLogger.log(TAG, "onClick FeedsFunctionBtnView Exception = " + e.toString());
                }
            }
        } else if (view instanceof FeedsFullGuideView) {
            FeedsItemInfo itemInfo = ((FeedsFullGuideView) view).getFeedsItemInfo();
            if (itemInfo != null) {
                try {
                    FeedsItemInfo clone = (FeedsItemInfo) itemInfo.clone();
                    // Same steps as the function button, but using the guide link fields.
                    clone.linkType = itemInfo.jumpGuideLinkType;
                    clone.linkValue = itemInfo.jumpGuideLinkValue;
                    HomeBiUtil.uploadFeedsClick(itemInfo, "jumpGuide", itemInfo.jumpGuideLinkType, itemInfo.jumpGuideLinkValue);
                    routeTo(context, clone);
                } catch (Exception e) {
                    HomeLogger.log(TAG, "onClick FeedsFullGuideView Exception = " + e.toString());
                }
            }
        } else if (view.getId() == R.id.feeds_window_bg_view) {
            if (null != contentListener) {
                contentListener.onPageContentEvent(107, null);
            }
        } else {
            // The clicked view may be a child of the row item, so its direct parent is tried once;
            // ancestors further up are not searched.
            IRowItemView iRowItemView = null;
            if (view instanceof IRowItemView) {
                iRowItemView = (IRowItemView) view;
            } else {
                if (view.getParent() instanceof IRowItemView) {
                    iRowItemView = (IRowItemView) view.getParent();
                }
            }

            if (iRowItemView == null) {
                return;
            }

            ElementInfo elementInfo = (ElementInfo) iRowItemView.getData();
            if (elementInfo != null && elementInfo.data != null) {
                // Player elements go to the content listener with event 151 instead of being
                // routed, and no card click is uploaded for them.
                if (isPlayerElement(elementInfo)) {
                    if (null!=contentListener){
                        contentListener.onPageContentEvent(151,elementInfo);
                    }
                } else  {
                    HomeBiUtil.uploadCardClick(elementInfo.data);
                    // For a carousel the child at carouselIndex is routed, for example index 2
                    // routes the third child card, while the statistic is uploaded for the parent
                    // card.
                    if ("carousel".equals(elementInfo.getViewType())) {
                        CardInfo cardInfo = elementInfo.data;
                        int carouselIndex = cardInfo.carouselIndex;
                        CardInfo carouselCardInfo = cardInfo.childrenInfos.get(carouselIndex);
                        routeTo(context, carouselCardInfo);
                    } else {
                        routeTo(context, elementInfo.data);
                    }
                }
            }
        }

    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (focusListener != null) {
            focusListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Returns false when no key listener is set, so the event is not consumed and the view's
        // default handling applies.
        if (keyListener != null) {
            return keyListener.onKey(view, keyCode, event);
        }
        return false;
    }

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setContentListener(HomeDefine.HomeContentListener contentListener) {
        this.contentListener = contentListener;
    }

    /**
     * Returns true for the player and playerNoTitle view types whatever the data holds; otherwise
     * true only when the program info has link type 106. A null element or null data gives false.
     */
    private boolean isPlayerElement(ElementInfo elementInfo){
       if(elementInfo==null){
           return false;
       }
       if( "playerNoTitle".equals(elementInfo.getViewType()) || "player".equals(elementInfo.getViewType())){
           return true;
       }
       GlobalModel.ProgramInfo programInfo=elementInfo.data;
       if(programInfo==null){
           return false;
       }
       if(106==programInfo.linkType){
           return true;
       }
       return false;
    }

    private void routeTo(Context context, BasicRouterInfo routerInfo) {
        if (context == null || routerInfo == null) {
            return;
        }
        int linkType = routerInfo.linkType;
        // 这些跳转类型不在此处处理
        switch (linkType){
            case 100:
            case 101:
            case 98:
            case 0:
                return;
        }
        // This writes to the passed object itself, so the caller's info is changed before routing.
        if (80 == linkType) {
            routerInfo.contentType = routerInfo.linkValue;
        }
        // Routes with the listener's own context; the context parameter is used only for the null
        // check.
        AppRouterUtil.routerTo(this.context,routerInfo);
    }
}
