/*
 * Turns string codes from layout data into the integer constants of TableDefine, and validates a
 * set of tabs before it is shown. recommendDataFaulttolerance prunes a TableInfos in place in
 * three passes: tabs without a usable title, tabs with no recommend modules, then modules whose
 * cards fail checkRecommendContentInfo, after which tabs left empty are dropped. When pruning
 * leaves at least one tab it marks the TableInfos as done, so later calls return at once. It is
 * synchronized and refuses to run on the main thread. checkCardInfo compares two cards by link
 * type and link value.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.data.table.TableDefine.DataType;
import com.lib.data.table.TableDefine.LAYOUTSHAPETYPE;
import com.lib.data.table.TableDefine.NavigationBarType;
import com.lib.data.table.TableDefine.SPECIALVIEWTYPE;
import com.lib.service.ServiceManager;

import app.common2.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class TableDataHelp {

    public static TableDataHelp mInstance;
    public static final String TAG = "TableDataHelp";

    /**
     * Creates the shared instance on first call; the second null check inside the lock stops two
     * threads that both saw null from each building one.
     */
    public static TableDataHelp getInstance() {
        if (mInstance == null) {
            synchronized (TableDataHelp.class) {
                if (mInstance == null) {
                    mInstance = new TableDataHelp();
                }
            }
        }
        return mInstance;
    }

    /**
     * Maps a special view type string to a SPECIALVIEWTYPE int; null, empty or unknown strings
     * give NORMAL, so "searchTab" gives 3 and any other unlisted text gives 0.
     */
    public int conversionSpecialViewType(String type) {
        if (TextUtils.isEmpty(type)) {
            return SPECIALVIEWTYPE.NORMAL;
        }
        if (SPECIALVIEWTYPE.MULTITAG_TEXT.equals(type)) {
            return SPECIALVIEWTYPE.MULTITAG;
        } else if (SPECIALVIEWTYPE.SEARCH_HISTORY_TEXT.equals(type)) {
            return SPECIALVIEWTYPE.SEARCH_HISTORY;
        } else if (SPECIALVIEWTYPE.SEARCH_TAB_TEXT.equals(type)){
            return SPECIALVIEWTYPE.SEARCH_TAB;
        } else {
            return SPECIALVIEWTYPE.NORMAL;
        }
    }

    /**
     * Maps a module's type string to a DataType int. The four view-type strings and any
     * unrecognised or empty value all count as ARTIFICIAL (0); "recommand", spelled as here, is
     * the only string giving BIGDATATEMPLATE, which the validation pass later skips.
     */
    public int conversionDataType(String type) {
        if (TextUtils.isEmpty(type)) {
            return DataType.ARTIFICIAL;
        }
        if ("normal".equals(type) || "multiTag".equals(type) || "hotSearchHistory".equals(type) || "searchTab".equals(type)){
            return DataType.ARTIFICIAL;
        }else if ("interest".equals(type)) {
            return DataType.INTERESTRECOMMEND;
        } else if ("recommand".equals(type)) {
            return DataType.BIGDATATEMPLATE;
        } else if ("aggregation".equals(type)) {
            return DataType.AGGREGATION;
        } else if ("channelAggregation".equals(type)) {
            return DataType.CHANNEL_AGGREGATION;
        } else {
            return DataType.ARTIFICIAL;
        }
    }

    /**
     * Maps a shape name to a LAYOUTSHAPETYPE int by exact, case-sensitive match, so "Square" or an
     * unknown name falls through to SQUARE, the same as empty input; "textsquare" and
     * "noshadowsquare" must be all lower case while the other names are camel case.
     */
    public int conversionShapeType(String shapeType) {
        if (TextUtils.isEmpty(shapeType)) {
            return LAYOUTSHAPETYPE.SQUARE;
        }
        if ("square".equals(shapeType)) {
            return LAYOUTSHAPETYPE.SQUARE;
        } else if ("smallSquare".equals(shapeType)) {
            return LAYOUTSHAPETYPE.SMALLSQUARE;
        } else if ("circular".equals(shapeType)) {
            return LAYOUTSHAPETYPE.CIRCULAR;
        } else if ("textsquare".equals(shapeType)) {
            return LAYOUTSHAPETYPE.TEXTSQUARE;
        } else if ("shortVideo".equals(shapeType)) {
            return LAYOUTSHAPETYPE.SHORTVIDEO;
        } else if ("squareTitleEnd".equals(shapeType)) {
            return LAYOUTSHAPETYPE.SQUARETITLEEND;
        } else if ("circularTitleEnd".equals(shapeType)) {
            return LAYOUTSHAPETYPE.CIRCULARTITLEEND;
        } else if ("shortVideoMulti".equals(shapeType)) {
            return LAYOUTSHAPETYPE.SHORTVIDEO_MULTILINE;
        }else if ("noshadowsquare".equals(shapeType)) {
            return LAYOUTSHAPETYPE.NOSHADOWSQUARE;
        }else if ("titleText".equals(shapeType)) {
            return LAYOUTSHAPETYPE.TITLE_TEXT;
        }else if ("recommendAndTitle".equals(shapeType)) {
            return LAYOUTSHAPETYPE.RECOMMEND_AND_TITLE_SQUARE;
        }else if ("recommendWhenFocus".equals(shapeType)) {
            return LAYOUTSHAPETYPE.RECOMMEND_WHEN_FOCUS_SQUARE;
        }else if ("roundedCorners".equals(shapeType)){
            return LAYOUTSHAPETYPE.ROUNDED_CORNERS;
        }else if ("textLeft".equals(shapeType)){
            return LAYOUTSHAPETYPE.TEXT_LEFT;
        }else if("vertIconHoriSquare".equals(shapeType)){
            return LAYOUTSHAPETYPE.VERTICAL_IMG_HORIZONTAL_SQUARE;
        }else if("textCenter".equals(shapeType)){
            return LAYOUTSHAPETYPE.TEXT_CENTER;
        }else if("onlyTitleWhenNotFocusOn".equals(shapeType)){
            return LAYOUTSHAPETYPE.TITLE_AND_PROGRAM_INFO_LINEUP;
        }else if("titleAndProgramInfoWhenNotFocusOn".equals(shapeType)){
            return LAYOUTSHAPETYPE.PROGRAM_INFO_BELOW_TITLE;
        }else if ("titleAlwaysInPhoto".equals(shapeType)){
            return LAYOUTSHAPETYPE.ALWAYS_SHOW_TITLE;
        }else if ("noTitleAndProgramInfoWhenFocused".equals(shapeType)){
            return LAYOUTSHAPETYPE.NO_TITLE_AND_PROGRAM_INFO_WHEN_FOCUSED;
        }else if ("subscribeRemind".equals(shapeType)){
            return LAYOUTSHAPETYPE.SUBSCRIBE_REMIND_POSTER;
        }else {
            return LAYOUTSHAPETYPE.SQUARE;
        }
    }

    /**
     * 检查电视推荐模块有效性
     */
    public synchronized boolean recommendDataFaulttolerance(TableInfos tableInfos, int rightMaxWidth, boolean isNeedCheckTabName) {
        // The check sits outside the try, so this RuntimeException reaches the caller instead of
        // turning into a false result.
        if (CommonUtil.isMainThread()){
            throw new RuntimeException("can not run in main Thread");
        }

        try {
            // A TableInfos that passed once is not rechecked, which also keeps
            // recommendContentInfoSize from being counted again.
            if (tableInfos.isFaulttoleranced) {
                ServiceManager.getLogService().publish(TAG, "checkData: has faulttolerance");
                return true;
            }

            if (tableInfos.tables.size() == 0) {
                ServiceManager.getLogService().publish(TAG, "checkData: tables is zero");
                return false;
            }

            //判断数据中没有标题的Tab栏
            ArrayList<TableItemInfo> noTitleTables = new ArrayList<>();
            // When isNeedCheckTabName is false nothing is collected, so the all-untitled test
            // below cannot fire (the table list is non-empty here) and no tab is removed in this
            // pass.
            if (isNeedCheckTabName) {

                Iterator<TableItemInfo> iterator = tableInfos.tables.iterator();
                while (iterator.hasNext()) {
                    TableItemInfo tableItemInfo = iterator.next();

                    // A button survives if it has a name, or both a default and a focus image URL;
                    // no name and either URL missing counts as untitled. Tabs, and entries with a
                    // null actionType, need a name.
                    if (tableItemInfo.actionType != null && tableItemInfo.actionType.equals(NavigationBarType.BUTTON)) {
                        //button 类型有tableName或者有图
                        if (TextUtils.isEmpty(tableItemInfo.tableName)) {
                            if (TextUtils.isEmpty(tableItemInfo.textDefaultUrl) || TextUtils.isEmpty(tableItemInfo.textFocusUrl)) {
                                //没有tableName且没有有图
                                noTitleTables.add(tableItemInfo);
                                ServiceManager.getLogService().publish(TAG, "001-004-0005-Launcher checkData table name is null");
                            }
                        }

                    } else {
                        //Tab类型只有tableName有出口
                        if (TextUtils.isEmpty(tableItemInfo.tableName)) {
                            ServiceManager.getLogService().publish(TAG, "001-004-0005-Launcher checkData table name is null");
                            noTitleTables.add(tableItemInfo);
                        }
                    }

                }
            }

            // Example: three tabs all untitled gives 3 == 3 and the whole set is rejected; with
            // one titled tab the other two are removed and checking goes on.
            if (noTitleTables.size() == tableInfos.tables.size()) {
                ServiceManager.getLogService().publish(TAG, "checkData: all table name is null");
                return false;
            }

            tableInfos.removeTables(noTitleTables);

            // Tabs with no modules are collected first and removed after the loop, so the list
            // being iterated is not changed during the walk.
            ArrayList<TableItemInfo> noRecommendContentTables = new ArrayList<>();
            Iterator<TableItemInfo> iterator = tableInfos.tables.iterator();
            while (iterator.hasNext()) {
                TableItemInfo tableItemInfo = iterator.next();
                if (tableItemInfo.recommendContentInfos.size() == 0) {
                    noRecommendContentTables.add(tableItemInfo);
                }
            }

            if (noRecommendContentTables.size() > 0) {
                tableInfos.removeTables(noRecommendContentTables);
            }

            if (tableInfos.tables.size() == 0) {
                ServiceManager.getLogService().publish(TAG, "checkData: all page has not module");
                return false;
            }

            // Third pass: validate each module of every non-button tab; button entries are kept
            // without checking their modules.
            ArrayList<TableItemInfo> pageHadProblemInfo = new ArrayList<>();
            iterator = tableInfos.tables.iterator();
            while (iterator.hasNext()) {
                TableItemInfo tableItemInfo = iterator.next();

                // button 不需要检查数据
                if (NavigationBarType.BUTTON.equals(tableItemInfo.actionType)) {
                    continue;
                }

                ArrayList<RecommendContentInfo> problemInfos = new ArrayList<>();
                for (RecommendContentInfo info : tableItemInfo.recommendContentInfos) {
                    // Counts every module walked, including big-data modules skipped just below;
                    // the total is logged once all passes succeed.
                    tableInfos.recommendContentInfoSize++;

                    // Big-data template modules are exempt from card checks.
                    if (info.dataType == DataType.BIGDATATEMPLATE) {
                        continue;
                    }

                    if (!checkRecommendContentInfo(info, rightMaxWidth)) {
                        ServiceManager.getLogService().publish(TAG, "checkData problem module name:" + info.elementName);
                        problemInfos.add(info);
                    }
                }

                //删除有问题的RecommendContentInfo
                if (problemInfos.size() > 0) {
                    // Faulty modules are removed from the tab after its loop ends, and a tab left
                    // with none is queued for removal along with the others.
                    tableInfos.removeRecommendContentInfos(tableItemInfo.recommendContentInfos, problemInfos);
                }

                if (tableItemInfo.recommendContentInfos.size() == 0) {
                    pageHadProblemInfo.add(tableItemInfo);
                }
            }

            if (pageHadProblemInfo.size() > 0) {
                tableInfos.removeTables(pageHadProblemInfo);
                if (tableInfos.tables.size() == 0) {
                    ServiceManager.getLogService().publish(TAG, "all page has problem");
                    return false;
                }
            }

            // Set only when pruning leaves at least one tab; every earlier false return leaves the
            // flag unset, so the next call checks again.
            tableInfos.isFaulttoleranced = true;
            ServiceManager.getLogService().publish(TAG, "recommendContentInfoSize:" + tableInfos.recommendContentInfoSize);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 检查每个推荐模块数据有效性
     */
    public static boolean checkRecommendContentInfo(RecommendContentInfo recommendContentInfo, int width) {
        ServiceManager.getLogService().publish(TAG, "checkData: module name:" + recommendContentInfo.elementName);
        if ((recommendContentInfo == null) || (recommendContentInfo.elementInfos == null) || (recommendContentInfo.elementInfos.size() == 0)) {
            ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-004-0007-elementInfos is null");
            return false;
        }

        for (int i = 0; i < recommendContentInfo.elementInfos.size(); i++) {
            ElementInfo info = recommendContentInfo.elementInfos.get(i);
            if (info == null) {
                ServiceManager.getLogService().publish("checkData", "the card elementInfo is null");
                return false;
            }

            if ((info.mCardLayoutInfo != null)) {
                if ((info.mCardLayoutInfo.w <= 0)
                        || (info.mCardLayoutInfo.h <= 0)
                        || ((info.mCardLayoutInfo.x + info.mCardLayoutInfo.w) > width)) {
                    ServiceManager.getLogService().publish(TAG, "checkData: the card layout error");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Treats two cards as the same target when both exist, their linkType matches and both
     * linkValues are non-empty and equal; a null card or an empty link value gives false.
     */
    public boolean checkCardInfo(CardInfo newCardInfo, CardInfo oldInfo) {
        if ((newCardInfo != null) && (oldInfo != null)) {
            if ((newCardInfo.linkType == oldInfo.linkType) && (!TextUtils.isEmpty(newCardInfo.linkValue)) && (!TextUtils.isEmpty(oldInfo.linkValue))) {
                if (newCardInfo.linkValue.equals(oldInfo.linkValue)) {
                    return true;
                }
            }
        }
        return false;
    }

}
