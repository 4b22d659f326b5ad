/*
 * Shows one cargo order, identified by the "mocode" extra. On create it fetches the order with
 * GetGoodsInfo, fills the text views, and enables the grab button only when datastatus is 1.
 * Tapping the button posts HearOrderOP through the same GoodsTask. On success it opens
 * QiangDanOKaCctivity with the list position, forwards this screen's pending result, and finishes.
 * Both requests send the base class's account and skey and share one reply handler that branches
 * on path.
 */
package com.example.zaitusiji.caozuo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.searchorder.ListenCargoInfoActivity;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.Toosl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听单详情:货源信息,抢单;抢到后到抢单成功页,它的"下一单"把position带回列表
 */
public class TingDanXiangQingActivity extends BaseActivity implements View.OnClickListener {
	private TextView cong, dao, xiaoxinxi, xiaoshijian, fahuor, statusTv, qiangdan_tv;
	private String mocode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tingdanxiangqing);
		mocode = getIntent().getStringExtra("mocode");
		cong = (TextView) findViewById(R.id.cong);
		dao = (TextView) findViewById(R.id.dao);
		xiaoxinxi = (TextView) findViewById(R.id.xiaoxinxi);
		xiaoshijian = (TextView) findViewById(R.id.xiaoshijian);
		fahuor = (TextView) findViewById(R.id.fahuor);
		statusTv = (TextView) findViewById(R.id.statusTv);
		qiangdan_tv = (TextView) findViewById(R.id.qiangdan_tv);
		findViewById(R.id.backTv).setOnClickListener(this);
		qiangdan_tv.setOnClickListener(this);
		// Stays disabled until a detail reply reports datastatus 1, so no grab can be sent before
		// the order's state is known.
		qiangdan_tv.setEnabled(false);
		new GoodsTask(Toosl.GetGoodsInfo).execute(account, skey, mocode);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backTv) {
			finish();
		} else {
			// Only back and qiangdan_tv get this listener, so any other click is a grab.
			new GoodsTask(Toosl.HearOrderOP).execute(account, skey, mocode);
		}
	}

	/** 查看货源(GetGoodsInfo)或抢单(HearOrderOP) */
	private class GoodsTask extends AsyncTask<String, Void, String> {
		/**
		 * onPostExecute compares the request path with GetGoodsInfo. A successful reply to that
		 * path fills the views; any other successful reply moves on to the success screen.
		 */
		private final String path;

		GoodsTask(String path) {
			this.path = path;
		}

		@Override
		protected String doInBackground(String... params) {
			// post returns null on a non-200 status or an IOException, and onPostExecute turns
			// that null into the load-failure toast.
			return ListenCargoInfoActivity.post(path, params);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Toast.makeText(TingDanXiangQingActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				String rtmsg = json.getString("rtmsg");
				// Any nonzero rt is a failure. A message starting with 权限错误 opens DialogUtil's
				// dialog; any other message is toasted. A missing rt or rtmsg key throws
				// JSONException, which only prints a trace.
				if (json.getInt("rt") != 0) {
					if (rtmsg.startsWith("权限错误")) {
						DialogUtil.showDialog(TingDanXiangQingActivity.this);
					} else {
						Toast.makeText(TingDanXiangQingActivity.this, rtmsg, Toast.LENGTH_SHORT).show();
					}
				} else if (Toosl.GetGoodsInfo.equals(path)) {
					JSONObject goods = json.getJSONObject("goods");
					cong.setText(goods.getString("beginqu"));
					dao.setText(goods.getString("endqu"));
					xiaoxinxi.setText(goods.getString("goodsinfo"));
					xiaoshijian.setText(goods.getString("begindate"));
					fahuor.setText(goods.getString("username"));
					// For example, datastatus 1 shows 可抢单 and enables the button, while any other
					// value shows 已被抢 and leaves the button disabled.
					boolean onBoard = goods.getInt("datastatus") == 1;
					statusTv.setText(onBoard ? "可抢单" : "已被抢");
					qiangdan_tv.setEnabled(onBoard);
				} else {
					Intent intent = new Intent(TingDanXiangQingActivity.this, QiangDanOKaCctivity.class);
					// Passed on as -1 when the caller gave no position.
					intent.putExtra("position", getIntent().getIntExtra("position", -1));
					// FORWARD_RESULT makes the success screen answer this activity's caller, so a
					// result it sets reaches the list that opened this page. Finishing right after
					// keeps this page off the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
