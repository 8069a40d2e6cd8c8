/*
 * Lets a caller supply the session, source, user id and extra string parameters on request.
 */
package com.youku.player;

import java.util.HashMap;

public interface ExtraParamsListener {

	public String getSessionId();

	public String getFrom();

	public int getFromNo();

	public String getUserId();

	public HashMap<String, String> getExtraParams();

}
