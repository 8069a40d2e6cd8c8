/*
 * Callback that receives each HTTPRequest passed to httpRequestRecieved.
 */
package com.belravex.agent.http;

public interface HTTPRequestListener 
{
	public void httpRequestRecieved(HTTPRequest httpReq);
}
