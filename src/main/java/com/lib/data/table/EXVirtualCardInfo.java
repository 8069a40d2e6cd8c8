package com.lib.data.table;

//非合并不填
public class EXVirtualCardInfo
{
    //  0点播,1直播,retrun 是
    public int videoType;
    //  枚举跳转方式，非合并按照跳转方式赋值
    public int linkType;
    //  枚举跳转方式，非合并按照跳转方式赋值
    public String linkValue;
    //  必填
    public String sid;
    //	包名 apk需要
    public String packageName;
    //  数据类型
    public String contentType;
    //  专辑id
    public String markCode;
    //	字段扩展
    public String jumpParameter;
    //	0、不合并、1、合并
    public String supplyType;
    //	发行方
    public String copyrightCode;
    //	优先级
    public int copyrightPriority;
    //直播信息
    public String programInfo;

    /**
     * 产品包code
     */
    public String productCode;
}
