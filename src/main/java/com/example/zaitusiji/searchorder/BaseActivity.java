package com.example.zaitusiji.searchorder;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.Logic;

public class BaseActivity extends ListActivity {
	protected DataUtil dataUtil;
	protected String account;
	protected String skey;
	protected Logic logic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataUtil = new DataUtil(this);
		account = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		logic = new Logic(this);
	}

	public void openClass(Class<?> newWindowClass) {
		Intent intent = new Intent();
		intent.setClass(BaseActivity.this, newWindowClass);
		startActivity(intent);
	}

	public void openClass(Class<?> newWindowClass, String result) {
		Intent intent = new Intent();
		intent.setClass(BaseActivity.this, newWindowClass);
		if (result != null) {
			intent.putExtra("result", result);
		}
		startActivity(intent);
	}

	public void openClass(Class<?> newWindowClass, Bundle bundle) {

		Intent intent = new Intent();
		intent.setClass(BaseActivity.this, newWindowClass);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public void openClass(Class<?> newWindowClass, String result, int result2,
			int result3) {
		Intent intent = new Intent();
		intent.setClass(BaseActivity.this, newWindowClass);
		if (result != null) {
			intent.putExtra("result", result);
		}
		intent.putExtra("result2", result2);
		intent.putExtra("result3", result3);
		startActivity(intent);
	}

}
