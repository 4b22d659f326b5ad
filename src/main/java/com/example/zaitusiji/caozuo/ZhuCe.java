/*
 * Drives the phone-number registration screen by reading the phone, password and verification code
 * fields on each click. The code button checks the number, locks itself behind a 60-second
 * countdown and runs Downt, which POSTs to the NewKey service. The register button validates all
 * three fields and runs DownLoadTask, a GET to LoginRegister. When that returns rt 0, it saves
 * skey, account and password to the "userInfo" preferences and opens SjJiShouYeActivity. The
 * account and pass fields are shared between onClick and the task callbacks, and onStop cancels
 * any task still running.
 */
package com.example.zaitusiji.caozuo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class ZhuCe extends BaseActivity implements View.OnClickListener {
	ClearEditText password, accounts, yan;// 密码,手机号，验证

	LinearLayout backTv;//返回

	Button zhuCe, shengqi;//注册 ，获取验证码

	private TextView login_tv;//点击返回登陆界面

	/**
	 * Kept so onStop can cancel a request that is still in flight.
	 */
	DownLoadTask downLoadTask;
	Logic logic;
	Downt downt;
	/**
	 * One reusable timer of 60000 ms that ticks every 1000 ms; start() restarts it from the full
	 * minute.
	 */
	MyCoun myCoun=new MyCoun(60000, 1000);

	private SharedPreferences sp;
	/**
	 * Overwritten on every click and read later by DownLoadTask.onPostExecute, so what gets saved
	 * is the value at the latest click, not necessarily the value that was sent.
	 */
	String account, pass;//手机号，密码

	IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce2);
		init();
		
		zhuCe.setOnClickListener(this);
		shengqi.setOnClickListener(this);

		backTv.setOnClickListener(this);

		login_tv.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Must run after setContentView, because findViewById resolves against that layout.
	 */
	private void init() {
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		accounts = (ClearEditText) findViewById(R.id.shouji);
		password = (ClearEditText) findViewById(R.id.mim);
		backTv = (LinearLayout) findViewById(R.id.backTv);

		zhuCe = (Button) findViewById(R.id.buttonzhuce);
		
		shengqi=(Button) findViewById(R.id.sheng);

		yan = (ClearEditText) findViewById(R.id.yan);

		login_tv = (TextView) findViewById(R.id.login_tv);

		logic = new Logic(this);

	}

	@Override
	public void onClick(View v) {
		// All three inputs are read before the switch, whatever was clicked, so every branch sees
		// current text.
		account = accounts.getText().toString().trim();
		pass = password.getText().toString().trim();
		String ya = yan.getText().toString().trim();
		switch (v.getId()) {
		case R.id.backTv:
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			break;
		case R.id.sheng:
			closeKeyBorad();
			// Only the length is checked: "13800138000" (11 chars) passes, while "1380013800" (10)
			// is rejected with a toast.
			if(account.length()!=11){
				Toast.makeText(ZhuCe.this, "您输入的手机号码不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabled before the request; only MyCoun.onFinish turns it back on, so this path
			// sends at most one request per countdown.
			shengqi.setEnabled(false);
			myCoun.start();
			// Arguments map to Downt's telephone, skey "0" and role "0".
			downt=(ZhuCe.Downt) new Downt().execute(account,"0","0");
			
			break;
		case R.id.buttonzhuce:
			closeKeyBorad();
			Log.d("ZhuCe", "点击了 注册按钮");
			// Each failed check shows its own toast, so an empty password and an empty code give
			// two toasts.
			if (pass.equals("") || ya.equals("")|| account.length()!=11) {
				if(pass.equals(""))
					Toast.makeText(ZhuCe.this, "输入密码", Toast.LENGTH_SHORT).show();
				
				if(ya.equals(""))
					Toast.makeText(ZhuCe.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				
				if(account.length()!=11){
					Toast.makeText(ZhuCe.this, "您输入的手机号码不正确", Toast.LENGTH_SHORT).show();
				}
			} else {

				// The order must match doInBackground: phone, password, role "0", verification
				// code.
				downLoadTask = (ZhuCe.DownLoadTask) new DownLoadTask()
				.execute(account, pass, "0", ya);

			}

			break;

		case R.id.login_tv:// 返回登陆

			closeKeyBorad();

			finish();

			break;

		default:
			break;
		}

	}

	@Override
	protected void onStop() {

		// A task cancelled here gets onCancelled instead of onPostExecute, so it won't save
		// credentials or navigate after the screen stops.
		if (downLoadTask != null && downLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			downLoadTask.cancel(true);

		}
		if (downt != null && downt.getStatus() != AsyncTask.Status.FINISHED) {
			downt.cancel(true);

		}

		super.onStop();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes, then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}



	/**
	 * Registers through a GET whose values are each Uri-encoded, so characters like '&' or spaces
	 * stay inside their parameter.
	 */
	class DownLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String mima = params[1];
			String ren = params[2];
			String ma = params[3];

			String result = "";
			HttpClient mHttpClient = MyHttpClient.getHttpClient();

            HttpGet mHttpGet = new HttpGet("https://www.freight-app.example/webservice/MainService.asmx/"
                    + "LoginRegister?telephone=" + Uri.encode(name) + "&pwd=" + Uri.encode(mima)
                    + "&role=" + Uri.encode(ren) + "&key=" + Uri.encode(ma));
			try {
				Log.d("ZhuCe", "telephone:" + name + " -- role:" + ren);
				HttpResponse res = mHttpClient.execute(mHttpGet);
				HttpEntity hen = res.getEntity();
				result = EntityUtils.toString(hen);
				Log.d("ZhuCe", "resultPostExecute = " + result);
			} catch (ClientProtocolException e) {
				// Errors become text for the UI: timeouts give string resource arrc, other I/O
				// gives arr, and RejectedExecutionException leaves result as "".
				result = getResources().getString(R.string.arr);
			} catch (RejectedExecutionException e) {

				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				Log.d("ConnectTimeoutException", "连接超时");
				result = getResources().getString(R.string.arrc);
			} catch (SocketTimeoutException e) {
				Log.d("ConnectTimeoutException", "请求超时");
				result = getResources().getString(R.string.arrc);
			}catch (IOException e) {
				result = getResources().getString(R.string.arr);
			}

			

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A body that isn't JSON, including the error strings set above, throws here and
				// the catch toasts that text as is.
				JSONObject json1 = new JSONObject(result);

				// Replaced only after a successful parse, so a missing "rt" or "skey" makes the
				// catch toast resource arra instead of the body.
				result = getResources().getString(R.string.arra);
				int rt = json1.getInt("rt");
				// rt 0 means success; any other value shows the server's rtmsg.
				if (rt == 0) {
					String skey = json1.getString("skey");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("skey", skey);
					editor.putString("account", account);
					editor.putString("et_password", pass);
					// commit() writes synchronously, so the values are stored before the next
					// activity is started.
					editor.commit();
					Intent intent = new Intent(ZhuCe.this,
							SjJiShouYeActivity.class);
					intent.putExtra("biao", "y");
					startActivity(intent);
					// Applies the platform slide animations to this switch.
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
					finish();

				} else {

					Toast.makeText(ZhuCe.this, json1.getString("rtmsg"),
							Toast.LENGTH_LONG).show();
				}

			} catch (JSONException e) {
				Toast.makeText(ZhuCe.this, result, Toast.LENGTH_SHORT).show();

			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Requests a verification code by POSTing form fields built by logic.yanzhengma to the NewKey
	 * service.
	 */
	class Downt extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String skey = params[1];
			String role = params[2];

			String result = null;
			List<NameValuePair> paramList = logic.yanzhengma(telephone, skey,
					role);
			HttpClient httpClient = MyHttpClient
					.getHttpClient();
			HttpPost httpRequest = new HttpPost("https://www.freight-app.example/"
					+ "webservice/keyservice.asmx/NewKey");
			try {
				// The UTF-8 form encoding is the only source of UnsupportedEncodingException,
				// handled by the outer catch with a fixed message.
				httpRequest.setEntity(new UrlEncodedFormEntity(paramList,
						"UTF-8"));
				try {
					HttpResponse reponse = httpClient.execute(httpRequest);
					HttpEntity hen = reponse.getEntity();
					result = EntityUtils.toString(hen);
				} catch (ClientProtocolException e) {
					result = getResources().getString(R.string.arr);
				} catch (RejectedExecutionException e) {

					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					result = getResources().getString(R.string.arrc);
				} catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					result = getResources().getString(R.string.arrc);
				}catch (IOException e) {
					result = getResources().getString(R.string.arr);
				}

			} catch (UnsupportedEncodingException e) {
				result = "编码错误";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			try {

				JSONObject json = new JSONObject(result);
				// Like DownLoadTask: after a good parse the text becomes resource arr, which is
				// what the log line and a later JSONException toast show.
				result = getResources().getString(R.string.arr);

				Log.d("ZhuCe", "result = " + result);

				// The countdown keeps the button disabled whichever toast is shown.
				if (json.getInt("rt") == 0) {
					
					Toast.makeText(ZhuCe.this, "请收验证码", Toast.LENGTH_SHORT).show();
					
				} else {

					Toast.makeText(ZhuCe.this, "请求验证码失败",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {

				Toast.makeText(ZhuCe.this, result, Toast.LENGTH_SHORT).show();

			}

		}
	}

	/**
	 * Uses the decor view's token, so the keyboard is hidden whichever field has focus.
	 */
	private void closeKeyBorad() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View view = getWindow().getDecorView();
		if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * POSTs fields from logic.chaxunsiji to the IsExist service and acts on whether the number is
	 * already registered.
	 */
	class MyDowetxt extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String skey = params[1];
			String sijiphone = params[2];

			String result = null;

			List<NameValuePair> paramList = logic.chaxunsiji(telephone, skey,
					sijiphone);
			HttpClient httpClient = MyHttpClient.getHttpClient();
			HttpPost httpRequest = new HttpPost("https://www.freight-app.example/webservice/orderservice.asmx/"
					+ "IsExist");
			try {
				// Preset so that an encoding failure, caught silently below, still returns this
				// message.
				result = "编码错误";
				httpRequest.setEntity(new UrlEncodedFormEntity(paramList,
						"UTF-8"));
				try {
					HttpResponse reponse = httpClient.execute(httpRequest);
					HttpEntity hen = reponse.getEntity();
					result = EntityUtils.toString(hen);
				} catch (ClientProtocolException e) {
					result = getResources().getString(R.string.arr);
				} catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					result = getResources().getString(R.string.arrc);
				} catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					result = getResources().getString(R.string.arrc);
				}catch (IOException e) {
					result = getResources().getString(R.string.arr);
				}
			} catch (UnsupportedEncodingException e) {
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {

				JSONObject json = new JSONObject(result);
				result = getResources().getString(R.string.arr);
				// rt 0 means the number exists, so the button is re-enabled; rt -1 starts the
				// countdown and a Downt request; other rt values change nothing.
				if (json.getInt("rt") == 0) {
					shengqi.setEnabled(true);
					Toast.makeText(ZhuCe.this, "该号码已存在,如忘记密码,请到登陆界面点击找回密码!",
							Toast.LENGTH_SHORT).show();
				} else if (json.getInt("rt") == -1) {

					myCoun.start();
					downt = (Downt) new Downt().execute(
							account, "0", "0");

				}

			} catch (JSONException e) {
				// On unparseable output the button is re-enabled so the user can try again.
				shengqi.setEnabled(true);
				Toast.makeText(ZhuCe.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Runs on the thread that started it and rewrites the code button's label each tick until it
	 * finishes.
	 */
	public class MyCoun extends CountDownTimer {
		public MyCoun(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			shengqi.setEnabled(true);
			shengqi.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the remainder: 59400 ms left shows "(59)".
			shengqi.setText("获取验证码("
					+ millisUntilFinished / 1000 + ")");
		}

	}
}
