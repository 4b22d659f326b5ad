/*
 * Runs one order-status operation against the GoodsDOP web service in the background while a small
 * progress dialog covers the screen. Execute takes five strings in this order: telephone, skey,
 * order number (sent as md), operation (op) and the ds value, each URI-encoded into the GET query.
 * When the task finishes it removes the dialog and parses a JSON reply that carries rt and rtmsg.
 * An rt of 0 sends two refresh broadcasts and opens SjJiShouYeActivity; any other rt shows either
 * the re-login dialog or a failure toast. A null body from any caught network error gives the
 * load_data_pass toast.
 */
package com.example.zaitusiji.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.MyHttpClient;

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

public class GoodsTransStatusTask extends AsyncTask<String, Void, String> {

	/**
	 * Used to inflate the layout, show dialogs, send broadcasts and start the activity, so it must
	 * be able to host an AlertDialog.
	 */
	private Context mContext;
	/**
	 * Progress dialog; it is non-null only while shown, being set in onPreExecute and cleared in
	 * onPostExecute.
	 */
	private AlertDialog builder;

	public GoodsTransStatusTask(Context context) {
		this.mContext = context;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		if (builder == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.progress_circle, null);
			builder = new AlertDialog.Builder(mContext).create();
			// The window is resized and given the spinner layout only after show(), so the
			// inflated view replaces the default alert content; 200 is in pixels.
			builder.show();
			WindowManager.LayoutParams params = builder.getWindow()
					.getAttributes();
			params.width = 200;
			params.height = 200;
			builder.getWindow().setAttributes(params);
			builder.getWindow().setContentView(view);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// params needs at least five elements, or the background thread throws
		// ArrayIndexOutOfBoundsException.
		String telephone = params[0];
		String skey = params[1];
		String num = params[2];
		String op = params[3];
		String yunshu = params[4];
		HttpResponse response;
		String result = null;
		HttpClient client = MyHttpClient.getHttpClient();
		HttpGet get = new HttpGet(
				"https://www.freight-app.example/webservice/orderservice.asmx/GoodsDOP?telephone="
						+ Uri.encode(telephone) + "&skey=" + Uri.encode(skey) + "&md=" + Uri.encode(num) + "&op="
						+ Uri.encode(op) + "&ds=" + Uri.encode(yunshu));
		// Every caught exception leaves result null; the HTTP status is not checked, so any
		// response body is passed on.
		try {
			response = client.execute(get);
			HttpEntity entity = response.getEntity();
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
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (builder != null) {
			builder.dismiss();
			builder = null;
		}
		if (result != null) {
			// 加载结果
			try {
				JSONObject fir = new JSONObject(result);
				String msg = fir.getString("rtmsg").toString();
				// A body without rt or rtmsg throws JSONException, which is only printed, so the
				// user sees no message.
				if (fir.getInt("rt") == 0) {
					// 刷新首页
					Intent intent = new Intent();
					intent.setAction("SiJiYunDanActivity");
					intent.putExtra("shuaxin", 2);
					mContext.sendBroadcast(intent);

					Intent intent3 = new Intent();
					intent3.setAction("SiJiYunDanActivity");
					intent3.putExtra("shuaxin", 1);
					mContext.sendBroadcast(intent3);

					Intent intent6 = new Intent(mContext, SjJiShouYeActivity.class);
					intent6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent6.putExtra("shuanxin", 1);
					mContext.startActivity(intent6);

				} else {
					// An rtmsg starting with this fixed prefix opens the DialogUtil re-login
					// dialog; any other non-zero rt gets a generic failure toast.
					if (msg.startsWith("权限错误")) {
						DialogUtil.showDialog(mContext);
					} else {
						Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG)
								.show();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(mContext, R.string.load_data_pass,
					Toast.LENGTH_SHORT).show();
		}
	}
}
