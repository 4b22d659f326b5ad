/*
 * Shows a paged list of published cargo orders between a start and an end city. The orders are
 * fetched by form-encoded POSTs to a GetPublicGoods web service and parsed from JSON into
 * ListenCargoSrc items. The hosting ListenCargoInfoActivity passes the two cities to setValue.
 * When denglu() returns false and the user is certified, setValue runs RequestCargoInfo, which
 * loads page 0 and replaces the list; pulling the footer runs a second task that appends the page
 * at pageIndex. Both tasks share cargoSrcList, pageIndex and the adapter, and they add or remove
 * an empty-data header and a no-network header on fragment_cargo_listview. Tapping a row opens the
 * order detail with the row's index, and a result that returns that index removes the row.
 */
package com.example.zaitusiji.searchorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.GeRenActivity;
import com.example.zaitusiji.caozuo.TingDanXiangQingActivity;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货源信息
 */
public class CargoSrcHistroyFragment extends  BaseActivity implements RefreshListView.OnHeaderRefreshListener, RefreshListView.OnFooterRefreshListener,
AdapterView.OnItemClickListener {
	/**
	 * Set to this activity in onCreate and used for the adapter, Logic, toasts and the
	 * certification dialog.
	 */
	private Context mContext;
	private static final String TAG = "CargoSrcFragment";
	/**
	 * The next page number the footer task sends. A refresh sends 0 and a successful refresh sets
	 * it to 1, and each successful footer load adds one, so after a refresh and two more-loads it
	 * is 3.
	 */
	private int pageIndex = 0;
	private int flag = 0;
	private CargoCircleInfoAdapter cargoCircleInfoAdapter;
	
	/**
	 * Backing list shared by the adapter and both request tasks; its indexes are what onItemClick
	 * sends out and what deleteValue removes.
	 */
	private List<ListenCargoSrc> cargoSrcList;
	/**
	 * Taken from getParent() in onCreate and used to show the parent's own dialog when the server
	 * reports a permission error.
	 */
	private ListenCargoInfoActivity listenCargoInfoActivity;
	
	/**
	 * Pull-to-refresh widget that only raises the header and footer callbacks; the rows and the
	 * status headers live in fragment_cargo_listview.
	 */
	private RefreshListView lv_cargo_src;
	private String city_src, city_des;
	private RequestCargoInfo requestCargoInfo;
	private ListView fragment_cargo_listview;
	/**
	 * Header shown when a load returns no orders; it is removed before every request.
	 */
	private View fragment_cargo_history_src_head_view;

	/**
	 * Non-null only after showDialog has run, which setValue uses to know alertDialog exists.
	 */
	private AlertDialog.Builder dialog;
	private AlertDialog alertDialog;

	/**
	 * Loading overlay that setValue shows and RequestCargoInfo.onPostExecute hides.
	 */
	private RelativeLayout rl_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cargo_history_src);
		mContext = this;
		// The cast assumes this activity runs embedded inside a ListenCargoInfoActivity.
		listenCargoInfoActivity = (ListenCargoInfoActivity) getParent();
		init();
	}



	/**
	 * Finds and wires the views. The adapter is created here but is attached to the list only in
	 * RequestCargoInfo.onPostExecute, so no rows appear until the first refresh finishes.
	 */
	public void init() {
		rl_loading = (RelativeLayout)findViewById(R.id.rl_loading);
		// Inflated once and kept, so that removeHeaderView can later find the same instance that
		// addHeaderView added.
		fragment_cargo_history_src_head_view = View.inflate(this, R.layout.fragment_cargo_history_src_head_view, null);
		
		lv_cargo_src = (RefreshListView) findViewById(R.id.lv_cargo_src);

		cargoSrcList = new ArrayList<ListenCargoSrc>();
		lv_cargo_src = (RefreshListView) findViewById(R.id.lv_cargo_src);
		cargoCircleInfoAdapter = new CargoCircleInfoAdapter(mContext, cargoSrcList,"two");

		// 刷新数据
		lv_cargo_src.setOnHeaderRefreshListener(this);
		lv_cargo_src.setOnFooterRefreshListener(this);
		
		fragment_cargo_listview = (ListView) findViewById(R.id.fragment_cargo_listview);
		// Taps arrive from this ListView, so the positions it reports include its header views.
		fragment_cargo_listview.setOnItemClickListener(this);
		
		
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty skey only shows a toast here; whether a load runs is still decided by denglu()
		// in the refresh paths.
		if ("".equals(skey)) {
			Toast.makeText(this, R.string.no_login_toast, Toast.LENGTH_SHORT).show();
		}

		MobclickAgent.onResume(this);
	}

	/**
	 * Restarts from page 0 with the current cities and goods type "2"; the running task is kept in
	 * requestCargoInfo.
	 */
	private void refresh() {
		pageIndex = 0;
		requestCargoInfo = (RequestCargoInfo) new RequestCargoInfo()
				.execute(String.valueOf(pageIndex), city_src, city_des, "2",
						account,
						skey);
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
	public void onHeaderRefresh(RefreshListView view) {
		// The pull spinner is closed at once; RequestCargoInfo closes it again when it finishes.
		lv_cargo_src.onHeaderRefreshComplete();
		if (!denglu()) {
			refresh();
		}
	}

	@Override
	public void onFooterRefresh(RefreshListView view) {
		//加载更多数据
		lv_cargo_src.onFooterRefreshComplete();
		// A request goes out only when denglu() returns false. pageIndex rises only on a
		// successful response, so after a failure the next pull asks for the same page again.
		if (!denglu()) {
			new AsyncTask<String, Void, String>(){
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					//移除无数据头部和无网络头部
					fragment_cargo_listview.removeHeaderView(fragment_cargo_history_src_head_view);
					fragment_cargo_listview.removeHeaderView(noNetToast);
				}
		
				@Override
				protected String doInBackground(String... params) {
					// 0:pageindex,1:city_src,2:city_des,3:goodstype,4:account,5:skey
					String pageindex = params[0];
					String from = params[1];
					String to = params[2];
					String goodstype = params[3];
					String telephone = params[4];
					String skey = params[5];
					
					// 访问服务器:货源信息
					Log.d(TAG,"起点:"+ from+",终点:"+to);
					// "全国" is sent as an empty string in place of the city name, for either end.
					if("全国".equals(to)){
						to = "";
					}
					if("全国".equals(from)){
						from = "";
					}
					
					// Starts empty, so a non-200 status or any caught exception returns "" and
					// onPostExecute takes the no-network branch.
					String result = "";
					HttpClient httpClient = MyHttpClient.getHttpClient();
					HttpPost httpPost = new HttpPost(
							"https://www.freight-app.example/webservice/broadcastservice.asmx/GetPublicGoods");
					Logic logic = new Logic(mContext);
					// Passes the account field directly; execute supplies the same value as
					// params[4].
					List<NameValuePair> params2 = logic.cargoInfoList(pageindex,
							from, to, goodstype, account, skey);
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(params2, "UTF-8"));
						try {
							HttpResponse response = httpClient.execute(httpPost);
							if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
								HttpEntity httpEntity = response.getEntity();
								result = EntityUtils.toString(httpEntity);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (RejectedExecutionException E) {
							E.printStackTrace();
						} catch (ConnectTimeoutException e) {
						} catch (SocketTimeoutException e) {
							
						} catch (IOException E) {
							E.printStackTrace();
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					return result;
				}
		
				@Override
				protected void onPostExecute(String result) {
					// An empty or null result goes to the no-network branch below.
					if(!"".equals(result) && result!= null){
						try {
							JSONObject jsonObject = new JSONObject(result);
							String msg = jsonObject.getString("rtmsg");
							int rt = jsonObject.getInt("rt");
							// Only rt 0 is treated as success; any other code falls through to the
							// message and row-count checks.
							if (rt == 0) {
								// toastHeaderView is removed only when a page arrives
								// successfully.
								fragment_cargo_listview.removeHeaderView(toastHeaderView);
								pageIndex++;
								JSONArray jsonArray = jsonObject.getJSONArray("orders");
								Log.i(TAG, "长度为:" + jsonArray.length());
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray.getJSONObject(i);
									ListenCargoSrc listenCargoSrc = new ListenCargoSrc();
									String startDate = object.getString("begindate");//开始发车时间
									String citySrc = object.getString("beginqu");
									String cityDes = object.getString("endqu");
									String cargoInfo = object.getString("goodsinfo");
									String moCode = object.getString("mocode");
									String datacreatedate = object.getString("datacreatedate");
									int allcount = object.getInt("allcount");//总订单量
									String datastatus = object.getString("datastatus");
									int sendnum = object.getInt("sendnum");
									String username = object.getString("username");//用户名
									String userpic = object.getString("userpic");//用户头像
									String pictures = object.getString("pictures");//订单图片
									int isAuthentic = object.getInt("isapprove");//用户是否认证
									
									listenCargoSrc.setAllcount(allcount);
									listenCargoSrc.setDatastatus(datastatus);
									listenCargoSrc.setSendnum(sendnum);
									listenCargoSrc.setUsername(username);
									listenCargoSrc.setUserpic(userpic);
									listenCargoSrc.setPictures(pictures);
									
									listenCargoSrc.setCargoInfo(cargoInfo);
									listenCargoSrc.setCityDes(cityDes);
									listenCargoSrc.setCitySrc(citySrc);
									listenCargoSrc.setIsAuthentic(isAuthentic);
									listenCargoSrc.setStartDate(startDate);
									listenCargoSrc.setMoCode(moCode);
									listenCargoSrc.setDatacreatedate(datacreatedate);
									cargoSrcList.add(listenCargoSrc);
								}
							} else 	if (msg.startsWith("权限错误")) {
								listenCargoInfoActivity.showDialog();
							}else if(cargoSrcList.size() > 0){
								Toast.makeText(mContext, R.string.pull_to_refresh_footer_load, Toast.LENGTH_SHORT).show();
							}else{
								fragment_cargo_listview.addHeaderView(fragment_cargo_history_src_head_view);
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// The no-network header is added even when rows are already shown, unlike
						// in the refresh path.
						fragment_cargo_listview.addHeaderView(noNetToast);
						Toast.makeText(mContext, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
					}
					lv_cargo_src.onFooterRefreshComplete();
					// Rows appended above appear only after this notify.
					cargoCircleInfoAdapter.notifyDataSetChanged();
				}
		
			}.execute(String.valueOf(pageIndex), city_src, city_des, "2", 
					account,
					skey);
		}
	}

	/**
	 * 根据传过来的city_src,city_des重新获取数据
	 */
	public void setValue(String beginSrc, String endSrc) {
		// Stores the cities that refresh and the footer task send with each request.
		city_src = beginSrc;
		city_des = endSrc;
		if (!denglu()) {
			// 已认证则加载数据，否则弹出认证对话框
			if (dataUtil.getIscertify() == 1) {
				// A non-null builder means alertDialog exists, so the certification dialog is
				// closed before the load starts.
				if (dialog != null) {
					alertDialog.dismiss();
				}
				rl_loading.setVisibility(View.VISIBLE);
				refresh();
			} else {
				showDialog();
			}
		}
	}
	
	/**
	 *删除数据 
	 */
	public void deleteValue(int position) {
		// position must also be below the list size; values of -1 or less are ignored.
		if(position>-1){
			if(cargoSrcList != null && cargoSrcList.size()>0){
				cargoSrcList.remove(position);
				cargoCircleInfoAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 matches the request code used in onItemClick; the detail screen returns RESULT_OK
		// with the same position to drop that row.
		if (requestCode == 200 && resultCode == Activity.RESULT_OK) { 
			int position = data.getIntExtra("position", -1);
			if(position > -1){
				deleteValue(position);
			}
		}
	}

	/**
	 * 点击条目查看订单详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// For example, with the empty-data header present, a tap at position 3 maps to list index
		// 2, and a tap on the header itself gives -1 and returns.
		position -= fragment_cargo_listview.getHeaderViewsCount();// 列表头不算在行里
		if (position < 0)
			return;
		if (cargoSrcList == null || "".equals(cargoSrcList) || cargoSrcList.size() == 0)
			return;
		String num = cargoSrcList.get(position).getMoCode();
		Intent intent = new Intent(this,
				TingDanXiangQingActivity.class);
		intent.putExtra("mocode", num);
		intent.putExtra("position", position);
		// The position extra lets onActivityResult remove this row when the detail screen reports
		// back.
		startActivityForResult(intent, 200);
	}
	
	
	/** 弹出认证提示对话框 */
	private void showDialog() {
		// The dialog can't be cancelled. Only renzhengDiss dismisses it; renzheng opens
		// GeRenActivity and leaves the dialog showing.
		View view = LayoutInflater.from(this).inflate(R.layout.is_renzheng,
				null);
		TextView renzhengDiss = (TextView) view
				.findViewById(R.id.renzhengDiss);
		TextView renzheng = (TextView) view.findViewById(R.id.renzheng);
		dialog = new AlertDialog.Builder(mContext);
		dialog.setCancelable(false);
		dialog.setView(view);

		renzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						GeRenActivity.class);
				startActivity(intent);
			}
		});
		renzhengDiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After dismissing, the parent is told to setCheckRadio.
				alertDialog.dismiss();
				((ListenCargoInfoActivity) getParent()).setCheckRadio();
			}
		});
		// The shown dialog is kept so that setValue and renzhengDiss can dismiss it later.
		alertDialog = dialog.show();
	}
	
	
	
	/**
	 * Loads the first page and replaces all rows. onPostExecute also attaches the adapter and
	 * hides the loading overlay and the header spinner.
	 */
	class RequestCargoInfo extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//移除无数据头部和无网络头部
			fragment_cargo_listview.removeHeaderView(fragment_cargo_history_src_head_view);
			fragment_cargo_listview.removeHeaderView(noNetToast);
		}

		@Override
		protected String doInBackground(String... params) {
			// Logs the field pageIndex, which refresh has just set to 0.
			Log.i(TAG, "开始请求服务器：货源信息. pageIndex=" + pageIndex);
			// 0:pageindex,1:city_src,2:city_des,3:goodstype,4:account,5:skey
			String pageindex = params[0];
			String from = params[1];
			String to = params[2];
			String goodstype = params[3];
			String telephone = params[4];
			String skey = params[5];
			
			// 访问服务器:货源信息
			Log.d(TAG,"起点:"+ from+",终点:"+to);
			if("全国".equals(to)){
				to = "";
			}
			if("全国".equals(from)){
				from = "";
			}
			
			// Stays null on a non-200 status or a caught exception; onPostExecute handles null and
			// "" the same way.
			String result = null;
			HttpClient httpClient = MyHttpClient.getHttpClient();
			HttpPost httpPost = new HttpPost(
					"https://www.freight-app.example/webservice/broadcastservice.asmx/GetPublicGoods");
			Logic logic = new Logic(mContext);
			List<NameValuePair> params2 = logic.cargoInfoList(pageindex,
					from, to, goodstype, telephone, skey);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params2, "UTF-8"));
				try {
					HttpResponse response = httpClient.execute(httpPost);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity httpEntity = response.getEntity();
						result = EntityUtils.toString(httpEntity);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException E) {
					E.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
				} catch (IOException E) {
					E.printStackTrace();
				}
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// "".equals(null) is false, so the null check is what catches a failed request.
			if(!"".equals(result) && result!= null){
				try {
	
					JSONObject jsonObject = new JSONObject(result);
					// rtmsg is read before the clear, so a response without it throws
					// JSONException and leaves the old rows in place.
					String msg = jsonObject.getString("rtmsg");
					// Old rows are cleared on any response that has rtmsg, even when rt is
					// non-zero.
					if (cargoSrcList != null && cargoSrcList.size() > 0) {
						cargoSrcList.clear();
						cargoCircleInfoAdapter.notifyDataSetChanged();
					}
					int rt = jsonObject.getInt("rt");
					if (rt == 0) {
						lv_cargo_src.setVisibility(View.VISIBLE);
						// The first page was page 0, so the next footer request asks for page 1.
						pageIndex = 1;
						JSONArray jsonArray = jsonObject.getJSONArray("orders");
						Log.i(TAG, "长度为:" + jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							ListenCargoSrc listenCargoSrc = new ListenCargoSrc();
							String startDate = object.getString("begindate");
							String citySrc = object.getString("beginqu");
							String cityDes = object.getString("endqu");
							String cargoInfo = object.getString("goodsinfo");
							String moCode = object.getString("mocode");
							String datacreatedate = object.getString("datacreatedate");
							int allcount = object.getInt("allcount");//总订单量
							String datastatus = object.getString("datastatus");
							int sendnum = object.getInt("sendnum");
							String username = object.getString("username");//用户名
							String userpic = object.getString("userpic");//用户头像
							String pictures = object.getString("pictures");//订单图片
							int isAuthentic = object.getInt("isapprove");//用户是否认证
							
							listenCargoSrc.setAllcount(allcount);
							listenCargoSrc.setDatastatus(datastatus);
							listenCargoSrc.setSendnum(sendnum);
							listenCargoSrc.setUsername(username);
							listenCargoSrc.setUserpic(userpic);
							listenCargoSrc.setPictures(pictures);
							
							listenCargoSrc.setCargoInfo(cargoInfo);
							listenCargoSrc.setCityDes(cityDes);
							listenCargoSrc.setCitySrc(citySrc);
							listenCargoSrc.setIsAuthentic(isAuthentic);
							listenCargoSrc.setStartDate(startDate);
							listenCargoSrc.setMoCode(moCode);
							listenCargoSrc.setDatacreatedate(datacreatedate);
							cargoSrcList.add(listenCargoSrc);
						}
					} else 	if (msg.startsWith("权限错误")) {
						listenCargoInfoActivity.showDialog();
					}else if(cargoSrcList.size() == 0){
						fragment_cargo_listview.addHeaderView(fragment_cargo_history_src_head_view);
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// On failure the old rows are kept, and the no-network header is added only when
				// the list is empty.
				if(cargoSrcList.size() == 0){
					fragment_cargo_listview.addHeaderView(noNetToast);
				}
					Toast.makeText(mContext, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
			}
			// Reattaching the adapter also refreshes the rows parsed above.
			fragment_cargo_listview.setAdapter(cargoCircleInfoAdapter);
			lv_cargo_src.onHeaderRefreshComplete();
			rl_loading.setVisibility(View.GONE);
		}

	}
	
}
