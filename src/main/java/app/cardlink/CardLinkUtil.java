/*
 * Keeps per-page refresh data in a PageHolder's extras and turns card data into linkage positions
 * and play requests. Two extras are shared: "BigData" maps a tag to a CardGroupSet, and the
 * subjectRefreshKey extra maps a tag to a list of link values. saveSubjectRefresh fills the
 * second, the has/get/remove/release methods read or prune both, and fillBigDataElements copies a
 * CardGroupSet's items into a page's recommend rows. The find methods locate a card in a list by
 * searching forward from a start position and then wrapping to the front. buildPlayData turns the
 * chosen card into PlayData and tries the advertisement path first.
 */
package app.cardlink;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.telvino.lib.uisdk.widget.FocusListView;
import com.hm.playsdk.define.PlayData;
import com.lib.ad.util.AdOperationUtil;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.lib.data.table.TableInfos;
import com.lib.data.table.TableItemInfo;
import com.quadarix.app.library.R;

import app.bigdata.CardGroupSet;
import app.common2.SubjectProgramHelper;
import app.common2.PreferenceStore;
import app.control.PageHolder;
import app.play.info.model.PlayInfo2;
import app.player.model.VideoItem;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CardLinkUtil {
    // 智能推荐中大数
    public static final String subjectRefreshKey = "subjectRefresh";

    // 判断是否存在定向刷新的大数
    public static boolean hasBigDataElement(String tag, PageHolder pageHolder) {
        // The extra is read as a raw Map and its values are used as CardGroupSet without a check.
        // A missing extra and a tag mapped to null both give false.
        Map<String, CardGroupSet> bigDatas = PreferenceStore.getExtra(pageHolder, "BigData", Map.class);
        return bigDatas != null && bigDatas.get(tag) != null;
    }

    // 根据tag获取大数
    public static CardGroupSet getBigDataElement(String tag, PageHolder pageHolder) {
        Map<String, CardGroupSet> bigDatas = PreferenceStore.getExtra(pageHolder, "BigData", Map.class);
        if (bigDatas != null) {
            return bigDatas.get(tag);
        }
        return null;
    }

    // 根据tag删除定向刷新的大数
    public static void removeBigDataElement(String tag, PageHolder pageHolder) {
        // Once the last tag is removed, the whole "BigData" extra is dropped, so later lookups
        // find no map at all rather than an empty one.
        Map<String, CardGroupSet> bigDatas = PreferenceStore.getExtra(pageHolder, "BigData", Map.class);
        if (bigDatas != null) {
            bigDatas.remove(tag);
            if (bigDatas.keySet().isEmpty()) {
                PreferenceStore.removeExtra(pageHolder, "BigData");
            }
        }
    }

    // 判断定向刷新中是否存在中大数
    public static boolean hasSubjectRefresh(String tag, PageHolder pageHolder) {
        Map<String, List<String>> subjectRefreshs = PreferenceStore.getExtra(pageHolder, subjectRefreshKey, Map.class);
        return subjectRefreshs != null && subjectRefreshs.get(tag) != null;
    }

    // 根据tag删除定向刷新的中大数链接
    public static void removeSubjectRefresh(String tag, PageHolder pageHolder) {
        // Unlike removeBigDataElement, this leaves the extra stored even when the map becomes
        // empty.
        Map<String, List<String>> subjectRefreshs = PreferenceStore.getExtra(pageHolder, subjectRefreshKey, Map.class);
        if (subjectRefreshs != null) {
            subjectRefreshs.remove(tag);
        }
    }

    // 根据tag获取中大数链接的List
    public static List<String> getSubjectRefreshList(String tag, PageHolder pageHolder) {
        Map<String, List<String>> subjectRefreshs = PreferenceStore.getExtra(pageHolder, subjectRefreshKey, Map.class);
        if (subjectRefreshs != null) {
            return subjectRefreshs.get(tag);
        }
        return null;
    }

    // 根据tag释放定向刷新的中大数链接list
    public static void releaseSubjectRefreshList(String tag, PageHolder pageHolder) {
        // Passes the stored links to SubjectProgramHelper.fetchSubjects but keeps the tag's entry,
        // so it stays until removeSubjectRefresh is called.
        List<String> subjectRefreshs = getSubjectRefreshList(tag, pageHolder);
        if (subjectRefreshs != null) {
            SubjectProgramHelper.fetchSubjects(subjectRefreshs);
        }
    }

    // 将接口信息封装成CardInfo
    public static CardInfo prepareCardInfo(ElementInfo elementInfo) {
        // The returned card is the same object as elementInfo.data, not a copy. Its children list
        // is replaced by a new list holding only that card itself. When it has no window link
        // value, its own link value and type are used as the window link.
        CardInfo cardInfo = elementInfo.data;
        cardInfo.childrenInfos = new ArrayList<CardInfo>();
        if (TextUtils.isEmpty(cardInfo.windowLinkValue)) {
            cardInfo.windowLinkValue = elementInfo.data.linkValue;
            cardInfo.windowLinkType = elementInfo.data.linkType;
        }
        cardInfo.childrenInfos.add(elementInfo.data);
        return cardInfo;
    }

    // 根据bigDataElementCode从大数data中拆封CardGroup
    public static void fillBigDataElements(List<RecommendContentInfo> infos, CardGroupSet cardGroupSet) {
        // Only non-null cells with dataType 4 are filled. Each looks up its group by
        // bigDataElementCode, and a cell with no matching group is left untouched.
        for (RecommendContentInfo cell : infos) {
            if (cell != null) {
                if (cell.dataType == 4) {
                    String code = cell.bigDataElementCode;
                    CardGroupSet.CardGroup group = cardGroupSet.groups.get(code);
                    if (group == null) {
                        continue;
                    }
                    // An empty group title keeps the cell's existing name.
                    if (!TextUtils.isEmpty(group.title)) {
                        cell.elementName = group.title;
                    }
                    if (cell.elementInfos != null) {
                        int maxLength = group.items.size();
                        if (maxLength == 0) {
                            continue;
                        }
                        // Elements are paired with group items by position. index advances for
                        // every element, including null ones and those whose recommendType is not
                        // 1, so a skipped element leaves its item unused instead of shifting later
                        // items forward. With 5 elements and 3 items, elements 0 to 2 are
                        // considered and elements 3 and 4 keep their data. If element 1 is
                        // skipped, item 1 goes unused and element 2 still gets item 2.
                        int index = 0;
                        for (ElementInfo elementInfo : cell.elementInfos) {
                            if (elementInfo != null && elementInfo.data != null && elementInfo.data.recommendType == 1) {
                                CardInfo cardInfo = group.items.get(index);
                                elementInfo.data.cast(cardInfo);
                            }
                            // Stopping once index reaches the item count keeps group.items.get
                            // within range.
                            if (++index >= maxLength) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    // 将中大数的播放链接存入缓存中
    public static void saveSubjectRefresh(TableInfos tab, String tag, PageHolder pageHolder) {
        // Collects, in order, the linkValue of every element across all rows of all tables that
        // SubjectProgramHelper.isAutoRefreshable accepts.
        List<String> links = new ArrayList<String>();
        List<TableItemInfo> groups = tab.tables;
        for (TableItemInfo group : groups) {
            Vector<RecommendContentInfo> infos = group.recommendContentInfos;
            if (infos != null && infos.size() > 0) {
                for (RecommendContentInfo info : group.recommendContentInfos) {
                    if (info != null && info.elementInfos != null) {
                        for (ElementInfo elementInfo : info.elementInfos) {
                            if (elementInfo != null && elementInfo.data != null && SubjectProgramHelper.isAutoRefreshable(elementInfo.data)) {
                                links.add(elementInfo.data.linkValue);
                            }
                        }
                    }
                }
            }
        }
        // Nothing is stored when there is no page holder or no link was found, so an earlier list
        // under the same tag stays in place; otherwise the tag's list is replaced.
        if (pageHolder != null && !links.isEmpty()) {
            Map<String, List<String>> subjectRefreshs = PreferenceStore.getExtra(pageHolder, subjectRefreshKey, Map.class);
            if (subjectRefreshs == null) {
                subjectRefreshs = new HashMap<String, List<String>>();
            }
            subjectRefreshs.put(tag, links);
            // Putting the map back matters when it was just created; for an existing map it stores
            // the same object again.
            PreferenceStore.putExtra(pageHolder, subjectRefreshKey, subjectRefreshs);
        }
    }

    // 找到所需要联动的位置
    public static int findLinkedIndex(List<CardInfo> infos, int startIndex, boolean checkSelected) {
        // Returns -1 when the start lies past the end. A card qualifies when its window link value
        // is non-empty and, if checkSelected is set, it is also selected.
        if (startIndex >= infos.size()) {
            return -1;
        }
        int selectIndex = -1;
        int index = startIndex;
        for (; index < infos.size(); ++index) {
            CardInfo cardInfo = infos.get(index);
            if (checkSelected) {
                if (cardInfo.isSelected && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                    selectIndex = index;
                    break;
                }
            } else if (!TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                selectIndex = index;
                break;
            }
        }
        // When nothing qualifies from startIndex onward, the search wraps and scans the whole list
        // from 0. Example: with five cards, startIndex 3 and only card 1 qualifying, the first
        // pass checks 3 and 4 and the second pass returns 1.
        if (selectIndex == -1) {
            for (index = 0; index < infos.size(); ++index) {
                CardInfo cardInfo = infos.get(index);
                if (checkSelected) {
                    if (cardInfo.isSelected && !TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                        selectIndex = index;
                        break;
                    }
                } else if (!TextUtils.isEmpty(cardInfo.windowLinkValue)) {
                    selectIndex = index;
                    break;
                }
            }
        }
        return selectIndex;
    }

    // 直接获取需要被联动的数据
    public static CardInfo findLinkedCard(List<CardInfo> infos, int startIndex, boolean checkSelected) {
        // Returns null where findLinkedIndex gives -1, either because the start is past the end or
        // because no card qualifies.
        int linkedIndex = findLinkedIndex(infos, startIndex, checkSelected);
        if (-1 != linkedIndex) {
            return infos.get(linkedIndex);
        }
        return null;
    }

    // 判断两个Card是否属于同一类型
    public static int findSameLinkIndex(List<CardInfo> infos, CardInfo cardInfo, int skipIndex) {
        // Two cards match when window link value, window content type and window link type are all
        // equal, with null and empty strings counted as the same. The scan runs from skipIndex to
        // the end, then over the whole list from 0, and returns the first match or -1.
        for (int index = skipIndex; index < infos.size(); ++index) {
            CardInfo item = infos.get(index);
            String itemLinkValue = TextUtils.isEmpty(item.windowLinkValue) ? "" : item.windowLinkValue;
            String itemContentType = TextUtils.isEmpty(item.windowContentType) ? "" : item.windowContentType;
            String cardLinkValue = TextUtils.isEmpty(cardInfo.windowLinkValue) ? "" : cardInfo.windowLinkValue;
            String cardContentType = TextUtils.isEmpty(cardInfo.windowContentType) ? "" : cardInfo.windowContentType;
            if (!itemLinkValue.equals(cardLinkValue) || item.windowLinkType != cardInfo.windowLinkType || !itemContentType.equals(cardContentType)) {
                continue;
            }
            return index;
        }
        for (int index = 0; index < infos.size(); ++index) {
            CardInfo item = infos.get(index);
            String itemLinkValue = TextUtils.isEmpty(item.windowLinkValue) ? "" : item.windowLinkValue;
            String itemContentType = TextUtils.isEmpty(item.windowContentType) ? "" : item.windowContentType;
            String cardLinkValue = TextUtils.isEmpty(cardInfo.windowLinkValue) ? "" : cardInfo.windowLinkValue;
            String cardContentType = TextUtils.isEmpty(cardInfo.windowContentType) ? "" : cardInfo.windowContentType;
            if (!itemLinkValue.equals(cardLinkValue) || item.windowLinkType != cardInfo.windowLinkType || !itemContentType.equals(cardContentType)) {
                continue;
            }
            return index;
        }
        return -1;
    }

    // 在所有中挑选出选中的card位置
    public static int findSelectedIndex(List<CardInfo> infos) {
        // Gives 0 both when no card is selected and for an empty list, the same value as a
        // selected first card.
        int selected = 0;
        for (int index = 0; index < infos.size(); ++index) {
            CardInfo cardInfo = infos.get(index);
            if (cardInfo.isSelected) {
                selected = index;
                break;
            }
        }
        return selected;
    }

    // 判断是否存在窗口链接
    public static boolean hasWindowLink(CardInfo cardInfo) {
        return cardInfo != null && !TextUtils.isEmpty(cardInfo.windowLinkValue);
    }

    // 创建FocusListView
    public static FocusListView createFocusListView(Context context) {
        // The list view does not take focus itself and lets children draw outside its bounds and
        // padding; it also carries the find_focus_view tag set to 1.
        FocusListView listView = new FocusListView(context);
        listView.setFocusable(false);
        listView.setOrientation(1);
        listView.setOffsetPreViewLength(true);
        listView.setScrollMode(2);
        listView.setClipChildren(false);
        listView.setClipToPadding(false);
        listView.setTag(R.id.find_focus_view, 1);
        return listView;
    }

    // 组装播放所需要的链接
    public static PlayData buildPlayData(final CardInfo cardInfo, Rect rect) {
        // Advertising cards take precedence: when buildAdPlayData returns a result, the window
        // link fields are not used.
        PlayData playData = buildAdPlayData(cardInfo, rect);
        if (playData != null) {
            return playData;
        }
        // For a card that is not an advertisement, the window link value becomes the sid by
        // default.
        PlayInfo2 playInfo2 = new PlayInfo2();
        playInfo2.sid = cardInfo.windowLinkValue;
        String contentType = "";
        int playMode = 0;
        // The window link type picks the content type and play mode, and unlisted types keep an
        // empty content type and play mode 0. For type 95 the link value is sent as the vid (page
        // URL) with sid and pid cleared. For type 96 it stays the sid and windowPid becomes the
        // pid.
        switch (cardInfo.windowLinkType) {
            case 7: {
                contentType = "cyclelive";
                playMode = 2;
                // 需要清空用于循环台缓存的数据
                CarouselRecordUtil.removeValue("carousel_channel_group_data");
                CarouselRecordUtil.removeValue("carousel_channel_one_day_data");
                break;
            }
            case 27:
            case 29: {
                contentType = "webcast";
                playMode = 5;
                break;
            }
            case 33: {
                contentType = "sportlive";
                playMode = 6;
                break;
            }
            case 95: {
                playInfo2.channelName = "";
                playInfo2.sid = "";
                playInfo2.pageUrl = cardInfo.windowLinkValue;
                contentType = cardInfo.windowContentType;
                break;
            }
            case 96: {
                playInfo2.channelName = cardInfo.windowPid;
                playInfo2.sid = cardInfo.windowLinkValue;
                playInfo2.pageUrl = "";
                contentType = cardInfo.windowContentType;
                break;
            }
            default: {
            }
        }
        playInfo2.contentType = contentType;
        playInfo2.title = cardInfo.title;
        playInfo2.coverUrl = cardInfo.imgUrl;
        PlayData.PlayDataBuilder playDataBuilder = new PlayData.PlayDataBuilder();
        // Vid, sid and pid come from the PlayInfo2 fields set above. For types other than 95 and
        // 96, pageUrl and channelName keep whatever PlayInfo2 starts with. No play record is
        // saved.
        playData = playDataBuilder.setVid(playInfo2.pageUrl).setSid(playInfo2.sid)
                .setPid(playInfo2.channelName)
                .setContentType(contentType)
                .setListTitle(playInfo2.getTitle())
                .setRect(rect)
                .setPlayMode(playMode)
                .setSavePlayRecord(false)
                .build();
        return playData;
    }

    /**
     * Returns null unless AdOperationUtil.checkIsPlayerAd accepts the card. Otherwise it builds a
     * one-item play list whose URL is the card's programInfo, with a fixed source tag. It uses the
     * card's own sid and content type rather than the window link fields, and play mode 0.
     */
    public static PlayData buildAdPlayData(CardInfo cardInfo, Rect rect) {
        if (AdOperationUtil.checkIsPlayerAd(cardInfo)) {
            VideoItem item = new VideoItem();
            item.source = "guanggao";
            item.playUrl = cardInfo.programInfo;
            item.title = cardInfo.title;
            List<VideoItem> videoItemList = new ArrayList<VideoItem>();
            videoItemList.add(item);
            return new PlayData.PlayDataBuilder()
                    .setSidAndContentType(cardInfo.sid, cardInfo.contentType)
                    .setListTitle(cardInfo.title)
                    .setRect(rect)
                    .setPlayMode(0)
                    .setPlayUrlList(videoItemList)
                    .build();
        }
        return null;
    }
}
