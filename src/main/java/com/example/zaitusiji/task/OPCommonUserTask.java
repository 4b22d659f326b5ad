/*
 * Posts an accept-or-ignore decision on one request to OPCommonUser off the UI thread, then
 * applies it to the row at position in MyCricleFriendActivity. The params are user, skey, mocode
 * and op, in that order. The agree flag, not the op string, picks the activity method called on
 * success.
 */
package com.example.zaitusiji.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.searchorder.MyCricleFriendActivity;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.toosl.Toosl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机油圈请求:同意(op 0)后该行状态置0,忽略(op 1)后去掉该行
 */
public class OPCommonUserTask extends AsyncTask<String, Void, String> {
	/**
	 * Must be a MyCricleFriendActivity, because a successful reply casts it to that class.
	 */
	private Context mContext;
	private boolean agree;
	private int position;

	public OPCommonUserTask(Context context, boolean agree, int position) {
		this.mContext = context;
		this.agree = agree;
		this.position = position;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpPost post = new HttpPost(Toosl.WEB_URL + Toosl.OPCommonUser);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("user", params[0]));
		list.add(new BasicNameValuePair("skey", params[1]));
		list.add(new BasicNameValuePair("mocode", params[2]));
		list.add(new BasicNameValuePair("op", params[3]));
		try {
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = MyHttpClient.getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on a non-200 status or an IOException; onPostExecute then shows the generic load
		// error.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			Toast.makeText(mContext, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(result);
			String rtmsg = json.getString("rtmsg");
			// On rt 0 the row is updated when agree is true and removed otherwise, then rtmsg is
			// toasted. A message starting with 权限错误 shows only the dialog, and other failures only
			// toast.
			if (json.getInt("rt") == 0) {
				if (agree) {
					((MyCricleFriendActivity) mContext).updateFriendInfo(position);
				} else {
					((MyCricleFriendActivity) mContext).removeFriendInfo(position);
				}
			} else if (rtmsg.startsWith("权限错误")) {
				DialogUtil.showDialog(mContext);
				return;
			}
			Toast.makeText(mContext, rtmsg, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
