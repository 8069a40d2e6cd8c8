/*
 * Single callback to run once an installation has finished.
 */
package com.app.tools.app.down;

public interface InstallFeedback {

	public void afterInstall();
	
}
