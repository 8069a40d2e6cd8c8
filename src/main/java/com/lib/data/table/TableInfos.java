/*
 * Parses a page response from JSON into page metadata, theme and member data, and a list of
 * TableItemInfo tables, then exposes them as recommendation data. parserInfo(json) splits the
 * data.elements array into groups, each opened by an element that carries a non-empty anchorPoint,
 * and builds one table per group through tablesAddItem. tablesAddItem drops a table marked hidden
 * while simplify mode is on. parserInfoByCode wraps one keyed object as a single table, and the
 * reflective parserInfo builds one table per entry of data.modules from subclasses the caller
 * supplies. getCardInfos and hasData read back across the tables and their contents, and clone
 * copies the theme and the tables deeply.
 */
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
  /**
   * Every parse method appends to this list and none clears it, so parsing twice into the same
   * instance accumulates tables; removeTables is the only removal here.
   */
  public Vector<TableItemInfo> tables = new Vector();
  public ThemeData themeData;
  public String tipsImgUrl;
  public int windowHighLowRuleFlag;
  
  public TableInfos() {}
  
  public TableInfos(String json)
    throws Exception
  {
    parserInfo(json);
  }
  
  public TableInfos(String json, String code)
    throws Exception
  {
    parserInfoByCode(json, code);
  }
  
  public TableInfos(String json, Class<? extends TableItemInfo> itemClass, Class<? extends RecommendContentInfo> contentClass, Class<? extends CardLayoutInfo> layoutClass, Class<? extends CardInfo> cardClass)
  {
    parserInfo(json, itemClass, contentClass, layoutClass, cardClass);
  }
  
  /**
   * Fallback for the single-group case when the grouping element has no anchorPoint object: both
   * image URLs are empty and the title and code are both "default".
   */
  private AnchorPointInfo initDefaultAnchorPoint()
  {
    AnchorPointInfo anchorPoint = new AnchorPointInfo();
    anchorPoint.textFocusUrl = "";
    anchorPoint.textDefaultUrl = "";
    anchorPoint.title = "default";
    anchorPoint.code = "default";
    return anchorPoint;
  }
  
  private void tablesAddItem(AnchorPointInfo anchorPoint, ArrayList<JSONObject> elements)
  {
    TableItemInfo table = new TableItemInfo(anchorPoint, elements, this.requestId, this.alg, this.biz, this.pageCode, this.pageType);
    int i = table.showInSimpleModel;
    // The condition reduces to one rule: a table is kept unless its showInSimpleModel is 0 while
    // the shared app state reports simplify mode.
    if ((i != 0) || ((i == 0) && (!AppShareManager.getInstance().isSimplifyMode()))) {
      this.tables.add(table);
    }
  }
  
  public void addSubjectCode(String code)
  {
    // Keeps the list free of duplicates in first-seen order, comparing with equals; a null list
    // makes this a no-op.
    if ((this.subjectUpdateCodes != null) && (!this.subjectUpdateCodes.contains(code))) {
      this.subjectUpdateCodes.add(code);
    }
  }
  
  @Override
  public ArrayList<CardInfo> getCardInfos()
  {
    // Returns null rather than an empty list when there are no tables; with tables but no cards it
    // returns an empty list. Cards are appended in table order.
    if ((this.tables == null) || (this.tables.size() == 0)) {
      return null;
    }
    ArrayList cardInfos = new ArrayList();
    int i = 0;
    while (i < this.tables.size())
    {
      TableItemInfo table = this.tables.get(i);
      ArrayList tableCards = table.getCardInfos();
      if ((table != null) && (table.getCardInfos() != null)) {
        cardInfos.addAll(tableCards);
      }
      i += 1;
    }
    return cardInfos;
  }
  
  public boolean hasData()
  {
    // Stops at the first content with a non-empty elementInfos list, so a page made only of empty
    // tables yields false.
    if ((this.tables != null) && (this.tables.size() != 0))
    {
      for (TableItemInfo table : this.tables)
      {
        if ((table.recommendContentInfos != null) && (table.recommendContentInfos.size() > 0))
        {
          for (RecommendContentInfo content : table.recommendContentInfos)
          {
            if ((content.elementInfos != null) && (content.elementInfos.size() > 0)) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
  
  public AnchorPointInfo parseAnchorPoint(JSONObject anchorJson)
  {
    // A null input gives null. Missing string keys read as empty strings and a missing isDefault
    // reads as 0, through optString and optInt, while a missing showInSimpleModel reads as -1.
    AnchorPointInfo anchorPoint = null;
    if (anchorJson != null)
    {
      anchorPoint = new AnchorPointInfo();
      anchorPoint.title = anchorJson.optString("title");
      anchorPoint.code = anchorJson.optString("code");
      anchorPoint.isDefault = anchorJson.optInt("isDefault");
      anchorPoint.actionType = anchorJson.optString("actionType");
      anchorPoint.textDefaultUrl = anchorJson.optString("textDefaultUrl");
      anchorPoint.textFocusUrl = anchorJson.optString("textFocusUrl");
      anchorPoint.showInSimpleModel = anchorJson.optInt("showInSimpleModel", -1);
    }
    return anchorPoint;
  }
  
  @Override
  public void parserInfo(String json)
  {
    try
    {
      // The catch below prints any exception and keeps the fields already set; for example,
      // without a data object only status, message and cacheDate change.
      JSONObject root = new JSONObject(json);
      this.status = root.optInt("status");
      this.message = root.optString("message");
      this.cacheDate = root.optString("cacheDate");
      JSONObject data = root.optJSONObject("data");
      this.pageCode = data.optString("code");
      this.pageTitle = data.optString("title");
      this.tipsImgUrl = data.optString("tipsImgUrl");
      this.licenseUrl = data.optString("licenseUrl");
      this.windowHighLowRuleFlag = root.optInt("windowHighLowRuleFlag");
      this.layoutPositionCode = data.optString("layoutPositionCode");
      this.gradientBackGroundStartCode = data.optString("gradientBackGroundStartCode");
      this.requestId = data.optString("requestId");
      this.pageType = data.optInt("type");
      this.alg = data.optString("alg");
      this.biz = data.optString("biz");
      JSONObject theme = data.optJSONObject("theme");
      if (theme != null) {
        this.themeData = new ThemeData(theme.toString());
      }
      JSONArray member = data.optJSONArray("member");
      if ((member != null) && (member.length() > 0)) {
        this.memberData = new MemberData(member.toString());
      }
      JSONArray elements = data.optJSONArray("elements");
      // indexes of the elements that start a new anchor point
      ArrayList<Integer> anchorIndexes = new ArrayList();
      if ((elements != null) && (elements.length() > 0))
      {
        int i = 0;
        while (i < elements.length())
        {
          JSONObject element = elements.optJSONObject(i);
          if (element != null)
          {
            JSONObject anchor = element.optJSONObject("anchorPoint");
            if ((anchor != null) && (anchor.length() > 0)) {
              anchorIndexes.add(Integer.valueOf(i));
            }
          }
          i += 1;
        }
        if (anchorIndexes.size() == 0) {
          anchorIndexes.add(Integer.valueOf(0));
        }
        if (anchorIndexes.size() > 0)
        {
          AnchorPointInfo anchorPoint = null;
          int lastIndex = anchorIndexes.get(anchorIndexes.size() - 1).intValue();
          // A single index puts every element into one table, including any that come before the
          // anchored element. The anchor comes from the element at that index, or the default when
          // it has none; if that element is null the anchor stays null and the table is built
          // without content.
          if (anchorIndexes.size() == 1)
          {
            JSONObject element = elements.optJSONObject(anchorIndexes.get(0).intValue());
            if (element != null)
            {
              anchorPoint = parseAnchorPoint(element.optJSONObject("anchorPoint"));
              if (anchorPoint == null) {
                anchorPoint = initDefaultAnchorPoint();
              }
            }
            ArrayList<JSONObject> groupElements = new ArrayList();
            i = 0;
            while (i < elements.length())
            {
              groupElements.add(elements.optJSONObject(i));
              i += 1;
            }
            tablesAddItem(anchorPoint, groupElements);
          }
          else
          {
            // Each anchor index j closes the group that runs from the previous index k to j - 1,
            // titled by the anchor of element k. For anchors [0, 3, 5] over 7 elements: j=0 adds
            // nothing, j=3 adds elements 0-2, j=5 adds 3-4, and the last-index branch then adds
            // 5-6.
            Iterator<Integer> anchorIterator = anchorIndexes.iterator();
            int k = 0;
            while (anchorIterator.hasNext())
            {
              int j = anchorIterator.next().intValue();
              // Skipped when the first anchor sits at 0, because that group would be empty. When
              // the first anchor comes later, the leading group takes its anchor from element 0.
              if (j > k)
              {
                JSONObject element = elements.optJSONObject(k);
                // A null element leaves anchorPoint holding the previous group's anchor.
                if (element != null) {
                  anchorPoint = parseAnchorPoint(element.optJSONObject("anchorPoint"));
                }
                ArrayList<JSONObject> groupElements = new ArrayList();
                i = 0;
                while (i < j - k)
                {
                  groupElements.add(elements.optJSONObject(i + k));
                  i += 1;
                }
                tablesAddItem(anchorPoint, groupElements);
              }
              k = j;
              if (j == lastIndex)
              {
                ArrayList<JSONObject> groupElements = new ArrayList();
                JSONObject element = elements.optJSONObject(j);
                if (element != null) {
                  anchorPoint = parseAnchorPoint(element.optJSONObject("anchorPoint"));
                }
                i = 0;
                while (i < elements.length() - j)
                {
                  groupElements.add(elements.optJSONObject(j + i));
                  i += 1;
                }
                tablesAddItem(anchorPoint, groupElements);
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
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void parserInfoByCode(String json, String code)
  {
    ServiceManager.getLogService().publish("TableItemInfo", "parserInfoByCode code = " + code);
    try
    {
      JSONObject root = new JSONObject(json);
      if (!root.has(code))
      {
        ServiceManager.getLogService().publish("TableItemInfo", "parserInfoByCode parserData no code");
        return;
      }
      JSONObject codeObject = root.optJSONObject(code);
      ArrayList<Integer> anchorIndexes = new ArrayList();
      if (codeObject != null)
      {
        JSONObject anchor = codeObject.optJSONObject("anchorPoint");
        if ((anchor != null) && (anchor.length() > 0)) {
          anchorIndexes.add(Integer.valueOf(0));
        }
      }
      // The list always ends up holding exactly index 0, so the single-group branch below always
      // runs and the keyed object becomes one table.
      if (anchorIndexes.size() == 0) {
        anchorIndexes.add(Integer.valueOf(0));
      }
      if (anchorIndexes.size() > 0)
      {
        AnchorPointInfo anchorPoint = null;
        if (anchorIndexes.size() == 1)
        {
          // When the value under code is not a JSON object, codeObject is null, so the anchor
          // stays null and the group holds one null entry; the TableItemInfo constructor then
          // returns early with no content.
          if (codeObject != null)
          {
            anchorPoint = parseAnchorPoint(codeObject.optJSONObject("anchorPoint"));
            if (anchorPoint == null) {
              anchorPoint = initDefaultAnchorPoint();
            }
          }
          ArrayList<JSONObject> groupElements = new ArrayList();
          groupElements.add(codeObject);
          tablesAddItem(anchorPoint, groupElements);
        }
      }
      else
      {
        ServiceManager.getLogService().publish("TableItemInfo", "no anchor");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void removeRecommendContentInfos(List<RecommendContentInfo> contents, List<RecommendContentInfo> toRemove)
  {
    contents.removeAll(toRemove);
  }
  
  public void removeTables(List<TableItemInfo> toRemove)
  {
    this.tables.removeAll(toRemove);
  }
  
  @Override
  public TableInfos clone()
    throws CloneNotSupportedException
  {
    // super.clone copies fields shallowly, so memberData, subjectUpdateCodes and the strings stay
    // shared with the original. Only the theme, the table list and each table are copied deeply,
    // and null table entries are dropped from the copy.
    TableInfos copy = (TableInfos)super.clone();
    if (this.themeData != null) {
      copy.themeData = ((ThemeData)this.themeData.clone());
    }
    if (this.tables != null)
    {
      copy.tables = new Vector();
      int i = 0;
      while (i < this.tables.size())
      {
        TableItemInfo table = this.tables.get(i);
        if (table != null) {
          copy.tables.add((TableItemInfo)table.clone());
        }
        i += 1;
      }
    }
    return copy;
  }
  
  public void parserInfo(String json, Class<? extends TableItemInfo> itemClass, Class<? extends RecommendContentInfo> contentClass, Class<? extends CardLayoutInfo> layoutClass, Class<? extends CardInfo> cardClass)
  {
    try
    {
      // Unlike parserInfo(json), this path needs data.theme and data.modules. A missing theme
      // makes toString throw, and a missing modules array makes getJSONArray throw; either one
      // ends the parse in the catch. requestId, alg, biz and windowHighLowRuleFlag are not read
      // here.
      JSONObject root = new JSONObject(json);
      this.status = root.optInt("status");
      this.message = root.optString("message");
      this.cacheDate = root.optString("cacheDate");
      JSONObject data = root.optJSONObject("data");
      this.pageCode = data.optString("code");
      this.pageType = data.optInt("type");
      this.pageTitle = data.optString("title");
      this.licenseUrl = data.optString("licenseUrl");
      this.layoutPositionCode = data.optString("layoutPositionCode");
      this.gradientBackGroundStartCode = data.optString("gradientBackGroundStartCode");
      this.themeData = new ThemeData(data.optJSONObject("theme").toString());
      JSONArray modules = data.getJSONArray("modules");
      if ((modules != null) && (modules.length() > 0))
      {
        int i = 0;
        while (i < modules.length())
        {
          // itemClass needs a public constructor that takes the module JSON and the three classes.
          // A null module entry throws and stops the loop, and the tables added before it are
          // kept.
          TableItemInfo table = itemClass.getConstructor(new Class[] { String.class, Class.class, Class.class, Class.class }).newInstance(new Object[] { modules.optJSONObject(i).toString(), contentClass, layoutClass, cardClass });
          if ((table.showInSimpleModel != 0) || (!CommonUtil.isSimplifyMode())) {
            this.tables.add(table);
          }
          i += 1;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
