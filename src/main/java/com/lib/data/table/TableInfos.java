package com.lib.data.table;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;

import app.common2.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page-level recommendation data parsed from a JSON response. It holds the tabs ("tables") built
 * either from the page's flat element list or from its modules.
 */
public class TableInfos
  implements Cloneable, IRecommendInfo, Serializable
{
  public String alg = "";
  public String biz = "";
  public String cacheDate;
  public String gradientBackGroundStartCode;
  public boolean isFaulttoleranced;
  public boolean isSameToPre;
  public String layoutPositionCode;
  public boolean layoutSameToPre = true;
  public String licenseUrl;
  public MemberData memberData;
  public String message;
  public String pageCode;
  public String pageTitle;
  public int pageType;
  public int recommendContentInfoSize;
  public String requestId;
  public List<String> subjectUpdateCodes = new Vector();
  public int status;
  public Vector<TableItemInfo> tables = new Vector();
  public ThemeData themeData;
  public String tipsImgUrl;
  public int windowHighLowRuleFlag;
  
  public TableInfos() {}
  
  /**
   * Parse errors are caught inside parserInfo, so despite the throws clause a bad string leaves a
   * partly filled object rather than an exception.
   */
  public TableInfos(String paramString)
    throws Exception
  {
    parserInfo(paramString);
  }
  
  /**
   * Builds at most one tab, from the object stored under the given key of the JSON.
   */
  public TableInfos(String paramString1, String paramString2)
    throws Exception
  {
    parserInfoByCode(paramString1, paramString2);
  }
  
  /**
   * Reflective variant. The TableItemInfo subclass must offer a (String, Class, Class, Class)
   * constructor, or parsing stops at the first module.
   */
  public TableInfos(String paramString, Class<? extends TableItemInfo> paramClass, Class<? extends RecommendContentInfo> paramClass1, Class<? extends CardLayoutInfo> paramClass2, Class<? extends CardInfo> paramClass3)
  {
    parserInfo(paramString, paramClass, paramClass1, paramClass2, paramClass3);
  }
  
  /**
   * Fallback anchor for the single-group case. Its empty urls make canShowImg false for that tab,
   * so the title text is shown.
   */
  private AnchorPointInfo initDefaultAnchorPoint()
  {
    AnchorPointInfo localAnchorPointInfo = new AnchorPointInfo();
    localAnchorPointInfo.textFocusUrl = "";
    localAnchorPointInfo.textDefaultUrl = "";
    localAnchorPointInfo.title = "default";
    localAnchorPointInfo.code = "default";
    return localAnchorPointInfo;
  }
  
  /**
   * Page fields are copied into the tab here, so requestId, alg, biz, pageCode and pageType must
   * be set before this is called. A tab whose showInSimpleModel is 0 is dropped while simplify
   * mode is on. Any other value, including -1, keeps it.
   */
  private void tablesAddItem(AnchorPointInfo paramAnchorPointInfo, ArrayList<JSONObject> paramArrayList)
  {
    TableItemInfo localTableItemInfo = new TableItemInfo(paramAnchorPointInfo, paramArrayList, this.requestId, this.alg, this.biz, this.pageCode, this.pageType);
    int i = localTableItemInfo.showInSimpleModel;
    // The second clause reduces to "i is 0 and simplify mode is off".
    if ((i != 0) || ((i == 0) && (!AppShareManager.getInstance().isSimplifyMode()))) {
      this.tables.add(localTableItemInfo);
    }
  }
  
  /**
   * Keeps subjectUpdateCodes free of duplicates. Does nothing if the list has been set to null.
   */
  public void addSubjectCode(String paramString)
  {
    if ((this.subjectUpdateCodes != null) && (!this.subjectUpdateCodes.contains(paramString))) {
      this.subjectUpdateCodes.add(paramString);
    }
  }
  
  /**
   * Flattens the cards of all tabs in tab order. Returns null, not an empty list, when there are
   * no tabs.
   */
  @Override
  public ArrayList<CardInfo> getCardInfos()
  {
    if ((this.tables == null) || (this.tables.size() == 0)) {
      return null;
    }
    ArrayList localArrayList = new ArrayList();
    int i = 0;
    while (i < this.tables.size())
    {
      TableItemInfo localTableItemInfo = (TableItemInfo)this.tables.get(i);
      ArrayList localArrayList1 = localTableItemInfo.getCardInfos();
      if ((localTableItemInfo != null) && (localTableItemInfo.getCardInfos() != null)) {
        localArrayList.addAll(localArrayList1);
      }
      i += 1;
    }
    return localArrayList;
  }
  
  /**
   * True as soon as any content of any tab has at least one element. Tabs with no contents, or
   * contents with no elements, alone give false.
   */
  public boolean hasData()
  {
    if ((this.tables != null) && (this.tables.size() != 0))
    {
      for (TableItemInfo localTableItemInfo : this.tables)
      {
        if ((localTableItemInfo.recommendContentInfos != null) && (localTableItemInfo.recommendContentInfos.size() > 0))
        {
          for (RecommendContentInfo localRecommendContentInfo : localTableItemInfo.recommendContentInfos)
          {
            if ((localRecommendContentInfo.elementInfos != null) && (localRecommendContentInfo.elementInfos.size() > 0)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  /**
   * Returns null for a null object so callers can substitute a default. A missing
   * showInSimpleModel becomes -1, which is distinct from an explicit 0.
   */
  public AnchorPointInfo parseAnchorPoint(JSONObject paramJSONObject)
  {
    AnchorPointInfo localAnchorPointInfo = null;
    if (paramJSONObject != null)
    {
      localAnchorPointInfo = new AnchorPointInfo();
      localAnchorPointInfo.title = paramJSONObject.optString("title");
      localAnchorPointInfo.code = paramJSONObject.optString("code");
      localAnchorPointInfo.isDefault = paramJSONObject.optInt("isDefault");
      localAnchorPointInfo.actionType = paramJSONObject.optString("actionType");
      localAnchorPointInfo.textDefaultUrl = paramJSONObject.optString("textDefaultUrl");
      localAnchorPointInfo.textFocusUrl = paramJSONObject.optString("textFocusUrl");
      localAnchorPointInfo.showInSimpleModel = paramJSONObject.optInt("showInSimpleModel", -1);
    }
    return localAnchorPointInfo;
  }
  
  /**
   * Splits data.elements into tabs. Each element with a non-empty anchorPoint starts a new tab
   * that runs up to the next anchor. Example: anchors at 2 and 5 in 8 elements give tabs [0,1],
   * [2..4] and [5..7]. The leading tab [0,1] takes its anchor from element 0.
   */
  @Override
  public void parserInfo(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      this.status = localJSONObject.optInt("status");
      this.message = localJSONObject.optString("message");
      this.cacheDate = localJSONObject.optString("cacheDate");
      // If "data" is absent, the next line throws. The exception is caught below, and only status,
      // message and cacheDate remain set.
      JSONObject localData = localJSONObject.optJSONObject("data");
      this.pageCode = localData.optString("code");
      this.pageTitle = localData.optString("title");
      this.tipsImgUrl = localData.optString("tipsImgUrl");
      this.licenseUrl = localData.optString("licenseUrl");
      // This is read from the top-level object, unlike the neighbouring fields, which come from
      // data.
      this.windowHighLowRuleFlag = localJSONObject.optInt("windowHighLowRuleFlag");
      this.layoutPositionCode = localData.optString("layoutPositionCode");
      this.gradientBackGroundStartCode = localData.optString("gradientBackGroundStartCode");
      this.requestId = localData.optString("requestId");
      this.pageType = localData.optInt("type");
      this.alg = localData.optString("alg");
      this.biz = localData.optString("biz");
      JSONObject localTheme = localData.optJSONObject("theme");
      if (localTheme != null) {
        this.themeData = new ThemeData(localTheme.toString());
      }
      JSONArray localMember = localData.optJSONArray("member");
      if ((localMember != null) && (localMember.length() > 0)) {
        this.memberData = new MemberData(localMember.toString());
      }
      JSONArray localElements = localData.optJSONArray("elements");
      // indexes of the elements that start a new anchor point
      ArrayList<Integer> localAnchorIndexes = new ArrayList();
      if ((localElements != null) && (localElements.length() > 0))
      {
        int i = 0;
        while (i < localElements.length())
        {
          JSONObject localElement = localElements.optJSONObject(i);
          if (localElement != null)
          {
            JSONObject localAnchor = localElement.optJSONObject("anchorPoint");
            if ((localAnchor != null) && (localAnchor.length() > 0)) {
              localAnchorIndexes.add(Integer.valueOf(i));
            }
          }
          i += 1;
        }
        // With no anchors at all, the whole list is treated as one group starting at 0.
        if (localAnchorIndexes.size() == 0) {
          localAnchorIndexes.add(Integer.valueOf(0));
        }
        if (localAnchorIndexes.size() > 0)
        {
          AnchorPointInfo localAnchorPointInfo = null;
          int lastIndex = ((Integer)localAnchorIndexes.get(localAnchorIndexes.size() - 1)).intValue();
          // A single group always covers every element, including any that come before the one
          // anchor.
          if (localAnchorIndexes.size() == 1)
          {
            JSONObject localElement = localElements.optJSONObject(((Integer)localAnchorIndexes.get(0)).intValue());
            if (localElement != null)
            {
              localAnchorPointInfo = parseAnchorPoint(localElement.optJSONObject("anchorPoint"));
              if (localAnchorPointInfo == null) {
                localAnchorPointInfo = initDefaultAnchorPoint();
              }
            }
            ArrayList<JSONObject> localArrayList = new ArrayList();
            i = 0;
            while (i < localElements.length())
            {
              localArrayList.add(localElements.optJSONObject(i));
              i += 1;
            }
            tablesAddItem(localAnchorPointInfo, localArrayList);
          }
          else
          {
            // k marks the start of the current group. Each anchor index closes the group that
            // precedes it.
            Iterator<Integer> localIterator = localAnchorIndexes.iterator();
            int k = 0;
            while (localIterator.hasNext())
            {
              int j = ((Integer)localIterator.next()).intValue();
              // j > k skips the empty group that would arise when the first anchor is element 0.
              if (j > k)
              {
                JSONObject localElement = localElements.optJSONObject(k);
                if (localElement != null) {
                  localAnchorPointInfo = parseAnchorPoint(localElement.optJSONObject("anchorPoint"));
                }
                ArrayList<JSONObject> localArrayList = new ArrayList();
                i = 0;
                while (i < j - k)
                {
                  localArrayList.add(localElements.optJSONObject(i + k));
                  i += 1;
                }
                tablesAddItem(localAnchorPointInfo, localArrayList);
              }
              k = j;
              // The last anchor's group runs to the end of the array.
              if (j == lastIndex)
              {
                ArrayList<JSONObject> localArrayList = new ArrayList();
                JSONObject localElement = localElements.optJSONObject(j);
                if (localElement != null) {
                  localAnchorPointInfo = parseAnchorPoint(localElement.optJSONObject("anchorPoint"));
                }
                i = 0;
                while (i < localElements.length() - j)
                {
                  localArrayList.add(localElements.optJSONObject(j + i));
                  i += 1;
                }
                tablesAddItem(localAnchorPointInfo, localArrayList);
              }
            }
          }
        }
        else
        {
          ServiceManager.getLogService().publish("TableItemInfo", "no anchor");
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Treats json[key] as one tab. A missing key is logged and leaves tables unchanged.
   */
  public void parserInfoByCode(String paramString1, String paramString2)
  {
    ServiceManager.getLogService().publish("TableItemInfo", "parserInfoByCode code = " + paramString2);
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString1);
      if (!localJSONObject.has(paramString2))
      {
        ServiceManager.getLogService().publish("TableItemInfo", "parserInfoByCode parserData no code");
        return;
      }
      JSONObject localCodeObject = localJSONObject.optJSONObject(paramString2);
      ArrayList<Integer> localAnchorIndexes = new ArrayList();
      if (localCodeObject != null)
      {
        JSONObject localAnchor = localCodeObject.optJSONObject("anchorPoint");
        if ((localAnchor != null) && (localAnchor.length() > 0)) {
          localAnchorIndexes.add(Integer.valueOf(0));
        }
      }
      if (localAnchorIndexes.size() == 0) {
        localAnchorIndexes.add(Integer.valueOf(0));
      }
      if (localAnchorIndexes.size() > 0)
      {
        AnchorPointInfo localAnchorPointInfo = null;
        // Only one index can ever be present here, so at most one tab is added.
        if (localAnchorIndexes.size() == 1)
        {
          if (localCodeObject != null)
          {
            localAnchorPointInfo = parseAnchorPoint(localCodeObject.optJSONObject("anchorPoint"));
            if (localAnchorPointInfo == null) {
              localAnchorPointInfo = initDefaultAnchorPoint();
            }
          }
          ArrayList<JSONObject> localArrayList = new ArrayList();
          localArrayList.add(localCodeObject);
          tablesAddItem(localAnchorPointInfo, localArrayList);
        }
      }
      else
      {
        ServiceManager.getLogService().publish("TableItemInfo", "no anchor");
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  /**
   * Removal uses equals. The shown content classes compare by identity, so the same instances must
   * be passed.
   */
  public void removeRecommendContentInfos(List<RecommendContentInfo> paramList1, List<RecommendContentInfo> paramList2)
  {
    paramList1.removeAll(paramList2);
  }
  
  public void removeTables(List<TableItemInfo> paramList)
  {
    this.tables.removeAll(paramList);
  }
  
  /**
   * Deep-copies the theme and each tab, and drops null tab entries. memberData and
   * subjectUpdateCodes stay shared with the copy.
   */
  @Override
  public TableInfos clone()
    throws CloneNotSupportedException
  {
    TableInfos localTableInfos = (TableInfos)super.clone();
    if (this.themeData != null) {
      localTableInfos.themeData = ((ThemeData)this.themeData.clone());
    }
    if (this.tables != null)
    {
      localTableInfos.tables = new Vector();
      int i = 0;
      while (i < this.tables.size())
      {
        TableItemInfo localTableItemInfo = (TableItemInfo)this.tables.get(i);
        if (localTableItemInfo != null) {
          localTableInfos.tables.add((TableItemInfo)localTableItemInfo.clone());
        }
        i += 1;
      }
    }
    return localTableInfos;
  }
  
  /**
   * Here the theme and modules are required. A missing theme or modules throws, and the exception
   * is caught, ending the parse with no tabs added.
   */
  public void parserInfo(String paramString, Class<? extends TableItemInfo> paramClass, Class<? extends RecommendContentInfo> paramClass1, Class<? extends CardLayoutInfo> paramClass2, Class<? extends CardInfo> paramClass3)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      this.status = localJSONObject.optInt("status");
      this.message = localJSONObject.optString("message");
      this.cacheDate = localJSONObject.optString("cacheDate");
      JSONObject localData = localJSONObject.optJSONObject("data");
      this.pageCode = localData.optString("code");
      this.pageType = localData.optInt("type");
      this.pageTitle = localData.optString("title");
      this.licenseUrl = localData.optString("licenseUrl");
      this.layoutPositionCode = localData.optString("layoutPositionCode");
      this.gradientBackGroundStartCode = localData.optString("gradientBackGroundStartCode");
      this.themeData = new ThemeData(localData.optJSONObject("theme").toString());
      JSONArray localModules = localData.getJSONArray("modules");
      if ((localModules != null) && (localModules.length() > 0))
      {
        int i = 0;
        while (i < localModules.length())
        {
          TableItemInfo localTableItemInfo = (TableItemInfo)paramClass.getConstructor(new Class[] { String.class, Class.class, Class.class, Class.class }).newInstance(new Object[] { localModules.optJSONObject(i).toString(), paramClass1, paramClass2, paramClass3 });
          // Same simplify-mode rule as tablesAddItem, but the mode is checked through CommonUtil.
          if ((localTableItemInfo.showInSimpleModel != 0) || (!CommonUtil.isSimplifyMode())) {
            this.tables.add(localTableItemInfo);
          }
          i += 1;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
