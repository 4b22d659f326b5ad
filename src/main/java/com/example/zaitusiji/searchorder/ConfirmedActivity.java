/*
 * Has no layout of its own. It reads the order number and two ints from the intent, opens
 * ContactActivity when result2 is 1 or result3 is 8 and TransportActivity otherwise, then finishes
 * at once.
 */
package com.example.zaitusiji.searchorder;

import android.content.Intent;
import android.os.Bundle;

import com.example.zaitusiji.toosl.BaseActivity;

/**
 * 运单详情入口:首页与历史运单的行带(单号,datasource,datastatus)打开它;
 * 待确认的(货源、转运给我的运单)进ContactActivity,其余运单进TransportActivity
 */
public class ConfirmedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Both ints default to 0, which routes to TransportActivity.
		int datasource = intent.getIntExtra("result2", 0);
		int datastatus = intent.getIntExtra("result3", 0);
		openClass(datasource == 1 || datastatus == 8 ? ContactActivity.class : TransportActivity.class,
				intent.getStringExtra("result"), datasource, datastatus);
		finish();
	}
}
