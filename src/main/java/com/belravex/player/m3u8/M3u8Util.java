/*
 * Static helpers for playlists: two readers that drain an InputStream into a String, and PickSame,
 * which merges a newly parsed segment list into an accumulated one.
 */
package com.belravex.player.m3u8;

import com.belravex.log.MidPlayerLog;

import java.io.IOException;
import java.io.InputStream;

public class M3u8Util {
	public static final String TAG = "M3u8Util";
	final static int BUFFER_SIZE = 512 * 1024;
	/**
	 * Reads until end of stream or the first IOException, decoding each chunk on its own with the
	 * platform default charset.
	 */
	public static String GetStringFromStream(String prefix, InputStream is){
		StringBuffer str = new StringBuffer();
		str.append("");
		if (prefix != null) {
			str.append(prefix);
		}
		byte[] buffer = new byte[BUFFER_SIZE];
		int ret = 0;
		while (ret != -1) {
			try {
				ret = is.read(buffer, 0, BUFFER_SIZE);
				if (ret != -1) {
					str.append(new String(buffer,0,ret));
				}
			} catch (IOException e) {
				e.printStackTrace();
				break;
			}
		}
		return str.toString();
	}
	
	public static void PickSame(M3u8Info srcM3u8,M3u8Info desM3u8){
		// Walking a clone keeps the indices stable while items are removed from srcM3u8. Segments
		// that desM3u8 already has leave srcM3u8, and the rest are added to desM3u8. If srcM3u8's
		// type isn't Url, the clone's list is empty and nothing changes.
		M3u8Info src = srcM3u8.Clone();
		for (int i=0;i<src.m3u8Url_.list_.size(); i++){
			if (desM3u8.m3u8Url_.HasItem(src.m3u8Url_.list_.get(i).url_, src.m3u8Url_.list_.get(i).duration_)) {
				srcM3u8.m3u8Url_.RemoveItem(src.m3u8Url_.list_.get(i).url_);
			}
			else {
				desM3u8.m3u8Url_.AddItem(src.m3u8Url_.list_.get(i).url_, src.m3u8Url_.list_.get(i).duration_);
			}		
		}
		
		MidPlayerLog.i(TAG, "PickSame", "PickSame size:"+srcM3u8.m3u8Url_.list_.size()+"; duration:"+srcM3u8.m3u8Url_.allDuration_);
	}
	
	public static String GetStringFromStream(InputStream is,long lDealyS){
		MidPlayerLog.i(TAG, "getM3u8FromStream ");
		StringBuffer str = new StringBuffer();
		byte[] buffer = new byte[BUFFER_SIZE];
		int ret = 0;
		long nowTime = System.currentTimeMillis();
		// lDealyS is in seconds, so 5 sets a deadline 5000 ms after the start.
		long EndTIme = lDealyS * 1000 + nowTime;
		while (ret != -1) {
			// The deadline is checked only between reads, and on timeout all text read so far is
			// dropped and an empty string is returned.
			if (nowTime > EndTIme) {
				MidPlayerLog.i(TAG, "getM3u8FromStream  timeOut! ");
				str.delete(0, str.length());
				break;
			}
			try {
				ret = is.read(buffer, 0, BUFFER_SIZE);
				if (ret != -1) {
					if(ret > 0){
						str.append(new String(buffer,0,ret));
					}	
				}
			} catch (IOException e) {
				// An IOException doesn't end the loop, which keeps reading until end of stream or
				// the deadline.
				e.printStackTrace();
			}
			nowTime = System.currentTimeMillis();
		}
		MidPlayerLog.i(TAG, "getM3u8FromStream  end ");
		return str.toString();
	}
	
}
