/*
 * Declares one method that produces a value of type T.
 */
package com.bi.server.appender;

public interface Appender<T> {
	public T doAppend();
}
