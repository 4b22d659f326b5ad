/*
 * Hosts three cargo lists as child activities of an ActivityGroup and switches among them with a
 * RadioGroup. Checking a radio starts the matching child, shows its window in cargo_content, and
 * passes it the current start and end city texts through setValue. Editing a city passes the texts
 * the same way. doExecite grabs an order through the static post and, on success, has the current
 * child delete that row. post is also called by the order detail screen.
 */
package com.example.zaitusiji.searchorder;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.DataUtil;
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
 * 货源:公共货源、圈子货源、认证货源三个列表(子页面),按出发地和目的地筛选,抢单
 */
public class ListenCargoInfoActivity extends ActivityGroup implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	/**
	 * Paired by index with RADIOS, so the radio at index i shows LISTS[i]. Both arrays must keep
	 * the same order and length.
	 */
	private static final Class<?>[] LISTS = { CargoSrcFragment.class, CargoCircleSrcFragment.class,
			CargoSrcHistroyFragment.class };
	private static final int[] RADIOS = { R.id.tv_cargo_src, R.id.tv_circle_src, R.id.tv_cargo_histroy };

	private FrameLayout cargo_content;
	private RadioGroup my_rg_btn;
	private TextView tv_city_src;
	private TextView tv_city_des;
	private DataUtil dataUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listencargoinfo);
		dataUtil = new DataUtil(this);
		cargo_content = (FrameLayout) findViewById(R.id.cargo_content);
		my_rg_btn = (RadioGroup) findViewById(R.id.my_rg_btn);
		tv_city_src = (TextView) findViewById(R.id.tv_city_src);
		tv_city_des = (TextView) findViewById(R.id.tv_city_des);
		findViewById(R.id.backTv).setOnClickListener(this);
		tv_city_src.setOnClickListener(this);
		tv_city_des.setOnClickListener(this);
		my_rg_btn.setOnCheckedChangeListener(this);
		// Checking the first radio after the listener is set lets onCheckedChanged load the public
		// list.
		setCheckRadio();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backTv) {
			finish();
		} else {
			// Apart from back, only the two city text views use this listener, so the cast holds.
			chooseCity((TextView) v);
		}
	}

	/** 输入城市,不填为全国 */
	private void chooseCity(final TextView city) {
		final EditText input = new EditText(this);
		input.setHint("全国");
		new AlertDialog.Builder(this).setTitle(city == tv_city_src ? "出发地" : "目的地").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						// A blank entry shows 全国 again, so the filter text is never empty.
						city.setText("".equals(name) ? "全国" : name);
						setValue();
					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < RADIOS.length; i++) {
			if (RADIOS[i] == checkedId) {
				// The class's simple name is the child id, so LocalActivityManager can reuse an
				// existing child when its tab is checked again.
				View list = getLocalActivityManager().startActivity(LISTS[i].getSimpleName(),
						new Intent(this, LISTS[i])).getDecorView();
				cargo_content.removeAllViews();
				cargo_content.addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// Pushes the current cities into the newly shown child, so switching tabs keeps
				// the same filter.
				setValue();
			}
		}
	}

	/** 当前列表按起点终点重新加载 */
	private void setValue() {
		// Any child that is neither of the first two types is cast to CargoSrcHistroyFragment, so
		// the current child must be one of the LISTS classes.
		Activity list = getLocalActivityManager().getCurrentActivity();
		String from = tv_city_src.getText().toString();
		String to = tv_city_des.getText().toString();
		if (list instanceof CargoSrcFragment) {
			((CargoSrcFragment) list).setValue(from, to);
		} else if (list instanceof CargoCircleSrcFragment) {
			((CargoCircleSrcFragment) list).setValue(from, to);
		} else {
			((CargoSrcHistroyFragment) list).setValue(from, to);
		}
	}

	/** 未认证司机不看认证货源,回到公共货源 */
	public void setCheckRadio() {
		((RadioButton) findViewById(R.id.tv_cargo_src)).setChecked(true);
	}

	/** 账号在别处登录 */
	public void showDialog() {
		DialogUtil.showDialog(this);
	}

	/** 访问网络接受单子,成功后列表去掉这一行 */
	public void doExecite(final int position, String moCode) {
		// Only position is kept for the reply. The row removed is whichever sits at that position
		// in the current child when the reply arrives.
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return post(Toosl.HearOrderOP, params);
			}

			@Override
			protected void onPostExecute(String result) {
				if (result == null) {
					Toast.makeText(ListenCargoInfoActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(result);
					String rtmsg = json.getString("rtmsg");
					// On rt 0 the current child deletes the row and rtmsg is toasted. A message
					// starting with 权限错误 shows only the dialog; any other failure only toasts
					// rtmsg.
					if (json.getInt("rt") == 0) {
						Activity list = getLocalActivityManager().getCurrentActivity();
						if (list instanceof CargoSrcFragment) {
							((CargoSrcFragment) list).deleteValue(position);
						} else if (list instanceof CargoCircleSrcFragment) {
							((CargoCircleSrcFragment) list).deleteValue(position);
						} else {
							((CargoSrcHistroyFragment) list).deleteValue(position);
						}
					} else if (rtmsg.startsWith("权限错误")) {
						showDialog();
						return;
					}
					Toast.makeText(ListenCargoInfoActivity.this, rtmsg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute(dataUtil.getAccount(), dataUtil.getSkey(), moCode);
	}

	/**
	 * 货源接口:表单telephone,skey,mocode;返回内容,失败为null
	 */
	public static String post(String path, String... telephoneSkeyMocode) {
		// path is appended to Toosl.WEB_URL. The varargs must hold at least three values, in the
		// order telephone, skey, mocode, or indexing throws.
		HttpPost post = new HttpPost(Toosl.WEB_URL + path);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("telephone", telephoneSkeyMocode[0]));
		list.add(new BasicNameValuePair("skey", telephoneSkeyMocode[1]));
		list.add(new BasicNameValuePair("mocode", telephoneSkeyMocode[2]));
		try {
			post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			HttpResponse response = MyHttpClient.getHttpClient().execute(post);
			// Only status 200 returns the body. Any other status, or an IOException, falls through
			// to null, which both callers turn into a load-failure toast.
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
