/*
 * Runnable that hands its ThreadType to HttpDnsTools.sendRequest, doing nothing for the two test
 * types and the two file types.
 */
package com.zenrelin.httpdns;

/**
 * httpdns线程处理类
 */

public class TaskThread  implements Runnable {
    
    public ThreadType type = null;
    public TaskThread(ThreadType ptype){
        type = ptype;
    }
    
	@Override
	public void run() {
        if (type != ThreadType.SYSTEMDNSTEST
                && type != ThreadType.SYSTEMHTTPTEST
                && type != ThreadType.HTTPDNSFILE_READ
                && type != ThreadType.HTTPDNSFILE_WRITE) {
        	
		HttpDnsTools.sendRequest(type);
        }
	}

}
