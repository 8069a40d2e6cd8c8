package com.lib.hmmid;

public final class R {
	public static final class id {
		public static final int speechTag=0x7f080372;
	}
}
