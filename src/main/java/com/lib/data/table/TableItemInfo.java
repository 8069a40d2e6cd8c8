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

/**
 * One tab: the anchor's title, code and image urls, plus the content blocks that belong to it.
 */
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
   * Defaults to 1, so a tab is kept in simplify mode unless the JSON explicitly gives 0.
   */
  public int showInSimpleModel = 1;
  
  public TableItemInfo() {}
  
  /**
   * Null or empty JSON returns at once, leaving pageCode, pageType and every parsed field unset.
   */
  public TableItemInfo(String paramString1, String paramString2, int paramInt)
  {
    if ((paramString1 == null) || (TextUtils.isEmpty(paramString1))) {
      return;
    }
    this.pageCode = paramString2;
    this.pageType = paramInt;
    parserTableItemInfo(paramString1);
  }
  
  /**
   * A null anchor or an empty element group yields a tab with no fields and no contents. Every
   * element of the group becomes one RecommendContentInfo, tagged with this tab's code.
   */
  public TableItemInfo(AnchorPointInfo paramAnchorPointInfo, ArrayList<JSONObject> paramArrayList, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt)
  {
    if ((paramAnchorPointInfo == null) || (CollectionUtil.isEmpty(paramArrayList))) {
      return;
    }
    this.tableName = paramAnchorPointInfo.title;
    this.tableType = paramAnchorPointInfo.actionType;
    this.tableCode = paramAnchorPointInfo.code;
    this.actionType = paramAnchorPointInfo.actionType;
    this.textDefaultUrl = paramAnchorPointInfo.textDefaultUrl;
    this.textFocusUrl = paramAnchorPointInfo.textFocusUrl;
    this.isDefault = paramAnchorPointInfo.isDefault;
    this.pageCode = paramString4;
    this.pageType = paramInt;
    if ((this.showInSimpleModel == 0) && (AppShareManager.getInstance().isSimplifyMode()))
    {
      ServiceManager.getLogService().publish("LauncherTableItemInfo", "simplifyMode return");
      return;
    }
    int i = 0;
    while (i < paramArrayList.size())
    {
      RecommendContentInfo localRecommendContentInfo = new RecommendContentInfo(((JSONObject)paramArrayList.get(i)).toString(), this.tableCode, paramString1, paramString2, paramString3, paramString4, paramInt);
      this.recommendContentInfos.add(localRecommendContentInfo);
      i += 1;
    }
  }
  
  /**
   * An image title is used only when both the focus and the default url are non-empty.
   */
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
  
  /**
   * Deep-copies the content list so edits to the copy's contents do not reach this tab.
   */
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    TableItemInfo localTableItemInfo = (TableItemInfo)super.clone();
    localTableItemInfo.recommendContentInfos = new Vector();
    int i = 0;
    while (i < this.recommendContentInfos.size())
    {
      RecommendContentInfo localRecommendContentInfo = (RecommendContentInfo)((RecommendContentInfo)this.recommendContentInfos.get(i)).clone();
      localTableItemInfo.recommendContentInfos.add(localRecommendContentInfo);
      i += 1;
    }
    return localTableItemInfo;
  }
  
  /**
   * Returns null, not an empty list, when there are no contents. Contents whose card list is null
   * are skipped.
   */
  public ArrayList<CardInfo> getCardInfos()
  {
    Vector localVector = this.recommendContentInfos;
    if ((localVector != null) && (localVector.size() != 0))
    {
      ArrayList localArrayList = new ArrayList();
      int i = 0;
      while (i < this.recommendContentInfos.size())
      {
        RecommendContentInfo localRecommendContentInfo = (RecommendContentInfo)this.recommendContentInfos.get(i);
        ArrayList localArrayList1 = localRecommendContentInfo.getCardInfos();
        if ((localRecommendContentInfo != null) && (localArrayList1 != null)) {
          localArrayList.addAll(localArrayList1);
        }
        i += 1;
      }
      return localArrayList;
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
  
  /**
   * A missing or non-integer showInSimpleModel keeps the default of 1, and so does an explicit -1.
   */
  public void parserTableItemInfo(String paramString)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      this.tableName = localJSONObject.optString("title");
      this.tableType = localJSONObject.optString("type");
      this.tableCode = localJSONObject.optString("code");
      this.actionType = localJSONObject.optString("actionType");
      this.textDefaultUrl = localJSONObject.optString("textDefaultUrl");
      this.textFocusUrl = localJSONObject.optString("textFocusUrl");
      this.isDefault = localJSONObject.optInt("isDefault");
      int i;
      try
      {
        i = localJSONObject.getInt("showInSimpleModel");
      }
      catch (Exception localException)
      {
        ServiceManager.getLogService().publish("TableItemInfo", "showInSimpleModel not exist");
        i = -1;
      }
      if (i != -1) {
        this.showInSimpleModel = i;
      }
      // In simplify mode a tab marked 0 keeps its title fields but gets no contents.
      if ((this.showInSimpleModel == 0) && (CommonUtil.isSimplifyMode()))
      {
        ServiceManager.getLogService().publish("TableItemInfo", "simplifyMode return");
        return;
      }
      // A missing elements array throws on the next line. The exception is caught below, leaving a
      // tab with metadata and no contents.
      JSONArray localJSONArray = localJSONObject.optJSONArray("elements");
      i = 0;
      while (i < localJSONArray.length())
      {
        RecommendContentInfo localRecommendContentInfo = new RecommendContentInfo(localJSONArray.optJSONObject(i).toString(), this.tableCode, this.pageCode, this.pageType);
        this.recommendContentInfos.add(localRecommendContentInfo);
        i += 1;
      }
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().publish("TableItemInfo", "parserTableItemInfo Exception");
      localException.printStackTrace();
    }
  }
  
  public void parserTableItemInfo(String paramString, Class<? extends RecommendContentInfo> paramClass, Class<? extends CardLayoutInfo> paramClass1, Class<? extends CardInfo> paramClass2)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      this.tableName = localJSONObject.optString("title");
      this.tableType = localJSONObject.optString("type");
      this.tableCode = localJSONObject.optString("code");
      this.actionType = localJSONObject.optString("actionType");
      this.textDefaultUrl = localJSONObject.optString("textDefaultUrl");
      this.textFocusUrl = localJSONObject.optString("textFocusUrl");
      this.isDefault = localJSONObject.optInt("isDefault");
      int i;
      try
      {
        i = localJSONObject.getInt("showInSimpleModel");
      }
      catch (Exception localException)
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
      JSONArray localJSONArray = localJSONObject.optJSONArray("elements");
      i = 0;
      while (i < localJSONArray.length())
      {
        // The subclass needs a (String, Class, Class) constructor. tableCode is assigned after
        // construction, so the constructor cannot rely on it.
        RecommendContentInfo localRecommendContentInfo = (RecommendContentInfo)paramClass.getConstructor(new Class[] { String.class, Class.class, Class.class }).newInstance(new Object[] { localJSONArray.optJSONObject(i).toString(), paramClass1, paramClass2 });
        localRecommendContentInfo.tableCode = this.tableCode;
        this.recommendContentInfos.add(localRecommendContentInfo);
        i += 1;
      }
    }
    catch (Exception localException)
    {
      ServiceManager.getLogService().publish("TableItemInfo", "parserTableItemInfo Exception");
      localException.printStackTrace();
    }
  }
  
  public void setContentPosition(int paramInt)
  {
    this.contentPosition = paramInt;
  }
  
  public void setDrawable(int paramInt)
  {
    this.drawable = paramInt;
  }
  
  public void setFocusDrawable(int paramInt)
  {
    this.focusDrawable = paramInt;
  }
}
