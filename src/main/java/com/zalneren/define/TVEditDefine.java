/*
 * Declares the categories a TV entry can take and TVItem, a record made only of public fields for
 * one entry: its type, icon, title texts, tag, link, cover URL, counts and sort position.
 */
package com.zalneren.define;

import android.graphics.drawable.Drawable;

public class TVEditDefine {
	public enum TV_TYPE {  
		TV_VIP,  
		TV_MOVIE,  
		TV_VARIETY,  
		TV_EPISODES,  
		TV_NEWS,  
		TV_MUSIC,  
		TV_SPORT,  
		TV_DOCUMENTARY,  
		TV_ANIME,
		TV_CHILDREN,
		TV_OPERA,
		TV_BAIDUYUN,
		TV_LIVE,
		TV_ADD,
		TV_FUNNY,
		TV_APP_RECOMMEND,
		TV_GAMING,
		TV_YUEYU,
		TV_MMALL;
	}  
	public static class TVItem {
		public int episodes;
		public Drawable icon;
		public TV_TYPE type;
		public int sort;
		public String tag;
		public String link;
		public int count;
		public String title;
		public String subtitle;
		public String description;
		public String coverUrl;
	}
}
