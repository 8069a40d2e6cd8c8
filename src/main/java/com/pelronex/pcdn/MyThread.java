/*
 * Runnable that sleeps timeval seconds and then calls PcdnManager.accMgr.check, but only when
 * timeval exceeds 200. For example, 300 sleeps 300000 ms. Errors are logged.
 */
package com.pelronex.pcdn;

public class MyThread implements Runnable {
	public long timeval = 0;

	public void run() {
		try {
			if(this.timeval > 200) {
				PcdnLog.i("MyThread timeval is:" + timeval + "thread name:" + Thread.currentThread().getName());
				Thread.sleep(this.timeval * 1000);

				PcdnManager.accMgr.check();
			}
		} catch (Throwable e) {	
			PcdnLog.e("MyThread catch exception:" + e.toString());
		}
	}

	public void setTimeval(long timeval) {
		this.timeval = timeval;
   }
 }
