/*
 * Keeps a media playlist's segments as items of URL, duration and optional sequence number, along
 * with a running total duration, a target duration and a live flag. Each AddItem adds to
 * allDuration_ as it goes, but RemoveItem does not subtract, so ReCalcDuration rebuilds the total
 * from the list. HasItem and HasLiveItem look for a segment already held, by URL or file name or
 * by sequence number. toString and print write the list back out as playlist text.
 */
package com.belravex.player.m3u8;

import com.belravex.log.MidPlayerLog;

import java.net.URLEncoder;
import java.util.ArrayList;

public class M3u8Url
{
	public static final String TAG ="M3u8Url";
	/**
	 * Drops the query part, e.g. "a/b.ts?k=1" gives "a/b.ts"; null or empty gives "".
	 */
	public static String GetBasesUrl(String url){
		if (url == null || url.equals("")) {
			return "";
		}
		int iPos1 = url.indexOf("?");
		String str = url;
		if (iPos1 != -1) {
			str = url.substring(0, iPos1);
		}
		return str;
	}
	/**
	 * A sequence of -1 means the segment has no media-sequence number, and toString and print then
	 * leave out the sequence tag for it.
	 */
	public class Item
	{
		public Item(String url, double duration)
		{
			url_ = url;
			duration_ = duration;
			sequence_ = -1;
		}
		public Item(String url, double duration, long sequence)
		{
			url_ = url;
			duration_ = duration;
			sequence_ = sequence;
		}
		public String url_;
		public double duration_;	
		public long sequence_ = -1;	
	}
	public boolean bIsLive_;
	public double allDuration_;
	public int maxDuration;
	public ArrayList<Item> list_;
	
	public M3u8Url()
	{
		bIsLive_ = false;
		maxDuration = -1;
		list_ = new ArrayList<Item>();
		this.Reset();
	}
	
	/**
	 * The target duration is not copied and stays -1 in the copy.
	 */
	public M3u8Url Clone()
	{
		M3u8Url str = new M3u8Url();
		
		int i=0,size=list_.size();
		while (i<size)
		{
			Item it = list_.get(i);
			str.AddItem(it.url_, it.duration_,it.sequence_);
			i++;
		}
		str.bIsLive_ = this.bIsLive_;
		return str;
	}
	
	public void Reset()
	{
		list_.clear();
		allDuration_ = 0;
		bIsLive_ = false;
		maxDuration = -1;
	}
	
	public void RemoveItem(String url)
	{
		
		// Removes only the first item whose URL equals url. The break stops the loop from reading
		// past the shortened list. A null url throws NullPointerException.
		int i=0,size=list_.size();
		while (i<size)
		{
			Item it = list_.get(i);
			if( url.equals(it.url_))
			{
				list_.remove(i);
				break;
			}
			i++;
		}
	}
	/**
	 *  判断某个item是否存在
	 * @param url 路径
	 * @param duration 时长
	 * @return true 表示存在
	 * */
	public boolean HasItem(String url, double duration)
	{
		
		int i=0,size=list_.size();
		while (i<size)
		{
			Item it = list_.get(i);
			// An exact match needs both the same URL and an identical duration.
			if( it.url_.equals(url) && it.duration_ == duration )
			{
				return true;
			}
			// When both URLs carry a query, they are compared without it, so "a/b.ts?t=1" matches
			// "a/b.ts?t=2". Failing that, only the file names after the last "/" are compared, so
			// "x/b.ts?k=1" also matches "y/b.ts?k=2".
			if( url.indexOf("?") != -1 && it.url_.indexOf("?") != -1 ){
				String baseUrl = GetBasesUrl(url);
				String itemBaseUrl = GetBasesUrl(it.url_);
				if(baseUrl.equals(itemBaseUrl)){
					return true;
				}else {
					try {
						String fileName = baseUrl.substring(baseUrl.lastIndexOf("/")+1, baseUrl.length());
						String itemFileName = itemBaseUrl.substring(itemBaseUrl.lastIndexOf("/")+1, itemBaseUrl.length());
						if(fileName.equals(itemFileName)){
							return true;
						}
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
			}
			i++;
		}
		return false;
	}
	/**
	 * Matches on sequence number only, so two items without a sequence (-1) always match.
	 */
	public boolean HasLiveItem(Item itest)
	{
		
		int i=0,size=list_.size();
		while (i<size)
		{
			Item it = list_.get(i);
			if(itest.sequence_ == it.sequence_ )
			{
				return true;
			}
			i++;
		}
		return false;
	}
	public void ReCalcDuration(){
		// Starts again from zero, so the total stays right after items were removed or the object
		// was reused.
		allDuration_ = 0;
		int i=0,size=list_.size();
		while (i<size)
		{
			Item it = list_.get(i);
			allDuration_ += it.duration_;
			i++;
		}
	}
	/**
	 *  插入一个值
	 * @param url URL
	 * @param duration 时长
	 * */
	
	public void AddItem(String url, double duration)
	{
		Item it = new Item( url, duration );
		allDuration_+=duration;
		list_.add(it);
	}
	public void AddItem(String url, double duration, long sequence)
	{
		Item it = new Item( url, duration, sequence );
		allDuration_+=duration;
		list_.add(it);
	}
	/**
	 * 为url 添加代理
	 * @param strAgent 代理
	 * */
	public void AddAgent(String strAgent)
	{
		int size = list_.size();
		if( 0 == size )
		{
			return;
		}
		int i=0;

		while (i<size)
		{
			Item it = list_.get(i);
			if( it.url_.startsWith(strAgent) )
			{
				break;
			}
			else
			{
				it.url_ = strAgent + URLEncoder.encode(it.url_);
			}
			i++;
		}
		
	}
	/**
	 * 打印信息
	 * */
	public void print()
	{
		MidPlayerLog.i(TAG, "==#EXTM3U");
		int size = list_.size();
		for( int i=0; i< size; ++i )
		{
			Item item = list_.get(i);
			if( item.sequence_!= -1 ){
				MidPlayerLog.i(TAG, "#EXT-X-MEDIA-SEQUENCE:"+item.sequence_);
			}
			
			MidPlayerLog.i(TAG, "==#EXTINF:"+item.duration_ + ",");
			MidPlayerLog.i(TAG, item.url_);
		}
		if( !bIsLive_ ){
			MidPlayerLog.i(TAG, "==#EXT-X-ENDLIST");
		}
		
	}

	/**
	 * Writes the sequence tag before every numbered segment rather than once, and leaves off the
	 * end-list tag while the playlist is live.
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append( M3u8Info.M3u8_PreFix + "\r\n" );
		// The target-duration line is written only when a target duration was parsed. Reset and
		// Clone leave it at -1.
		if( maxDuration != -1 ){
			sb.append("#EXT-X-TARGETDURATION:"+maxDuration + "\r\n");
		}
		
		for( int i=0; i< list_.size(); ++i )
		{
			Item item = list_.get(i);
			if( item.sequence_!= -1 ){
				sb.append("#EXT-X-MEDIA-SEQUENCE:"+item.sequence_ + "\r\n");
			}
			sb.append("#EXTINF:"+list_.get(i).duration_+ ",\r\n");
			sb.append(item.url_ + "\r\n");
		}
		if( !bIsLive_ ){
			sb.append("#EXT-X-ENDLIST");
		}
		return sb.toString();
	}

}
