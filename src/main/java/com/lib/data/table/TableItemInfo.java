/*
 * Holds one navigation item, with its title, code, type and image URLs, and the
 * RecommendContentInfo entries shown under it. TableInfos fills it from an AnchorPointInfo and a
 * group of element objects. It can also be filled by parsing a module JSON whose elements array
 * becomes the content list, optionally through content subclasses the caller supplies. An item
 * flagged showInSimpleModel 0 gets no content while simplify mode is on. getCardInfos flattens the
 * cards of all contents, and clone copies the content list deeply.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;
import com.lib.view.widget.navi.INaviItemInfo;

import app.common2.CommonUtil;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class TableItemInfo
  implements Cloneable, INaviItemInfo
{
  /**
   * Stays -1 until setContentPosition is called.
   */
  public int contentPosition = -1;
  public int drawable;
  public int focusDrawable;
  public String actionType;
  public boolean isAd;
  public int isDefault;
  public String pageCode;
  public int pageType;
  public String tableCode;
  public String tableName;
  public String tableType;
  public String textDefaultUrl;
  public String textFocusUrl;
  public Vector<RecommendContentInfo> recommendContentInfos = new Vector();
  /**
   * Starts at 1. parserTableItemInfo overwrites it with any numeric JSON value other than -1, and
   * a value of 0 withholds content in simplify mode.
   */
  public int showInSimpleModel = 1;
  
  public TableItemInfo() {}
  
  public TableItemInfo(String json, String pageCode, int pageType)
  {
    // An empty string returns before pageCode and pageType are stored, so every field keeps its
    // initial value.
    if ((json == null) || (TextUtils.isEmpty(json))) {
      return;
    }
    this.pageCode = pageCode;
    this.pageType = pageType;
    parserTableItemInfo(json);
  }
  
  public TableItemInfo(AnchorPointInfo anchorPoint, ArrayList<JSONObject> elements, String requestId, String alg, String biz, String pageCode, int pageType)
  {
    // A null anchor or an empty element list leaves default fields and no contents, and TableInfos
    // can still add such an item.
    if ((anchorPoint == null) || (CollectionUtil.isEmpty(elements))) {
      return;
    }
    this.tableName = anchorPoint.title;
    // tableType and actionType both come from the anchor's actionType.
    this.tableType = anchorPoint.actionType;
    this.tableCode = anchorPoint.code;
    this.actionType = anchorPoint.actionType;
    this.textDefaultUrl = anchorPoint.textDefaultUrl;
    this.textFocusUrl = anchorPoint.textFocusUrl;
    this.isDefault = anchorPoint.isDefault;
    this.pageCode = pageCode;
    this.pageType = pageType;
    // Checked before any content is built, so a hidden item keeps its names and URLs but has no
    // contents.
    if ((this.showInSimpleModel == 0) && (AppShareManager.getInstance().isSimplifyMode()))
    {
      ServiceManager.getLogService().publish("LauncherTableItemInfo", "simplifyMode return");
      return;
    }
    int i = 0;
    while (i < elements.size())
    {
      // Each element is turned back into text and parsed again by RecommendContentInfo, along with
      // this table's code and the request's requestId, alg and biz.
      RecommendContentInfo content = new RecommendContentInfo(elements.get(i).toString(), this.tableCode, requestId, alg, biz, pageCode, pageType);
      this.recommendContentInfos.add(content);
      i += 1;
    }
  }
  
  public boolean canShowImg()
  {
    boolean bool;
    if ((!TextUtils.isEmpty(this.textFocusUrl)) && (!TextUtils.isEmpty(this.textDefaultUrl))) {
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // super.clone shares every other field; each content is cloned into a fresh Vector, so adding
    // to or removing from the copy's list leaves the original's list as it was.
    TableItemInfo copy = (TableItemInfo)super.clone();
    copy.recommendContentInfos = new Vector();
    int i = 0;
    while (i < this.recommendContentInfos.size())
    {
      RecommendContentInfo content = (RecommendContentInfo)this.recommendContentInfos.get(i).clone();
      copy.recommendContentInfos.add(content);
      i += 1;
    }
    return copy;
  }
  
  public ArrayList<CardInfo> getCardInfos()
  {
    Vector contents = this.recommendContentInfos;
    // Returns null when there are no contents; otherwise it returns the cards of every content in
    // order, which may be an empty list.
    if ((contents != null) && (contents.size() != 0))
    {
      ArrayList cardInfos = new ArrayList();
      int i = 0;
      while (i < this.recommendContentInfos.size())
      {
        RecommendContentInfo content = this.recommendContentInfos.get(i);
        ArrayList contentCards = content.getCardInfos();
        if ((content != null) && (contentCards != null)) {
          cardInfos.addAll(contentCards);
        }
        i += 1;
      }
      return cardInfos;
    }
    return null;
  }
  
  public int getContentPosition()
  {
    return this.contentPosition;
  }
  
  @Override
  public String getDefaultUrl()
  {
    return this.textDefaultUrl;
  }
  
  public int getDrawable()
  {
    return this.drawable;
  }
  
  public int getFocusDrawable()
  {
    return this.focusDrawable;
  }
  
  @Override
  public String getFocusUrl()
  {
    return this.textFocusUrl;
  }
  
  @Override
  public String getTitle()
  {
    return this.tableName;
  }
  
  public void parserTableItemInfo(String json)
  {
    try
    {
      JSONObject root = new JSONObject(json);
      this.tableName = root.optString("title");
      this.tableType = root.optString("type");
      this.tableCode = root.optString("code");
      this.actionType = root.optString("actionType");
      this.textDefaultUrl = root.optString("textDefaultUrl");
      this.textFocusUrl = root.optString("textFocusUrl");
      this.isDefault = root.optInt("isDefault");
      int i;
      try
      {
        // getInt throws when the key is missing or not numeric, and that maps to -1. Either way a
        // -1 keeps the current flag, so an absent key means visible.
        i = root.getInt("showInSimpleModel");
      }
      catch (Exception e)
      {
        ServiceManager.getLogService().publish("TableItemInfo", "showInSimpleModel not exist");
        i = -1;
      }
      if (i != -1) {
        this.showInSimpleModel = i;
      }
      // Returns with the header fields filled in but no contents.
      if ((this.showInSimpleModel == 0) && (CommonUtil.isSimplifyMode()))
      {
        ServiceManager.getLogService().publish("TableItemInfo", "simplifyMode return");
        return;
      }
      // A missing elements array makes length throw; the catch logs it and keeps any contents
      // added before it.
      JSONArray elements = root.optJSONArray("elements");
      i = 0;
      while (i < elements.length())
      {
        RecommendContentInfo content = new RecommendContentInfo(elements.optJSONObject(i).toString(), this.tableCode, this.pageCode, this.pageType);
        this.recommendContentInfos.add(content);
        i += 1;
      }
    }
    catch (Exception e)
    {
      ServiceManager.getLogService().publish("TableItemInfo", "parserTableItemInfo Exception");
      e.printStackTrace();
    }
  }
  
  public void parserTableItemInfo(String json, Class<? extends RecommendContentInfo> contentClass, Class<? extends CardLayoutInfo> layoutClass, Class<? extends CardInfo> cardClass)
  {
    try
    {
      JSONObject root = new JSONObject(json);
      this.tableName = root.optString("title");
      this.tableType = root.optString("type");
      this.tableCode = root.optString("code");
      this.actionType = root.optString("actionType");
      this.textDefaultUrl = root.optString("textDefaultUrl");
      this.textFocusUrl = root.optString("textFocusUrl");
      this.isDefault = root.optInt("isDefault");
      int i;
      try
      {
        i = root.getInt("showInSimpleModel");
      }
      catch (Exception e)
      {
        ServiceManager.getLogService().publish("TableItemInfo", "showInSimpleModel not exist");
        i = -1;
      }
      if (i != -1) {
        this.showInSimpleModel = i;
      }
      if ((this.showInSimpleModel == 0) && (CommonUtil.isSimplifyMode()))
      {
        ServiceManager.getLogService().publish("TableItemInfo", "simplifyMode return");
        return;
      }
      JSONArray elements = root.optJSONArray("elements");
      i = 0;
      while (i < elements.length())
      {
        // contentClass needs a public constructor that takes the element JSON and the layout and
        // card classes. That constructor receives no table code, so the code is set on the content
        // afterwards.
        RecommendContentInfo content = contentClass.getConstructor(new Class[] { String.class, Class.class, Class.class }).newInstance(new Object[] { elements.optJSONObject(i).toString(), layoutClass, cardClass });
        content.tableCode = this.tableCode;
        this.recommendContentInfos.add(content);
        i += 1;
      }
    }
    catch (Exception e)
    {
      ServiceManager.getLogService().publish("TableItemInfo", "parserTableItemInfo Exception");
      e.printStackTrace();
    }
  }
  
  public void setContentPosition(int position)
  {
    this.contentPosition = position;
  }
  
  public void setDrawable(int drawable)
  {
    this.drawable = drawable;
  }
  
  public void setFocusDrawable(int focusDrawable)
  {
    this.focusDrawable = focusDrawable;
  }
}
