/*
 * Numbers seven output combinations of HTTP, file and console from 0 to 6.
 */
package com.bi.server.strategy;

public enum AppenderStrategy {
	HTTP(0), FILE(1), HTTP_FILE(2),
	/**
	 * 控制台输出
	 */
	CONSOLE(3), HTTP_CONSOLE(4), FILE_CONSOLE(5), HTTP_FILE_CONSOLE(6);

	public int type;

	AppenderStrategy(int type) {
		this.type = type;
	}

	/**
	 * Scans all constants; an unknown type such as 7 returns null.
	 */
	public static AppenderStrategy getStrategy(int type) {
		for (AppenderStrategy strategy : AppenderStrategy.values()) {
			if (strategy.type == type)
				return strategy;
		}
		return null;
	}
}
