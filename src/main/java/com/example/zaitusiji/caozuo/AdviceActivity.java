/*
 * Feedback screen that posts the user's trimmed text to the AddOpinion web service. onCreate reads
 * the account and skey from DataUtil once, and the confirm button then checks the text and starts
 * an AddOpinionTask with those three values. The task shows a small progress dialog, sends a UTF-8
 * form post in the background and reads the JSON reply on the UI thread. A reply whose rt is "0"
 * thanks the user and closes the screen, and any other reply is reported through a toast or
 * DialogUtil.
 */
package com.example.zaitusiji.caozuo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类描述：意见反馈
 *
 */
public class AdviceActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout backTv;
	private TextView okTv;
	private EditText adviceEt;

	/**
	 * Read once in onCreate and passed to every AddOpinionTask as its first two parameters.
	 */
	private String account;
	private String skey;
	private Logic logic ;
	private DataUtil dataUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		// Both helpers get the application context, so they do not hold a reference to this
		// activity.
		logic = new Logic(getApplicationContext());
		dataUtil = new DataUtil(getApplicationContext());
		account = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		init();
		initListener();
	}

	private void init() {
		backTv = (LinearLayout) findViewById(R.id.backTv);
		adviceEt = (EditText) findViewById(R.id.adviceEt);
		okTv = (TextView) findViewById(R.id.okTv);
	}

	private void initListener() {
		backTv.setOnClickListener(this);
		okTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTv:
			finish();
			break;
		/**
		 * 完成
		 */
		case R.id.okTv:
			// 封装数据
			closeKeyBoard();
			String advice = adviceEt.getText().toString().trim();
			if (!"".equals(advice) && advice!=null) {
				// Text of 500 characters or more is refused, so 499 characters is the longest text
				// that is sent.
				if (advice.length() >= 500) {
					Toast.makeText(AdviceActivity.this, "意见反馈不能超过500字哦", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The parameter order must match doInBackground, which reads index 0 as the
					// phone, 1 as the key and 2 as the text.
					new AddOpinionTask().execute(account,skey,advice);	
				}
			} else {
				Toast.makeText(AdviceActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭键盘
	 */
	private void closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token is used, so the keyboard hides whichever field holds
		// focus.
		View view = getWindow().getDecorView();
		if (view != null) {
			boolean isOpen = imm.isActive();
			if (isOpen) {
				imm.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	
	/**
	 * Runs one feedback submission: onPreExecute shows the spinner, doInBackground returns the raw
	 * response body, and onPostExecute dismisses the spinner and reads the JSON.
	 */
	class AddOpinionTask extends AsyncTask<String, String , String>{
		
		String advice;
		private AlertDialog builder;
		@Override
		protected void onPreExecute() {
			if (builder==null) {
				View progressview = LayoutInflater.from(AdviceActivity.this).inflate(R.layout.progress_circle, null);
				builder = new AlertDialog.Builder(AdviceActivity.this).create();
				builder.show();
				WindowManager.LayoutParams params = builder.getWindow().getAttributes();
				// The dialog window is sized to 200 by 200 pixels after show(), and only then is
				// its content replaced with the progress layout.
				params.width = 200;
				params.height = 200;
				builder.getWindow().setAttributes(params);
				builder.getWindow().setContentView(progressview);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String ske = params[1];
			advice = params[2];
			// The result stays empty if encoding or the request throws, and onPostExecute treats
			// an empty string as a load failure.
			String result = "";
			List<NameValuePair> pair = logic.addOpin(telephone,ske,advice);
			// 把集合变成entity
			HttpClient client = MyHttpClient.getHttpClient();
			HttpPost post = new HttpPost("https://www.freight-app.example/webservice/ZaiTuService.asmx/AddOpinion");
			try {
				// Form-encoding as UTF-8 keeps Chinese feedback text intact in the request body.
				HttpEntity en = new UrlEncodedFormEntity(pair, "UTF-8");
				post.setEntity(en);
				try {
					HttpResponse response = client.execute(post);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			// The spinner is dismissed before any parsing, so it closes on success, failure and
			// unparseable replies alike.
			if (builder!=null) {
				builder.dismiss();
				builder = null;
			}
			if (!"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when "rt" or "rtmsg" is absent, and that case
					// is only logged, with no toast.
					String rt = jsonObject.getString("rt");
					String msg = jsonObject.getString("rtmsg");
					if ("0".equals(rt)) {
						Toast.makeText(AdviceActivity.this, "如获至宝，非常感谢您的反馈！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// A message that starts with the permission-error text opens the
						// DialogUtil dialog instead of a toast.
						if (msg.startsWith("权限错误")) {
							DialogUtil.showDialog(AdviceActivity.this);
						}else{
							Toast.makeText(AdviceActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(AdviceActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
