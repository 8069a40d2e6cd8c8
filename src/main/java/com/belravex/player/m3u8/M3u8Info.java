/*
 * Parses playlist text into one of two models, chosen by the tags seen. Lines starting with
 * #EXT-X-STREAM-INF fill the variant index, and lines starting with #EXTINF fill the segment list.
 * M3u8_type records the current model, and the count, remove, reset, clone, print and toString
 * methods forward only to that model, so they do nothing while the type is Unknown.
 */
package com.belravex.player.m3u8;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class M3u8Info
{
	public static final String TAG ="M3u8Info";
	public static final int M3u8_Type_Unknown=-1;
	public static final int M3u8_Type_Index=1;
	public static final int M3u8_Type_Url=2;
	public static final String M3u8_PreFix = "#EXTM3U";
	public static final String Content_Type = "application/octet-stream";
	/**
	 * Holds one of the three M3u8_Type constants; during a parse the last STREAM-INF or EXTINF tag
	 * seen decides it.
	 */
	public int M3u8_type;
	public M3u8Index m3u8Index_;
	public M3u8Url m3u8Url_;
	public StringBuffer txtContent_;

	public int ItemCount()
	{
		if( M3u8_type == M3u8_Type_Index )
		{
			return m3u8Index_.list_.size();
		}
		if( M3u8_type == M3u8_Type_Url )
		{
			return m3u8Url_.list_.size();
		}
		return 0;
	}
	/**
	 * 移除一个item 包括code和index
	 * @param url 路径
	 * */
	public void RemoveItem(String url)
	{
		if( M3u8_type == M3u8_Type_Index )
		{
			m3u8Index_.RemoveItem(url);
		}
		if( M3u8_type == M3u8_Type_Url )
		{
			m3u8Url_.RemoveItem(url);
		}
	}
	/**
	 * 复位各种类型
	 * */
	public void Reset()
	{
		if( M3u8_type == M3u8_Type_Index )
		{
				m3u8Index_.Reset();
		}
		if( M3u8_type == M3u8_Type_Url )
		{
			m3u8Url_.Reset();
		}
		// The type returns to Unknown, so ItemCount gives 0 until the next parse.
		M3u8_type = M3u8_Type_Unknown;
	}
	
	public M3u8Info()
	{
		M3u8_type = M3u8_Type_Unknown;
		
		m3u8Index_ = new M3u8Index(); 
		m3u8Url_ = new M3u8Url();
		txtContent_ = new StringBuffer();
	}
	public M3u8Info Clone()
	{
		// The copy starts with empty models, only the one matching the current type is replaced by
		// a clone, and txtContent_ is not copied.
		M3u8Info m3u8 = new M3u8Info();
		
		m3u8.M3u8_type = this.M3u8_type;
		if( M3u8_type == M3u8_Type_Index )
		{
			m3u8.m3u8Index_ = m3u8Index_.Clone();
		}
		if( M3u8_type == M3u8_Type_Url )
		{
			m3u8.m3u8Url_ = m3u8Url_.Clone();
		}
		return m3u8;
	}
	/**
	 * 判断是否是直播
	 * */
	public boolean IsLive()
	{
		// Only a segment list can report live; an index or an Unknown type gives false.
		boolean bIsLive = false;
		if( M3u8_type == M3u8_Type_Url )
		{
			bIsLive = m3u8Url_.bIsLive_;
		}
		return bIsLive;
	}
	
	public int parserString(String strM3u8,String strUrl) throws IOException
	{
		MidPlayerLog.i(TAG, "ParserString", "ParserString =======>");
		// Text without the #EXTM3U prefix is not read at all, and the count below then comes from
		// the earlier type and models.
		if( strM3u8.startsWith(M3u8_PreFix))
		{
			// The saved text, the live flag and the type are reset, but the models' lists are not
			// cleared, so new items are appended after any earlier ones.
			txtContent_.delete(0, txtContent_.length());
			StringReader strReader = new StringReader(strM3u8);
			BufferedReader bufReader = new BufferedReader(strReader);
			String tmp =   bufReader.readLine();
			m3u8Url_.bIsLive_ =  true;
			M3u8_type = M3u8_Type_Unknown;
			// A value of -1 means no #EXT-X-MEDIA-SEQUENCE has been seen; once one is set, each
			// later segment gets that number and the counter then goes up by one.
			long dwStartSequence = -1;
			while (null != tmp)
			{
				MidPlayerLog.i(TAG, " =======>tmp:" + tmp);
				if( tmp.startsWith("#EXT-X-TARGETDURATION"))
				{				
					// The line starts with the tag, so indexOf returns 0 and the whole line is
					// passed to StringToInt.
					int TargetDuration = StringUtils.StringToInt(tmp.substring(tmp.indexOf("#EXT-X-TARGETDURATION")));
					m3u8Url_.maxDuration = TargetDuration;
				}
				else if( tmp.startsWith("#EXT-X-STREAM-INF"))
				{
					M3u8_type = M3u8_Type_Index;
					// A STREAM-INF line needs BANDWIDTH=, because an index of -1 would make
					// substring throw.
					int iPos = tmp.indexOf("BANDWIDTH=");
					int iBand = StringUtils.StringToInt( tmp.substring(iPos) );
					txtContent_.append(tmp);
					tmp   =   bufReader.readLine();
					if( null != tmp && !tmp.equals("") && !tmp.startsWith("#") )
					{
						if(!tmp.startsWith("http://") && !tmp.startsWith("https://"))
						{
							if( tmp.startsWith("/") )
							{
								tmp = strUrl.substring(0,strUrl.indexOf("/",strUrl.startsWith("https://") ? 8 : 7)) + tmp;
							}
							else
							{
								tmp = strUrl.substring(0,strUrl.lastIndexOf("/")+1) + tmp;
							}
						}
						// The variant is added only when the next line is a non-empty line that
						// doesn't start with #.
						m3u8Index_.AddItem(tmp, iBand);
					}
				}
				else if(tmp.startsWith("#EXTINF:"))
				{
					M3u8_type = M3u8_Type_Url;
					// For #EXTINF:10.0,title the second part is 10.0,title, and that is what
					// StringToDouble receives.
					String[] dArray = tmp.split(":");
					if (dArray.length >1) {
						double duration = StringUtils.StringToDouble(dArray[1]);
						txtContent_.append(tmp);
						tmp =  bufReader.readLine();
						if( null != tmp && !tmp.equals("") && !tmp.startsWith("#") )
						{
							if(!tmp.startsWith("http://") && !tmp.startsWith("https://"))
							{
								if( tmp.startsWith("/") )
								{
									tmp = strUrl.substring(0,strUrl.indexOf("/",strUrl.startsWith("https://") ? 8 : 7)) + tmp;
								}
								else
								{
									tmp = strUrl.substring(0,strUrl.lastIndexOf("/")+1) + tmp;
								}
							}
							if (dwStartSequence != -1) {
								m3u8Url_.AddItem(tmp, duration, dwStartSequence);
								dwStartSequence++;
							}
							else {
								m3u8Url_.AddItem(tmp, duration);
							}
							
						} 
						else 
						{
							// The skipped line is still appended to the saved text below.
							MidPlayerLog.i(TAG, "============ get err : " + tmp);
						}
					}
				}
				else if(tmp.indexOf("#EXT-X-ENDLIST") != -1) 
				{
					// The tag is matched anywhere in the line, not only at its start.
					m3u8Url_.bIsLive_ =   false;
				}
				else if(tmp.indexOf("#EXT-X-MEDIA-SEQUENCE:") != -1)
				{
					// This is set to 0 first, so a missing or unparsable value still turns on
					// numbering from 0.
					dwStartSequence = 0;
					String[] dArray = tmp.split(":");
					if (dArray.length >1) {					
						try {
							dwStartSequence = StringUtils.StringToLong(dArray[1]);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					}
				}
				// The read after a tag can hit end of input, which makes tmp null here; the next
				// readLine then returns null and ends the loop.
				if(tmp != null)
					txtContent_.append(tmp + "\r\n");
				tmp   =   bufReader.readLine();
			}
		}

		MidPlayerLog.i(TAG, "ParserString end=======>");
		int r=0;
		// The return value is the current model's item count, or 0 when no tag set a type.
		if( M3u8_type == M3u8_Type_Index )
		{
			r =  m3u8Index_.list_.size();
		}
		if( M3u8_type == M3u8_Type_Url )
		{
			m3u8Url_.ReCalcDuration();
			r =  m3u8Url_.list_.size();
		}
		return r;
	}
	
	/**
	 * 打印信息
	 * */
	public void print()
	{
		if( M3u8_type == M3u8_Type_Index )
		{
			m3u8Index_.print();
		}
		if( M3u8_type == M3u8_Type_Url )
		{
			if( !m3u8Url_.bIsLive_ )
			{
				m3u8Url_.print();
			}
			else
			{
				m3u8Url_.print();
			}
		}
	}
	/**
	 * 返回信息
	 * */
	public String toString()
	{
		String str ="";
		if( M3u8_type == M3u8_Type_Index )
		{
			str =  m3u8Index_.toString();
		}
		if( M3u8_type == M3u8_Type_Url )
		{
			if( !m3u8Url_.bIsLive_ )
			{
				str = m3u8Url_.toString();
			}
			else
			{
				str = m3u8Url_.toString();
			}
		}
		return str;
	}
	
}
