package com.lib.data.table;

/**
 * One group of recommended values of a recommendation row (EXRecommendRowInfo.signGroups).
 */
public class EXSignGroupsInfo
{
}
