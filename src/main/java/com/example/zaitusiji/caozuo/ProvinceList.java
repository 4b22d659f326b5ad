/*
 * Lists every city WeizhangClient knows by name and, on a tap, hands the chosen city's id back to
 * the caller as the string extra "city_id" with RESULT_OK. Pressing back finishes without setting
 * any result.
 */
package com.example.zaitusiji.caozuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CityInfoJson;
import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询城市选择,返回city_id
 */
public class ProvinceList extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csy_activity_citys);
		// Final so the click listener can reach it. names is filled in the same order, so list
		// position i always stands for citys.get(i).
		final List<CityInfoJson> citys = WeizhangClient.getCitys();
		List<String> names = new ArrayList<String>();
		for (CityInfoJson city : citys) {
			names.add(city.getCity_name());
		}
		ListView list = (ListView) findViewById(R.id.lv_1ist);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.csy_listitem_citys, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = getIntent();
				// String concatenation turns the int id into a String, so the caller must read it
				// with getStringExtra. The intent that started this screen is reused as the result
				// intent.
				intent.putExtra("city_id", citys.get(position).getCity_id() + "");
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.backTv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
