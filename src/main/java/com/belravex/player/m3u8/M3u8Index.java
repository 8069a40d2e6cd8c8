/*
 * Keeps the variant entries of a master playlist as an ordered list of URL and bandwidth pairs.
 * AddItem fills the list in insertion order, and toString and print read it back. Clone fills a
 * new index with new Item objects, so later URL edits on one index don't reach the other.
 */
package com.belravex.player.m3u8;

import com.belravex.log.MidPlayerLog;

import java.net.URLEncoder;
import java.util.ArrayList;

public class M3u8Index
{
	public static final String TAG ="M3u8Index";
	public class Item
	{
		public Item(String url, int band)
		{
			url_ = url;
			band_ = band;
		}
		public String url_;
		public int band_;	
	}
	public ArrayList<Item> list_;
	
	public M3u8Index()
	{
		list_ = new ArrayList<Item>();
		this.Reset();
	}
	public M3u8Index Clone()
	{
		M3u8Index str = new M3u8Index();
		int i=0;
		int size = list_.size();
		while (i<size)
		{
			Item it = list_.get(i);
			str.AddItem(it.url_, it.band_);
			i++;
		}
		return str;
	}
	
	public void Reset()
	{
		list_.clear();
	}
	
	public void RemoveItem(String url)
	{
		int i=0;
		int size = list_.size();
		while (i<size)
		{
			Item it = list_.get(i);
			// Only the first item with an equal URL is removed, and url must not be null.
			if( url.equals(it.url_))
			{
				list_.remove(i);
				break;
			}
			i++;
		}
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
			// The loop stops at the first URL that already starts with the agent, which leaves
			// that item and every later one unchanged. Each earlier URL becomes the agent followed
			// by the URL-encoded original, so agent p and URL a/b give p followed by a%2Fb.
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
	 *  插入一个值
	 * @param url URL
	 * @param band 带宽
	 * */
	public void AddItem(String url, int band)
	{
		Item it = new Item( url, band );
		list_.add(it);
	}
	
	/**
	 * 打印信息
	 * */
	public void print()
	{
		MidPlayerLog.i(TAG, "print", "==#EXTM3U");
		for( int i=0; i< list_.size(); ++i )
		{
			Item item = list_.get(i);
			MidPlayerLog.i(TAG, "print", "==#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH="+item.band_);
			MidPlayerLog.i(TAG, "print", item.url_);
		}
	}

	public String toString()
	{
		StringBuffer  sb = new StringBuffer();
		sb.append( M3u8Info.M3u8_PreFix + "\r\n" );
		int i=0,size=list_.size();
		while (i < size)
		{
			Item item = list_.get(i);
			// Every entry gets a fixed PROGRAM-ID of 1 and a trailing comma, with its URL on the
			// next line.
			sb.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH="+item.band_+ ",\r\n");
			sb.append(item.url_ + "\r\n");
			i++;
		}
		return sb.toString();
	}

}
