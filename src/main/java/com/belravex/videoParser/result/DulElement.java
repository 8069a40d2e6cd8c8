/*
 * Holds one media segment's url, duration, size, index and format as public fields and prints them
 * as a JSON-style object. The four-argument constructor sets format to "ts".
 */
package com.belravex.videoParser.result;

public class DulElement {
	public int duration;
	public int size;
	public int index;
	public String url;
	public String format;
	
	@Override
	public String toString(){
		return String.format("{\"url\": \"%s\", \"duration\": %d, \"size\": %d, \"index\": %d, \"format\": \"%s\"}", 
				url, duration, size, index, format);
	}

	/**
	 * Leaves url and format null and the numbers 0; ParsedResultInfo fills the fields directly.
	 */
	public DulElement(){				
	};
	
	public DulElement(String vdurl, int dur, int sz, int idx){				
		url = vdurl;
		duration = dur;
		size = sz;
		index = idx;
		format = "ts";
	};
	
	public DulElement(String vdurl, int dur, int sz, int idx, String fm){				
		url = vdurl;
		duration = dur;
		size = sz;
		index = idx;
		format = fm;
	};

	public String getURL(){
		return url;
	};

};
