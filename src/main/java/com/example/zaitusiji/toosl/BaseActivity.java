package com.example.zaitusiji.toosl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import android.view.View;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.example.zaitusiji.R;

public class BaseActivity extends Activity {
	protected DataUtil dataUtil;
	protected String account;
	protected String skey;
	protected Logic logic;
	protected View toastHeaderView;
	protected View noNetToast;
	protected String[] mProvinceDatas;
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected String mCurrentProviceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataUtil = new DataUtil(this);
		account = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		logic = new Logic(this);
		toastHeaderView = View.inflate(this, R.layout.toast_header_view, null);
		noNetToast = View.inflate(this, R.layout.no_net_toast, null);
		SysApplication.getInstance().addActivity(this);
	}

	// 省市数据:assets/province.txt,每行"省:市,市,..."
	protected void initProvinceDatas() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("province.txt"), "UTF-8"));
			List<String> provinces = new ArrayList<String>();
			for (String line; (line = reader.readLine()) != null;) {
				String[] parts = line.split(":");
				provinces.add(parts[0]);
				mCitisDatasMap.put(parts[0], parts[1].split(","));
			}
			reader.close();
			mProvinceDatas = provinces.toArray(new String[provinces.size()]);
			mCurrentProviceName = mProvinceDatas[0];
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 未登录时返回true,并提示登录
	public boolean denglu() {
		if ("".equals(dataUtil.getSkey())) {
			Toast.makeText(this, R.string.no_login_toast, Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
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
