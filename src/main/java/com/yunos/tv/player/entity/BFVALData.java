/*
 * Holds a list of BFINFO entries, each with an AL value, a VID string and a nested DOTINFO
 * carrying STA, and renders the whole structure as text for logging. BFINFO and DOTINFO are inner
 * (non-static) classes, so each instance is tied to an enclosing BFVALData.
 */
package com.yunos.tv.player.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BFVALData implements Serializable{
	
	public class BFINFO implements Serializable{
		/*
				{
				    "AL":376,
				    "VID":"line1-h5-vip-8d0fb57b77414850be6a53fe4577db6c",
				    "DOT":{
				        "STA":780
				    }
				}
		 */
		
		public int AL;
		public String VID;
		public DOTINFO DOT;
		
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("AL="+AL);
			sb.append(","+"VID="+VID);
			sb.append(","+"DOT="+DOT);
			sb.append("}");
			return sb.toString();
		}
	}
	
	public class DOTINFO implements Serializable{
		public int STA;
		
		@Override
		public String toString(){
			StringBuilder sb = new StringBuilder();
			sb.append("<"+"STA="+STA+">");
			
			return sb.toString();
		}
	}

	public ArrayList<BFINFO> BFVAL;
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		// A null list and an empty list each return a short marker instead of a bracketed list.
		if(BFVAL==null){
			sb.append("BFVAL=null.");
			return sb.toString();
		}
		if(BFVAL.size()<1){
			sb.append("BFVAL.size="+BFVAL.size());
			return sb.toString();
		}
		
		sb.append("BFVAL=[");
		for(int i=0; i<BFVAL.size(); i++){
			// Null entries are skipped, but each printed i still shows the entry's position in the
			// list.
			if(BFVAL.get(i)!=null){
				sb.append("\n");
				sb.append("i="+i+BFVAL.get(i).toString());
			}
		}
		
		sb.append("\n");
		sb.append("]");
		
		return sb.toString();
	}
}
