/*
 * Serializable record of one string and two ints, held in AdValue's DOT field.
 */
package com.zalmefen.ad.pojo;

import java.io.Serializable;

public class Dot implements Serializable {
    public String SCEID;
    public int END;
    public int STA;
}
