/*
 * Screen showing a grid of 31 one-character province abbreviations. It is pinned to the bottom of
 * its window, and a tapped entry is returned to the caller under the "result" extra with RESULT_OK
 * before the screen closes.
 */
package com.example.zaitusiji.caozuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;

/**
 * <p>
 * 类描述：城市简称
 * <p>
 */
public class CityReferredActivity extends BaseActivity{
	private GridView cityGv;
	
	private String[] city_refer = new String[]{"京", "津", "沪", "渝", "冀", "豫", "云", "辽","黑", "湘", 
			"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂","甘", "晋", "蒙", "陕", "吉","闽", "贵", "粤", 
			"青", "藏", "川", "宁", "琼"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_referred);
		cityGv = (GridView) findViewById(R.id.cityGv);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(CityReferredActivity.this, R.layout.gridview_item, city_refer);
		cityGv.setAdapter(adapter);
		
		getWindow().setGravity(Gravity.BOTTOM);
		cityGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The text is read back from the adapter by position, so it always matches the
				// cell shown.
				ArrayAdapter<String> adapter = (ArrayAdapter<String>)parent.getAdapter();
				String info = adapter.getItem(position);
				// The launching intent is reused to carry the result back to the caller.
				Intent intent = getIntent();
				intent.putExtra("result", info);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
}
