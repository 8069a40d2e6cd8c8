/*
 * Public type, time and info of one timed marker read from a result's points array, printable as a
 * JSON-style object.
 */
package com.belravex.videoParser.result;

public class HotPoint {
	public String info;
	public String type;
	public int time;
	
	@Override
	public String toString(){
		return String.format("{\"type\": \"%s\", \"time\": %d, \"info\": \"%s\"}", type, time, info);
	}

	public HotPoint(){				
	};
	
	public HotPoint(String tp, int tm, String inf){				
		type = tp;
		time = tm;
		info = inf;
	};
};
