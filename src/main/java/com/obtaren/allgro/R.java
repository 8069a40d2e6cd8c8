package com.obtaren.allgro;

public final class R {

	public static final class string {
		public static final int app_name = 2131427413;
	}

	public static final class id {
		public static final int obtaren_tag_view_id = 2131230745;
	}

}
