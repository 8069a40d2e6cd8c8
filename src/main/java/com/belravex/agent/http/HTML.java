/*
 * Holds the Content-Type value for UTF-8 encoded HTML responses.
 */
package com.belravex.agent.http;

public class HTML 
{
	public final static String CONTENT_TYPE =
		"text/html; charset=\"utf-8\"";
}
