/*
 * Collects photos for one or more orders and uploads their references. One TuPian row is built for
 * each code in the "list" extra. A row's button opens TuPianXianXishiActivity for that code, and
 * onActivityResult adds the returned serial numbers and their count to the matching row. The
 * upload button starts DownLoad only when some row has a positive count, and picks one of two
 * endpoints depending on whether a "jiaose" extra was given. A zero "rt" reply opens
 * SjJiShouYeActivity in a new task.
 */
package com.example.zaitusiji.yundan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.toosl.TuPian;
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

public class ShangChuanZhaoPianActivity extends BaseActivity implements
		OnClickListener {
	String account;
	String skey;
	Logic logic;
	List<String> list;
	String jiaose;
	ListView listView;
	private LinearLayout backTv;
	Button button;
	/**
	 * This is the backing data for MyList, and its rows follow the order of the "list" extra.
	 */
	ArrayList<TuPian> lists = new ArrayList<TuPian>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paizhaoshangchuan);
		init();

		button.setOnClickListener(this);
		backTv.setOnClickListener(this);
		listView.setAdapter(new MyList());
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.backTv:
			finish();
			break;

		case R.id.buzhaopianshangchuan:
			boolean df = false;
			// The loop does not stop early; df ends true if any row has at least one photo.
			for (TuPian tuPian : lists) {
				if (tuPian.getShu() > 0) {
					df = true;
				} 
			}
			if (df == false) {
				Toast.makeText(this, "当前没有要上传的图片", Toast.LENGTH_SHORT).show();
			} else {
				button.setText("正在上传照片·····");
				button.setEnabled(false);
				// With a role, only the first row's order code and serial string go to
				// GoodsTPictureF. Without one, logic.fengzhuang packs every row into a single
				// string for GoodsTPicture, and empty strings are sent for the role and serials.
				if (jiaose != null) {
					// lists.get(0) always exists here, because df can only be true when lists has
					// at least one row.
					downLoad = (DownLoad) new DownLoad().execute(account,
							skey, jiaose, lists.get(0).getDingdanhaoma(),
							lists.get(0).getXuleihao(),
							"/webservice/orderservice.asmx/GoodsTPictureF");
				} else {
					String pictures = logic.fengzhuang(lists);
					downLoad = (DownLoad) new DownLoad().execute(account,
							skey, "", pictures, "", "/webservice/orderservice.asmx/GoodsTPicture");
				}
			}
			break;
		}

	}

	private void init() {
		logic = new Logic(this);

		DataUtil dataUtil = new DataUtil(getApplicationContext());
		account = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		Intent intent = getIntent();
		list = intent.getStringArrayListExtra("list");
		jiaose = intent.getStringExtra("jiaose");
		// A missing extra leaves lists empty, so the list shows no rows and the upload button only
		// shows its toast.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				TuPian tuPian = new TuPian();
				tuPian.setDingdanhaoma(list.get(i));
				lists.add(tuPian);
			}
		}

		listView = (ListView) findViewById(R.id.listzhaopian);
		backTv = (LinearLayout) findViewById(R.id.backTv);
		button = (Button) findViewById(R.id.buzhaopianshangchuan);

	}

	class MyList extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the TuPian at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The holder is reused through the view tag, but its getters still call findViewById
			// on every bind.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(ShangChuanZhaoPianActivity.this)
						.inflate(R.layout.pailist_list, parent, false);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TextView danhao = holder.getdanhao();
			TextView shuliang = holder.getzhangshu();
			Button pai = holder.getButton();
			danhao.setText(lists.get(position).getDingdanhaoma());
			shuliang.setText(lists.get(position).getShu() + "张图片");
			// A new listener is set on each bind and captures this position, so the launched
			// screen gets this row's order code.
			pai.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					Intent intent = new Intent(ShangChuanZhaoPianActivity.this,
							TuPianXianXishiActivity.class);
					intent.putExtra("bianhao", lists.get(position)
							.getDingdanhaoma());
					// The request code is 1, but onActivityResult checks resultCode rather than
					// requestCode.
					startActivityForResult(intent, 1);
				}
			});
			return convertView;
		}

	}

	class ViewHolder {
		TextView danhao;
		TextView zhangshu;
		Button pai;
		View view;

		public ViewHolder(View view) {
			this.view = view;
		}

		public TextView getdanhao() {
			danhao = (TextView) view.findViewById(R.id.dingdanhaoxianshi);
			return danhao;
		}

		public TextView getzhangshu() {
			zhangshu = (TextView) view.findViewById(R.id.zhaopianshuliang);
			return zhangshu;
		}

		public Button getButton() {
			pai = (Button) view.findViewById(R.id.anniu);
			return pai;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode 1 merges data, and in that case data and its "xuleihao" list are assumed
		// to be non-null.
		if (resultCode == 1) {

			Bundle extras = data.getExtras();
			ArrayList<String> listss = extras.getStringArrayList("xuleihao");
			String bianhao = extras.getString("bianhao");
			String xuleihao = "";
			// This joins the serials with commas, for example ["a","b","c"] becomes "a,b,c"; an
			// empty list gives "".
			for (int i = 0; i < listss.size(); i++) {
				if (i < listss.size() - 1) {
					xuleihao += listss.get(i) + ",";
				} else {
					xuleihao += listss.get(i);
				}
			}
			for (TuPian tuPian : lists) {
				if (bianhao.equals(tuPian.getDingdanhaoma())) {
					// New serials are appended to earlier ones, for example "a,b" plus "c" gives
					// "a,b,c", and the count grows by the number returned. Every row with a
					// matching code is updated.
					if (tuPian.getXuleihao() != null) {
						tuPian.setShu(tuPian.getShu() + listss.size());
						tuPian.setXuleihao(tuPian.getXuleihao() + ","
								+ xuleihao);
					} else {
						tuPian.setShu(listss.size());
						tuPian.setXuleihao(xuleihao);
					}
				}

			}

		}

		// A new adapter is set on every result, whatever the resultCode, so the photo counts shown
		// are refreshed.
		listView.setAdapter(new MyList());

		super.onActivityResult(requestCode, resultCode, data);
	}

	DownLoad downLoad;

	public class DownLoad extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String skey = params[1];
			String role = params[2];
			String ordercode = params[3];
			String xuleihao = params[4];
			String goodsT = params[5];
			String result = null;

			List<NameValuePair> list;
			// The role decides which list builder is used; in the three-argument form, the
			// ordercode parameter holds the packed string from fengzhuang.
			if (jiaose != null) {
				list = logic.tianjiatupian(telephone, skey, role, ordercode,
						xuleihao);
			} else {
				list = logic.tianjiatupian(telephone, skey, ordercode);
			}
			HttpClient client = MyHttpClient.getHttpClient();
			// The endpoint path passed as the sixth parameter is appended to the base host.
			HttpPost post = new HttpPost("https://www.freight-service.example" + goodsT);
			try {
				post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				try {
					HttpResponse response = client.execute(post);

					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					// Failures store a readable message as the result; because it is not JSON,
					// onPostExecute shows it raw through the JSONException branch.
					result = getResources().getString(R.string.arr);
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException cte) {
					Log.d("ConnectTimeoutException", "连接超时");
					result = getResources().getString(R.string.arrc);
				} catch (SocketTimeoutException ste) {
					Log.d("ConnectTimeoutException", "请求超时");
					result = getResources().getString(R.string.arrc);
				} catch (IOException e) {
					result = getResources().getString(R.string.arr);
				}
			} catch (UnsupportedEncodingException e1) {
				result = "编码错误";
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The button is restored before the reply is parsed, whatever the outcome.
			button.setText("拍照完成");
			button.setEnabled(true);
			super.onPostExecute(result);
			JSONObject fir;
			try {
				fir = new JSONObject(result);

				if (fir.getInt("rt") == 0) {
					Intent intent = new Intent(ShangChuanZhaoPianActivity.this,
							SjJiShouYeActivity.class);
					// The home screen opens in a new task, and this activity is not finished here.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					Toast.makeText(ShangChuanZhaoPianActivity.this, "图片保存成功!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ShangChuanZhaoPianActivity.this,
							fir.getString("rtmsg"), Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				Toast.makeText(ShangChuanZhaoPianActivity.this, result,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	protected void onDestroy() {
		// A pending upload is cancelled, so its onPostExecute will not run against the destroyed
		// activity.
		if (downLoad != null
				&& downLoad.getStatus() != AsyncTask.Status.FINISHED) {
			downLoad.cancel(true);

		}
		super.onDestroy();
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
