/*
 * Numbers eight upload modes from 0 to 7 and converts both ways; the odd numbers are the
 * PERSISTENCE variants.
 */
package com.bi.server.strategy;

public enum UploadStrategy {
	COUNT(0), COUNT_PERSISTENCE(1), SCHEDULE(2), SCHEDULE_PERSISTENCE(3), COUNT_SCHEDULE(
			4), COUNT_SCHEDULE_PERSISTENCE(5), IMMEDIATELY(6), IMMEDIATELY_PERSISTENCE(
			7);

	public int type;

	UploadStrategy(int type) {
		this.type = type;
	}

	/**
	 * 获取对应上传策略
	 */
	public static UploadStrategy getStrategy(int type) {
		// A linear scan; types outside 0 to 7 return null, so callers must check.
		for (UploadStrategy strategy : UploadStrategy.values()) {
			if (strategy.type == type)
				return strategy;
		}
		return null;
	}

	/**
	 * 上传策略加贮存标志转化
	 */
	public static int getStrategy(UploadStrategy type) {
		// Returns the same number as the type field, for example SCHEDULE gives 2; a null argument
		// throws NullPointerException.
		switch (type) {
		case COUNT:
			return 0;
		case COUNT_PERSISTENCE:
			return 1;
		case SCHEDULE:
			return 2;
		case SCHEDULE_PERSISTENCE:
			return 3;
		case COUNT_SCHEDULE:
			return 4;
		case COUNT_SCHEDULE_PERSISTENCE:
			return 5;
		case IMMEDIATELY:
			return 6;
		case IMMEDIATELY_PERSISTENCE:
			return 7;
		}
		return 0;
	}
}
