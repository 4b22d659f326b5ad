/*
 * Looks up traffic violations for the CarInfo passed as "carInfo". The plate and city name are
 * shown at once, then QueryTask calls WeizhangClient off the UI thread. When the call returns, the
 * loader is hidden and one of three outcomes is shown: the client's error message, a no-record
 * message, or a summary line with one list row per violation.
 */
package com.example.zaitusiji.caozuo;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangJson;
import com.cheshouye.api.client.json.WeizhangResultJson;
import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章查询结果
 */
public class WeizhangResult extends BaseActivity {
	private View popLoader;
	private TextView result_title;
	private TextView result_null;
	private ListView result_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csy_activity_result);
		// Required extra. Without it car is null and the setText calls below throw
		// NullPointerException.
		CarInfo car = (CarInfo) getIntent().getSerializableExtra("carInfo");
		popLoader = findViewById(R.id.popLoader);
		result_title = (TextView) findViewById(R.id.result_title);
		result_null = (TextView) findViewById(R.id.result_null);
		result_list = (ListView) findViewById(R.id.result_list);
		((TextView) findViewById(R.id.query_chepai)).setText(car.getChepai_no());
		((TextView) findViewById(R.id.query_city)).setText(WeizhangClient.getCity(car.getCity_id()).getCity_name());
		findViewById(R.id.backTv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new QueryTask().execute(car);
	}

	/**
	 * 查询违章
	 */
	class QueryTask extends AsyncTask<CarInfo, Void, WeizhangResultJson> {

		@Override
		protected WeizhangResultJson doInBackground(CarInfo... params) {
			return WeizhangClient.getWeizhang(params[0]);
		}

		@Override
		protected void onPostExecute(WeizhangResultJson result) {
			// Hidden on every outcome, before the status is checked.
			popLoader.setVisibility(View.GONE);
			// A nonzero status shows the client's message in result_null and leaves the title and
			// list untouched.
			if (result.getStatus() != 0) {
				result_null.setText(result.getMessage());
				result_null.setVisibility(View.VISIBLE);
				return;
			}
			if (result.getList().isEmpty()) {
				result_null.setText("恭喜,没有违章记录");
				result_null.setVisibility(View.VISIBLE);
				return;
			}
			// money sums the raw fines, while each row shows its own fine with 元 appended. For
			// example, fines 100 and 200 give rows 100元 and 200元 and a total of 300.
			int money = 0;
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (WeizhangJson weizhang : result.getList()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("time", weizhang.getTime());
				row.put("money", weizhang.getMoney() + "元");
				row.put("address", weizhang.getAddress());
				row.put("info", weizhang.getInfo());
				rows.add(row);
				money += weizhang.getMoney();
			}
			// One row per violation, so two violations totalling 300 read 共2条违章,罚款300元.
			result_title.setText("共" + rows.size() + "条违章,罚款" + money + "元");
			result_title.setVisibility(View.VISIBLE);
			// The key array and id array pair up by index, so each map value lands in the view at
			// the same index of csy_listitem_result.
			result_list.setAdapter(new SimpleAdapter(WeizhangResult.this, rows, R.layout.csy_listitem_result,
					new String[] { "time", "money", "address", "info" },
					new int[] { R.id.wz_time, R.id.wz_money, R.id.wz_addr, R.id.wz_info }));
		}
	}
}
