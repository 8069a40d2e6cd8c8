package com.bi.domain.init;

public final class R {
	public static final class string {
		public static final int app_name = 2131493088;
        public static final int app_name = 0x7f0b0052;
    public static final int app_name = 2131427407;
	}
}
