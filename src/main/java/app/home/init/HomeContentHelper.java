/*
 * Flattens a page's tables of recommendation rows into the single row list the home screen shows,
 * and picks scroll delegates and navigation cards to preload. buildRecommendList walks every row
 * of every table in order. It adds header and bottom rows, gives each element its list, content
 * and RecycleView row positions, and picks a row view type from style codes. Rows with player
 * blocks survive only in the first table when BlockBuster is true, and findings go out as numbered
 * listener events. The three position counters live on the shared singleton and carry over between
 * calls, so reset() restarts them before a new page is built.
 */
package app.home.init;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.home.entity.HomeDefine;
import com.app.home.entity.HomeNaviCardInfo;
import com.app.home.entity.HomeTableInfos;
import com.app.home.widget.content.BlockBustersScrollLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableItemInfo;
import com.lib.util.CollectionUtil;

import app.home.blockbuster.BlockbusterPlayerDelegate2;
import app.home.blockbuster.HomeBlockbusterPagePlayerDelegate;
import app.home.blockbuster.HomeNoPlayListPlayerDelegate;
import app.home.blockbuster.HomePlayListPlayerDelegate;
import app.home.blockbuster.PlayerDelegate;
import app.poster.factory.PosterFactory;
import ui.layout.util.DimensionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeContentHelper {
    public static final String LOG_TAG = "HomeContentHelper";

    /**
     * Lazily created by getInstance; its position counters are shared by every caller of the
     * singleton.
     */
    public static HomeContentHelper instance;
    /**
     * After reset(), tracks the size of the list being built in buildRecommendList: each header,
     * content and bottom row added increments it and dropTitleRow decrements it, so elements
     * receive the list index their row will take.
     */
    public int rowPosition = 0;//主界面的行位置
    /**
     * Counts kept content rows from 1; rows skipped with continue do not advance it.
     */
    public int contentRowPosition = 1;//内容行位置
    /**
     * Advances by the number of distinct card y values in each kept row, at least one, so a row
     * laid out on two card lines takes two RecycleView rows.
     */
    public int recycleViewRowPosition = 1;//RecycleView的行位置

    /**
     * The lock is taken only while no instance exists, and the second null check inside it keeps a
     * thread that waited on the lock from creating a second instance.
     */
    public static HomeContentHelper getInstance() {
        if (null == instance) {
            synchronized (HomeContentHelper.class) {
                if (null == instance) {
                    instance = new HomeContentHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a delegate only when handler is null and childView is the view class the pageType
     * needs; otherwise, and for page types outside 1 to 4, the given handler comes back unchanged,
     * so callers can pass the last result back in and keep one delegate per view.
     */
    public PlayerDelegate createScrollHandler(PlayerDelegate handler, View childView,
                                              int pageType, int pageStyle) {
        switch (pageType) {
            case 1:
                if (null == handler && childView instanceof FocusRecyclerView) {
                    // Page type 1 offsets by the content header's top, falling back to 0 when
                    // HomeInitHelper has no content view.
                    RelativeLayout contentHeaderLay = HomeInitHelper.getInstance().getContentView();
                    int headerTop = contentHeaderLay != null ? contentHeaderLay.getTop() : 0;

                    handler = new BlockbusterPlayerDelegate2((FocusRecyclerView) childView, headerTop);
                }
                break;

            case 2:
                if (null == handler && childView instanceof FocusRecyclerView) {
                    int rowTop = HomeDefine.HOME_CONTENT_FIRST_ROW_TOP;
                    // Page style 2 swaps in the sub-page first-row top; page type 3 makes the same
                    // choice.
                    if (2 == pageStyle) {
                        rowTop = HomeDefine.HOME_CONTENT_FIRST_ROW_TOP_SUB;
                    }
                    handler = new HomeNoPlayListPlayerDelegate((FocusRecyclerView) childView, rowTop);
                }
                break;

            case 3:
                if (null == handler && childView instanceof FocusRecyclerView) {
                    int rowTop = HomeDefine.HOME_CONTENT_FIRST_ROW_TOP;
                    if (2 == pageStyle) {
                        rowTop = HomeDefine.HOME_CONTENT_FIRST_ROW_TOP_SUB;
                    }
                    handler = new HomePlayListPlayerDelegate((FocusRecyclerView) childView, rowTop);
                }
                break;

            case 4:
                // Page type 4 needs a BlockBustersScrollLinearLayout instead of a
                // FocusRecyclerView and takes no offset.
                if (null == handler && childView instanceof BlockBustersScrollLinearLayout) {
                    handler = new HomeBlockbusterPagePlayerDelegate((BlockBustersScrollLinearLayout)childView);
                }
                break;
        }


        return handler;
    }


    /**
     * 获取最新的数据数组.
     */
    public List<RecommendContentInfo> buildRecommendList(HomeTableInfos infos, boolean BlockBuster, HomeDefine.HomeContentListener contentListener) {
        // Returns null for null infos, otherwise a new list; the counters are read and advanced in
        // place, so a second call without reset() continues numbering where the first stopped.
        if (null == infos) {
            return null;
        }

        List<RecommendContentInfo> tempList = new ArrayList<>();
        // A tableIndex of 0 marks the first table, the only one whose player rows can be kept.
        int tableIndex = 0;
        // Set by any kept feeds row; decides whether event 19 fires after the loop.
        boolean isFeeds = false;

        for (TableItemInfo table : infos.tables) {
            for (RecommendContentInfo recommendContentInfo : table.recommendContentInfos) {

                // 显示row的头部title
                if (recommendContentInfo.needShowTitle()) {

                    // The header is added before the row's own checks, so each later skip of this
                    // row has to remove it through dropTitleRow.
                    RecommendContentInfo row = new RecommendContentInfo();

                    row.elementName = recommendContentInfo.elementName;
                    row.titleList = recommendContentInfo.titleList;
                    row.rowViewType = -1;
                    row.frameInfo = recommendContentInfo.frameInfo;
                    tempList.add(row);
                    rowPosition++;
                }

                // 标记有无无标题播放块
                boolean hasNoNameTextbellyPlayer = false;
                // 标记有无大版的播放器
                boolean hasBigPlayer = false;
                // 标记有无小版的播放器
                boolean hasLittlePlayer = false;

                ElementInfo littlePlayerData = null, bigPlayerData = null;
                boolean hasRecently = false;
                boolean hasCollect = false;
                // Holds the row's distinct card y values in ascending order, so an element's index
                // in it is the card line it sits on within the row.
                List<Integer> Ys = new ArrayList<>();
                for (ElementInfo ele : recommendContentInfo.elementInfos) {

                    // rowPosition already counts this row's header here, so it is the index the
                    // row itself will take in tempList.
                    ele.setRowPosition(rowPosition);
                    ele.setContentRowPosition(contentRowPosition);
                    ele.setViewType(PosterFactory.getPosterType(recommendContentInfo, ele));

                    // Every element of a page type 9 row becomes blockbusterLayout, which also
                    // rules out the recently and collect flags below.
                    if (9 == recommendContentInfo.pageType) {
                        ele.data.styleType = "blockbusterLayout";
                    }

                    CardLayoutInfo cardLayoutInfo = ele.mCardLayoutInfo;

                    if (null != cardLayoutInfo) {
                        // Example: y values arriving as 0, 300, 0 give Ys [0, 300] and RecycleView
                        // rows base, base+1 and base.
                        if (!Ys.contains(cardLayoutInfo.y)) {
                            Ys.add(cardLayoutInfo.y);
                            Collections.sort(Ys);
                        }

                        int index = Ys.indexOf(cardLayoutInfo.y);

                        ele.setContentRowPositionInRecycleView(recycleViewRowPosition + index);

                    }

                    // A switch on a null String throws NullPointerException, so getViewType must
                    // return non-null here; unmatched types leave pt at -1 and hit no case below.
                    String pType = ele.getViewType();
                    int pt = -1;
                    switch (pType) {
                        case "player": // 小播放块
                            pt = 1;
                            break;
                        case "player_list":
                            pt = 2;
                            break;
                        case "playerNoTitle":// 无头播放块
                            pt = 0;
                            break;
                        case "race": // 赛事播放块
                            pt = 3;
                            break;
                    }

                    switch (pt) {
                        case 0:
                            hasNoNameTextbellyPlayer = true;
                            // Player elements are captured only when BlockBuster is true and in
                            // the first table; the preview top of 0 set here may be overwritten
                            // for y 0 cards by the loops further down.
                            if (BlockBuster && tableIndex == 0) {
                                ele.setPreviewTopLength(0);
                                littlePlayerData = ele;
                            }
                            break;

                        case 1:
                            hasLittlePlayer = true;
                            if (BlockBuster && tableIndex == 0) {
                                // Event 15 fires for each player element of the first table,
                                // before the row's later checks run.
                                if (null != contentListener) {
                                    contentListener.onPageContentEvent(15, ele);
                                }

                                // Both player and playerNoTitle elements fill littlePlayerData, so
                                // the last of either kind in the row wins.
                                littlePlayerData = ele;
                            }
                            break;

                        case 2:
                            hasBigPlayer = true;
                            if (BlockBuster && tableIndex == 0) {
                                ele.setPreviewTopLength(0);
                                bigPlayerData = ele;
                            }
                            break;

                        case 3:
                            // race elements report event 21 from any table and never cause the row
                            // to be dropped.
                            if (null != contentListener) {
                                contentListener.onPageContentEvent(21, ele);
                            }
                            break;
                    }

                    // 标记此行是否有最近浏览和收藏
                    if (null != ele.data) {
                        if ("launRecentlyLayout".equals(ele.data.styleType)) {
                            hasRecently = true;
                        } else if ("launCollectLayout".equals(ele.data.styleType)) {
                            hasCollect = true;
                        }
                    }
                }

                // 含播放块的行只在大片页的第一个table中保留
                if (!BlockBuster && (hasNoNameTextbellyPlayer || hasLittlePlayer || hasBigPlayer)) {
                    dropTitleRow(tempList, recommendContentInfo);
                    continue;
                }

                // Dropped rows skip every counter increment at the bottom, so contentRowPosition
                // and recycleViewRowPosition stay contiguous over kept rows.
                if (tableIndex > 0 && (hasNoNameTextbellyPlayer || hasBigPlayer || hasLittlePlayer)) {
                    dropTitleRow(tempList, recommendContentInfo);
                    continue;
                }

                // Event 16 needs a playerNoTitle and a player_list element in the same first-table
                // row; littlePlayerData may come from a player element instead.
                if (tableIndex == 0 && hasNoNameTextbellyPlayer && hasBigPlayer && littlePlayerData != null
                        && bigPlayerData != null && null != contentListener) {

                    Map<String, Object> map = new HashMap<>();
                    map.put("key_player_delegate_play_info", littlePlayerData);
                    map.put("key_player_delegate_play_info_list", bigPlayerData);
                    contentListener.onPageContentEvent(16, map);
                }

                // 标记有无标题栏
                boolean noNeedShowTitle = recommendContentInfo.needShowTitle();
                //定位第二排
                int index = noNeedShowTitle ? 2 : 1;

                if (rowPosition == index && hasNoNameTextbellyPlayer) {
                    for (ElementInfo ele : recommendContentInfo.elementInfos) {

                        int height = ele.getRect().height();

                        //首行设置预览的上下长度
                        if (null != ele.mCardLayoutInfo && ele.mCardLayoutInfo.y == 0) {
                            // Example: a card 400 tall gets top designToScreen(150) and bottom
                            // designToScreen(410), since 810 - 400 = 410; only cards on the row's
                            // first card line are adjusted.
                            ele.setPreviewTopLength(DimensionUtil.designToScreen(150));
                            ele.setPreviewBottomLength(DimensionUtil.designToScreen(810 - height));
                        }
                    }
                }

                // Runs after the block above, so a row holding both player kinds ends with a
                // bottom length of 150 design units on its y 0 cards.
                if ((hasLittlePlayer)) {
                    for (ElementInfo ele : recommendContentInfo.elementInfos) {
                        if (null != ele.mCardLayoutInfo && ele.mCardLayoutInfo.y == 0) {
                            ele.setPreviewTopLength(DimensionUtil.designToScreen(150));
                            ele.setPreviewBottomLength(DimensionUtil.designToScreen(150));
                        }
                    }
                }

                // 获取变化的背景颜色
                if (!TextUtils.isEmpty(infos.gradientBackGroundStartCode)) {
                    // Event 20 carries the list index of the row whose elementCode matches the
                    // gradient start code.
                    if (TextUtils.equals(infos.gradientBackGroundStartCode, recommendContentInfo.elementCode)) {

                        HomeLogger.log(LOG_TAG,
                                "gradientBackGroundStartCode = " + infos.gradientBackGroundStartCode +
                                        ", BackgroundChangeStartPosition = " + rowPosition);

                        if (null != contentListener) {
                            contentListener.onPageContentEvent(20, rowPosition);
                        }
                    }
                }

                // Later assignments override earlier ones: viewType 2 gives -100, viewType 5 gives
                // -500, specialViewType 1 beats both with -200, the first element's style below
                // beats all three, and -820 wins last.
                recommendContentInfo.setRowViewType(0);

                if (2 == recommendContentInfo.viewType) {
                    recommendContentInfo.setRowViewType(-100);
                }

                if (5 == recommendContentInfo.viewType) {
                    recommendContentInfo.setRowViewType(-500);
                }

                if (1 == recommendContentInfo.specialViewType) {
                    recommendContentInfo.setRowViewType(-200);
                }


                // Only the first element's style decides the row type, and page type 9 rows skip
                // this block entirely.
                if (!CollectionUtil.isEmpty(recommendContentInfo.elementInfos)
                        && 9 != recommendContentInfo.pageType) {

                    ElementInfo ei = recommendContentInfo.elementInfos.get(0);

                    // 大片版块
                    if (null != ei && null != ei.data && "blockbusterLayout".equals(ei.data.styleType)) {
                        // A blockbuster row with no inner elements is removed with its header;
                        // event 17 fires once per kept blockbuster row.
                        if (CollectionUtil.isEmpty(ei.elementInfoList)) {
                            dropTitleRow(tempList, recommendContentInfo);
                            continue;
                        }
                        recommendContentInfo.setRowViewType(-600);

                        if (null != contentListener) {
                            contentListener.onPageContentEvent(17, null);
                        }
                    }

                    // Each of the three feeds styles reports event 18 with its style name and
                    // marks the page as having feeds.
                    if (null != ei && null != ei.data && "feedsSideElement".equals(ei.data.styleType)) {
                        recommendContentInfo.setRowViewType(-800);

                        if (null != contentListener) {
                            contentListener.onPageContentEvent(18, ei.data.styleType);
                        }

                        isFeeds = true;
                    }

                    if (null != ei && null != ei.data && "feedsWindowElement".equals(ei.data.styleType)) {
                        recommendContentInfo.setRowViewType(-801);

                        if (null != contentListener) {
                            contentListener.onPageContentEvent(18, ei.data.styleType);
                        }

                        isFeeds = true;
                    }

                    if (null != ei && null != ei.data && "feedsFullElement".equals(ei.data.styleType)) {
                        recommendContentInfo.setRowViewType(-802);

                        if (null != contentListener) {
                            contentListener.onPageContentEvent(18, ei.data.styleType);
                        }
                        isFeeds = true;
                    }

                    if (null != ei && null != ei.data && "horizontalMyViewHistory".equals(ei.data.styleType)) {
                        recommendContentInfo.setRowViewType(-700);
                    }

                    if (null != ei && null != ei.data && "subscribeLayout".equals(ei.data.styleType)) {
                        recommendContentInfo.setRowViewType(-830);
                    }
                }

                // A row holding both recently viewed and collect elements puts all its elements on
                // one RecycleView row, so the base moves only by the increment below.
                if (hasRecently && hasCollect) {
                    recommendContentInfo.setRowViewType(-820);
                    for (ElementInfo ele : recommendContentInfo.elementInfos) {
                        ele.setContentRowPositionInRecycleView(recycleViewRowPosition);
                    }
                } else if (Ys.size() > 0) {
                    recycleViewRowPosition = recycleViewRowPosition + Ys.size() - 1;
                }

                rowPosition++;
                // The content row goes in before its optional bottom row, keeping rowPosition
                // equal to its list index.
                tempList.add(recommendContentInfo);


                // 显示row的底部title
                if (recommendContentInfo.needShowBottomTitle()) {

                    RecommendContentInfo row = new RecommendContentInfo();
                    row.bottomBrief = recommendContentInfo.bottomBrief;
                    row.rowViewType = -2;
                    row.frameInfo = recommendContentInfo.frameInfo;
                    tempList.add(row);
                    rowPosition++;
                }

                contentRowPosition++;
                recycleViewRowPosition++;


            }

            tableIndex++;
        }


        // 没有信息流时通知监听者
        if (!isFeeds && null != contentListener) {
            // Also fires for a page with no rows at all.
            contentListener.onPageContentEvent(19, null);
        }

        return tempList;
    }

    // 获取页面中第一个信息流的样式
    public String getFeedsStyleType(HomeTableInfos infos) {
        // Scans rows in table order and returns the style of the first row whose first element has
        // one of the three feeds styles, or "" for null infos or no such row.
        if (null == infos) {
            return "";
        }

        String feedsStyleType = "";

        outloop:
        for (TableItemInfo table : infos.tables) {
            for (RecommendContentInfo recommendContentInfo : table.recommendContentInfos) {

                if (CollectionUtil.isEmpty(recommendContentInfo.elementInfos)) {
                    continue;
                }

                ElementInfo ei = recommendContentInfo.elementInfos.get(0);

                if (null != ei && null != ei.data && "feedsSideElement".equals(ei.data.styleType)) {
                    feedsStyleType = "feedsSideElement";
                    break outloop;
                }

                if (null != ei && null != ei.data && "feedsWindowElement".equals(ei.data.styleType)) {
                    feedsStyleType = "feedsWindowElement";
                    break outloop;
                }

                if (null != ei && null != ei.data && "feedsFullElement".equals(ei.data.styleType)) {
                    feedsStyleType = "feedsFullElement";
                    break outloop;
                }
            }

            if (!TextUtils.isEmpty(feedsStyleType)) {
                break outloop;
            }
        }

        return feedsStyleType;
    }

    public void reset() {
        // buildRecommendList only adds to these counters, so this is how a new page's numbering
        // starts from the beginning.
        rowPosition = 0;
        contentRowPosition = 1;
        recycleViewRowPosition = 1;
    }

    // Removes the header row added for a row that is then skipped, and gives back its position.
    private void dropTitleRow(List<RecommendContentInfo> list, RecommendContentInfo info) {
        // The last entry is always this row's header when it has one, because nothing is added
        // between the header and the drop.
        if (info.needShowTitle() && !list.isEmpty()) {
            list.remove(list.size() - 1);
            rowPosition--;
        }
    }

    /**
     * Returns the first card in list order that either matches naviCode by pageCode or has
     * isHomePage 1, so with [home page card, card "movie"] and naviCode "movie" the home page card
     * is returned; null for an empty list or no match, and an empty naviCode matches only home
     * page cards.
     */
    public HomeNaviCardInfo findNaviCard(List<HomeNaviCardInfo> cardInfos, String naviCode) {
        HomeNaviCardInfo card = null;
        if (CollectionUtil.isEmpty(cardInfos)) {
            return card;
        }

        for (int i = 0; i < cardInfos.size(); i++) {
            HomeNaviCardInfo cardInfo = cardInfos.get(i);
            if (!TextUtils.isEmpty(naviCode) && null != cardInfo && TextUtils.equals(naviCode, cardInfo.pageCode)) {
                card = cardInfo;
                break;
            }
            if (null != cardInfo && 1 == cardInfo.isHomePage) {
                card = cardInfo;
                break;
            }
        }

        return card;
    }

    /**
     * Returns null for an empty card list; otherwise the neighbours of currentPositionIndex, up to
     * preloadNaviNum per side, nearest first, never the current card, and an empty list when
     * preloadNaviNum is 0 or less.
     */
    public List<HomeNaviCardInfo> getPreloadCardInfos(List<HomeNaviCardInfo> cardInfos,
                                                      int currentPositionIndex,
                                                      int preloadNaviNum,
                                                      int keyEventCode) {
        if (CollectionUtil.isEmpty(cardInfos)) {
            return null;
        }

        int tabSize = cardInfos.size();
        List<HomeNaviCardInfo> cardInfoList = new ArrayList<>();

        HomeLogger.log(LOG_TAG, "getPreloadCardInfoList index = " + currentPositionIndex + ", tabSize = " + tabSize + ", preloadNaviNum = " + preloadNaviNum);

        // 当前在第一个时预加载后面的数据
        if (currentPositionIndex <= 0) {
            // Example: tabSize 5 and preloadNaviNum 2 give indices 1 and 2; indices past the end
            // are skipped.
            for (int j = 1; j < preloadNaviNum + 1; j++) {
                if (j >= tabSize) {
                    continue;
                }
                cardInfoList.add(cardInfos.get(j));
            }
        }
        // 当前在最后一个时预加载前面的数据
        else if (currentPositionIndex >= tabSize - 1) {
            // Walks back from the second-to-last card: tabSize 5 and preloadNaviNum 2 give indices
            // 3 then 2; negative indices are skipped.
            for (int j = tabSize - 2; j >= (tabSize - 1) - preloadNaviNum; j--) {
                if (j < 0) {
                    continue;
                }
                cardInfoList.add(cardInfos.get(j));
            }
        }
        // 否则预加载两侧的数据
        else {
            // Interleaves sides by distance: at index 2 of 5 with preloadNaviNum 2, key code 21
            // gives 1, 3, 0, 4 and any other key gives 3, 1, 4, 0.
            for (int j = 0; j < preloadNaviNum; j++) {
                int next = currentPositionIndex + j + 1; // 下一位
                int last = currentPositionIndex - j - 1; // 上一位
                if (21 == keyEventCode) {//按向左键
                    //上一位
                    if (last >= 0) {
                        cardInfoList.add(cardInfos.get(last));
                    }

                    //下一位
                    if (next < tabSize) {
                        cardInfoList.add(cardInfos.get(next));
                    }
                } else {
                    //下一位
                    if (next < tabSize) {
                        cardInfoList.add(cardInfos.get(next));
                    }
                    //上一位
                    if (last >= 0) {
                        cardInfoList.add(cardInfos.get(last));
                    }
                }
            }
        }

        return cardInfoList;
    }
}
