/*
 * Serializable element type of the Monitor lists in AdValue and Monitors.
 */
package com.zalmefen.ad.pojo;

import java.io.Serializable;

public class Monitor implements Serializable{
    public int T;
    public String U;
    public int SDK;
}
