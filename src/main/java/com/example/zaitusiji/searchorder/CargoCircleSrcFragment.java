/*
 * Shows a pull-to-refresh list of cargo offers fetched by form POST from a web service, and lets
 * the user open one offer's details. setValue stores the start and end cities and runs
 * RequestCargoInfo, which loads page 0 and replaces cargoSrcList. A pull on the footer runs an
 * inline AsyncTask that asks for the page in pageIndex and appends its rows. Both tasks share
 * cargoSrcList, pageIndex and two placeholder header views on the inner ListView. A tapped row
 * opens the detail screen with request code 200, and an OK result with a position removes that
 * row.
 */
package com.example.zaitusiji.searchorder;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.TingDanXiangQingActivity;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView.OnFooterRefreshListener;
import com.example.zaitusiji.pull_to_refresh_listview.RefreshListView.OnHeaderRefreshListener;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货源信息主体
 */
public class CargoCircleSrcFragment extends BaseActivity implements OnHeaderRefreshListener, OnFooterRefreshListener, OnClickListener, OnItemClickListener{
	private static final String TAG = "CargoSrcFragment";
	
	//刷新页面
	private RefreshListView lv_cargo_src;
	private TextView tv_city_src;	//出发城市
	private TextView tv_city_des;	//目的城市
	/**
	 * Inner ListView that gets the item clicks, the placeholder header views and the adapter;
	 * lv_cargo_src only raises the refresh callbacks.
	 */
	private ListView fragment_cargo_cricle_src_list;
	/**
	 * Placeholder header, inflated but not attached; it is added when the server answers with a
	 * non-zero rt and the list has no rows.
	 */
	private View fragment_cargo_cricle_src_header_view;
	
	//页面参数定义
	private int pageIndex = 0;//页码
	private int flag = 0;
	
	//请求网络类
	private RequestCargoInfo requestCargoInfo;
	
	//定义集合
	private List<ListenCargoSrc> cargoSrcList;	//货源信息集合
	
	//定义适配器
	private CargoCircleInfoAdapter cargoCircleInfoAdapter;
	
	private ListenCargoInfoActivity listenCargoInfoActivity;
	
	/**
	 * Held as a field so the AsyncTask callbacks, the adapter and Logic all get this activity as
	 * their Context.
	 */
	private Context mContext = this;
	
	private RelativeLayout rl_loading;	//加载页面
	
	/**
	 * Set only by setValue and sent as the route filter; the value "全国" is sent as an empty
	 * string.
	 */
	private String city_src;
	private String city_des;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_cargo_cricle_src);
		
		// Assumes this activity is hosted inside a ListenCargoInfoActivity, which is only used to
		// show its dialog on a permission error.
		listenCargoInfoActivity = (ListenCargoInfoActivity)getParent();
		
		init();
	}
	
	/**
	 * 初始化参数
	 */
	public void init() {
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		fragment_cargo_cricle_src_header_view = View.inflate(this, R.layout.fragment_cargo_cricle_src_header_view, null);
		
		// The same list instance is given to the adapter, so every change goes through add, remove
		// or clear on it, followed by notifyDataSetChanged.
		cargoSrcList = new ArrayList<ListenCargoSrc>();
		
		lv_cargo_src = (RefreshListView) findViewById(R.id.lv_cargo_src);
		// Not attached to the list here; RequestCargoInfo.onPostExecute calls setAdapter, so
		// nothing shows until the first page load finishes.
		cargoCircleInfoAdapter = new CargoCircleInfoAdapter(mContext, cargoSrcList, "one");
		
		lv_cargo_src.setOnHeaderRefreshListener(this);
		lv_cargo_src.setOnFooterRefreshListener(this);
		
		fragment_cargo_cricle_src_list = (ListView) findViewById(R.id.fragment_cargo_cricle_src_list);
		fragment_cargo_cricle_src_list.setOnItemClickListener(this);
	}

	//统计时长
	@Override  
    public void onPause() {  
		super.onPause();  
        MobclickAgent.onPause(this);
    }  
	@Override  
	public void onResume() {
	      super.onResume();
	      
	      // skey comes from BaseActivity; when it is empty, a not-logged-in toast is shown on
	      // every resume.
	      if("".equals(skey)) {
	    	  Toast.makeText(this, R.string.no_login_toast, Toast.LENGTH_SHORT).show();
	      }
	      MobclickAgent.onResume(this);
	}  

	/**
	 * 刷新页面
	 */
	private void refresh() {
		// pageIndex is the next page to request: 0 here, 1 after a first page loads, then one more
		// after each appended page.
		pageIndex = 0;	//从第一页开始请求
		// The argument order must match doInBackground's params[0..5]: page, from, to, goods type
		// "1", account (read as telephone), skey.
		requestCargoInfo = (RequestCargoInfo) new RequestCargoInfo().execute(String.valueOf(pageIndex), city_src, city_des, "1", account, skey);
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
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(RefreshListView view) {
		// The pull animation ends at once, and the load continues in the background; refresh runs
		// only when denglu() returns false.
		lv_cargo_src.onHeaderRefreshComplete();
		if(!denglu()){
			refresh();
		}
	}

	@Override
	public void onFooterRefresh(RefreshListView view) {
		lv_cargo_src.onFooterRefreshComplete();
		if(!denglu()){
			// Next-page loader: unlike RequestCargoInfo, it never clears cargoSrcList, and it
			// raises pageIndex by one on success.
			new AsyncTask<String, Void, String>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Removes both placeholders first, so re-adding one after this load cannot
					// stack a second copy.
					fragment_cargo_cricle_src_list.removeHeaderView(fragment_cargo_cricle_src_header_view);
					fragment_cargo_cricle_src_list.removeHeaderView(noNetToast);
				}
				@Override
				protected String doInBackground(String... params) {
					Log.i(TAG, "开始请求服务器：货源信息. pageIndex=" + pageIndex);
					String pageindex = params[0];
					String from = params[1];	//起点
					String to = params[2];		//终点
					String goodstype = params[3];
					String telephone = params[4];
					String skey = params[5];
					
					Log.d(TAG, "起点:"+from+",终点:"+to);
					// "全国" means no city filter, so it is sent as an empty field.
					if("全国".equals(to)) {
						to = "";
					}
					if("全国".equals(from)){
						from = "";
					}
					
					String temp = "";
					HttpClient httpClient = MyHttpClient.getHttpClient();
					HttpPost httpPost = new HttpPost("https://www.cargo-service.example/webservice/broadcastservice.asmx/GetPublicGoods");
					
					Logic logic = new Logic(mContext);
					// Logic turns the six values into the form pairs that are URL-encoded as UTF-8
					// below.
					List<NameValuePair> params1 = logic.cargoInfoList(pageindex, from, to, goodstype, telephone, skey);
					try {
						httpPost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
						try {
							HttpResponse httpResponse = httpClient.execute(httpPost);
							HttpEntity entity = httpResponse.getEntity();
							// The body is read whatever the HTTP status is; every exception below
							// leaves temp as "", which onPostExecute treats as a failed load.
							temp = EntityUtils.toString(entity);
							Log.i(TAG, "货源信息为:"+temp);
						} catch (ClientProtocolException e) {
							Log.d("ClientProtocolException","连接服务器超时");
							e.printStackTrace();
						} catch (RejectedExecutionException e) {
							Log.d("RejectedExecutionException","连接服务器超时");
							e.printStackTrace();
						} catch (ConnectTimeoutException e) {
							Log.d("ConnectTimeoutException","连接服务器超时");
						} catch (SocketTimeoutException e) {
							Log.d("ConnectTimeoutException","连接服务器超时");
						} catch (IOException e) {
							Log.d("IOException","连接服务器超时");
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					return temp;
				}
				@Override
				protected void onPostExecute(String result) {
					if(!"".equals(result) && result!=null){
						try {
							JSONObject jsonObject = new JSONObject(result);
							String rtmsg = jsonObject.getString("rtmsg");
							int rt = jsonObject.getInt("rt");
							// rt 0 means rows came back. For example, after a first page set
							// pageIndex to 1, this request asked for page 1 and the increment
							// makes the next one ask for page 2.
							if(rt == 0){
								fragment_cargo_cricle_src_list.removeHeaderView(toastHeaderView);
								pageIndex++;
								JSONArray jsonArray = jsonObject.getJSONArray("orders");
								Log.i(TAG, "长度为:"+jsonArray.length());
								for(int i=0; i<jsonArray.length(); i++){
									ListenCargoSrc listenCargoSrc = new ListenCargoSrc();
									
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									
									String startDate = jsonObject2.getString("begindate");	//发货日期
									String citySrc = jsonObject2.getString("beginqu");
									String cityDes = jsonObject2.getString("endqu");
									String cargoInfo = jsonObject2.getString("goodsinfo");
									String moCode = jsonObject2.getString("mocode");
									String datacreatedate = jsonObject2.getString("datacreatedate");	//时间
									
									// getInt and getString throw JSONException for a missing or
									// non-numeric field, and the rest of the page is skipped; rows
									// added before that one stay, and the adapter is still
									// notified after the catch.
									int allcount = jsonObject2.getInt("allcount");	//起运数量 
									String datastatus = jsonObject2.getString("datastatus");
									int sendnum = jsonObject2.getInt("sendnum");	//发车量
									String username = jsonObject2.getString("username");	//谁发布
									String userpic = jsonObject2.getString("userpic");	//用户头像
									String pictures = jsonObject2.getString("pictures");	//货源图片
									int isAuthentic = jsonObject2.getInt("isapprove");	//是否是认证用户
									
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
							} else {
								// A message starting with "权限错误" is handed to the parent
								// activity's dialog instead of being shown here.
								if(rtmsg.startsWith("权限错误")){
									listenCargoInfoActivity.showDialog();
								} else {
									// With rows already shown, a non-zero rt only brings a toast;
									// with none, the placeholder header is added.
									if(cargoSrcList.size()>0){
										Toast.makeText(mContext, R.string.pull_to_refresh_footer_load, Toast.LENGTH_SHORT).show();
									} else {
										fragment_cargo_cricle_src_list.addHeaderView(fragment_cargo_cricle_src_header_view);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						// An empty body, from a network error or an empty response, keeps the
						// current rows and adds the noNetToast header.
						fragment_cargo_cricle_src_list.addHeaderView(noNetToast);
						Toast.makeText(mContext, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
					}
					lv_cargo_src.onFooterRefreshComplete();
					cargoCircleInfoAdapter.notifyDataSetChanged();
				}
			}.execute(String.valueOf(pageIndex),city_src,city_des, "1",account,skey);
		}
	}
	
	/**
	 * Entry point for a new route. It needs init to have run, since it uses rl_loading; the
	 * loading overlay shown here is hidden at the end of RequestCargoInfo.onPostExecute.
	 */
	public void setValue(String beginSrc, String endSrc) {
		city_src = beginSrc;
		city_des = endSrc;
		
		if(!denglu()){
			rl_loading.setVisibility(View.VISIBLE);
			refresh();
		}
	}
	
	//删除单个值
	public void deleteValue(int position) {
		// Ignores negative positions and an empty list; callers pass the list index, not the
		// ListView position.
		if(position > -1 && cargoSrcList != null && cargoSrcList.size() > 0) {
			cargoSrcList.remove(position);
			cargoCircleInfoAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 is the request code used by onItemClick; the result Intent must carry "position",
		// and a missing extra gives -1 and is ignored.
		if(requestCode == 200 && resultCode == RESULT_OK){
			//接受订单	
			int position = data.getIntExtra("position", -1);
			if(position > -1){
				deleteValue(position);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views. With one header, a tap at position 1 becomes list
		// index 0, and a tap on the header gives -1 and returns.
		position -= fragment_cargo_cricle_src_list.getHeaderViewsCount();// 列表头不算在行里
		if (position < 0)
			return;
		if(cargoSrcList != null && !"".equals(cargoSrcList) && cargoSrcList.size() != 0) {
			String num = cargoSrcList.get(position).getMoCode();
			Intent intent = new Intent(CargoCircleSrcFragment.this, TingDanXiangQingActivity.class);
			intent.putExtra("mocode", num);
			// The list index travels with the request, so onActivityResult can remove the same
			// row.
			intent.putExtra("position", position);
			startActivityForResult(intent, 200);
		}
	}
	
	/**
	 * First-page loader: it replaces cargoSrcList with page 0, attaches the adapter and ends both
	 * the header pull and the loading overlay.
	 */
	class RequestCargoInfo extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragment_cargo_cricle_src_list.removeHeaderView(fragment_cargo_cricle_src_header_view);
			fragment_cargo_cricle_src_list.removeHeaderView(noNetToast);
		}
		
		@Override
		protected String doInBackground(String... params) {
			String pageindex = params[0];
			String from = params[1];	//起点
			String to = params[2];		//终点
			String goodstype = params[3];
			String telephone = params[4];
			String skey = params[5];
			
			if("全国".equals(to)) {
				to = "";
			}
			if("全国".equals(from)){
				from = "";
			}
			
			String temp = "";
			HttpClient httpClient = MyHttpClient.getHttpClient();
			HttpPost httpPost = new HttpPost("https://www.cargo-service.example/webservice/broadcastservice.asmx/GetPublicGoods");
			
			Logic logic = new Logic(mContext);
			List<NameValuePair> params1 = logic.cargoInfoList(pageindex, from, to, goodstype, telephone, skey);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(params1, HTTP.UTF_8));
				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					// Only a 200 response body is kept; any other status or a caught exception
					// returns "".
					if(httpResponse.getStatusLine().getStatusCode()==200){
						HttpEntity entity = httpResponse.getEntity();
						temp = EntityUtils.toString(entity);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
				} catch (SocketTimeoutException e) {
					
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return temp;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if(!"".equals(result) && result!=null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					String rtmsg = jsonObject.getString("rtmsg");
					// The clear comes after the body has parsed and rtmsg was read, so a body that
					// is not JSON, or that lacks rtmsg, keeps the current rows.
					if(cargoSrcList != null && cargoSrcList.size()>0){
						cargoSrcList.clear();
						cargoCircleInfoAdapter.notifyDataSetChanged();
					}
					int rt = jsonObject.getInt("rt");	//0表示成功获得信息
					if(rt == 0){
						lv_cargo_src.setVisibility(View.VISIBLE);
						// Page 0 is now loaded, so the next footer pull asks for page 1.
						pageIndex = 1;
						JSONArray jsonArray = jsonObject.getJSONArray("orders");
						Log.i(TAG, "长度为:"+jsonArray.length());
						for(int i=0; i<jsonArray.length(); i++){
							ListenCargoSrc listenCargoSrc = new ListenCargoSrc();
							
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							
							String startDate = jsonObject2.getString("begindate");	//发货日期
							String citySrc = jsonObject2.getString("beginqu");
							String cityDes = jsonObject2.getString("endqu");
							String cargoInfo = jsonObject2.getString("goodsinfo");
							String moCode = jsonObject2.getString("mocode");
							String datacreatedate = jsonObject2.getString("datacreatedate");	//时间
							int allcount = jsonObject2.getInt("allcount");	//起运数量 
							String datastatus = jsonObject2.getString("datastatus");
							int sendnum = jsonObject2.getInt("sendnum");	//发车量
							String username = jsonObject2.getString("username");	//谁发布
							String userpic = jsonObject2.getString("userpic");	//用户头像
							String pictures = jsonObject2.getString("pictures");	//货源图片
							int isAuthentic = jsonObject2.getInt("isapprove");	//是否是认证用户
							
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
					} else {
						if(rtmsg.startsWith("权限错误")){
							listenCargoInfoActivity.showDialog();
						} else {
							// The clear above leaves the list empty, so any non-zero rt that is
							// not a permission error adds the placeholder.
							if(cargoSrcList.size()==0){
								fragment_cargo_cricle_src_list.addHeaderView(fragment_cargo_cricle_src_header_view);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {
				// A failed request keeps the old rows; the no-network header appears only when
				// there is nothing else to show.
				if(cargoSrcList.size()==0){
					fragment_cargo_cricle_src_list.addHeaderView(noNetToast);
				}
				Toast.makeText(mContext, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
			}
			// Called after every load, so header views added above are in place when the adapter
			// is attached.
			fragment_cargo_cricle_src_list.setAdapter(cargoCircleInfoAdapter);
			lv_cargo_src.onHeaderRefreshComplete();
			
			// Hides the overlay shown by setValue; after a header pull it is already gone and this
			// has no effect.
			rl_loading.setVisibility(View.GONE);
		}
	}
	
}
