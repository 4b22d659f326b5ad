/*
 * Adds a person by telephone number to the user's list in the background, posting to AddCommonUser
 * when built with friend true and to AddViewer otherwise. Execute takes user, skey, addtel and
 * addname, which are sent as a UTF-8 form body. Only a body from an HTTP 200 reply is returned.
 * When the task finishes it reads rt: a non-zero value shows rtmsg and stays on the page. An rt of
 * 0 opens MyCricleFriendActivity with the flag as the boolean extra "name" and finishes the
 * current activity.
 */
package com.example.zaitusiji.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.searchorder.MyCricleFriendActivity;
import com.example.zaitusiji.toosl.MyHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskAddCricle extends AsyncTask<String, String, String> {
	private Context mContext;
	private AlertDialog builder;
	/**
	 * Chooses the endpoint and is passed on as the "name" extra, so the next screen knows which
	 * list to refresh.
	 */
	private boolean friendBool;

	public TaskAddCricle(Context mContext, boolean friend) {
		this.mContext = mContext;
		this.friendBool = friend;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is built only when none is showing, and it is sized after show() so the
		// spinner view replaces the alert content.
		if (builder == null) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.progress_circle, null);
			builder = new AlertDialog.Builder(mContext).create();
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

		String result = null;
		// params needs four elements in the order user, skey, addtel, addname.
		String user = params[0];// 账号
		String skey = params[1];
		String addtel = params[2];// 要添加人的telephone
		String addname = params[3];
		HttpResponse response;
		HttpClient client = MyHttpClient.getHttpClient();
		HttpPost post;
		if (friendBool == true) {
			post = new HttpPost(
					"https://www.freight-app.example/webservice/ZaiTuService.asmx/AddCommonUser");
		} else {
			post = new HttpPost(
					"https://www.freight-app.example/webservice/ZaiTuService.asmx/AddViewer");
		}
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user", user));// 添加账号
		list.add(new BasicNameValuePair("skey", skey));// 返回的skey
		list.add(new BasicNameValuePair("addtel", addtel));
		list.add(new BasicNameValuePair("addname", addname));

		try {
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			response = client.execute(post);
			// A non-200 status yields null, which is handled the same way as a network failure:
			// the load_data_pass toast.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			} else {
				result = null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				// Returning here skips the navigation; a parse error or a missing rt also returns
				// early, through the catch.
				if (json.getInt("rt") != 0) {// 添加被拒：说明原因，留在本页
					Toast.makeText(mContext, json.getString("rtmsg"), Toast.LENGTH_SHORT).show();
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
				return;
			}
			// Reached only when the reply parsed and rt was 0.
			Toast.makeText(mContext, "添加成功!", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(mContext, MyCricleFriendActivity.class);
			// CLEAR_TOP removes any activities above an existing MyCricleFriendActivity so that
			// instance comes to the front.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 告诉MyCircleFrienActivity页面是为了刷新联系人 还是 关注车辆
			intent.putExtra("name", friendBool);
			// The next line casts mContext to Activity, so this task must be given an Activity
			// context or it throws ClassCastException.
			mContext.startActivity(intent);
			((Activity) mContext).finish();
		} else {
			Toast.makeText(mContext, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
		}
	}
}
