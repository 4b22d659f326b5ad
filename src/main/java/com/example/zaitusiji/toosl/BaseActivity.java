/*
 * Base for the app's activities. onCreate sets up DataUtil, the cached account and skey, Logic and
 * two inflated toast views, and registers the activity with SysApplication, so subclasses must
 * call super.onCreate before using those fields. It also loads province data on request, checks
 * login, and offers openClass helpers that start another activity with optional extras.
 */
package com.example.zaitusiji.toosl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.DengLu;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class BaseActivity extends Activity {
	protected DataUtil dataUtil;
	protected String account;
	protected String skey;
	protected Logic logic;
	protected View toastHeaderView;
	protected View noNetToast;
	protected String[] mProvinceDatas;
	/**
	 * A linked map, so provinces keep file order; a repeated province takes the later line's
	 * cities but keeps its first position.
	 */
	protected Map<String, String[]> mCitisDatasMap = new LinkedHashMap<String, String[]>();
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

	// 省市数据,assets/province.txt每行"省:市,市"
	protected void initProvinceDatas() {
		try {
			Scanner in = new Scanner(getAssets().open("province.txt"), "UTF-8");
			while (in.hasNextLine()) {
				// Each line needs a colon. A blank line or one without ":" makes line[1] throw
				// ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
				String[] line = in.nextLine().split(":");
				mCitisDatasMap.put(line[0], line[1].split(","));
			}
			mProvinceDatas = mCitisDatasMap.keySet().toArray(new String[0]);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 未登录时返回true,并去登录
	public boolean denglu() {
		// Reads the key again rather than using the cached skey, so a login since onCreate counts.
		// A null key does not equal "" and gives false.
		if ("".equals(dataUtil.getSkey())) {
			openClass(DengLu.class);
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
		// A null result leaves out the "result" extra, while result2 and result3 are always added.
		if (result != null) {
			intent.putExtra("result", result);
		}
		intent.putExtra("result2", result2);
		intent.putExtra("result3", result3);
		startActivity(intent);
	}

}
