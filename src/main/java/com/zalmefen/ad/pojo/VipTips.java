/*
 * Serializable holder of four strings, referenced from AdInfo's vip_tips field.
 */
package com.zalmefen.ad.pojo;

import java.io.Serializable;

public class VipTips implements Serializable {
    public String tag;
    public String label;
    public String scm;
    public String link;
}
