package com.lib.data.table;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Page theme: background urls, tab colours and vertical colour bands.
 */
public class ThemeData
  implements Cloneable, Serializable
{
  /**
   * Values that pageBackGroundViewType is compared against.
   */
  public static final int PAGE_BG_VIEW_TYPE_BLUR = 3;
  public static final int PAGE_BG_VIEW_TYPE_COLOR = 2;
  public static final int PAGE_BG_VIEW_TYPE_NORMAL = 1;
  public PageColorInfo pageColorInfo;
  public String pageBackGroundUrl;
  public int pageBackGroundViewType;
  public String pagegroupBackGroundUrl;
  public int secondItemExtensionHeight;
  public String tabFocusBackGroundColor;
  public String tabSelectBackGroundColor;
  public String tabTextColor;
  public String tabTextFocusColor;
  public int thirdItemExtensionHeight;
  
  public ThemeData() {}
  
  /**
   * Null or empty input only logs, so every field stays at its default and pageColorInfo stays
   * null.
   */
  public ThemeData(String paramString)
  {
    if ((paramString == null) || (TextUtils.isEmpty(paramString))) {
      ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-001-0003-ThemeData is null");
    } else {
      parserThemeData(paramString);
    }
  }
  
  // Splits a 1080-pixel page height into colour bands by each item's percent.
  private void createPageColorInfo(JSONArray paramJSONArray)
  {
    this.pageColorInfo = new PageColorInfo();
    if ((paramJSONArray != null) && (paramJSONArray.length() > 0))
    {
      int j = 0;
      int i = 0;
      while (i < paramJSONArray.length())
      {
        PageItemColorInfo localPageItemColorInfo = new PageItemColorInfo();
        JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
        String str = localJSONObject.optString("color");
        if (TextUtils.isEmpty(str)) {
          // An entry without a colour ends processing. Bands added before it are kept, and none is
          // stretched to the page bottom.
          return;
        }
        localPageItemColorInfo.color = str;
        this.pageColorInfo.pageItemColorInfos.add(localPageItemColorInfo);
        localPageItemColorInfo.top = j;
        // The fraction is truncated toward zero. Example: percent 30 gives 324 px, and percent 33
        // gives 356 (from 356.4).
        j += (int)(localJSONObject.optInt("percent", 0) / 100.0F * 1080.0F);
        // Percentages summing past 100 are clamped so that no band extends below 1080, and later
        // entries are ignored.
        if (j >= 1080)
        {
          localPageItemColorInfo.bottom = 1080;
          return;
        }
        localPageItemColorInfo.bottom = j;
        // The last band is stretched to 1080 so that bands whose percentages sum to less than 100
        // still fill the page.
        if ((i == paramJSONArray.length() - 1) && (localPageItemColorInfo.bottom < 1080)) {
          localPageItemColorInfo.bottom = 1080;
        }
        i += 1;
      }
    }
  }
  
  private void parserThemeData(String paramString)
  {
    for (;;)
    {
      try
      {
        Object localObject = new JSONObject(paramString);
        this.pageBackGroundUrl = ((JSONObject)localObject).optString("pageBackGroundUrl");
        this.pagegroupBackGroundUrl = ((JSONObject)localObject).optString("pagegroupBackGroundUrl");
        this.tabSelectBackGroundColor = ((JSONObject)localObject).optString("tabSelectBackGroundColor");
        this.tabFocusBackGroundColor = ((JSONObject)localObject).optString("tabFocusBackGroundColor");
        this.tabTextColor = ((JSONObject)localObject).optString("tabTextColor");
        this.tabTextFocusColor = ((JSONObject)localObject).optString("tabTextFocusColor");
        this.secondItemExtensionHeight = ((JSONObject)localObject).optInt("secondItemExtensionHeight");
        this.thirdItemExtensionHeight = ((JSONObject)localObject).optInt("thirdItemExtensionHeight");
        this.pageBackGroundViewType = ((JSONObject)localObject).optInt("pageBackGroundViewType");
        localObject = ((JSONObject)localObject).optJSONArray("pxpageBackGroundColorProp");
        createPageColorInfo((JSONArray)localObject);
      }
      catch (Exception localException)
      {
        ServiceManager.getLogService().publish("ThemeData", "parserThemeData Exception");
        localException.printStackTrace();
        return;
      }
      return;
    }
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // Only pageColorInfo is copied in depth. The strings are immutable, and the ints are copied by
    // super.clone.
    ThemeData localThemeData = (ThemeData)super.clone();
    if (localThemeData.pageColorInfo != null) {
      localThemeData.pageColorInfo = ((PageColorInfo)this.pageColorInfo.clone());
    }
    return localThemeData;
  }
  
  @Override
  public String toString()
  {
    return String.format("pageBackGroundUrl=%s&pagegroupBackGroundUrl=%s&pageColorInfo=%s", new Object[] { this.pageBackGroundUrl, this.pagegroupBackGroundUrl, this.pageColorInfo });
  }
}
