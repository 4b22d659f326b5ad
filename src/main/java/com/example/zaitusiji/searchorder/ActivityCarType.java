/*
 * Picks a vehicle in two steps using two instances of the same screen. The first, started with
 * "name" true, lists car types; a tap starts a second instance for lengths with request code 100,
 * passing the type as "result". The second returns "type/length" as carAllInfo with result code
 * 100, and the first relays it as updateInfo to its own caller; 厢式车 then 4.2米 gives "厢式车/4.2米".
 */
package com.example.zaitusiji.searchorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.zaitusiji.R;

/*车型、车长选择*/
public class ActivityCarType extends com.example.zaitusiji.toosl.BaseActivity implements OnItemClickListener{
	
	private GridView gridView;
	private TextView title;
	private String[] car;
	private String[] car_type ={"厢式车","平板车","高低板车","高拦车","中拦车","低拦车","罐式车","冷藏车","保温车","危险品车","铁笼车","集装箱","自卸货车","其他车型"};
	private String[] car_long={"4.2米","5.2米","5.8米","6.2米","6.5米","6.8米","7.2米","8米","9.6米","12米","13米","13.5米","15米","16.5米","17.5米","18.5米","20米","22米","24米"};
	private Intent intent;
	private boolean carOrType;//true车型，false车长
	private String carInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_type);
		init();
		// intent must be set before initListener reads its extras, and init must already have
		// found the title and grid that initListener fills.
		intent = getIntent();
		initListener();
	}

	private void init() {
		title = (TextView) findViewById(R.id.title);
		gridView = (GridView) findViewById(R.id.gridView);
	}

	private void initListener() {
		
		carOrType = intent.getBooleanExtra("name", true);
		// Null in the type step. In the length step it holds the type chosen earlier; if that
		// extra is absent, the result starts with "null/".
		carInfo = intent.getStringExtra("result");
		if (carOrType) {//车型
			car = car_type;
			title.setText("请选择需要的车型(推荐自写)");
			
		} else{//车长
			car = car_long;
			title.setText("请选择需要的车长(推荐自写)");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.gridview_item, car);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) parent.getAdapter();
		String info = adapter.getItem(position);
		if (carOrType) {//车型
			Intent next = new Intent(intent);// 本界面的启动intent不改，重建时仍显示车型
			next.setClass(this, ActivityCarType.class);
			next.putExtra("name", false);//下一个界面显示车长
			next.putExtra("result", info);//车型信息
			startActivityForResult(next, 100);
			
		}else{//车长
			String carAllInfo = carInfo + "/" + info;
			intent.putExtra("carAllInfo", carAllInfo);
			setResult(100, intent);
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Backing out of the length screen gives a result code other than 100, so this screen
		// stays open for another choice.
		if (requestCode == 100 && resultCode == 100) {
			String carInfoAll = data.getStringExtra("carAllInfo");
			intent.putExtra("updateInfo", carInfoAll);//"车型/车长"
			setResult(100, intent);
			finish();
		}
	}
	
}
