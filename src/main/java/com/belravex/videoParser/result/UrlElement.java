package com.belravex.videoParser.result;

import java.util.ArrayList;

/**
 * One bittype's stream, made of one or more DulElement segments in dullist.
 */
public class UrlElement {
	public ArrayList<DulElement> dullist;
	public String bittype;
	public int size;
	public int duration;
	public int bitrate;
	public int timeout;
	public int dulnum;
	public boolean isList;
	public boolean isCached;
	public String algorithm;

	public UrlElement() {
		dullist = new ArrayList<DulElement>();
		// Starts true, so an element with no segments counts as cached; each appended segment can
		// only clear it, never set it again.
		isCached = true;
		isList = false;
		size = 0;
		duration = 0;
		bitrate = 0;
		bittype = "";
		dulnum = 0;
	};

	public void Append2Dullist(DulElement dullement) {
		// A segment without url is not cached.
		isCached = isCached && dullement.url != null && dullement.url.startsWith("cache://");
		dullist.add(dullement);
	}

	public DulElement getDulElement() {
		if (dullist.size() > 0) {
			return dullist.get(0);
		} else {
			return null;
		}
	}

	@Override
	public String toString() {
		// dullist string
		String lststr = "[" + (dullist.isEmpty() ? "" : dullist.get(0).toString());
		for (int i = 1; i < dullist.size(); i++) {
			lststr += ", " + dullist.get(i).toString();
		}
		lststr += "]";
		// timeout, isList, isCached and algorithm are left out of this string.
		return String.format(
				"{\"size\": %d, \"duration\": %d, \"bitrate\": %d, \"dulnum\": %d, \"bittype\": \"%s\", \"dullist\": %s}",
				size, duration, bitrate, dulnum, bittype, lststr);
	}
};
