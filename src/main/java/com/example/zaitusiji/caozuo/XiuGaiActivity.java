/*
 * Lets a signed-in user change their password. Tapping the update control checks the three fields,
 * disables the control and starts a DownLoadTask, which sends the account, old password and new
 * password to a web service in the background. While the task runs, a small progress dialog is
 * shown, and the reply is parsed as JSON with "rt" and "rtmsg" fields. On success the saved
 * password is cleared and the login screen opens; other replies show a message or a dialog and
 * re-enable the control. Leaving the screen cancels an unfinished task from onStop.
 */
package com.example.zaitusiji.caozuo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.toosl.SysApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.RejectedExecutionException;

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
 * 修改密码
 */
public class XiuGaiActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backTv;
	private EditText 	 oldPwd;
	private EditText	 newPwd;
	private EditText     oneAginPwd;
	private TextView 	 updateTv;
	/**
	 * Preferences holding saved login data, assigned only after a successful change.
	 */
	private SharedPreferences sp;
/**
 * The last started task, which onStop checks so that unfinished work can be cancelled.
 */
DownLoadTask downLoadTask;
	private DataUtil dataUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugai2);
		// DataUtil supplies the account that is sent with the request.
		dataUtil = new DataUtil(this);
		init();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session timing, paired with the MobclickAgent.onPause call in onPause.
		MobclickAgent.onResume(this);       
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init(){
		
		backTv = (LinearLayout)findViewById(R.id.backTv);
		oldPwd = (EditText)findViewById(R.id.oldPwd);
		newPwd = (EditText)findViewById(R.id.newPwd);
		oneAginPwd = (EditText)findViewById(R.id.oneAginPwd);
		updateTv = (TextView)findViewById(R.id.updateTv);
		
		backTv.setOnClickListener(this);
		updateTv.setOnClickListener(this);
		
	}
	@Override
	protected void onStop() {
		// Cancelling here means onCancelled runs instead of onPostExecute, so the dialog is
		// dismissed and the button re-enabled without handling a result after the screen has
		// stopped.
		if(downLoadTask!=null&&downLoadTask.getStatus()!=AsyncTask.Status.FINISHED){
			downLoadTask.cancel(true);
		}
		
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backTv:
			closeKeyBorad();
			finish();
			break;
		case R.id.updateTv:
			closeKeyBorad();
			if(checkData()){
				// Disabled so that a second request can't start while one is in flight;
				// onCancelled and onPostExecute turn it back on.
				updateTv.setEnabled(false);
				 // Spaces are stripped with the same replaceAll used in checkData, so the values
				 // sent are the ones that were validated; for example "ab 12" becomes "ab12".
				 downLoadTask = (DownLoadTask) new DownLoadTask()
						.execute(dataUtil.getAccount(), oldPwd.getText().toString().replaceAll(" ", ""), newPwd.getText().toString().replaceAll(" ", ""));
			}
			break;
		}
	}
	
	/**
	 * Returns true only when all three fields are non-empty after spaces are removed and the two
	 * new entries are equal. Otherwise it shows one toast for the first check that fails, in the
	 * order old, new, repeat, mismatch.
	 */
	private boolean checkData(){
		boolean bool = false;
		String  oldStr = oldPwd.getText().toString().replaceAll(" ", "");
		String  newStr  = newPwd.getText().toString().replaceAll(" ", "");
		String  oneStr = oneAginPwd.getText().toString().replaceAll(" ", "");
		
		if(oldStr==null||"".equals(oldStr)){
			Toast.makeText(this, "请正确输入原始密码!", Toast.LENGTH_SHORT).show();
		}else if(newStr==null||"".equals(newStr)){
			Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT).show();
		}else if(oneStr==null||"".equals(oneStr)){
			Toast.makeText(this, "请再次输入新密码!", Toast.LENGTH_SHORT).show();
		}else if(!oneStr.equals(newStr)){
			Toast.makeText(this, "两次输入新密码不相等!", Toast.LENGTH_SHORT).show();
		}else{
			bool = true;
		}
		return bool;
	}
	
	/**
	 * Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
	 */
	private void closeKeyBorad(){
		InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		View view = getWindow().getDecorView();
		if(view!=null){
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	public class DownLoadTask extends AsyncTask<String, Void, String>{
/**
 * The progress dialog, or null when none is showing, so that onPreExecute creates at most one.
 */
private AlertDialog builder;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(builder==null){
				LayoutInflater inflater = LayoutInflater.from(XiuGaiActivity.this);
				View progressView = inflater.inflate(R.layout.progress_circle, null);
				
				builder = new AlertDialog.Builder(XiuGaiActivity.this)
				.create();
				builder.show();
				// The size is set after show(), on the shown dialog's window, at 200 by 200
				// pixels.
				WindowManager.LayoutParams lp = builder.getWindow().getAttributes();   
				lp.width = 200;
				lp.height=200;
				
				builder.getWindow().setAttributes(lp);
				builder.getWindow().setContentView(progressView);
				
			}
			
		}
		@Override
		protected void onCancelled() {// 离开界面时被onStop取消
			if(builder!=null){
				builder.dismiss();
				builder = null;
			}
			updateTv.setEnabled(true);
		}
		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String mima  = params[1];//原始密码
			String xinmim = params[2];//新密码
			String content ="";
	
		    HttpClient httpClient = MyHttpClient.getHttpClient();
		    HttpGet getRequest = new HttpGet("https://www.logistics-app.example/webservice/DriverService.asmx/ReWritePassword?telephone="+Uri.encode(name)+"&oldpwd="+Uri.encode(mima)+"&newpwd="+Uri.encode(xinmim));
		    HttpResponse response;

			try {
				response = httpClient.execute(getRequest);
				HttpEntity entity = response.getEntity();
				content = EntityUtils.toString(entity);
				
			}  catch (ClientProtocolException e) {
			}  catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				Log.d( "ConnectTimeoutException", "连接超时");
			} catch (SocketTimeoutException e) {
				Log.d( "ConnectTimeoutException", "请求超时");
			} catch (IOException e) {
			}
			return content;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(builder!=null){
				builder.dismiss();
				builder = null;
			}
			
			// An empty result means the request produced no body, which the else branch reports.
			if(!"".equals(result)&&result!=null){
			JSONObject jsonobj;
			try {
				jsonobj = new JSONObject(result);
				
				String rtmsg = jsonobj.getString("rtmsg");
				getResources().getString(R.string.arra);
				updateTv.setEnabled(true);
				// An rt of 0 is treated as success. Any other value shows rtmsg as a toast, or a
				// dialog when rtmsg starts with the permission-error prefix.
				if (jsonobj.getInt("rt")==0) {
					sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor= sp.edit();
					// Removing the stored password means it must be typed again at login.
					editor.remove("et_password");
					editor.commit();
					Intent intent = new Intent(XiuGaiActivity.this, DengLu.class);
					startActivity(intent);
					Toast.makeText(XiuGaiActivity.this, "密码修改成功,请重新登录", Toast.LENGTH_LONG).show();
					// SysApplication's exit is called before this activity finishes, once the
					// login screen has been started.
					SysApplication.getInstance().exit();
					finish();
				} else if (rtmsg.startsWith("权限错误")) {
					DialogUtil.showDialog(XiuGaiActivity.this);
				} else {
					Toast.makeText(XiuGaiActivity.this, rtmsg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}else{
		updateTv.setEnabled(true);
		Toast.makeText(XiuGaiActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
	}
			
		}
	}
}
