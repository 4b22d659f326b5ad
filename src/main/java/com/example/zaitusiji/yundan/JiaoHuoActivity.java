/*
 * Runs the delivery step for one order: it shows the order code, goods name and vehicle name taken
 * from the launching Intent, lets the driver request a verification code, and then submits the
 * code the driver types in to finish the order. The send button starts Downt, which posts account,
 * skey, role "3" and the order code to the key service, and it disables the button for a 60-second
 * countdown driven by MyCoun. The finish button starts DownLo with the typed code. On a zero "rt"
 * reply, DownLo broadcasts a close-GPS action and opens ShangChuanZhaoPianActivity with the order
 * code. Each task shows a small progress dialog, and onDestroy cancels either task if it is still
 * running.
 */
package com.example.zaitusiji.yundan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoHuoActivity extends BaseActivity implements OnClickListener {
	EditText yan;
	Downt downt;
	Button fasong;
	Button jieshuyundan;
	String skey;
	String account;
	Logic logic;
	/**
	 * A single timer instance is shared by every code request; it runs for 60 seconds and ticks
	 * once a second.
	 */
	MyCoun myCoun = new MyCoun(60000, 1000);
	private LinearLayout backTv;
	private String ordercode;
	private String orderCarName, orderGoodsName;
	private TextView order_name_tv;
	private TextView siji_name_tv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.jiaohuo);

		Intent intent = getIntent();
		// These extras can be absent, in which case the fields are null and the labels set in init
		// show the text "null".
		ordercode = intent.getStringExtra("ordercode");
		orderCarName = intent.getStringExtra("orderCarName");
		orderGoodsName = intent.getStringExtra("goodsName");

		init();

		fasong.setOnClickListener(this);
		jieshuyundan.setOnClickListener(this);
		backTv.setOnClickListener(this);
	}

	private void init() {

		// Account and skey are read once here and then passed as the first two parameters of both
		// background tasks.
		DataUtil dataUtil = new DataUtil(getApplicationContext());
		account = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		logic = new Logic(this);
		yan = (EditText) findViewById(R.id.key);
		fasong = (Button) findViewById(R.id.bufasong);
		jieshuyundan = (Button) findViewById(R.id.bujieshuyundan);
		backTv = (LinearLayout) findViewById(R.id.backTv);
		siji_name_tv = (TextView) findViewById(R.id.siji_name_tv);
		order_name_tv = (TextView) findViewById(R.id.order_name_tv);

		siji_name_tv.setText(orderCarName);
		// The label joins the order code with the goods name in brackets, so code "A1" and goods
		// "Coal" display as "A1(Coal)".
		order_name_tv.setText(ordercode + "(" + orderGoodsName + ")");
	}

	@Override
	public void onClick(View clickedView) {

		switch (clickedView.getId()) {
		case R.id.backTv:
			finish();
			break;
		case R.id.bufasong:
			closeKeyBoard();

			// The button is disabled before the request is sent, and only MyCoun.onFinish enables
			// it again, even if the request fails.
			fasong.setEnabled(false);
			myCoun.start();

			// The parameter order must match Downt.doInBackground: account as telephone, then
			// skey, role "3" and the order code.
			downt = (Downt) new Downt().execute(account, skey, "3", ordercode);
			break;

		case R.id.bujieshuyundan:
			closeKeyBoard();

			// After trimming, an input of only spaces counts as empty, so the code shows a toast
			// and sends no request.
			String ya = yan.getText().toString().trim();
			if (ya.equals("")) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// The parameter order must match DownLo.doInBackground: account, skey, the typed
				// code, then the order code.
				downLo = (DownLo) new DownLo().execute(account, skey, ya,
						ordercode);
			}
			break;
		}

	}

	/**
	 * Rewrites the send button's label each second with the remaining seconds, and restores the
	 * plain label and enabled state when the time runs out.
	 */
	public class MyCoun extends CountDownTimer {
		public MyCoun(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		public void onFinish() {
			fasong.setEnabled(true);
			fasong.setText("获取验证码");
		}

		public void onTick(long millisUntilFinished) {

			// Integer division truncates the time, so 59400 ms left shows as "(59)".
			fasong.setText("获取验证码" + "(" + millisUntilFinished / 1000 + ")");
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * Requests a verification code for the order and reports the server reply through toasts or a
	 * permission dialog.
	 */
	class Downt extends AsyncTask<String, Integer, String> {
		private AlertDialog builder;

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String skey = params[1];
			String role = params[2];
			String ordercode = params[3];
			// If any exception is caught below, result stays null, and onPostExecute reports that
			// as a load failure.
			String result = null;
			List<NameValuePair> list = logic.yanzhengma(telephone, skey, role,
					ordercode);

			HttpClient client = MyHttpClient.getHttpClient();
			HttpPost post = new HttpPost("https://www.freight-service.example/webservice/keyservice.asmx/NewKey");
			try {
				post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				try {
					HttpResponse response = client.execute(post);

					HttpEntity entity = response.getEntity();
					// Unlike DownLo, this reads the response body whatever the HTTP status is.
					result = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException cte) {
					Log.d("ConnectTimeoutException", "连接超时");
					cte.printStackTrace();
				} catch (SocketTimeoutException ste) {
					Log.d("ConnectTimeoutException", "请求超时");
					ste.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (builder == null) {
				LayoutInflater inflater = LayoutInflater
						.from(JiaoHuoActivity.this);
				View v = inflater.inflate(R.layout.progress_circle, null);
				builder = new AlertDialog.Builder(JiaoHuoActivity.this)
						.create();

				builder.show();
				WindowManager.LayoutParams params = builder.getWindow()
						.getAttributes();
				// The dialog is shown first and then resized to a fixed 200 by 200 window, with
				// the progress layout set as its content.
				params.width = 200;
				params.height = 200;
				builder.getWindow().setAttributes(params);
				builder.getWindow().setContentView(v);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (builder != null) {
				builder.dismiss();
				builder = null;
			}
			// A null or empty reply falls through to the generic load-failure toast.
			if (!"".equals(result) && result != null) {
				try {
					JSONObject fir = new JSONObject(result);
					String msg = fir.getString("rtmsg");
					// An "rt" value of 0 means the code was sent, so the finish button is enabled.
					if (fir.getInt("rt") == 0) {
						jieshuyundan.setEnabled(true);
						Toast.makeText(JiaoHuoActivity.this, "请收获人查看验证码",
								Toast.LENGTH_SHORT).show();
					} else if (msg.startsWith("权限错误")) {
						DialogUtil.showDialog(JiaoHuoActivity.this);
					} else {
						Toast.makeText(JiaoHuoActivity.this,
								R.string.load_data_pass, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					// A body that is not JSON, or JSON without the "rtmsg" or "rt" keys, is shown
					// raw as a toast.
					Toast.makeText(JiaoHuoActivity.this, result,
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(JiaoHuoActivity.this, R.string.load_data_pass,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	protected void onDestroy() {
		// cancel(true) interrupts the worker thread, and a cancelled AsyncTask skips
		// onPostExecute.
		if (downLo != null
				&& downLo.getStatus() != AsyncTask.Status.FINISHED) {
			downLo.cancel(true);
		}
		if (downt != null
				&& downt.getStatus() != AsyncTask.Status.FINISHED) {
			downt.cancel(true);
		}
		super.onDestroy();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// The back key finishes the activity and still passes the event to the superclass.
	if (keyCode == KeyEvent.KEYCODE_BACK) finish();
			return super.onKeyDown(keyCode, event);
		

	}

	private void closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard through the decor view's window token before either request
		// starts.
		View view = getWindow().getDecorView();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Holds the most recent finish task so that onDestroy can cancel it.
	 */
	DownLo downLo;

	/**
	 * Submits the receiver's code to complete the order, then moves on to the photo upload screen
	 * when it succeeds.
	 */
	public class DownLo extends AsyncTask<String, String, String> {
		private AlertDialog builder;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (builder == null) {
				LayoutInflater inflater = LayoutInflater
						.from(JiaoHuoActivity.this);
				View v = inflater.inflate(R.layout.progress_circle, null);
				builder = new AlertDialog.Builder(JiaoHuoActivity.this)
						.create();

				builder.show();
				WindowManager.LayoutParams params = builder.getWindow()
						.getAttributes();
				params.width = 200;
				params.height = 200;
				builder.getWindow().setAttributes(params);
				builder.getWindow().setContentView(v);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String skey = params[1];
			String key = params[2];
			String ordercod = params[3];
			String result = null;
			List<NameValuePair> list = logic.wancheng(telephone, skey, key,
					ordercod);

			HttpClient client = MyHttpClient.getHttpClient();
			HttpPost post = new HttpPost("https://www.freight-service.example/webservice/orderservice.asmx/GoodsComplete");
			try {
				post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				try {
					HttpResponse response = client.execute(post);
					// Only an HTTP 200 response is read; any other status leaves result null.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						result = EntityUtils.toString(entity);
					}

				} catch (ClientProtocolException e) {

				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException cte) {
					Log.d("ConnectTimeoutException", "连接超时");

				} catch (SocketTimeoutException ste) {
					Log.d("ConnectTimeoutException", "请求超时");

				} catch (IOException e) {

				}
			} catch (UnsupportedEncodingException e1) {

			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (builder != null) {
				builder.dismiss();
				builder = null;
			}
			if (result != null && !"".equals(result)) {
				JSONObject fir;
				try {
					fir = new JSONObject(result);
					String msg = fir.getString("rtmsg");
					// result is replaced here, so a JSONException from getInt shows "服务器错误", while
					// a parse failure above this line shows the raw body.
					result = "服务器错误";
					if (fir.getInt("rt") == 0) {
						
						
						Intent intent1 = new Intent();
				    	// An implicit broadcast with this action is sent before the UI changes.
				    	intent1.setAction("com.zaitu.CloseGPSBroadcastReceiver");
				    	JiaoHuoActivity.this.sendBroadcast(intent1);
				    	
						
						// On success the button is locked with a finished label, so the same order
						// cannot be submitted twice from this screen.
						jieshuyundan.setText("已结束运单");
						jieshuyundan.setEnabled(false);

						// The order code is sent as a one-item ArrayList under "list", which
						// ShangChuanZhaoPianActivity.init turns into one row.
						Intent intent = new Intent(JiaoHuoActivity.this,
								ShangChuanZhaoPianActivity.class);
						List<String> list = new ArrayList<String>();
						list.add(ordercode);
						intent.putStringArrayListExtra("list",
								(ArrayList<String>) list);
						startActivity(intent);

					} else if (msg.startsWith("权限错误")) {
						DialogUtil.showDialog(JiaoHuoActivity.this);
					} else {

						// On a server-side failure the button is enabled again so the driver can
						// retry with another code.
						jieshuyundan.setText("结束失败");
						jieshuyundan.setEnabled(true);

						Toast.makeText(JiaoHuoActivity.this,
								fir.getString("rtmsg"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					jieshuyundan.setText("结束失败");
					jieshuyundan.setEnabled(true);
					Toast.makeText(JiaoHuoActivity.this, result,
							Toast.LENGTH_SHORT).show();
				}

			} else {

				// On a null or empty reply only a toast is shown, and the button's text and state
				// stay as they were.
				Toast.makeText(JiaoHuoActivity.this, R.string.load_data_pass,
						Toast.LENGTH_SHORT).show();
			}

		}

	}
}
