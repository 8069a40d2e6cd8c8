/*
 * Declares an ad event with a type string, a data map and a mutable target, plus two setters that
 * return the event for chaining.
 */
package com.zalmefen.ad.event;

import j.t.a.d.b;
import j.t.a.d.c;

import java.util.Map;

public interface Event
{	
	public c getAdErrorType();
	
	public Event setAdErrorType(c type);
	
	public String getType();

	public Map<String, Object> getData();

	public Object getTarget();

	public void setTarget(Object target);
	
	public Event setAdErrorCode(b adErrorCode);
	
	public b getAdErrorCode();
}
