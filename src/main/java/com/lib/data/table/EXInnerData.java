/*
 * A plain data holder for one page: identity and title fields, its theme, and its recommendation
 * rows in elements.
 */
package com.lib.data.table;

import java.util.List;

public class EXInnerData
{
    public int version;
    public String code;
    public String title;
    public String licenseUrl;
    public String layoutPositionCode;
    public String tipsImgUrl;
    public EXHomeThemeData theme;
    
    public int windowHighLowRuleFlag;
    public List<EXRecommendRowInfo> elements;
    public String gradientBackGroundStartCode;
}
