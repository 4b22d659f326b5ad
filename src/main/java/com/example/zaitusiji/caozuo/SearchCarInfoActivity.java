/*
 * Shows a vehicle-query form and, once it is filled in, opens WeizhangResult with a CarInfo built
 * from the inputs. onCreate starts WeizhangIntentService with app credentials as extras, then
 * binds the views and routes every click through onClick. Two picker screens report back through
 * onActivityResult: request 0 fills the plate prefix, and request 1 passes a city id to
 * setQueryItem. setQueryItem asks WeizhangClient how many frame and engine characters that city
 * needs, then shows or hides those rows and sets their hints and length limits. checkData reads
 * the same row visibility, so a hidden row is never required.
 */
package com.example.zaitusiji.caozuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.WeizhangIntentService;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.CityInfoJson;
import com.cheshouye.api.client.json.InputConfigJson;
import com.example.zaitusiji.R;

public class SearchCarInfoActivity extends Activity implements View.OnClickListener {
	private LinearLayout backTv;
	/**
	 * Shows the chosen region name; its tag holds the numeric city id, which only setQueryItem
	 * sets and the query branch of onClick reads back.
	 */
	private TextView cx_city;
	/**
	 * Holds the text returned by CityReferredActivity, which becomes the start of the plate
	 * number.
	 */
	private TextView cityTv;
	private EditText car_num;
	private EditText chejia_number;
	private EditText engine_number;
	private ImageView chejia_help;
	private ImageView engine_help;
	private TextView queryTv;
	/**
	 * One help panel shared by both help icons and hidden again by btn_closeXSZ.
	 */
	private View popXSZ;
	private Button btn_closeXSZ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_car_info);
		// The service gets its credentials as intent extras before any view is bound or any
		// WeizhangClient lookup runs.
		Intent weizhangIntent = new Intent(this, WeizhangIntentService.class);
		weizhangIntent.putExtra("appId", "您的appId");
		weizhangIntent.putExtra("appKey", "您的appKey");

		startService(weizhangIntent);
		init();
		initListener();
	}

	private void init() {
		cx_city = (TextView) findViewById(R.id.cx_city);
		backTv = (LinearLayout) findViewById(R.id.backTv);
		cityTv = (TextView) findViewById(R.id.cityTv);
		car_num = (EditText) findViewById(R.id.car_num);
		chejia_number = (EditText) findViewById(R.id.chejia_number);
		engine_number = (EditText) findViewById(R.id.engine_number);
		chejia_help = (ImageView) findViewById(R.id.chejia_help);
		engine_help = (ImageView) findViewById(R.id.engine_help);
		queryTv = (TextView) findViewById(R.id.queryTv);
		popXSZ = findViewById(R.id.popXSZ);
		btn_closeXSZ = (Button) findViewById(R.id.btn_closeXSZ);
	}

	private void initListener() {
		backTv.setOnClickListener(this);
		cx_city.setOnClickListener(this);
		cityTv.setOnClickListener(this);
		chejia_help.setOnClickListener(this);
		engine_help.setOnClickListener(this);
		btn_closeXSZ.setOnClickListener(this);
		queryTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backTv:
				SearchCarInfoActivity.this.finish();
				break;
			case R.id.queryTv:
				Intent queryIntent = new Intent();
				// Nothing is sent unless all required fields pass; checkData itself shows a toast
				// for the first field that fails.
				boolean result = checkData();
				if (result) {
					String cityStr = cityTv.getText().toString().trim();
					String carNumStr = car_num.getText().toString().trim();
					String chejiaStr = chejia_number.getText().toString()
							.trim();
					String engineStr = engine_number.getText().toString()
							.trim();
					Bundle bundle = new Bundle();
					CarInfo car = new CarInfo();
					car.setChejia_no(chejiaStr);
					car.setEngine_no(engineStr);
					// The full plate is the prefix and the typed number joined with no separator,
					// for example "X" plus "A12345" gives "XA12345".
					car.setChepai_no(cityStr + carNumStr);
					// The tag holds an Integer set in setQueryItem, so it goes through toString
					// before being parsed back to int.
					car.setCity_id(Integer.parseInt(cx_city.getTag()
							.toString().trim()));
					bundle.putSerializable("carInfo", car);
					queryIntent.putExtras(bundle);
					queryIntent.setClass(SearchCarInfoActivity.this,
							WeizhangResult.class);
					startActivity(queryIntent);
				}
				break;

			case R.id.cx_city:
				Intent cityIntent = new Intent();
				cityIntent.setClass(SearchCarInfoActivity.this,
						ProvinceList.class);
				// Request code 1 is handled in onActivityResult by loading that city's input
				// rules.
				startActivityForResult(cityIntent, 1);
				break;
			case R.id.cityTv:
				Intent intent = new Intent();
				intent.setClass(SearchCarInfoActivity.this,
						CityReferredActivity.class);
				// Request code 0 is handled in onActivityResult by writing the returned text into
				// cityTv.
				startActivityForResult(intent, 0);
				break;
			case R.id.chejia_help:
				popXSZ.setVisibility(View.VISIBLE);
				break;
			case R.id.engine_help:
				popXSZ.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_closeXSZ:
				popXSZ.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private boolean checkData() {
		boolean ok = false;
		String cityString = cx_city.getText().toString().trim();
		String carNumStr = car_num.getText().toString().trim();
		String chejiaStr = chejia_number.getText().toString().trim();
		String engineStr = engine_number.getText().toString().trim();
		// Checks run in order: region, plate, frame number, engine number, so only the first
		// missing field is reported.
		if (!"".equals(cityString) && cityString != null) {
			if (!"".equals(carNumStr) && carNumStr != null) {
				// A frame number is optional when setQueryItem has hidden its row because the city
				// needs zero characters; the engine check below follows the same rule.
				if (!"".equals(chejiaStr) && chejiaStr != null || findViewById(R.id.row_chejia).getVisibility() == View.GONE) {
					if (!"".equals(engineStr) && engineStr != null || findViewById(R.id.row_engine).getVisibility() == View.GONE) {
						ok = true;
					} else {
						Toast.makeText(SearchCarInfoActivity.this, "请正确输入发动机号", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(SearchCarInfoActivity.this, "请正确输入车架号", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(SearchCarInfoActivity.this, "请正确输入车牌号码", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(SearchCarInfoActivity.this, "请正确选择查询地区", Toast.LENGTH_SHORT)
					.show();
		}
		return ok;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks leave the form as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 0:
					String result = data.getStringExtra("result");
					cityTv.setText(result);
					break;
				case 1:
					// The city id comes back as a string extra and must parse as an int.
					String cityId = data.getExtras().getString("city_id");
					setQueryItem(Integer.parseInt(cityId));
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setQueryItem(int cityId) {
		// When the client has no input config for this id, nothing changes, not even the region
		// label or tag.
		InputConfigJson cityConfig = WeizhangClient.getInputConfig(cityId);
		if (cityConfig != null) {
			CityInfoJson city = WeizhangClient.getCity(cityId);
			cx_city.setText(city.getCity_name());
			cx_city.setTag(cityId);
			// Each length is 0 for field not needed, -1 for the full number with no limit, or a
			// positive count of trailing characters.
			int len_chejia = cityConfig.getClassno();
			int len_engine = cityConfig.getEngineno();
			View row_chejia = findViewById(R.id.row_chejia);
			View row_engine = findViewById(R.id.row_engine);
			if (len_chejia == 0) {
				row_chejia.setVisibility(View.GONE);
			} else {
				row_chejia.setVisibility(View.VISIBLE);
				setMaxlength(chejia_number, len_chejia);
				// With -1, setMaxlength has just cleared all filters, so any length can be typed.
				if (len_chejia == -1) {
					chejia_number.setHint("请输入完整车架号");
				} else if (len_chejia > 0) {
					// For example, a length of 6 gives a hint asking for the last 6 characters and
					// caps input at 6.
					chejia_number.setHint("请输入车架号后" + len_chejia + "位");
				}
			}
			if (len_engine == 0) {
				row_engine.setVisibility(View.GONE);
			} else {
				row_engine.setVisibility(View.VISIBLE);
				setMaxlength(engine_number, len_engine);
				if (len_engine == -1) {
					engine_number.setHint("请输入完整车发动机号");
				} else if (len_engine > 0) {
					engine_number.setHint("请输入发动机后" + len_engine + "位");
				}
			}
		}
	}

	/**
	 * Replaces every filter on the field: a positive value sets a single length limit, and zero or
	 * -1 leaves no filters.
	 */
	private void setMaxlength(EditText et, int maxLength) {
		if (maxLength > 0) {
			et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
		} else {
			et.setFilters(new InputFilter[] {});
		}
	}

}
