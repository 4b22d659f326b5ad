/*
 * Runs the driver login screen. It pre-fills the stored account, checks the network, that both
 * fields are filled and the phone format, then starts Download. Download probes the service
 * endpoint and, on HTTP 200, starts DownLoadTask. DownLoadTask sends the Login GET and reads the
 * JSON reply. On success it stores skey and account in DataUtil and opens SjJiShouYeActivity. The
 * phoneNum and password fields are shared: onClick writes them and Download.onPostExecute reads
 * them when it chains to the login request.
 */
package com.example.zaitusiji.caozuo;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.toosl.WangLu;
import com.example.zaitusiji.utils.StringUtils;
import com.example.zaitusiji.view.ClearEditText;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class DengLu extends BaseActivity implements View.OnClickListener {

	ClearEditText et_accounts;
	ClearEditText et_password;
	Button login;
	TextView register;
	private LinearLayout backTv; // 返回

	DataUtil dataUtil;
	WangLu wangLu;
	Logic logic;
	IntentFilter filter;

	/**
	 * Set from the stored account in init, then overwritten with the trimmed input on each login
	 * tap.
	 */
	String phoneNum; // 手机号码
	String password; // 密码
	TextView chongzhi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginc2);
		// 注册
		PushManager.getInstance().initialize(this.getApplicationContext());
		init();
		// Only warns; the screen stays usable, and the same check is repeated on every login tap.
		if (!WangLu.isNetworkConnected()) {
			Toast.makeText(DengLu.this, "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void init() {
		dataUtil = new DataUtil(this);
		wangLu = new WangLu(this);
		logic = new Logic(this);
		// Pre-fills the account box with the last stored account, which DownLoadTask saves after a
		// successful login.
		phoneNum = dataUtil.getAccount();
		
		et_accounts = (ClearEditText) findViewById(R.id.accounts);
		et_password = (ClearEditText) findViewById(R.id.password);
		login = (Button) findViewById(R.id.login);
		register = (TextView) findViewById(R.id.register);
		chongzhi=  (TextView) findViewById(R.id.chongzhi);
		backTv = (LinearLayout) findViewById(R.id.backTv);
		et_accounts.setText(phoneNum);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		backTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTv:
			finish();
			break;
		case R.id.login:
			// The keyboard is hidden on every login tap, even when validation then fails.
			closeKeyBorad();
			phoneNum = et_accounts.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if (!WangLu.isNetworkConnected()) {
				Toast.makeText(DengLu.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			} else {
				// Checks run in order: network, non-empty fields, then phone format. For example,
				// a filled password with account "abc" gets the format toast.
				if (!TextUtils.isEmpty(phoneNum)&& !TextUtils.isEmpty(password)) {
					if (StringUtils.isPhoneNumber(phoneNum)) {
						// No login is sent here; Download first checks that the server answers,
						// then chains to DownLoadTask.
						new Download().execute();
					} else {
						Toast.makeText(DengLu.this, "手机号码格式不正确",Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(DengLu.this, "请输入账号和密码",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.register:
			Intent intent = new Intent(this, ZhuCe.class);
			startActivity(intent);
			break;
		case R.id.chongzhi://跳转到重置页面
			Intent chongzhiIntent = new Intent(DengLu.this,WangJiActivity.class);
			startActivity(chongzhiIntent);
			break;

		default:
			break;
		}
	}

	@Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics agent can measure time spent on
        // this screen.
        MobclickAgent.onResume(this);          //统计时长
    }
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	/**
	 * 关闭键盘
	 */
	private void closeKeyBorad() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (getWindow().getDecorView() != null) {// 窗口视图存在时才关闭
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
			.getWindowToken(), 0);
		}
	}

	/* **************************************************************下载数据************************************************************************************ */
	/**
	 * 检测服务器连接，成功后发起登录
	 * 
	 */
	public class Download extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			return connect();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the login button is re-enabled and its label restored, so the user can
			// retry.
			if (!result) {
				login.setEnabled(true);
				login.setText("   登   录   ");
				Toast.makeText(DengLu.this, "服务器忙，请稍后重试",
				Toast.LENGTH_LONG).show();
			} else {
				Log.i("DengLu", "成功连接服务器");
				// Reads phoneNum and password as they stand when the probe finishes.
				new DownLoadTask().execute(phoneNum, password);
			}
			super.onPostExecute(result);
		}
	
		/**
		 * Returns true only for response code 200. Any other code, or any IOException, gives
		 * false, and so does a connect that exceeds 5000 ms.
		 */
		private boolean connect() {
			URL url;
			HttpURLConnection conn = null;
			boolean boo = false;
			try {
				url = new URL("https://www.freight-app.example/webservice/ZaiTuService.asmx");
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				if (conn.getResponseCode() == 200) {
					boo = true;
				} else {
					boo = false;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			
			} catch (IOException e) {
				e.printStackTrace();
			
			} finally {
				conn.disconnect();
			}
			return boo;
		}
	}

	/**
	 * 登录请求
	 * 
	 */
	public class DownLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			// A null or empty result covers a non-200 status and any exception in doInBackground.
			if (result != null && !"".equals(result)) {
				try {
					Log.i("DengLu", "返回的数据为:" + result);
					register.setVisibility(View.VISIBLE);
					JSONObject fir = new JSONObject(result);
					
					result = getResources().getString(R.string.arra);
					// The button is reset only after the reply parses as JSON.
					login.setEnabled(true);
					login.setText(" 登   录   ");
					// rt 0 means success. rt -1 shows the server's rtmsg text. Any other rt value
					// shows nothing beyond the button reset.
					if (fir.getInt("rt") == 0) {
						String skey = fir.getString("skey");
						dataUtil.putString("skey", skey);
						dataUtil.putString("account", phoneNum);
						Intent intent = new Intent(DengLu.this, SjJiShouYeActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP plus finish() keeps the login screen off the
						// back stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else if (fir.getInt("rt") == -1) {
						Toast.makeText(DengLu.this, fir.getString("rtmsg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(DengLu.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
					}
			} else {
				Toast.makeText(DengLu.this, R.string.load_data_pass,
				Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... params) {
			// Expects exactly two params in order, phone number then password, as passed by
			// Download.onPostExecute.
			String name = params[0];
			String mima = params[1];
			Log.i("DengLu", "手机号码:" + name);
			HttpEntity httpEntity = null;
			String result = "";
			HttpClient client = MyHttpClient.getHttpClient();
			// Both values are URI-encoded so characters such as '&' cannot split the query. The
			// category=2 value is fixed.
			HttpGet get = new HttpGet("https://www.freight-app.example/webservice/ZaiTuService.asmx/Login?user="+ Uri.encode(name) + "&pwd=" + Uri.encode(mima)+ "&category=2");
			try {
				HttpResponse httpResponse = client.execute(get);
				// A non-200 status leaves result as "", which onPostExecute treats as a failed
				// load.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					httpEntity = httpResponse.getEntity();
					result = EntityUtils.toString(httpEntity);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e2) {
				// 连接超时异常
				e2.printStackTrace();
				Log.d("ConnectTimeoutException", "连接超时");
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.d("ConnectTimeoutException", "请求超时");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
