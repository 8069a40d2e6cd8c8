package com.youku.aliplayercommon;

public final class R {

	public static final class layout {
		public static int main = com.youku.player.R.layout.main;
	}

	public static final class string {
		public static int app_name = com.youku.player.R.string.app_name;
	}
}
