/*
 * Shows a reminder and opens the system location settings. When the user returns, it restarts the
 * Gps service with a "guanjian" extra and closes. If Gps.dataStatus is currently 1, it passes 1
 * on; otherwise it sends 4, so the next fix after the restart is stored regardless of distance and
 * time. onResume and onPause report to the analytics agent.
 */
package com.example.zaitusiji.gps;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.example.zaitusiji.toosl.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class GpsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("GpsActivity", "Gps到这里的错误！");
		Toast.makeText(GpsActivity.this,
			"请开启GPS定位.....", Toast.LENGTH_SHORT).show();
		/* GPS没有打开 */
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// onActivityResult does not check request code 1. It runs for any result, including the
		// user backing out.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("开启gps服务", "GpsActivity.java 36");
		Intent intent = new Intent(this, Gps.class);
		if (Gps.dataStatus == 1) intent.putExtra("guanjian", 1);
		else intent.putExtra("guanjian", 4);
		startService(intent);
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 友盟统计
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
