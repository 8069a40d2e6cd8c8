/*
 * Parses a page theme JSON into background URLs, tab colours, item extension heights, a background
 * view type and a list of vertical colour bands. The constructor hands non-empty JSON to
 * parserThemeData, which reads the flat fields and then has createPageColorInfo turn the
 * pxpageBackGroundColorProp array into bands. clone also replaces the band info with its own
 * clone.
 */
package com.lib.data.table;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeData
  implements Cloneable, Serializable
{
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
  
  public ThemeData(String json)
  {
    // Null or empty JSON is only logged, leaving every field null or 0, including pageColorInfo.
    if ((json == null) || (TextUtils.isEmpty(json))) {
      ServiceManager.getLogService().publish("LauncherTableItemInfo", "001-001-0003-ThemeData is null");
    } else {
      parserThemeData(json);
    }
  }
  
  // Splits a 1080-pixel page height into colour bands by each item's percent.
  private void createPageColorInfo(JSONArray colorProps)
  {
    // Replaced on every call, so a missing or empty array yields an empty band list rather than
    // null.
    this.pageColorInfo = new PageColorInfo();
    if ((colorProps != null) && (colorProps.length() > 0))
    {
      int offsetY = 0;
      int i = 0;
      while (i < colorProps.length())
      {
        PageItemColorInfo band = new PageItemColorInfo();
        JSONObject item = colorProps.optJSONObject(i);
        String color = item.optString("color");
        // A band without a colour ends parsing: it is not added, and the bands before it are kept.
        if (TextUtils.isEmpty(color)) {
          return;
        }
        band.color = color;
        this.pageColorInfo.pageItemColorInfos.add(band);
        band.top = offsetY;
        // With percents 30, 50 and 40 the bands run 0-324, 324-864 and 864-1080; the third band
        // reaches 1296, is clamped to 1080 and ends the loop. A missing percent adds 0, which
        // makes a zero-height band.
        offsetY += (int)(item.optInt("percent", 0) / 100.0F * 1080.0F);
        if (offsetY >= 1080)
        {
          band.bottom = 1080;
          return;
        }
        band.bottom = offsetY;
        // The last band is stretched to 1080, so percents 20 and 30 give bands of 0-216 and
        // 216-1080.
        if ((i == colorProps.length() - 1) && (band.bottom < 1080)) {
          band.bottom = 1080;
        }
        i += 1;
      }
    }
  }
  
  private void parserThemeData(String json)
  {
    // The loop body returns on its first pass either way. A null entry in the colour array throws
    // inside createPageColorInfo and lands in the catch, keeping the flat fields and any bands
    // built before it.
    for (;;)
    {
      try
      {
        JSONObject theme = new JSONObject(json);
        this.pageBackGroundUrl = theme.optString("pageBackGroundUrl");
        this.pagegroupBackGroundUrl = theme.optString("pagegroupBackGroundUrl");
        this.tabSelectBackGroundColor = theme.optString("tabSelectBackGroundColor");
        this.tabFocusBackGroundColor = theme.optString("tabFocusBackGroundColor");
        this.tabTextColor = theme.optString("tabTextColor");
        this.tabTextFocusColor = theme.optString("tabTextFocusColor");
        this.secondItemExtensionHeight = theme.optInt("secondItemExtensionHeight");
        this.thirdItemExtensionHeight = theme.optInt("thirdItemExtensionHeight");
        this.pageBackGroundViewType = theme.optInt("pageBackGroundViewType");
        createPageColorInfo(theme.optJSONArray("pxpageBackGroundColorProp"));
      }
      catch (Exception e)
      {
        ServiceManager.getLogService().publish("ThemeData", "parserThemeData Exception");
        e.printStackTrace();
        return;
      }
      return;
    }
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    ThemeData copy = (ThemeData)super.clone();
    // super.clone shares pageColorInfo with the original, so it is swapped for its own clone; the
    // strings stay shared.
    if (copy.pageColorInfo != null) {
      copy.pageColorInfo = ((PageColorInfo)this.pageColorInfo.clone());
    }
    return copy;
  }
  
  @Override
  public String toString()
  {
    return String.format("pageBackGroundUrl=%s&pagegroupBackGroundUrl=%s&pageColorInfo=%s", new Object[] { this.pageBackGroundUrl, this.pagegroupBackGroundUrl, this.pageColorInfo });
  }
}
