/*
 * Forgotten-password screen that runs three chained requests against one host. Tapping huoqu with
 * an 11-character account starts MyDowetxt, which posts to IsExist. When that returns rt 0, the
 * button is disabled, the 60-second MyCoun starts, and Downt posts to NewKey to request a code.
 * Downt's rt 0 enables the confirm button. That button runs DownLoadTask, a GET to FindPassword
 * with the phone and code, and rt 0 closes the screen. The field name is shared by all three
 * steps. onStop cancels any unfinished Downt or DownLoadTask, and onDestroy cancels the timer.
 */
package com.example.zaitusiji.caozuo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import java.net.URLEncoder;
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
 * 忘记密码
 */
public class WangJiActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout backTv;
	Button huoqu,quering;
	Logic logic;
	String  name="";
	ClearEditText zhanghao;
	ClearEditText yanzhenma;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangji2);
		init();
		backTv.setOnClickListener(this);
		huoqu.setOnClickListener(this);
		quering.setOnClickListener(this);
	}
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private void init() {
		logic=new Logic(this);
		zhanghao=(ClearEditText)findViewById(R.id.zhanghao);
		backTv=(LinearLayout)findViewById(R.id.backTv);
		yanzhenma=(ClearEditText)findViewById(R.id.yanzhenma);
		huoqu=(Button)findViewById(R.id.huoqu);
		quering=(Button)findViewById(R.id.queding);
		// Confirm stays disabled until Downt gets rt 0, so a code cannot be submitted before one
		// was requested.
		quering.setEnabled(false);
		name=zhanghao.getText().toString().trim();
	}
	/**
	 * Built with the activity but started only after IsExist succeeds. Counts 60000 ms in 1000 ms
	 * ticks, relabelling huoqu each second and re-enabling it at the end.
	 */
	MyCoun myCoun=new MyCoun(60000, 1000);
	
	@Override
	public void onClick(View v) {
		// Re-read on every click, so the tasks use the text as it is now. Downt later reads name
		// again when MyDowetxt finishes.
		name=zhanghao.getText().toString().trim();
		switch (v.getId()) {
		case R.id.backTv:
			finish();
			break;
		case R.id.huoqu:
			
			// Only the length is checked. A 10-character entry is rejected, and any 11 characters
			// pass.
			if(name.length()!=11){
				Toast.makeText(this, "您输入的手机号码不正确，请重新输入", Toast.LENGTH_SHORT).show();
			}else{
				// Arguments are telephone "", skey "" and sijiphone = the entered account, in that
				// order as doInBackground reads them.
				new MyDowetxt().execute("","",name);
			}
			break;
		case R.id.queding:
			String yan=yanzhenma.getText().toString().trim();
			if(yan.equals("")){
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// Disabled to block a second submit while the request runs. DownLoadTask
				// re-enables it on every failure path.
				quering.setEnabled(false);
			// Arguments are path, phone, code and a query fragment. The URL becomes host + path +
			// "?telephone=" + encoded phone + "&key=" + encoded code.
			downLoadTask=(DownLoadTask) new DownLoadTask().execute("/webservice/ZaiTuService.asmx/FindPassword",name,yan,"&key=");
			}
			break;
		default:
			break;
		}
	}
	class  MyDowetxt extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String skey=params[1];
			String sijiphone=params[2];
			// Network and encoding failures replace the body with a message string. onPostExecute
			// then fails to parse it as JSON and shows it as a toast.
			String result=null;
			List<NameValuePair> list=logic.chaxunsiji(telephone, skey, sijiphone);
			HttpClient client=MyHttpClient.getHttpClient();
			HttpPost post =new HttpPost("https://www.freight-app.example/webservice/orderservice.asmx/IsExist");
			try {
				post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				try {
					HttpResponse response=client.execute(post);
					HttpEntity entity=response.getEntity();
					result=EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					result=getResources().getString(R.string.arr);
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					result=getResources().getString(R.string.arrc);
				}catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					result=getResources().getString(R.string.arrc);
				} catch (IOException e) {
					result=getResources().getString(R.string.arr);
				}
			} catch (UnsupportedEncodingException e1) {
				result="编码错误";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject fir=new JSONObject(result);
				// Runs only after the parse succeeded, so a parse failure still toasts the
				// original text. This string is shown only when "rt" is missing from valid JSON.
				result=getResources().getString(R.string.arr);
				if(fir.getInt("rt")==0){
					huoqu.setEnabled(false);
					myCoun.start();
			// Arguments are telephone, skey "1" and role "1", in that order as Downt reads them.
			downt=(Downt) new Downt().execute(name,"1","1");
				}else if(fir.getInt("rt")==-1){
					
					// Only rt 0 and rt -1 are handled. Any other rt shows nothing and leaves huoqu
					// enabled.
					Toast.makeText(WangJiActivity.this, "您輸入的号码不存在,请到登陆界面点击注冊!", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(WangJiActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
	Downt downt;
	class Downt extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String skey=params[1];
			String role=params[2];
			String result=null;
			List<NameValuePair> list=logic.yanzhengma(telephone, skey, role);
			HttpClient client=MyHttpClient.getHttpClient();
			HttpPost post =new HttpPost("https://www.freight-app.example/webservice/keyservice.asmx/NewKey");
			try {
				post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				try {
					HttpResponse response=client.execute(post);
					HttpEntity entity=response.getEntity();
					result=EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					result=getResources().getString(R.string.arr);
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					result=getResources().getString(R.string.arrc);
				}catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					result=getResources().getString(R.string.arrc);
				} catch (IOException e) {
					result=getResources().getString(R.string.arr);
				}
			} catch (UnsupportedEncodingException e1) {
				result="编码错误";
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject fir=new JSONObject(result);
				result=getResources().getString(R.string.arr);
				if(fir.getInt("rt")==0){
					quering.setEnabled(true);
					Toast.makeText(WangJiActivity.this, "请查看验证码", Toast.LENGTH_SHORT).show();
				}else{
					// Any nonzero rt lands here. huoqu stays disabled until MyCoun's onFinish.
					Toast.makeText(WangJiActivity.this, "请求验证码失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				Toast.makeText(WangJiActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	DownLoadTask downLoadTask;
	public class DownLoadTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String name= params[1];
			String yan=params[2];
			String pan=params[0];
			String zhi=params[3];
			String  result = "";
			HttpClient client=MyHttpClient.getHttpClient();
			HttpGet get;
			try {
				get =new HttpGet("https://www.freight-app.example"+pan+"?telephone="+URLEncoder.encode(name, "UTF-8")+zhi+URLEncoder.encode(yan, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				return "编码错误";
			}
			try {
				HttpResponse response=client.execute(get);
				HttpEntity entity =response.getEntity();
				result=EntityUtils.toString(entity);
			} catch (ClientProtocolException e) {
				result=getResources().getString(R.string.arr);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				Log.d("ConnectTimeoutException", "连接超时");
				result=getResources().getString(R.string.arrc);
			}catch (SocketTimeoutException e) {
				Log.d("ConnectTimeoutException", "请求超时");
				result=getResources().getString(R.string.arrc);
			} catch (IOException e) {
				result=getResources().getString(R.string.arr);
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject fir=new JSONObject(result);
				// As in MyDowetxt, this message is shown only when the reply parses but lacks
				// "rt".
				result=getResources().getString(R.string.arr);
				if(fir.getInt("rt")==0){
					Toast.makeText(WangJiActivity.this, "密码已用短信方式发生到手机，请查看", Toast.LENGTH_LONG).show();
					finish();
				}else{
					quering.setEnabled(true);
					// Shows the server's own rtmsg. If rtmsg is missing, the catch below shows the
					// generic message.
					Toast.makeText(WangJiActivity.this, fir.getString("rtmsg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				quering.setEnabled(true);
				Toast.makeText(WangJiActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onStop() {
		// Only unfinished tasks are cancelled. MyDowetxt is not held in a field, and the timer
		// keeps running until onDestroy.
		if(downt!=null&&downt.getStatus() != AsyncTask.Status.FINISHED)
		downt.cancel(true);
		if(downLoadTask!=null&&downLoadTask.getStatus() != AsyncTask.Status.FINISHED)
		downLoadTask.cancel(true);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		myCoun.cancel();
		super.onDestroy();
	}
	/**
	 * finish() is called first, and the key is still passed on to the superclass handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	public class MyCoun extends CountDownTimer{

		public MyCoun(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			huoqu.setEnabled(true);
			huoqu.setText("获取验证码");
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, so 42500 ms left displays "获取验证码(42)".
			huoqu.setText("获取验证码("+millisUntilFinished/1000+")");
		}
		
	}
}
