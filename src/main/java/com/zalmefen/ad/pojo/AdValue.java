/*
 * One ad entry stored as public fields; it nests EventMonitor, Dot, lists of Monitor and, through
 * MULPDB, further AdValue entries. Reference fields stay null and int fields stay zero until
 * something fills them.
 */
package com.zalmefen.ad.pojo;

import com.zalmefen.ad.pojo.em.EventMonitor;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an AdValue also writes every nested EventMonitor, Monitor, Dot and
 * AdValue, which is why each of those types implements Serializable too.
 */
public class AdValue implements Serializable {
    public int END;
    public int AT;
    public String RST;
    public int CR;
    public int CM;
    public String CF;
    public int W;
    public int H;
    public String DSPID;
    public String DSPNAME;
    public String SC;
    public String VC;
    public EventMonitor EM;
    /**
     * Same type as the enclosing class, so entries can nest to any depth and serialization follows
     * them recursively.
     */
    public List<AdValue> MULPDB;
    public List<Monitor> SU;
    public List<Monitor> SUE;
    public List<Monitor> SUP;
    public List<Monitor> SUS;
    public List<Monitor> SHU;
    public List<Monitor> SUR;
    public String LU;
    public String RS;
    public int ST;
    public int VP;//是否已播放过
    public String TX;

    public String TI;
    public String RID;
    public String VID;

    public int CB;
    public int INDEX; //第几条广告
    public Dot DOT;
    public int BAR;
    public int MST;
    
    public String MD;
    public String CUU;//用户点击对应跳转的URL
    public String TM;
    public String SKIPTX;
    public String CU;
    public List<Monitor> CUM;
    public String IE;
    public String IEEND;
    public int LC;
    public String POSITION;// 角标位置，0 右上，1 右下
    public String STID;
    public int PRV;
    public String SPCA;// 批量创意的标识
    public String CA;
    public String ALG;
    public String VDT;
    public String LG; //Location Group ID
    public String LOC;// Client返回，Location Group对应的地理位置
    public int VT;	//视频片源，对应videotype
    public int SDKID;
    public int AIID;// The Advertising Industry ID.
    public int CUF;//用户点击按钮文字对应跳转的URL Flag
    public int MK;
    public int PRI ;//优先级
    public int PST ;
    public int AL;//			Order行业id
    public String BRS ;
    public String VSC;
    public String VN;//创意名称
    public String VQT;
    public String IMPID;// Banner IMP ID
    public int STA;
    public String DEALID;
    public String ATX;	//app推广文案
    public String THU;
    public String DESC;
    public int EF;

    /**
     * 是否包含sus字段
     */
    public boolean containsSUS() {
        // Null and empty count the same: SUS = null or an empty list gives false, a list with one
        // entry gives true.
        return (SUS != null && SUS.size() > 0);
    }

}
