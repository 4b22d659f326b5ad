/*
 * Runs the settings screen, and on open fetches the server's latest version number in a background
 * Dowln task. onPostExecute parses the reply, stores the number in newVerCode and shows the star
 * icon when it is higher than the installed version name read as a float. Tapping the version row
 * reuses newVerCode: it starts the GengXin service if the server's number is higher, shows an
 * up-to-date dialog if not, and does nothing while the value is still 0. Other rows open the
 * agreement, about and feedback screens or an email chooser, and onPause cancels a task that has
 * not finished.
 */
package com.example.zaitusiji.caozuo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.GengXin;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;

import java.io.IOException;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
public class SetUpActivity extends BaseActivity implements View.OnClickListener {
	/** 控件 */
	private LinearLayout backTv;// 返回
	private RelativeLayout userRl;// 用户使用协议
	private RelativeLayout versionRl;// 软件版本升级
	private RelativeLayout callMeRl;// 联系我们
	private RelativeLayout adviceRl;// 意见反馈
	private RelativeLayout aboutRl;// 关于我们
	private ImageView xing;// 星号
	/** 数据 */
	private Intent intent;
	Logic logic;
	DataUtil dataUtil;
	String account;
	String skey;
	Dowln dowln;
	/**
	 * Written only in Dowln.onPostExecute; it stays 0 until a reply parses, and the version row
	 * checks for that 0.
	 */
	float newVerCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		logic=new Logic(SetUpActivity.this);
		dataUtil=new DataUtil(SetUpActivity.this);
		initView();
		initListener();

		// Replaces the instance made above with one on the application context before the account
		// and skey are read.
		dataUtil = new DataUtil(getApplicationContext());
		account=dataUtil.getAccount();
		skey=dataUtil.getSkey();
		dowln=new Dowln();
		// Account and skey are passed to the task as params[0] and params[1].
		dowln.execute(account,skey);

	}

	private void initView() {
		backTv = (LinearLayout) findViewById(R.id.backTv);
		userRl = (RelativeLayout) findViewById(R.id.userRl);
		versionRl = (RelativeLayout) findViewById(R.id.versionRl);
		callMeRl = (RelativeLayout) findViewById(R.id.callMeRl);
		adviceRl = (RelativeLayout) findViewById(R.id.adviceRl);
		aboutRl = (RelativeLayout) findViewById(R.id.aboutRl);
		xing = (ImageView) findViewById(R.id.xing);
	}

	private void initListener() {
		backTv.setOnClickListener(this);
		userRl.setOnClickListener(this);
		versionRl.setOnClickListener(this);
		callMeRl.setOnClickListener(this);
		adviceRl.setOnClickListener(this);
		aboutRl.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backTv:
				SetUpActivity.this.finish();
				break;
			case R.id.userRl:
				intent = new Intent(SetUpActivity.this, ReadAsset.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.versionRl:
				String banben = Logic.getAppVersionName(this);
				// The version name must parse as a decimal number such as "1.2", or Float.valueOf
				// throws NumberFormatException.
				Float verCode =Float.valueOf(banben);
				// 0 表示尚未取得服务器版本号
				if(newVerCode!=0)
				{
					// Example: server 1.3 against installed 1.2 starts GengXin; server 1.2 against
					// 1.2 shows the up-to-date dialog.
					if (newVerCode > verCode) {
						startService(new Intent(getApplicationContext(), GengXin.class));
					} else {
						notNewVersionShow();
					}
				}

				break;
			case R.id.callMeRl:
				startSendEmailIntent();
				break;
			case R.id.adviceRl:
				// The feedback screen opens only when denglu() returns false.
				boolean flag = denglu();
				if(!flag){
					intent = new Intent(SetUpActivity.this, AdviceActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			case R.id.aboutRl:
				intent = new Intent(SetUpActivity.this, GuanyuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;

			default:
				break;
		}

	}

	private void startSendEmailIntent() {
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		// 指定发送方式
		email.setType("plain/text");// 设置内容的类型
		// 设置邮件地址
		String[] emailReciver = new String[] {
				"support@mail.example", "support@mail.example" };
		email.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
		// 设置主题
		email.putExtra(android.content.Intent.EXTRA_SUBJECT, "你对我们的宝贵意见");
		// 设置内容：
		email.putExtra(android.content.Intent.EXTRA_TEXT,
				"你的提议将是我们前进的动力");

		// 弹出选择器，由用户选择邮件应用发送
		startActivity(Intent.createChooser(email, "请选择邮件发送到  support@mail.example"));

	}


	private void notNewVersionShow() {
		String banben = Logic.getAppVersionName(this);
		// The same version name is shown twice: once as text and once as its float value.
		Float verCode =Float.valueOf(banben);
		String verName = Logic.getAppVersionName(this);
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本名称:");
		sb.append(verName);
		sb.append("\n当前版本号：:");
		sb.append(verCode);
		sb.append("\n已是最新版,无需更新!");
		Dialog dialog = new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定",// 设置确定按钮
						null)
				.create();// 创建
		// 显示对话框
		dialog.setCancelable(false);
		dialog.show();

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Once cancelled, AsyncTask skips onPostExecute, so newVerCode and the star keep their
		// current state.
		if (dowln != null && dowln.getStatus() != AsyncTask.Status.FINISHED) {
			dowln.cancel(true);
		}
	}

	class Dowln extends AsyncTask<String,Void,String>{

		@Override
		protected String doInBackground(String... params) {
			// If a RejectedExecutionException is caught, this empty string is what gets returned.
			String result="";
			String account=params[0];
			String skey=params[1];
			HttpClient hc=MyHttpClient.getHttpClient();
			HttpResponse hr;
			String url="https://www.app-service.example/webservice/ZaiTuService.asmx/getVersion?p=";
			// The query always ends in p=0; account and skey are read above but are not part of
			// the request.
			HttpGet hg=new HttpGet(url+0);
			try {
				hr=hc.execute(hg);
				HttpEntity he=hr.getEntity();
				result=EntityUtils.toString(he);
			} catch (ClientProtocolException e) {
				// On network failure the result becomes a resource string, which the JSON parse in
				// onPostExecute then rejects.
				result= SetUpActivity.this.getResources().getString(R.string.arr);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (IOException e) {
				result= SetUpActivity.this.getResources().getString(R.string.arr);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String s) {
			Log.i("Text",s);
			super.onPostExecute(s);
			try {
				// An empty or non-JSON result throws JSONException, which is caught with no
				// change, so newVerCode stays 0.
				JSONObject json=new JSONObject(s);
				JSONArray jsondata=json.getJSONArray("sysinfo");
				// Each entry of "sysinfo" overwrites newVerCode and resets the star, so the last
				// entry decides both.
				for(int i=0;i<jsondata.length();i++)
				{
					JSONObject subjson=jsondata.getJSONObject(i);
					String data=subjson.getString("androidzaitusijiversion");
					newVerCode=Float.parseFloat(data);
					String banben = Logic.getAppVersionName(SetUpActivity.this);
					Float verCode =Float.valueOf(banben);
					if(newVerCode>verCode)
					{
						xing.setVisibility(View.VISIBLE);
					}else
					{
						xing.setVisibility(View.GONE);
					}
				}
			} catch (JSONException e) {
			}
		}
	}
}
