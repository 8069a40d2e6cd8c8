/*
 * Holds one header name/value pair, and has static helpers that look up a header's value by name
 * in a raw block of header lines. The String constructor splits a "Name: value" line at its first
 * colon and trims both parts. getValue reads the block line by line, compares names without regard
 * to case, and returns the first match. getIntegerValue parses that match and falls back to 0.
 */
package com.belravex.agent.http;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

public class HTTPHeader 
{
	public String name;
	public String value;

	public String getName()  { return name;  }
	public String getValue() { return value; }
	
	public boolean hasName()
	{
		return (name != null && name.length() > 0);
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(String value) {
		this.value = value;
	}

	// //////////////////////////////////////////
	// Constructor
	// //////////////////////////////////////////

	public HTTPHeader(String name, String value)
	{
		setName(name);
		setValue(value);
	}

	// //////////////////////////////////////////
	// Constructor
	// //////////////////////////////////////////

	public static int MAX_LENGTH = 1024;

	/**
	 * For example, "Content-Length: 42" gives name "Content-Length" and value "42". Only the first
	 * colon splits the line, so a value such as a URL keeps its later colons. Null input or a line
	 * without a colon leaves both parts empty.
	 */
	public HTTPHeader(String header)
	{
		setName("");
		setValue("");

		if (header == null)
			return;
		int index = header.indexOf(':');
		if (index < 0)
			return;
		String name =
			new String(header.getBytes(), 0, index);
		String value =
			new String(header.getBytes(), 
						index+1,header.length()-index-1);
		setName(name.trim());
		setValue(value.trim());
	}

	// //////////////////////////////////////////
	// Value
	// //////////////////////////////////////////
	
	public  final static int getIntegerValue(
		byte header[], String name)
	{
		// A missing header yields "", and parseInt then throws. Every failure returns 0, so 0
		// cannot be told apart from an explicit zero.
		try {
			String value = getValue(header, name);
			return Integer.parseInt(value);
		} catch (Exception e) {
		}
		return 0;
	}

	public final static int getIntegerValue(
		String header, String name)
	{
		try {
			String value = getValue(header, name);
			return Integer.parseInt(value);
		} catch (Exception e) {
		}
		return 0;
	}

	public final static String getValue(String header, String name)
	{
		StringReader stringReader = new StringReader(header);
		int maxLength = Math.min(header.length(), MAX_LENGTH);
		LineNumberReader lineReader =
			new LineNumberReader(stringReader, maxLength);
		return getValue(lineReader, name);
	}
	public final static String getValue(byte header[], String name)
	{
		return getValue(new String(header), name);
	}
	public final static String getValue(
		LineNumberReader lineReader, String name)
	{
		name = name.toUpperCase();
		try {
			String line = lineReader.readLine();
			// The first empty line ends the header block, so nothing after it is searched. Among
			// duplicate names, the first one wins.
			while (line != null && line.length() > 0) {
				HTTPHeader header = new HTTPHeader(line);
				// Lines without a colon, such as a status line, are skipped.
				if (header.hasName() == false) {
					line = lineReader.readLine();
					continue;
				}
				String headerName = header.getName();
				headerName = headerName.toUpperCase();
				if (headerName.equals(name) == true) {
					return header.getValue();
				}
				line = lineReader.readLine();
			}
		} catch (IOException e) {
			Debug.warning(e);
		}
		return "";
	}
}
