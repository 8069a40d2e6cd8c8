/*
 * Plain mutable holder of an id, text content and a SCHEDULE or COUNT type.
 */
package com.bi.server.queue;

public class Message {
	public static enum MessageType {
		SCHEDULE, COUNT
	}

	public int id;
	public MessageType messageType;
	public String content;
}
