/*
 * Edits a list of origin and destination pairs, picked from a province and city popup, and uploads
 * the list as one string. init parses the stored string from DataUtil into infos, which
 * MyZhuanXianAdapter shows with a delete button per row. Tapping the start or end field opens
 * showPopWindow, and flag records which field the chosen city fills. Save and back both join infos
 * into str and send it through UpLoadImageInfo. The activity closes only after a reply, and stores
 * str locally only when rt is "0".
 */
package com.example.zaitusiji.caozuo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.ZhuanXianInfo;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanXianActivity extends BaseActivity implements OnClickListener {
	private SharedPreferences sp;
	private Editor editor;
	private LinearLayout backTv;
	private LinearLayout rootZhuanxian;
	private TextView saveTv;
	private TextView beginSrcTv;
	private TextView endSrcTv;
	private TextView addSrcTv;
	private ListView listInfoLv;
	private MyZhuanXianAdapter myZhuanXianAdapter;
	/**
	 * Set to 1 for the start field and 2 for the end field. It is read only when a city row is
	 * tapped, so it can be set after the popup is shown.
	 */
	private int flag = 0;
	PopupWindow popupWindow;
	private List<ZhuanXianInfo> infos = new ArrayList<ZhuanXianInfo>();
	String account;
	String skey;
	private String carspecialline;
	/**
	 * Holds the last joined list, which onPostExecute writes to preferences. It is a field because
	 * the async task reads it after onClick returns.
	 */
	String str = "";
	private Logic logic;
	DataUtil dataUtil;
	/**
	 * Row to highlight in the city list, copied from cityIndex each time the popup opens.
	 */
	private int index = 0;
	/**
	 * Makes the city highlight run only once per popup, so later province taps do not recolour
	 * rows.
	 */
	private boolean isFirstShowPopWindow = false;
	private int width;
	private int height;
	private String city_src;
	private String city_des;
	private String myCurrentCity;
	private String myCurrentPri;
	String[] cities;
	RadioGroup prodienceListView;
	ListView citydienceListView;

	/**
	 * Both indexes keep their old value when the current text matches no province or city.
	 * cityIndex is reset to 0 when the popup is dismissed.
	 */
	int prodiceIndex = 0;
	int cityIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanxian);
		// Uses the same "userInfo" preferences file where onPostExecute saves the uploaded list
		// under "carspecialline".
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = sp.edit();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Screen size fixes the popup's width and height in showPopWindow.
		width = display.getWidth();
		height = display.getHeight();
		init();
		initListener();
	}

	public void init() {
		logic = new Logic(getApplicationContext());
		dataUtil = new DataUtil(getApplicationContext());
		account = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		carspecialline = dataUtil.getcarspecialline();
		backTv = (LinearLayout) findViewById(R.id.backTv);
		rootZhuanxian = (LinearLayout) findViewById(R.id.rootZhuanxian);
		saveTv = (TextView) findViewById(R.id.saveTv);
		beginSrcTv = (TextView) findViewById(R.id.beginSrcTv);
		endSrcTv = (TextView) findViewById(R.id.endSrcTv);
		addSrcTv = (TextView) findViewById(R.id.addSrcTv);
		listInfoLv = (ListView) findViewById(R.id.listInfoLv);
		// The stored form is "start-end" pairs joined by commas, so "A-B,C-D" becomes two entries:
		// A to B and C to D.
		if (!"".equals(carspecialline) && carspecialline.length() > 0) {
			String[] line = carspecialline.split(",");
			for (int i = 0; i < line.length; i++) {
				ZhuanXianInfo zhuanXianInfo = new ZhuanXianInfo();
				String[] str = line[i].split("-");
				zhuanXianInfo.setBeginSrc(str[0]);
				zhuanXianInfo.setEndSrc(str[1]);
				infos.add(zhuanXianInfo);
			}
		}
		myZhuanXianAdapter = new MyZhuanXianAdapter();
		listInfoLv.setAdapter(myZhuanXianAdapter);
		// Province data is loaded off the main thread. showPopWindow later reads mProvinceDatas
		// and mCitisDatasMap.
		setUpData();
	}

	private void initListener() {
		backTv.setOnClickListener(this);
		saveTv.setOnClickListener(this);
		beginSrcTv.setOnClickListener(this);
		endSrcTv.setOnClickListener(this);
		addSrcTv.setOnClickListener(this);
	}

	public void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveTv:
		case R.id.backTv:
			str = "";// 等回应时再点不重复
			// Joins entries as "start-end" with commas only between them, the same format init
			// parses. An empty list uploads "". Type "9" is passed to logic.updateInfo as the
			// field being updated.
			if (infos != null) {
				for (int i = 0; i < infos.size(); i++) {
					ZhuanXianInfo info = infos.get(i);
					if (i != infos.size() - 1) {
						str += info.getBeginSrc() + "-" + info.getEndSrc()
								+ ",";
					} else {
						str += info.getBeginSrc() + "-" + info.getEndSrc();
					}
				}
				new UpLoadImageInfo().execute(account, skey, "9", str);
			}
			break;
		case R.id.beginSrcTv:
			isFirstShowPopWindow = false;
			city_src = beginSrcTv.getText().toString();
			// Both fields anchor the popup below endSrcTv. The current text preselects its
			// province and city.
			showPopWindow(endSrcTv, city_src);
			flag = 1;
			break;
		case R.id.endSrcTv:
			isFirstShowPopWindow = false;
			city_des = endSrcTv.getText().toString();
			showPopWindow(endSrcTv, city_des);
			flag = 2;
			break;
		case R.id.addSrcTv:
			// Both ends must be chosen before a pair is added. Duplicate pairs are not checked.
			if ("".equals(beginSrcTv.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请正确选择起点", Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(endSrcTv.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请正确选择终点", Toast.LENGTH_SHORT).show();
				return;
			}
			ZhuanXianInfo info = new ZhuanXianInfo();
			info.setBeginSrc(beginSrcTv.getText().toString());
			info.setEndSrc(endSrcTv.getText().toString());
			infos.add(info);
			myZhuanXianAdapter.notifyDataSetChanged();
			break;
		}
	}

	private void setUpData() {
		new Thread() {
			public void run() {
				initProvinceDatas();
			}
		}.start();
	}

	private void updateCities(int position) {
		int pCurrent = position;
		// If cities is null it becomes one empty entry, so the city list still shows one row.
		mCurrentProviceName = mProvinceDatas[pCurrent];
		cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		citydienceListView.setAdapter(new MyCitityAdapter(cities, this));
	}

	public TextView getBeginCity() {
		return beginSrcTv;
	}

	public TextView getEndCity() {
		return endSrcTv;
	}

	private class MyZhuanXianAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null-guarded, although infos is created when the field is declared.
			return infos == null ? 0 : infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos == null ? null : infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HoldItem holdItem;
			if (convertView == null) {
				convertView = LayoutInflater.from(ZhuanXianActivity.this)
						.inflate(R.layout.zhuangxian_items, null);
				holdItem = new HoldItem();
				holdItem.beginSrcTv = (TextView) convertView
						.findViewById(R.id.beginSrcItemTv);
				holdItem.endSrcItemTv = (TextView) convertView
						.findViewById(R.id.endSrcItemTv);
				holdItem.deleteSrcTv = (TextView) convertView
						.findViewById(R.id.deleteSrcTv);
				convertView.setTag(holdItem);
			} else {
				holdItem = (HoldItem) convertView.getTag();
			}
			ZhuanXianInfo info = infos.get(position);
			holdItem.beginSrcTv.setText(info.getBeginSrc());
			holdItem.endSrcItemTv.setText(info.getEndSrc());
			// A new listener is set on every bind, because a recycled row must delete its current
			// position, not the one it was first made for.
			holdItem.deleteSrcTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ZhuanXianActivity.this)
							.setTitle("确定要此专线删除吗?")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Removing shifts the later entries down. The list is
											// saved to the server only when the user leaves
											// through save or back.
											infos.remove(position);
											myZhuanXianAdapter
													.notifyDataSetChanged();
											dialog.dismiss();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create().show();
				}
			});
			return convertView;
		}

		class HoldItem {
			TextView beginSrcTv;
			TextView endSrcItemTv;
			TextView deleteSrcTv;
		}
	}

	private void showPopWindow(final View v, String tv_city) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.city_pop_window, null);
		prodienceListView = (RadioGroup) view.findViewById(R.id.provide);
		// Each RadioButton gets its province index as its view id, so checkedId in
		// MyCheckedChangeListener can index mProvinceDatas directly.
		for (int i = 0; i < mProvinceDatas.length; i++) {
			LayoutInflater lf = LayoutInflater.from(this);
			View v1 = lf.inflate(R.layout.prodience_city, null);
			RadioButton cityTv1 = (RadioButton) v1.findViewById(R.id.prodience_tv);
			LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			cityTv1.setText(mProvinceDatas[i].toString());
			cityTv1.setTag(i);
			cityTv1.setId(i);
			cityTv1.setLayoutParams(lpl);
			prodienceListView.addView(cityTv1, i);
		}
		// The popup fills the screen width and the screen height minus the start field's height.
		int windheight = height - beginSrcTv.getHeight();
		citydienceListView = (ListView) view.findViewById(R.id.city);
		popupWindow = new PopupWindow(view, width, windheight, true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.gray_transport_popwindow));
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clears the city match so the next opening highlights row 0 unless its text names
				// a city.
				cityIndex = 0;
			}
		});
		citydienceListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The 全境 entry stands for the whole province, so the province name in myCurrentPri
				// is used instead of the row text.
				myCurrentCity = cities[position];
				if (flag == 1) {
					if ("全境".equals(myCurrentCity)) {
						city_src = myCurrentPri;
					} else {
						city_src = myCurrentCity;
					}
					beginSrcTv.setText(city_src);
				} else if (flag == 2) {
					if ("全境".equals(myCurrentCity)) {
						city_des = myCurrentPri;
					} else {
						city_des = myCurrentCity;
					}
					endSrcTv.setText(city_des);
				}
				popupWindow.dismiss();
			}
		});
		// Text is matched as "province,city". With one part, only the province is preselected and
		// cityIndex keeps its value.
		String[] citys = tv_city.split(",");
		for (int i = 0; i < mProvinceDatas.length; i++) {
			if (mProvinceDatas[i].equals(citys[0])) {
				prodiceIndex = i;
			}
		}
		updateCities(prodiceIndex);
		if (citys.length == 2) {
			for (int j = 0; j < cities.length; j++) {
				if (cities[j].equals(citys[1])) {
					cityIndex = j;
				}
			}
		}
		final int pIndex = prodiceIndex;
		index = cityIndex;
		// Checking is posted until after layout. The change listener is set before the post runs,
		// so this check also fires MyCheckedChangeListener, which loads cities and sets
		// myCurrentPri.
		prodienceListView.post(new Runnable() {

			@Override
			public void run() {
				RadioButton radioButton = (RadioButton) prodienceListView
						.getChildAt(pIndex);
				radioButton.setChecked(true);
			}
		});
		prodienceListView
				.setOnCheckedChangeListener(new MyCheckedChangeListener());
		popupWindow.showAsDropDown(v, 0, 0);

	}

	/**
	 * 城市名称列表
	 */

	class MyCitityAdapter extends BaseAdapter {

		private String[] cityList;
		private Context mContext;

		public MyCitityAdapter(String[] prodienceList, Context mContext) {
			this.cityList = prodienceList;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return cityList.length;
		}

		@Override
		public Object getItem(int position) {
			return cityList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a fresh row every time and ignores convertView.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.city_layout, null);
			TextView textView = (TextView) view.findViewById(R.id.city_tv);
			textView.setText(getItem(position).toString());
			return view;
		}
	}

	/**
	 * 点击省份名称
	 * 
	 */
	private class MyCheckedChangeListener implements
			OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Sets myCurrentPri, which the 全境 entry in the city click handler needs, and reloads
			// the city list for that province.
			myCurrentPri = mProvinceDatas[checkedId];
			updateCities(checkedId);
			// When the preselected province is checked again, the flag is reset so its city
			// highlight runs once more.
			if (checkedId == prodiceIndex) {
				isFirstShowPopWindow = false;
			}
			if (!isFirstShowPopWindow) {
				isFirstShowPopWindow = true;
				// Posted so the list has laid out its rows. getChildAt counts only visible rows,
				// so an index past them gives null and nothing is coloured.
				citydienceListView.post(new Runnable() {

					@Override
					public void run() {

						if (null != citydienceListView) {
							View view = citydienceListView
									.getChildAt(index);
							if (null != view) {
								TextView currentCityTv = (TextView) view
										.findViewById(R.id.city_tv);
								currentCityTv.setTextColor(Color.BLUE);
							}
						}

					}
				});

			}
		}
	}

	class UpLoadImageInfo extends AsyncTask<String, String, String> {
		String type;

		@Override
		protected String doInBackground(String... params) {
			// Parameters come in the order onClick passes them: account, skey, type and the joined
			// list.
			String telephone = params[0];
			String key = params[1];
			type = params[2];
			String values = params[3];
			String result = "";
			List<NameValuePair> list = logic.updateInfo(telephone, key, type,
					values);
			HttpClient client = MyHttpClient.getHttpClient();
			String url = "https://api.logistics.example/webservice/LineService.asmx/SetPersonInfo";
			HttpPost request = new HttpPost(url);
			try {
				// Sends the pairs built by logic.updateInfo as a UTF-8 form POST. Any failure
				// leaves result as "", which onPostExecute treats as not delivered.
				request.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
				HttpResponse response;
				try {
					response = client.execute(request);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException rje) {
					rje.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// For an empty reply, a toast is shown and the page stays open so the user can save
			// again.
			if (!"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String rt = jsonObject.getString("rt");
					// getString throws if "rtmsg" is missing. The catch below then closes the page
					// without saving.
					jsonObject.getString("rtmsg");
					// rt "0" stores the uploaded string locally, and rt "-1" shows a dialog and
					// stays. Any other rt, or a reply that fails to parse, closes the page without
					// saving.
					if ("0".equals(rt)) {
						editor.putString("carspecialline", str);
						editor.commit();
					} else if ("-1".equals(rt)) {
						DialogUtil.showDialog(ZhuanXianActivity.this);
						return;// 对话框在本页上,不关闭
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ZhuanXianActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
				return;// 没有送到,留在本页可再保存
			}
			finish();
		}
	}
}
