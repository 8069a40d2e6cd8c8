/*
 * Carries AL, VID, STA and CTYPE values and orders instances by STA, so sorting a list puts the
 * smallest STA first.
 */
package com.yunos.tv.player.entity;

import java.io.Serializable;

public class BaricFlowAdInfo implements Serializable, Comparable<BaricFlowAdInfo> {

	public int AL;
	public String VID;
	public int STA; //播放的时间点
	public String CTYPE; //计费方式

	@Override
	public String toString() {

		StringBuffer sb = new StringBuffer();
		sb.append("[");
		sb.append("AL=").append(AL);
		sb.append(",VID=").append(VID);
		sb.append(",STA=").append(STA);
		sb.append(",CTYPE=").append(CTYPE);
		sb.append("]");

		return sb.toString();
	}

	@Override
	public int compareTo(BaricFlowAdInfo another) {
		// Any instance sorts after null.
		if(another==null){
			return 1;
		}
		return this.STA - another.STA;
	}
}
