/*
 * Starts DomainService on create and stops it on destroy; the intent carries no server-params
 * class, so the service falls back to default domains.
 */
package com.dradavex.domainservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 域名测试样例App
 */
public class MainActivity extends Activity {
	public Intent mIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mIntent = new Intent(this, DomainService.class);
		startService(this.mIntent);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		stopService(this.mIntent);
	}
}
