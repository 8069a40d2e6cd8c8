package com.belravex.player.info;

public class PlayAuthInfo {
	public String playToken;
	public String cp; // 版权方
	public int accountIsVip; // 用户是否是VIP
	public int programIsVip; // 节目是否是VIP
	public int isPassAuth; // 是否鉴权
	public int statusCode; // 鉴权结果码
	public int copyright;
	public int isTrySee; // 是否支持试看
}
