/*
 * Runs the driver's home screen, which shows a profile header above one list split into two
 * sections: orders loaded with point "1" and orders loaded with point "2". At start it fetches
 * user info, then caches profile fields and downloaded pictures in the "userInfo" preferences. It
 * also registers the device client id and requests both order sections from the Goods web method.
 * The shared lists infos, trans_car_info and trans_status_info feed MyAdapter, the swipe-menu
 * actions and item clicks, which must all agree on how a row maps to an index in infos. Scroll
 * tracking moves a floating copy of the header title and tells MainRefreshView which way the list
 * is moving.
 */
package com.example.zaitusiji.caozuo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.OrderInfo;
import com.example.zaitusiji.gps.Gps;
import com.example.zaitusiji.gps.GpsBrocastReciver;
import com.example.zaitusiji.searchorder.ConfirmedActivity;
import com.example.zaitusiji.searchorder.ListenCargoInfoActivity;
import com.example.zaitusiji.task.GoodsTransStatusTask;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.GengXin;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.toosl.SaveFileService;
import com.example.zaitusiji.toosl.SysApplication;
import com.example.zaitusiji.toosl.Toosl;
import com.example.zaitusiji.toosl.WangLu;
import com.example.zaitusiji.utils.CodeUtils;
import com.example.zaitusiji.utils.ServiceUtils;
import com.example.zaitusiji.view.MainRefreshView;
import com.example.zaitusiji.view.OnDetectScrollListener;
import com.example.zaitusiji.view.OnMenuItemClickListener;
import com.example.zaitusiji.view.SwipeMenu;
import com.example.zaitusiji.view.SwipeMenuCreator;
import com.example.zaitusiji.view.SwipeMenuItem;
import com.example.zaitusiji.yundan.DiaoDuActivity;
import com.example.zaitusiji.yundan.JiaoHuoActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import kankan.wheel.widget.ProductServices;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click, item-click and scroll-direction listener. All network work runs in
 * inner AsyncTask classes whose onPostExecute updates the views and the shared lists on the UI
 * thread.
 */
@SuppressWarnings({ "deprecation", "unused" })
public class SjJiShouYeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnDetectScrollListener {

	private ImageView persion;
	private ImageView main_make;
	private TextView persion_name;
	private TextView persion_num;
	
	private LinearLayout parent_layout;
	private RelativeLayout main_huoyuan_info_tv;
	private RelativeLayout main_tools_info;
	private RelativeLayout main_tools_info_toast;
	private RelativeLayout main_huoyuan_info_tv_toast;
	private ImageView photoIsrIv;
	private LinearLayout main_title;
	private LinearLayout main_title_toast;
	private View mainCarInfoView;
	// Pull-to-refresh container; its content list is fetched into swip_list_view in init.
	private MainRefreshView main_scroll_view;
	private MainRefreshView.SwipeMenuListView swip_list_view;
	
	// Set to this activity in initListener; the list scroll listener reports direction only while
	// it is non-null.
	private OnDetectScrollListener onDetectScrollListener;
	// Optional extra scroll listener that the list's own scroll listener forwards to when set;
	// nothing in this class assigns it.
	private AbsListView.OnScrollListener onScrollListener;

	
	// Rows the adapter shows: the point "1" orders followed by the point "2" orders. Every index
	// mapping in the adapter and click handlers assumes that order.
	private List<OrderInfo> infos = new ArrayList<OrderInfo>();
	// Orders parsed from the point "1" request, which appear in the first list section.
	private List<OrderInfo> trans_car_info = new ArrayList<OrderInfo>();
	// Orders parsed from the point "2" request, which appear after the section row.
	private List<OrderInfo> trans_status_info = new ArrayList<OrderInfo>();
	
	private MyAdapter myAdapter;
	int width;
	String chuanCid;
	Logic logic;
	WangLu wangLu;
	DataUtil dataUtil;
	private SharedPreferences sp;

	// Kept so onStop can cancel the client-id upload if it is still running.
	Getuei getuei;
	DownLoadTask downLoadTask;

	// Last rounded avatar built by Downtexd.onPostExecute.
	Bitmap txiang;

	private View toastView;

	TextView name;
	TextView haiweiyun;
	TextView jintianqiang;
	TextView wancheng;
	TextView zhengzaiyun;
	TextView zonggongqiang;
	TextView zonggongyun;

	int qdnum;
	int ysnum;
	int wysnum;
	int zysnum;
	int wcnum;
	int todayqdnum;

	LinearLayout layout;
	private LinearLayout confirm_trans_linearlayout;
	private LinearLayout get_goods_linearlayout;
	private LinearLayout change_trans_linearlayout;

	ImageView imageView;
	String bimt = "";

	String namec = "";

	// Login values read once in init. skey is re-read in onResume; account is not.
	String account;
	String skey;

	public static TextView cid;

	SaveFileService service;

	// Measured height of each list row by adapter position, filled by computeScrollY and summed by
	// getScrollY.
	private ArrayList<Integer> mItemsHeight = new ArrayList<Integer>();
	// init must run first because it creates dataUtil and the views that initListener, scCid and
	// initData use.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sijishouye2);
		Intent productServices = new Intent(this, ProductServices.class);
		startService(productServices);
		

		init();
		initListener();
		scCid();

		initData();

	}
	// A launch whose action is ACTION_MAIN also sends the "m" extra to the SureTS call. The three
	// lists are then emptied so the two order requests start from nothing.
	public void initData() {
		String action = getIntent().getAction();
		if (Intent.ACTION_MAIN.equals(action)) {

			String mc = getIntent().getStringExtra("b");
			String zu = getIntent().getStringExtra("d");
			String m = getIntent().getStringExtra("m");
			// The result of this call is ignored; see ZaiTuTouChuanTask.
			new ZaiTuTouChuanTask().execute(dataUtil.getAccount(),
					dataUtil.getSkey(), m);

		}

		if (infos.size()>0) {
			infos.clear();
		}
		if (trans_car_info.size()>0) {
			trans_car_info.clear();
		}
		if (trans_status_info.size()>0) {
			trans_status_info.clear();
		}
		initTask();


	}

	// Requests both list sections with the same arguments except point ("1" or "2"). Each task
	// shows its own progress dialog.
	private void initTask() {
		// Argument order: account, skey, isadv "", ispage "2", point, keys "", priceType "asc",
		// currentPage "0", showCount "12".
		new MyTransTask().execute(account, skey, "", "2", "1", "", "asc", "0", "12");
		new MyTransTask().execute(account, skey, "", "2", "2", "", "asc", "0", "12");
	}

	// Same two requests as initTask, but through RefreshMyTransTask, which shows no dialog and
	// ends the pull-to-refresh animation.
	private void refreshTask() {
		new RefreshMyTransTask().execute(account, skey, "", "2", "1", "", "asc", "0", "12");
		new RefreshMyTransTask().execute(account, skey, "", "2", "2", "", "asc", "0", "12");

	}


	// Builds helpers, looks up views, attaches the profile header and adapter, and starts the
	// user-info download. The views whose names end in "_toast" come from the inflated header, and
	// the plain ones come from the activity layout. Because the two sets share ids, onClick
	// handles both the same way.
	private void init() {

		service = new SaveFileService(this);
		logic = new Logic(this);
		wangLu = new WangLu(this);
		// Uses the application context, so this helper does not hold the activity.
		dataUtil = new DataUtil(getApplicationContext());
		account = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		bimt = dataUtil.getbitmap();

		parent_layout = (LinearLayout)findViewById(R.id.parent_layout);
		main_scroll_view = (MainRefreshView)findViewById(R.id.main_scroll_view);
		// The header is inflated with no parent and added as the first list row, so list positions
		// are one higher than adapter positions.
		mainCarInfoView = LayoutInflater.from(this).inflate(R.layout.main_car_info_bg, null);
		main_title = (LinearLayout)mainCarInfoView.findViewById(R.id.main_title);
		photoIsrIv = (ImageView) mainCarInfoView.findViewById(R.id.photoIsrIv);
		main_title_toast = (LinearLayout)findViewById(R.id.main_title_toast);
		persion = (ImageView) mainCarInfoView.findViewById(R.id.persion);
		main_make = (ImageView) mainCarInfoView.findViewById(R.id.main_make);
		persion_name = (TextView) mainCarInfoView.findViewById(R.id.persion_name);
		persion_num = (TextView) mainCarInfoView.findViewById(R.id.persion_num);
		main_huoyuan_info_tv_toast = (RelativeLayout)mainCarInfoView.findViewById(R.id.main_huoyuan_info_tv);
		main_tools_info_toast = (RelativeLayout)mainCarInfoView.findViewById(R.id.main_tools_info);
		main_huoyuan_info_tv = (RelativeLayout)findViewById(R.id.main_huoyuan_info_tv);
		main_tools_info = (RelativeLayout)findViewById(R.id.main_tools_info);
		// The header is added before the adapter is set on the refresh view.
		swip_list_view = main_scroll_view.getMContentView();
		swip_list_view.addHeaderView(mainCarInfoView);
		myAdapter = new MyAdapter();
		main_scroll_view.setAdapter(myAdapter);
		// The same preferences file that DownLoadTask, Downtexd, Getuei and MyGPSXinXi write to.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The task reference is stored, but nothing in this class cancels it.
		downLoadTask = (DownLoadTask) new DownLoadTask().execute(account, skey);

		main_scroll_view.setOnRefreshListener(new MainRefreshView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Waits 2000 ms before acting, so the refresh indicator stays visible for at least
				// that long.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// When denglu() returns true, the spinner is only stopped and no request
						// is made.
						if (denglu()) {
							main_scroll_view.stopRefresh();
						} else {
							refreshTask();
						}
					}
				}, 2000);

			}
		});

		// Layout passes can move the header, so the floating title is repositioned after each one.
		parent_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				onScrollView(getScrollY());
			}
		});
		persion_name.setText("尚未登录");


	}

	// Sets up swipe menus by view type, the menu actions, click listeners and scroll-direction
	// detection.
	private void initListener() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {


			@Override
			public void create(SwipeMenu menu) {
				SwipeMenu infoMenu = menu;
				switch (infoMenu.getViewType()) {
				case 0:
					createMenu1(infoMenu);
					break;
				case 1:
					createMenu2(infoMenu);
					break;
				case 2:
					createMenu3(infoMenu);
					break;
				case 3:
					createMenu4(infoMenu);
					break;
				case 4:
					createMenu5(infoMenu);
					break;
				default:
					break;
				}

			}

			// One "联系" item at index 0, used for view type 0 rows (source 1, status 3).
			private void createMenu1(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(
						getApplicationContext());
				item1.setBackground(R.color.main_siji_top_bg);
				item1.setTitle("联  系");
				item1.setTitleSize(dp2px(6));
				item1.setTitleColor(getResources().getColor(R.color.white));
				item1.setWidth(dp2px(65));
				item1.setIcon(R.drawable.call);
				menu.addMenuItem(item1);
			}

			// View type 1: "拒绝运输" at index 0 and "确认运输" at index 1. onMenuItemClick sends status
			// "2" or "1" for them.
			private void createMenu2(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(
						getApplicationContext());
				item1.setBackground(R.color.main_siji_view_line);
				item1.setTitle("拒绝运输");
				item1.setTitleSize(dp2px(6));
				item1.setTitleColor(getResources().getColor(R.color.white));
				item1.setWidth(dp2px(65));
				item1.setIcon(R.drawable.jujue_trans);
				menu.addMenuItem(item1);

				SwipeMenuItem item2 = new SwipeMenuItem(
						getApplicationContext());
				item2.setBackground(R.color.main_siji_top_bg);
				item2.setTitle("确认运输");
				item2.setTitleSize(dp2px(6));
				item2.setTitleColor(getResources().getColor(R.color.white));
				item2.setWidth(dp2px(65));
				item2.setIcon(R.drawable.queren_trans);
				menu.addMenuItem(item2);
			}

			// View type 2: "转运" at index 0, which opens the dispatch screen, and "确认交货" at index
			// 1, which opens the delivery screen.
			private void createMenu3(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(
						getApplicationContext());
				item1.setBackground(R.color.main_siji_view_line);
				item1.setTitle("转  运");
				item1.setTitleSize(dp2px(6));
				item1.setTitleColor(getResources().getColor(R.color.white));

				item1.setWidth(dp2px(65));

				item1.setIcon(R.drawable.change_trans);
				
				menu.addMenuItem(item1);
				
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				item2.setBackground(R.color.main_siji_top_bg);
				item2.setTitle("确认交货");
				item2.setTitleSize(dp2px(6));
				item2.setTitleColor(getResources().getColor(R.color.white));
				item2.setWidth(dp2px(65));
				item2.setIcon(R.drawable.queren_info);
				menu.addMenuItem(item2);
			}

			// View type 3 has a single "确认交货" item, so it is handled by case 0 in onMenuItemClick.
			private void createMenu4(SwipeMenu menu) {
				SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
				item2.setBackground(R.color.main_siji_top_bg);
				item2.setTitle("确认交货");
				item2.setTitleSize(dp2px(6));
				item2.setTitleColor(getResources().getColor(R.color.white));
				item2.setWidth(dp2px(65));
				item2.setIcon(R.drawable.queren_info);
				menu.addMenuItem(item2);
			}
			
			// Single "转运" item for view type 4.
			private void createMenu5(SwipeMenu menu) {
				SwipeMenuItem item1 = new SwipeMenuItem(
						getApplicationContext());
				item1.setBackground(R.color.main_siji_view_line);
				item1.setTitle("转  运");
				item1.setTitleSize(dp2px(6));
				item1.setTitleColor(getResources().getColor(R.color.white));
				item1.setWidth(dp2px(65));
				item1.setIcon(R.drawable.change_trans);
				menu.addMenuItem(item1);
			}
		};
		swip_list_view.setMenuCreator(creator);

		swip_list_view.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

				// Rows after the car section are shifted by one to skip the section row. Example:
				// with 2 car orders and 3 status orders, row 3 (the first status order) becomes
				// infos index 2.
				if (trans_status_info.size() > 0) {
					if (position >= trans_car_info.size()) {
						if (trans_car_info.size() > 0) {
							position = position - 1;
						}
					}

				}
				// With no car orders, the rows before the status entries are the placeholder (row
				// 0) and the section row (row 1), so row 2 maps to infos index 0.
				if (trans_status_info.size() > 0) {
					if (trans_car_info.size() == 0) {
						position = position - 2;
					}
				}


				// Throws IndexOutOfBoundsException if the adjusted position is outside infos.
				OrderInfo infos2 = infos.get(position);
				int statu = infos2.getDatastatus();
				int type = infos2.getDatasource();
				int zhuangtai = infos2.getIszhuanyun();
				String shenqingyun = infos2.getLastyunshuren();
				String yunshu = infos2.getYunshuren();

				// index is the item's position within its menu, so the same index means different
				// actions for different view types. The checks below run in order, and the first
				// match decides the action.
				switch (index) {
				case 0:
					// Source 1 with status 3 (view type 0): the only item dials the shipper's
					// phone.
					if ((type == 1 && statu == 3)) {
						String phone = infos2.getFahuorenphone();
						callPhone(phone);
						break;
					}
					// Rows of view type 1, first item: reports status "2" for the order. Source 1
					// orders use mocode as the order code and source 0 orders use ordercode.
					if (type == 1 && statu == 6 || (type == 0 && statu == 8 && infos2.getIszhuanyun() == 1 && account.equals(yunshu))) {
				
						String ordercode;
						// Example: a source 1 order with mocode 57 sends "57", and a source 0
						// order sends its ordercode string.
						if (type == 1) {
							ordercode = String.valueOf(infos2.getMocode());
						} else {
							ordercode = String.valueOf(infos2.getOrdercode());
						}
						new GoodsTransStatusTask(SjJiShouYeActivity.this).execute(
								account, skey, ordercode, "2", String.valueOf(type));
						break;
					}
					// View type 3 (status 6, not transferred, account is the carrier): the only
					// item opens JiaoHuoActivity with the order code, goods name and
					// "name(account)".
					if (type == 0 && statu == 6 && zhuangtai == 0 && account.equals(yunshu)) {
						Intent applyTranBtnintent = new Intent(SjJiShouYeActivity.this, JiaoHuoActivity.class);
						applyTranBtnintent.putExtra("ordercode", infos2.getOrdercode());
						applyTranBtnintent.putExtra("goodsName", infos2.getGoodsname());
						applyTranBtnintent.putExtra("orderCarName", infos2.getYunshurenname()+"("+infos2.getYunshuren()+")");
						startActivity(applyTranBtnintent);

					}
					else if (type == 0 && ((statu == 4 && zhuangtai == 0 && account.equals(yunshu))
							|| (statu == 5 && zhuangtai == 0 && account.equals(yunshu))
							|| (statu == 8 && zhuangtai == 1 && account.equals(shenqingyun))
							|| (statu == 9 && zhuangtai == 1 && account.equals(yunshu))
							|| (statu == 10 && zhuangtai == 1 && account.equals(shenqingyun)))){

						// Starts the Gps service with guanjian 1 before opening the dispatch
						// screen, but only for a status 8 order whose carrier is this account.
						if (statu == 8 && account.equals(yunshu)) {
							Intent sever = new Intent(SjJiShouYeActivity.this, Gps.class);
							sever.putExtra("guanjian",1);
							startService(sever);
						}
				
						// DiaoDuActivity expects a string-array extra "bianhao"; here it always
						// holds one order code.
						List<String> lists = new ArrayList<String>();
						lists.add(infos2.getOrdercode());
						Intent intent = new Intent();
						intent.setClass(SjJiShouYeActivity.this, DiaoDuActivity.class);
						intent.putStringArrayListExtra("bianhao", (ArrayList<String>) lists);
						startActivity(intent);

					}
					break;

				case 1:
					// View type 1, second item ("确认运输"): starts the Gps service with guanjian 1,
					// then sends status "1" for the order.
					if (type == 1 && statu == 6 || (type == 0 && statu == 8 && infos2.getIszhuanyun() == 1 && account.equals(yunshu))) {
						Intent sever = new Intent(SjJiShouYeActivity.this, Gps.class);
						sever.putExtra("guanjian",1);
						startService(sever);
						String ordercode;
						if (type == 1) {
							ordercode = String.valueOf(infos2.getMocode());
						} else {
							ordercode = String.valueOf(infos2.getOrdercode());
						}
						new GoodsTransStatusTask(SjJiShouYeActivity.this).execute(
								account, skey, ordercode, "1", String.valueOf(type));
						break;
					}
					// View type 2, second item ("确认交货"): opens JiaoHuoActivity under the same
					// conditions that made the row type 2.
					if (type == 0 && ((statu == 4 && zhuangtai == 0 && account.equals(yunshu)) 
							|| (statu == 5 && zhuangtai == 0 && account.equals(yunshu)) 
							|| (statu == 8 && zhuangtai == 1 && account.equals(shenqingyun))
							|| (statu == 9 && zhuangtai == 1 && account.equals(yunshu))
							|| (statu == 10 && zhuangtai == 1 && account.equals(shenqingyun)))) {

						Intent applyTranBtnintent = new Intent(SjJiShouYeActivity.this, JiaoHuoActivity.class);
						applyTranBtnintent.putExtra("ordercode", infos2.getOrdercode());
						applyTranBtnintent.putExtra("goodsName", infos2.getGoodsname());
						applyTranBtnintent.putExtra("orderCarName", infos2.getYunshurenname()+"("+infos2.getYunshuren()+")");
						startActivity(applyTranBtnintent);
					}
					break;
				}
				return false;
			}
		});

		// The scroll listener below calls onUpScrolling and onDownScrolling through this
		// reference.
		onDetectScrollListener = this;
		main_huoyuan_info_tv.setOnClickListener(this);
		main_tools_info.setOnClickListener(this);
		main_huoyuan_info_tv_toast.setOnClickListener(this);
		main_tools_info_toast.setOnClickListener(this);
		main_make.setOnClickListener(this);
		persion.setOnClickListener(this);
		swip_list_view.setOnItemClickListener(this);
		
		// Wraps the list's scroll events to track the first visible item, forward events, detect
		// direction and move the floating title.
		swip_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int oldTop;
			private int oldFirstVisibleItem;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded only when another listener has been set.
				if(onScrollListener!=null){
					onScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// MainRefreshView is given the first visible position on every scroll callback.
				main_scroll_view.setFirstItem(firstVisibleItem);
				if(onScrollListener!=null){
					onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
				if(onDetectScrollListener!=null){
					onDetectedListScroll(view,firstVisibleItem);
				}
				// Recomputes the scroll offset from the cached row heights on every scroll event.
				onScrollView(getScrollY());
			}

			// Works out the direction by comparing the first child's top and the first visible
			// position with the values from the previous call.
			private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
				View view = absListView.getChildAt(0);
				// An empty list reports top 0.
				int top = (view == null) ? 0 : view.getTop();

				// Same first row: if its top moved down (for example from -40 to -20), the content
				// moved down and this counts as scrolling up. If its top moved up, it counts as
				// scrolling down. Equal tops report nothing.
				if (firstVisibleItem == oldFirstVisibleItem) {
					if (top > oldTop) {
						onDetectScrollListener.onUpScrolling();
					} else if (top < oldTop) {
						onDetectScrollListener.onDownScrolling();
					}
				} else {
					// A different first row: a smaller position means scrolling up and a larger
					// one means scrolling down.
					if (firstVisibleItem < oldFirstVisibleItem) {
						onDetectScrollListener.onUpScrolling();
					} else {
						onDetectScrollListener.onDownScrolling();
					}
				}

				// Saved for the next comparison; both start at 0.
				oldTop = top;
				oldFirstVisibleItem = firstVisibleItem;
			}
		});
	}


	// Opens the dialer with the number filled in; ACTION_DIAL does not place the call.
	private void callPhone(String phone){
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phone);
		intent.setData(data);
		startActivity(intent);
	}

	// Header and activity views that share an id land in the same case.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens GeRenActivity only when denglu() returns false.
		case R.id.persion:
			if (!denglu()) {
				openClass(GeRenActivity.class);
			}
			break;
		case R.id.main_make:
			    openClass(SheZhiActivity.class);
			break;
		// Both the activity view and the header view with this id open the cargo-listening screen.
		case R.id.main_huoyuan_info_tv:
			openClass( ListenCargoInfoActivity.class);
			break;
		case R.id.main_tools_info:
			openClass( SheZhiActivity.class);
			break;
		default:
			break;
		}
	}

	// Uploads the stored client id for this account with role value "2" and system "android".
	public void scCid() {
		String cid = dataUtil.getCid();
		// The task is stored in getuei so onStop can cancel it.
		getuei = (Getuei) new Getuei().execute(account, skey, cid, "2", "android");
	}

	// Reloads profile data from dataUtil each time the screen returns, so changes saved by other
	// screens or by DownLoadTask appear.
	@Override
	protected void onResume() {


		// Only skey is refreshed here; account keeps the value from init.
		skey = dataUtil.getSkey();
		// Decodes the stored avatar string and crops it round before showing it.
		persion.setImageBitmap(logic.toRoundBitmap(logic.stringtoBitmap(dataUtil
				.getbitmap())));
		if ("".equals(dataUtil.getname())) {
			persion_name.setText("");
		} else {
			persion_name.setText(dataUtil.getname());
		}
		// num3 is shown as the point count ("积分").
		persion_num.setText("积分: " + dataUtil.getNum3());

		// The certification badge is shown only when iscertify is exactly 1.
		if(dataUtil.getIscertify() == 1){
			photoIsrIv.setVisibility(View.VISIBLE);
		}else{
			photoIsrIv.setVisibility(View.GONE);
		}

		// The views are updated before super.onResume and the MobclickAgent callback.
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Cancels the client-id upload if the user leaves before it ends. cancel(true) also interrupts
	// the worker thread.
	@Override
	protected void onStop() {
		if (getuei != null) {
			if (getuei.getStatus() != AsyncTask.Status.FINISHED) {
				getuei.cancel(true);
			}
		}

		super.onStop();
	}
	

	// Sends an explicit broadcast to GpsBrocastReciver with its own action when the screen is
	// destroyed.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Intent intent2 = new Intent(this, GpsBrocastReciver.class); 
		intent2.setAction("com.example.zaitusiji.gps.GpsBrocastReciver");  
		sendBroadcast(intent2);
		
	}
	// Intercepts Back and asks for confirmation before leaving the app. Returning true stops the
	// default Back handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            // setCancelable(false) means the dialog can only be closed with its buttons.
            new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle("退出应用")
                    .setMessage("您是否需要退出应用程序")
                    .setNegativeButton("是", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                	// The "是" button puts the task in the background, cancels notification id 0 on
                	// GengXin.manager if it exists, and calls the app-wide exit.
                	moveTaskToBack(false);

    				if(GengXin.manager!=null){
    					GengXin.manager.cancel(0);
    				}
    				SysApplication.getInstance().exit();
                }  
            }).setNeutralButton("否", null).show();  
            // Returned right after show(), so Back never reaches super while the dialog is
            // pending.
            return true;
        }  
        return super.onKeyDown(keyCode, event);  
    } 
	// Fetches the account profile with a GET to the UserInfo web method. It caches the fields in
	// preferences, updates the header and queues one Downtexd per non-empty picture id.
	public class DownLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String name = params[0];
			String mima = params[1];
			// Stays "" on any caught failure, and onPostExecute skips an empty result.
			String path = "";
			HttpClient httpClient = MyHttpClient.getHttpClient();
			// user and skey are joined into the query without URL encoding, and role is fixed at
			// "2".
			String url_path = "https://www.freight-service.example/webservice/ZaiTuService.asmx/UserInfo?user="
					+ name + "&skey=" + mima + "&role=2";
			HttpGet httpGet = new HttpGet(url_path);

			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				path = EntityUtils.toString(entity);

			} catch (ClientProtocolException e1) {

			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				Log.d("ConnectTimeoutException", "连接超时");
			} catch (SocketTimeoutException e) {
				Log.d("ConnectTimeoutException", "请求超时");

			} catch (IOException e) {

			}

			// A RuntimeException not listed above is not caught and would end the task.
			return path;

		}

		/**
		 * Runs on the UI thread, so the views can be updated directly.
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);
			// Empty or null results skip all processing, including the GPS checks.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
						// rt -2 is passed to CodeUtils.codeHandler, and nothing else runs.
						if(jsonObject.getInt("rt")==-2){
							CodeUtils.codeHandler(-2,SjJiShouYeActivity.this);
						}else{

						// gpsupload "0" means stop the Gps service. Any other value stops it only
						// when ServiceUtils reports it running. Both paths send extra guanjian 4.
						boolean ditu;
						if ("0".equals(jsonObject.getString("gpsupload"))) {
							ditu = true;
						} else {
							ditu = false;
						}
							// The server's gpslevel string is stored app-wide in Toosl.gpslevel
							// before the rt 0 check.
							Toosl.gpslevel = Integer.parseInt(jsonObject.getString("gpslevel"));
							if (ditu) {
								Log.i("关闭GPS服务：","SJJiShouYeActivity.java 468");
								Intent sever = new Intent(SjJiShouYeActivity.this, Gps.class);
								sever.putExtra("guanjian",4);
								stopService(sever);
							}else if (ServiceUtils.isServiceRunning(SjJiShouYeActivity.this, "com.example.zaitusiji.gps.Gps")) {
								Intent sever = new Intent(SjJiShouYeActivity.this, Gps.class);
								sever.putExtra("guanjian", 4);
								stopService(sever);
							}

						// Only rt 0 carries profile data; other codes stop after the GPS handling.
						if (jsonObject.getInt("rt") == 0) {


							JSONArray jsonArray = jsonObject
									.getJSONArray("orders");
							String pic = "";
							String Company = "";
							String Desc = "";
							String user_number = "";
							String address = "";
							String usercarid = "";
							String userlicense = "";
							String usercarrunid = "";
							String chepaiid = "";
							String jiazhaoid = "";
							String xingshiid = "";
							String user_city = "";
							int user_range = 0;
							int iscertify = 0;
							String carpic = "";
							String cartype = "";
							double carlength = 0;
							double carweight = 0;
							double carsize = 0;
							String carspecialline = "";
							String carjnum = "";
							String user_idpic = "";
							int iscertify_id = 0;
							int iscertify_license = 0;
							int iscertify_carrunid = 0;
							int num1 = 0;
							int num2 = 0;
							int num3 = 0;
							// Each element overwrites the same variables, so if several elements
							// arrive only the last one's values are saved. A missing key throws
							// JSONException, which skips everything after it.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								namec = jsonObject2.getString("user_realname");
								pic = jsonObject2.getString("user_pictures");
								iscertify = jsonObject2.getInt("iscertify");
								Desc = jsonObject2.getString("user_desc");
								user_number = jsonObject2.getString("user_id");
								chepaiid = jsonObject2.getString("user_caridpic");
								userlicense = jsonObject2.getString("user_license");
								jiazhaoid = jsonObject2.getString("user_licensepic");
								usercarrunid = jsonObject2.getString("user_carrunid");
								xingshiid = jsonObject2.getString("user_carrunidpic");
								user_city = jsonObject2.getString("user_city");
								user_range = jsonObject2.getInt("user_range");
								carpic = jsonObject2.getString("carpic");
								cartype = jsonObject2.getString("cartype");
								carlength = jsonObject2.getDouble("carlength");
								carweight = jsonObject2.getDouble("carweight");
								carsize = jsonObject2.getDouble("carsize");
								carspecialline = jsonObject2.getString("carspecialline");
								carjnum = jsonObject2.getString("carjnum");
								user_idpic = jsonObject2.getString("user_idpic");
								iscertify_id = jsonObject2.getInt("iscertify_id");
								iscertify_license = jsonObject2.getInt("iscertify_license");
								iscertify_carrunid = jsonObject2.getInt("iscertify_carrunid");
								Company = jsonObject2.getString("user_company");
								usercarid = jsonObject2.getString("user_carid");
								address = jsonObject2.getString("user_address");
								num1 = jsonObject2.getInt("num1");
								num2 = jsonObject2.getInt("num2");
								num3 = jsonObject2.getInt("num3");
							}

							// The car dimensions are stored as strings made with String.valueOf,
							// for example 9.6 becomes "9.6". commit() writes synchronously before
							// the views read from dataUtil.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("City", user_city);
							editor.putString("name", namec);
							editor.putString("company", Company);
							editor.putString("user_id", user_number);
							editor.putString("address", address);
							editor.putString("usercarid", usercarid);
							editor.putString("userlicense", userlicense);
							editor.putString("usercarrunid", usercarrunid);
							editor.putString("touxiangid", pic);
							editor.putString("chepaiid", chepaiid);
							editor.putString("jiazhaoid", jiazhaoid);
							editor.putString("xingshiid", xingshiid);
							editor.putInt("user_range", user_range);
							editor.putInt("iscertify", iscertify);
							editor.putString("cartype", cartype);
							editor.putString("carlength", String.valueOf(carlength));
							editor.putString("carweight", String.valueOf(carweight));
							editor.putString("carsize", String.valueOf(carsize));
							editor.putString("carspecialline", carspecialline);
							editor.putString("carjnum", carjnum);
							editor.putInt("iscertify_id", iscertify_id);
							editor.putInt("iscertify_license", iscertify_license);
							editor.putInt("iscertify_carrunid", iscertify_carrunid);
							editor.putInt("num1", num1);
							editor.putInt("num2", num2);
							editor.putInt("num3", num3);
							editor.commit();
							// Read back through dataUtil rather than from the local variables.
							persion_name.setText(dataUtil.getname());
							persion_num.setText("积分: "+dataUtil.getNum3());
							if(dataUtil.getIscertify() == 1){
								photoIsrIv.setVisibility(View.VISIBLE);
							}else{
								photoIsrIv.setVisibility(View.GONE);
							}

							// Each non-empty id starts its own download tagged with a code from 1
							// to 6. Downtexd uses the code to choose the preference key.
							if (!pic.equals("")) {
								new Downtexd().execute("1", pic);
							}
							if (!chepaiid.equals("")) {
								new Downtexd().execute("2", chepaiid);
							}
							if (!jiazhaoid.equals("")) {
								new Downtexd().execute("3", jiazhaoid);
							}
							if (!xingshiid.equals("")) {
								new Downtexd().execute("4", xingshiid);
							}
							if (!carpic.equals("")) {
								new Downtexd().execute("5", carpic);
							}
							if (!user_idpic.equals("")) {
								new Downtexd().execute("6", user_idpic);
							}
						} 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}

	}

	// Downloads one image by id and saves it as a string under the preference key for its code. It
	// then refreshes the header avatar.
	public class Downtexd extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			String bianma = params[0];
			String tuid = params[1];
			Bitmap bitmap = null;
			HttpClient httpClient = MyHttpClient.getHttpClient();
			String url_path = "https://www.freight-service.example/UploadFile/ImageFile/"
					+ tuid;
			HttpGet httpGet = new HttpGet(url_path);
			InputStream is = null;
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				// decodeStream returns null for data it cannot decode, and then nothing is saved.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (ClientProtocolException e1) {

			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (IOException e) {

			}
			// Preferences are written here on the worker thread. Codes outside 1–6 save nothing,
			// but commit still runs.
			if (bitmap != null) {
				SharedPreferences.Editor editor = sp.edit();
				String json = logic.bitmaptoString(bitmap);
				// Code 1 writes "bitmap", the avatar key that dataUtil.getbitmap and onPostExecute
				// read.
				if (bianma.equals("1")) {
					editor.putString("bitmap", json);
				}
				if (bianma.equals("2")) {
					editor.putString("usercaridpic", json);
				}
				if (bianma.equals("3")) {
					editor.putString("userlicensepic", json);
				}
				if (bianma.equals("4")) {

					editor.putString("usercarrunidpic", json);
				}
				if (bianma.equals("5")) {
					editor.putString("carpic", json);
				}
				if (bianma.equals("6")) {
					editor.putString("user_idpic", json);
				}
				editor.commit();
			}

			return bitmap;
		}

		/**
		 * Rebuilds the round avatar from preferences after every download, whatever its code, so
		 * the avatar refreshes up to six times per profile load.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			String text = dataUtil.getbitmap();
			txiang = logic.toRoundBitmap(logic.stringtoBitmap(text));
			persion.setImageBitmap(txiang);
		}

	}


	// Posts the client id from dataUtil to the UploadClient web method. On rt 0 it saves a "Tuei"
	// marker made from skey and the client id.
	class Getuei extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String telphone = params[0];
			String skey = params[1];
			String cid = params[2];
			String value = params[3];
			String sysinfo = params[4];

			// Stays null only when RejectedExecutionException is caught. The other failures
			// replace it with a message string.
			String path = null;
			// logic.getuei builds the form fields from the five parameters, and they are sent
			// UTF-8 encoded.
			List<NameValuePair> list = logic.getuei(telphone, skey, cid,
					value, sysinfo);
			HttpClient httpClient = MyHttpClient.getHttpClient();
			String url_path = "https://www.freight-service.example/webservice/ZaiTuService.asmx/UploadClient";
			HttpPost httpPost = new HttpPost(url_path);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				try {
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity entity = response.getEntity();
					path = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					// On failure the result becomes a resource message rather than JSON, so the
					// JSONObject constructor in onPostExecute throws and the catch there absorbs
					// it.
					path = SjJiShouYeActivity.this.getResources().getString(
							R.string.fanwei);
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					path = SjJiShouYeActivity.this.getResources().getString(
							R.string.arrc);
				} catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					path = SjJiShouYeActivity.this.getResources().getString(
							R.string.arrc);
				} catch (IOException e) {
					path = SjJiShouYeActivity.this.getResources().getString(
							R.string.fanwei);
				}
			} catch (UnsupportedEncodingException e) {
				// Reached only if UTF-8 encoding is rejected.
				path = "编码错误";
			}
			return path;

		}

		/**
		 * Parses the upload reply; rt -2 goes to CodeUtils.codeHandler.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonObject = new JSONObject(result);
					// rt -2 means the same as it does in DownLoadTask.
					if(jsonObject.getInt("rt")==-2){
						CodeUtils.codeHandler(-2,SjJiShouYeActivity.this);
					}else{
					String errorMessage = SjJiShouYeActivity.this.getResources().getString(R.string.fanwei);
					// Only rt 0 saves anything; rt 1 and other codes change no state.
					if (jsonObject.getInt("rt") == 0) {
						String cid = dataUtil.getCid();
						SharedPreferences.Editor editor = sp.edit();
						// For example, skey "k1" and cid "c9" give "yesk1c9". This uses the skey
						// field read when this call was made.
						chuanCid = "yes" + skey + cid;
						editor.putString("Tuei", chuanCid);
						editor.commit();
					} else if (jsonObject.getInt("rt") == 1) {

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Turns a list position (which counts the header) into an infos index, then opens
	// ConfirmedActivity with the order code, source and status.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header and section rows return null here, so they are ignored.
		Object object = swip_list_view.getItemAtPosition(position);
		if (object != null) {
			// With no car orders, the first status entry is at list position 3 (header,
			// placeholder, section row), so 3 is subtracted.
			if(trans_car_info.size() ==0){
				position = position - 3;
			}else{
				if(trans_status_info.size() ==0 ){
					position = position -1 ;
				}else{
					// With 2 car orders: positions 1–2 subtract 1 (giving infos 0–1), and position
					// 4 onward subtracts 2. Position 3 is the section row, which gets no item.
					if(position<=trans_car_info.size()+1){
						position=position - 1;
					}else{
						position=position - 2;
					}
				}
				}
			// Uses the same code choice as the swipe menu: mocode for source 1 and ordercode
			// otherwise.
			int type = infos.get(position).getDatasource();
			int statu = infos.get(position).getDatastatus();
			String ordercode = null;
			if (type == 1) {
				ordercode = String.valueOf(infos.get(position).getMocode());
			} else {
				ordercode = String.valueOf(infos.get(position).getOrdercode());
			}

			openClass(ConfirmedActivity.class, ordercode, type, statu);
		}

	}
	
	
	// Shows the two sections as one list. Car orders come first, then a section row, then the
	// status orders. An empty section is shown as a placeholder row.
	private class MyAdapter extends BaseAdapter {

		// Selects the swipe menu layout for each row; -1 means no menu.
		@Override
		public int getItemViewType(int position) {
			// Without car orders, row 0 is the placeholder, row 1 is the section row, and row n
			// maps to infos[n-2]. ListView does not recycle rows of type -1.
			if (trans_car_info.size() == 0) {
				if (position == 0 || position == 1) {
					return -1;
				}
				if (trans_status_info.size() == 0) {
					return -1;
				}
				// The same status mapping as getItem.
				OrderInfo infos2 = infos.get(position - 2);
				int statu = infos2.getDatastatus();
				int type = infos2.getDatasource();
				int zhuangtai = infos2.getIszhuanyun();
				String shenqingyun = infos2.getLastyunshuren();
				String yunshu = infos2.getYunshuren();
				if (type == 0 && ((statu == 4 && zhuangtai == 0 && account.equals(yunshu))
						|| (statu == 5 && zhuangtai == 0 && account.equals(yunshu))
						|| (statu == 8 && zhuangtai == 1 && account.equals(shenqingyun))
						|| (statu == 9 && zhuangtai == 1 && account.equals(yunshu)))) {
					return 2;
				}
				// Status 6 for this carrier gets type 3 whatever the transfer flag is.
				if (type == 0 && statu == 6 && account.equals(yunshu)) {
					return 3;
				}
				if (type == 0 && statu == 10 && zhuangtai == 1 && account.equals(shenqingyun)) {
					return 2;
				}
			} else if (position < trans_car_info.size() && position >= 0) {
				// Car rows map directly: row n is infos[n].
				OrderInfo infos2 = infos.get(position);
				int type = infos2.getDatasource();
				int statu = infos2.getDatastatus();
				if (type == 1 && statu == 3) {
					return 0;
				}
				if (type == 1 && statu == 6) {
					return 1;
				}
				if (type == 0 && statu == 8 && infos2.getIszhuanyun() == 1
						&& account.equals(infos2.getYunshuren())) {
					return 1;
				}
			} else {
				// Row carSize is the section row and has no menu.
				if (position == trans_car_info.size()) {
					return -1;
				}
				if (trans_status_info.size() == 0) {
					return -1;
				}
				// Status rows after the section row map to infos[position-1].
				OrderInfo infos2 = infos.get(position - 1);
				int statu = infos2.getDatastatus();
				int type = infos2.getDatasource();
				int zhuangtai = infos2.getIszhuanyun();
				String shenqingyun = infos2.getLastyunshuren();
				String yunshu = infos2.getYunshuren();
				if (type == 0 && ((statu == 4 && zhuangtai == 0 && account.equals(yunshu))
						|| (statu == 5 && zhuangtai == 0 && account.equals(yunshu))
						|| (statu == 8 && zhuangtai == 1 && account.equals(shenqingyun))
						|| (statu == 9 && zhuangtai == 1 && account.equals(yunshu)))) {
					return 2;
				}
				if (type == 0 && statu == 6 && account.equals(yunshu)) {
					return 3;
				}
				if (type == 0 && statu == 10 && zhuangtai == 1 && account.equals(shenqingyun)) {
					return 2;
				}
			}
			return -1;
		}

		@Override
		public int getViewTypeCount() {
			// Five types, 0 to 4, matching the cases in the menu creator.
			return 5;
		}

		/**
		 * Row counts: 0 car and 0 status give 3 rows; 0 car and 4 status give 6; 2 car and 0
		 * status give 4; 2 car and 3 status give 6.
		 */
		@Override
		public int getCount() {
			int num = 0;
			// An empty section still takes one placeholder row, so the count never drops below 3.
			if (trans_car_info.size()==0) {
				if(trans_status_info.size()==0){
					num = 3;
				}else{
					num = trans_status_info.size()+2;
				}
			}else{
				if(trans_status_info.size()==0){
					num = trans_car_info.size()+2;
				}else{
					// One extra row for the section row between the two lists.
					num = trans_car_info.size()+1+trans_status_info.size();
				}
			}
			return num;
		}

		/**
		 * Returns null for placeholder and section rows, which onItemClick relies on to ignore
		 * them.
		 */
		@Override
		public Object getItem(int position) {
			Object object = null;
			if (trans_car_info.size()==0) {
				if(position==0||position==1){
					object = null;
				}else{
					if(trans_status_info.size()==0){
						object = null;
					}else{
						object = infos.get(position-2);
					}
				}
			}else{
				if(position<trans_car_info.size()&&position>=0){
					object = infos.get(position);
				}else{
					if(position==trans_car_info.size()){
						object = null;
					}else{
						if(trans_status_info.size()==0){
							object = null;
						}else{
							object = infos.get(position-1);
						}
					}
				
				}
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder stored as the view's tag, then shows one of three parts: the order
		 * content, the section row, or the placeholder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {

			HoldItem holder = null;
			// A new row is inflated only when there is no view to recycle. The tag holds the
			// looked-up children so they are not searched again.
			if (convertView == null) {
				convertView = LinearLayout.inflate(SjJiShouYeActivity.this, R.layout.line_items, null);
				holder = new HoldItem();
				holder.main_car_trans_info = (LinearLayout) convertView.findViewById(R.id.main_car_trans_info);
				holder.main_show_title_tv = (TextView) convertView.findViewById(R.id.main_show_title_tv);
				holder.begin_src_tv = (TextView) convertView.findViewById(R.id.begin_src_tv);
				holder.end_src_tv = (TextView) convertView.findViewById(R.id.end_src_tv);
				holder.huoyuan_info_tv = (TextView) convertView.findViewById(R.id.huoyuan_info_tv);
				holder.fahuoren_tv = (TextView) convertView.findViewById(R.id.fahuoren_tv);
				holder.main_car_trans_toast = (TextView) convertView.findViewById(R.id.main_car_trans_toast);
				holder.main_car_no_toast = (FrameLayout) convertView.findViewById(R.id.main_car_no_toast);
				holder.large_line = convertView.findViewById(R.id.large_line);
				convertView.setTag(holder);
			} else {
				holder = (HoldItem) convertView.getTag();
			}
			// Without car orders, row 0 is the placeholder and row 1 is the section row.
			if (trans_car_info.size() == 0) {
				
				if (position == 0) {
					holder.main_car_trans_info.setVisibility(View.GONE);
					holder.main_car_trans_toast.setVisibility(View.GONE);
					holder.main_car_no_toast.setVisibility(View.VISIBLE);
				} else if(position == 1){
					holder.main_car_trans_info.setVisibility(View.GONE);
					holder.main_car_trans_toast.setVisibility(View.VISIBLE);
					holder.main_car_no_toast.setVisibility(View.GONE);
					holder.large_line.setVisibility(View.GONE);
				}else{
					if (trans_status_info.size()==0) {
						holder.main_car_trans_info.setVisibility(View.GONE);
						holder.main_car_trans_toast.setVisibility(View.GONE);
						holder.main_car_no_toast.setVisibility(View.VISIBLE);
					} else {
						holder.main_car_no_toast.setVisibility(View.GONE);
						holder.main_car_trans_toast.setVisibility(View.GONE);
						holder.main_car_trans_info.setVisibility(View.VISIBLE);
	
						// kind must be a label, a comma, then a colour Color.parseColor accepts,
						// or this throws. For example, "货,#FF8800" shows "货" in #FF8800.
						OrderInfo infos2 = infos.get(position-2);
						String color1 = infos2.getKind();
						String ycolor = color1.substring(0, color1.indexOf(","));
						holder.main_show_title_tv.setText(ycolor);

						String colorStr = color1.substring(color1.indexOf(",") + 1, color1.length());
						holder.main_show_title_tv.setTextColor(Color.parseColor(colorStr));
						
						holder.begin_src_tv.setText(infos2.getFayundi());
						holder.end_src_tv.setText(infos2.getFahuomudidi());
						holder.huoyuan_info_tv.setText(infos2.getFahuoren());
						holder.fahuoren_tv.setText(infos2.getGoodsname());
						holder.large_line.setVisibility(View.GONE);
					}
				}
			} else {
				if(position==trans_car_info.size()){
					holder.main_car_trans_info.setVisibility(View.GONE);
					holder.main_car_trans_toast.setVisibility(View.VISIBLE);
					holder.main_car_no_toast.setVisibility(View.GONE);
					holder.large_line.setVisibility(View.GONE);
				}else{
					if (position<trans_car_info.size()) {
						holder.main_car_no_toast.setVisibility(View.GONE);
						holder.main_car_trans_toast.setVisibility(View.GONE);
						holder.main_car_trans_info.setVisibility(View.VISIBLE);
						// Car rows get a fixed title for three cases: "邀" (source 1, status 6),
						// "抢" (source 1, status 3) and "转" (a transfer handled by this account).
						OrderInfo infos2 = infos.get(position);
						if (infos2.getDatasource() == 1
								&& infos2.getDatastatus() == 6) {
							holder.main_show_title_tv.setText("邀");
							holder.fahuoren_tv.setText(infos2.getGoodsname());
						}
						else if (infos2.getDatasource() == 1
								&& infos2.getDatastatus() == 3) {
							holder.main_show_title_tv.setText("抢");
							holder.fahuoren_tv.setText(infos2.getGoodsname());
						}else 
							if (infos2.getDatasource() == 0
								&& infos2.getDatastatus() == 8
								&& infos2.getIszhuanyun() == 1
								&& account.equals(infos2.getYunshuren())) {
							
							holder.main_show_title_tv.setText("转");
							holder.fahuoren_tv.setText(infos2.getGoodsname());
						} 
						
						holder.begin_src_tv.setText(infos2.getFayundi());
						holder.end_src_tv.setText(infos2.getFahuomudidi());
						holder.huoyuan_info_tv.setText(infos2.getFahuoren());
						// Both branches hide the divider on car rows.
						if (position == trans_car_info.size()-1) {
							holder.large_line.setVisibility(View.GONE);
						} else {
							holder.large_line.setVisibility(View.GONE);
						}
						
					} else if (position > trans_car_info.size()) {
						if (trans_status_info.size()==0) {
							if(position==trans_car_info.size()){
								holder.main_car_trans_info.setVisibility(View.GONE);
								holder.main_car_trans_toast.setVisibility(View.VISIBLE);
								holder.main_car_no_toast.setVisibility(View.GONE);
							}else{
								holder.main_car_trans_info.setVisibility(View.GONE);
								holder.main_car_trans_toast.setVisibility(View.GONE);
								holder.main_car_no_toast.setVisibility(View.VISIBLE);
							}
						}else{
							holder.main_car_no_toast.setVisibility(View.GONE);
							holder.main_car_trans_toast.setVisibility(View.GONE);
							holder.main_car_trans_info.setVisibility(View.VISIBLE);
							// Status rows are offset by one to skip the section row.
							OrderInfo infos2 = infos.get(position-1);

							String color1 = infos2.getKind();
							String ycolor = color1.substring(0, color1.indexOf(","));
							holder.main_show_title_tv.setText(ycolor);
		
							String colorStr = color1.substring(color1.indexOf(",") + 1, color1.length());
							holder.main_show_title_tv.setTextColor(Color.parseColor(colorStr));
							holder.begin_src_tv.setText(infos2.getFayundi());
							holder.end_src_tv.setText(infos2.getFahuomudidi());
							holder.huoyuan_info_tv.setText(infos2.getFahuoren());
							holder.fahuoren_tv.setText(infos2.getGoodsname());
							// The last row is at position car+status, which equals infos.size().
							// Example: with 2 car and 3 status orders the divider shows only at
							// row 5.
							if (position == infos.size()) {
								holder.large_line.setVisibility(View.VISIBLE);
							} else {
								holder.large_line.setVisibility(View.GONE);
							}
						}
					}
				}
			}
			// A new listener is attached on every bind. Tapping the placeholder opens the
			// cargo-listening screen and finishes this activity.
			holder.main_car_no_toast.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();  
		            intent.setClass(SjJiShouYeActivity.this, ListenCargoInfoActivity.class);  
		            startActivity(intent);  
		            finish();  
				}
			});
			return convertView;
		}

	
	}

	// Holds the child views of one recycled row so getView does not look them up again.
	private class HoldItem {
		LinearLayout main_car_trans_info;
		TextView main_car_trans_toast;
		FrameLayout main_car_no_toast;
		TextView main_show_title_tv;
		TextView begin_src_tv;
		TextView end_src_tv;
		TextView huoyuan_info_tv;
		TextView fahuoren_tv;
		View large_line;
	}


	// Fetches system settings from the sysconfig web method and saves the gpsspeedjiaodu value in
	// preferences.
	class MyGPSXinXi extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String shouji = params[0];
			String skey = params[1];
			String path = "";
			HttpClient httpClient = MyHttpClient.getHttpClient();
			String url_path = "https://www.freight-service.example/webservice/ZaiTuService.asmx/sysconfig?telephone="
					+ shouji + "&skey=" + skey;
			HttpGet httpGet = new HttpGet(url_path);

			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				path = EntityUtils.toString(entity);
			} catch (ClientProtocolException e1) {
				// As in Getuei, a failure message here makes the JSON parse throw, and the catch
				// absorbs it.
				path = SjJiShouYeActivity.this.getResources().getString(
						R.string.arr);
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				Log.d("ConnectTimeoutException", "连接超时");
				path = SjJiShouYeActivity.this.getResources().getString(
						R.string.arrc);
			} catch (SocketTimeoutException e) {
				Log.d("ConnectTimeoutException", "请求超时");
				path = SjJiShouYeActivity.this.getResources().getString(
						R.string.arrc);
			} catch (IOException e) {
				path = SjJiShouYeActivity.this.getResources().getString(
						R.string.arr);
			}
			return path;
		}


		@Override
		protected void onPostExecute(String result) {

			try {
				JSONObject jsonObject = new JSONObject(result);
				if(jsonObject.getInt("rt")==-2){
					CodeUtils.codeHandler(-2,SjJiShouYeActivity.this);
					return;
				}
				JSONArray jsonArray = jsonObject.getJSONArray("sysinfo");
				// Each element commits separately, so the last one's value is what remains.
				for (int i = 0; i < jsonArray.length(); i++) {
					String message = jsonArray.getJSONObject(i).getString("gpsspeedjiaodu");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("gpsspeedjiaodu", message);
					editor.commit();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}
	
	
	// Loads one section of orders (point "1" or "2") from the Goods web method with a progress
	// dialog. It then rebuilds the shared lists.
	class MyTransTask extends AsyncTask<String, String, String> {
		/**
		 * Dialog owned by this task instance, so two tasks running at once each show one.
		 */
		private AlertDialog builder;
		/**
		 * Set in doInBackground and read in onPostExecute, which decides which section the parsed
		 * orders join.
		 */
		String point;

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String ske = params[1];
			String isadv = params[2];
			String ispage = params[3];
			point = params[4];
			String keys = params[5];
			String priceType = params[6];
			String currentPage = params[7];
			String showCount = params[8];
			// Null after any caught failure, which leads onPostExecute to show the load-failed
			// toast.
			String path = null;
			List<NameValuePair> list = logic.zaitu(telephone, ske, isadv,
					ispage,point, keys, priceType, currentPage,showCount);
			HttpClient httpClient = MyHttpClient.getHttpClient();
			String url_path = "https://www.freight-service.example/webservice/orderservice.asmx/Goods";
			HttpPost httpPost = new HttpPost(url_path);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				try {
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity entity = response.getEntity();
					path = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					Log.d("ConnectTimeoutException", "连接超时");
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Log.d("ConnectTimeoutException", "请求超时");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new task always starts with a null dialog, so this block runs once per task.
			if (builder == null) {
				View view = LayoutInflater.from(SjJiShouYeActivity.this)
						.inflate(R.layout.progress_circle, null);
				builder = new AlertDialog.Builder(SjJiShouYeActivity.this)
						.create();
				builder.show();
				WindowManager.LayoutParams params = builder.getWindow()
						.getAttributes();
				// 200 by 200 in pixels, not dp, so the dialog's size on screen depends on the
				// display density.
				params.width = 200;
				params.height = 200;
				builder.getWindow().setAttributes(params);
				builder.getWindow().setContentView(view);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jsonObject;

			// Dismissed first, so the dialog closes even when parsing fails.
			if (builder != null) {
				builder.dismiss();
				builder = null;
			}

			// A null or empty body only shows a short toast. The lists are still appended below.
			if (result != null && !"".equals(result)) {
				try {
					 jsonObject = new JSONObject(result);
					String rt = jsonObject.getString("rt");
					String rtmsg = jsonObject.getString("rtmsg");
					if ("0".equals(rt)) {
						// A point "1" reply with rt "0" empties all three lists, including status
						// rows that were already added.
						if("1".equals(point)){
							if (infos.size() > 0) {
								infos.clear();
							}
							if (trans_car_info.size()>0) {
								trans_car_info.clear();
							}
							if (trans_status_info.size()>0) {
								trans_status_info.clear();
							}
						}
						// orders is read as a string and parsed again as an array.
						String orderStr = jsonObject.getString("orders");
						JSONArray array = new JSONArray(orderStr);
						// Any missing key or bad type throws into the broad catch below. Orders
						// added before the failure stay, and later ones are dropped.
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) array.get(i);
							OrderInfo orderInfo = new OrderInfo();
							int allcount = jsonObject2.getInt("allcount");
							orderInfo.setAllcount(allcount);
							orderInfo.setDatasource(jsonObject2.getInt("datasource"));
							orderInfo.setGoodsname(jsonObject2.getString("goodsname"));
							orderInfo.setYushupicturs(jsonObject2.getString("yushupicturs"));
							orderInfo.setDatastatus(jsonObject2.getInt("datastatus"));
							orderInfo.setGoodscount(jsonObject2.getString("goodscount"));
							orderInfo.setOrdercode(jsonObject2.getString("ordercode"));
							orderInfo.setIszhuanyun(jsonObject2.getInt("iszhuanyun"));
							orderInfo.setLastyunshuren(jsonObject2.getString("lastyunshuren"));
							orderInfo.setLastname(jsonObject2.getString("lastname"));
							orderInfo.setFayundi(jsonObject2.getString("fayundi"));
							orderInfo.setFahuomudidi(jsonObject2.getString("fahuomudidi"));
							orderInfo.setYunshuren(jsonObject2.getString("yunshuren"));
							orderInfo.setYunshurenname(jsonObject2.getString("yunshurenname"));
							orderInfo.setYunshurenpic(jsonObject2.getString("yunshurenpic"));
							orderInfo.setFahuoDate(jsonObject2.getString("fahuoDate"));
							orderInfo.setYudaori(jsonObject2.getString("yudaori"));
							orderInfo.setSuccDate(jsonObject2.getString("succDate"));
							orderInfo.setWeightsizecount(jsonObject2.getString("weightsizecount"));
							orderInfo.setKind(jsonObject2.getString("kind"));
							orderInfo.setFahuoren(jsonObject2.getString("fahuoren"));
							orderInfo.setFahuorenphone(jsonObject2.getString("fahuorenphone"));
							orderInfo.setYunshuren(jsonObject2.getString("yunshuren"));
							orderInfo.setShouhuoren(jsonObject2.getString("shouhuoren"));
							orderInfo.setMocode(jsonObject2.getInt("mocode"));
							orderInfo.setIsviewer(jsonObject2.getString("isviewer"));
							// Only a gpslevel of "1" updates Toosl.gpslevel; other values leave it
							// as it was.
							String gps = jsonObject2.getString("gpslevel");
							if ("1".equals(gps)) {
								Toosl.gpslevel = Integer.parseInt(gps);
							}
							if ("1".equals(point)) {
								trans_car_info.add(orderInfo);
							}else{
								trans_status_info.add(orderInfo);
							}
						}
					} else if (rtmsg.startsWith("权限错误")) {
						
					} 
				} catch (Exception e) {
					// Catches Exception, so cast and parse errors are logged and the code still
					// goes on to update infos below.
					e.printStackTrace();
				}
			} else {
				// Shown when the body is null or empty.
				Toast.makeText(SjJiShouYeActivity.this, R.string.load_data_pass,
						Toast.LENGTH_SHORT).show();
			}
			// Point "1" appends car orders and notifies the adapter. Point "2" appends status
			// orders, stops the refresh, sets the adapter again and measures the row heights.
			if ("1".equals(point)){
			    infos.addAll(trans_car_info);
			    myAdapter.notifyDataSetChanged();
			}else{
				infos.addAll(trans_status_info);
				main_scroll_view.stopRefresh();
				// Setting the adapter again rebuilds the list before computeScrollY measures the
				// rows.
				main_scroll_view.setAdapter( myAdapter);
				computeScrollY();
			}
		}
	}
	// Same request and parsing as MyTransTask, for pull-to-refresh. It shows no dialog, only reads
	// the body on HTTP 200, and shows DialogUtil on a permission error message.
	class RefreshMyTransTask extends AsyncTask<String, String, String> {
		private AlertDialog builder;
		String point;

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String ske = params[1];
			String isadv = params[2];
			String ispage = params[3];
			point = params[4];
			String keys = params[5];
			String priceType = params[6];
			String currentPage = params[7];
			String showCount = params[8];
			String path = null;
			List<NameValuePair> list = logic.zaitu(telephone, ske, isadv,
					ispage,point, keys, priceType, currentPage,showCount);
			HttpClient httpClient = MyHttpClient.getHttpClient();
			String url_path = "https://www.freight-service.example/webservice/orderservice.asmx/Goods";
			HttpPost httpPost = new HttpPost(url_path);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				try {
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity entity = response.getEntity();
					// A status other than 200 leaves path null, which gives the long failure
					// toast.
					if(response.getStatusLine().getStatusCode() == 200){
						path = EntityUtils.toString(entity);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					Log.d("ConnectTimeoutException", "连接超时");
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					Log.d("ConnectTimeoutException", "请求超时");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return path;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONObject jsonObject;

			// 刷新时先清空,新任务为空(rt非0)时也不重复旧行
			if ("1".equals(point)) {
				infos.clear();
				trans_car_info.clear();
				trans_status_info.clear();
			}

			// Clearing for point "1" has already happened above, so the clearing inside the rt "0"
			// branch below finds nothing left to remove.
			if (result != null && !"".equals(result)) {
				try {
					jsonObject = new JSONObject(result);
					String rt = jsonObject.getString("rt");
					String rtmsg = jsonObject.getString("rtmsg");
					if ("0".equals(rt)) {
						if("1".equals(point)){
							if (infos.size() > 0) {
								infos.clear();
							}
							if (trans_car_info.size()>0) {
								trans_car_info.clear();
							}
							if (trans_status_info.size()>0) {
								trans_status_info.clear();
							}
						}
						String orderStr = jsonObject.getString("orders");
						JSONArray array = new JSONArray(orderStr);
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) array.get(i);
							OrderInfo orderInfo = new OrderInfo();
							int allcount = jsonObject2.getInt("allcount");
							orderInfo.setAllcount(allcount);
							orderInfo.setDatasource(jsonObject2.getInt("datasource"));
							orderInfo.setGoodsname(jsonObject2.getString("goodsname"));
							orderInfo.setYushupicturs(jsonObject2.getString("yushupicturs"));
							orderInfo.setDatastatus(jsonObject2.getInt("datastatus"));
							orderInfo.setGoodscount(jsonObject2.getString("goodscount"));
							orderInfo.setOrdercode(jsonObject2.getString("ordercode"));
							orderInfo.setIszhuanyun(jsonObject2.getInt("iszhuanyun"));
							orderInfo.setLastyunshuren(jsonObject2.getString("lastyunshuren"));
							orderInfo.setLastname(jsonObject2.getString("lastname"));
							orderInfo.setFayundi(jsonObject2.getString("fayundi"));
							orderInfo.setFahuomudidi(jsonObject2.getString("fahuomudidi"));
							orderInfo.setYunshuren(jsonObject2.getString("yunshuren"));
							orderInfo.setYunshurenname(jsonObject2.getString("yunshurenname"));
							orderInfo.setYunshurenpic(jsonObject2.getString("yunshurenpic"));
							orderInfo.setFahuoDate(jsonObject2.getString("fahuoDate"));
							orderInfo.setYudaori(jsonObject2.getString("yudaori"));
							orderInfo.setSuccDate(jsonObject2.getString("succDate"));
							orderInfo.setWeightsizecount(jsonObject2.getString("weightsizecount"));
							orderInfo.setKind(jsonObject2.getString("kind"));
							orderInfo.setFahuoren(jsonObject2.getString("fahuoren"));
							orderInfo.setFahuorenphone(jsonObject2.getString("fahuorenphone"));
							orderInfo.setYunshuren(jsonObject2.getString("yunshuren"));
							orderInfo.setShouhuoren(jsonObject2.getString("shouhuoren"));
							orderInfo.setMocode(jsonObject2.getInt("mocode"));
							orderInfo.setIsviewer(jsonObject2.getString("isviewer"));
							String gps = jsonObject2.getString("gpslevel");
							if ("1".equals(gps)) {
								Toosl.gpslevel = Integer.parseInt(gps);
							}
							if ("1".equals(point)) {
								trans_car_info.add(orderInfo);
							}else{
								trans_status_info.add(orderInfo);
							}
						}
					} else if (rtmsg.startsWith("权限错误")) {
						// Reached only for a non-zero rt whose rtmsg starts with "权限错误".
						DialogUtil.showDialog(SjJiShouYeActivity.this);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(SjJiShouYeActivity.this, R.string.load_data_pass,
						Toast.LENGTH_LONG).show();
			}
			// The same final merge as MyTransTask: point "1" appends and notifies, and point "2"
			// appends, stops the refresh and measures again.
			if ("1".equals(point)){
			    infos.addAll(trans_car_info);
			    myAdapter.notifyDataSetChanged();
			}else{
				infos.addAll(trans_status_info);
				main_scroll_view.stopRefresh();
				main_scroll_view.setAdapter(myAdapter);
				computeScrollY();
			}
		}
		
	}
	
	// Converts dp to whole pixels using the screen metrics, cutting off any fraction. For example,
	// at density 2.0, 65 dp gives 130 px.
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				dp, getResources().getDisplayMetrics());
	}

	// Hides the floating title when the list is at the top. Otherwise it places the title at the
	// header title's current top, but not above 0. Example: header title top 300 and scroll 120
	// give top 180, and scroll 400 gives 0.
	public void onScrollView(int scrollHeight) {
	
		if (scrollHeight == 0) {
			main_title_toast.setVisibility(View.GONE);
		} else {
			main_title_toast.setVisibility(View.VISIBLE);
		}
		int topMargin = 0;
		// Once the scroll passes the header title's top, topMargin stays 0 and the floating title
		// stays pinned at the top.
		if (scrollHeight < main_title.getTop()) {
			topMargin = main_title.getTop() - scrollHeight;
		}
		main_title_toast.layout(0, topMargin, main_title_toast.getWidth(),
				topMargin + main_title_toast.getHeight());
	}

	// Estimates the scroll offset by adding the cached heights of rows above the first visible
	// one, then adding how far that row is scrolled off the top. Example: heights 100 and 80
	// above, first child top -30, gives 210.
	public int getScrollY() {
		int pos = swip_list_view.getFirstVisiblePosition();
		int firstItemHeight = 0;
		// Needs a cached height for every index below pos; a missing index throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < pos; i++) {
			firstItemHeight += mItemsHeight.get(i);
		}
		View view = swip_list_view.getChildAt(0);
		// An empty list gives just the summed height.
		return view == null ? firstItemHeight : firstItemHeight
				- view.getTop();
	}

	// Measures each adapter row once at unspecified size and records its height by position.
	// Indexes that already have a height are not measured again.
	public void computeScrollY() {
		int mItemCount = swip_list_view.getAdapter().getCount();
		for (int i = 0; i < mItemCount; i++) {
			// A stored Integer is never null here, so only indexes beyond the list's current size
			// are measured.
			if (mItemsHeight.size() <= i || mItemsHeight.get(i) == null) {
				// getView is called with no view to recycle, so each row is measured on a new
				// view.
				View item = swip_list_view.getAdapter().getView(i, null, swip_list_view);
				item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// Adds at index i, which equals the current size when filling in order.
				mItemsHeight.add(i, item.getMeasuredHeight());
			} 
		}
	}
	// Tells the refresh view that the content moved down, as judged by onDetectedListScroll.
	@Override
	public void onUpScrolling() {
		main_scroll_view.setbScrollDown(false);
		
	}
	// Tells the refresh view that the content moved up.
	@Override
	public void onDownScrolling() {
		main_scroll_view.setbScrollDown(true);
	}
	// Sends a GET to the SureTS web method with user, skey and the "m" launch extra. The reply is
	// not used.
	private class ZaiTuTouChuanTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String telphone = params[0];
			String skey = params[1];
			String m = params[2];
			String path = null;
			HttpClient httpClient = MyHttpClient.getHttpClient();
			// The values are joined without URL encoding; a null m is sent as the text "null".
			String url_path = "https://www.freight-service.example/webservice/ZaiTuService.asmx/SureTS?user="
					+ telphone + "&skey=" + skey + "&m=" + m;
			HttpGet httpGet = new HttpGet(url_path);
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				path = EntityUtils.toString(entity);
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (ConnectTimeoutException e) {
				Log.d("ConnectTimeoutException", "连接超时");
			} catch (SocketTimeoutException e) {
				Log.d("ConnectTimeoutException", "请求超时");

			} catch (IOException e) {
			}
			return path;
		}

		/**
		 * The response is read but not acted on.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
