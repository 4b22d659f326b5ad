/*
 * Activity screen for handing a set of orders to another driver. It shows the drivers held by
 * MyApplication and filters them by phone prefix as the user types: the TextWatcher posts a
 * message, and the handler rebuilds tempList and the adapter. Tapping a driver, or entering an
 * 11-digit number and pressing ok, joins the order numbers with commas and posts them through the
 * DownLoa AsyncTask. On success it opens Activity_changeorder with the same order list. account,
 * skey and logic are not declared here and are inherited.
 */
package com.example.zaitusiji.yundan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.UsersInfo;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.MyApplication;
import com.example.zaitusiji.toosl.MyHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表中调度货源类
 */

public class DiaoDuActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout  backTv;
	private EditText carPhoneNum;
	private TextView ok;
	private Context mContext=this;
	private ListView my_listview;//显示司机的ListView
	MyAdapter adapter;//ListView的适配器
	public List<UsersInfo> list=new ArrayList<UsersInfo>();//定义一个list用于存放司机姓名和电话号码
	/**
	 * Filled only by compareResult; while it is non-empty, list positions clicked in the ListView
	 * index into it rather than into list.
	 */
	public List<UsersInfo> tempList=new ArrayList<UsersInfo>();//定义一个临时变量用来联想输入时的赋值
	private String shouji;//存储输入的手机号
	private String mingzi;
	private ArrayList<String> orderList;//存储订单编号
	/**
	 * Comma-joined order numbers sent to the server, e.g. ["A1","B2","C3"] gives "A1,B2,C3".
	 */
	private String nu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaodu);
		init();
		initListener();
		Intent getIntent=getIntent();
		// Read after the views are set up; orderList is only used later, when a driver is chosen.
		orderList=getIntent.getStringArrayListExtra("bianhao");
	}
	/**
	  *   对控件的赋值,初始化操作
	  */
	private void init() {
		backTv=(LinearLayout) findViewById(R.id.backTv);
		carPhoneNum=(EditText) findViewById(R.id.carPhoneNum);
		ok=(TextView) findViewById(R.id.ok);
		my_listview=(ListView) findViewById(R.id.my_listview);
		// Replaces the initial empty list with the application-wide list; the adapter keeps a
		// reference to this same object.
		list=MyApplication.getInstance().getUserInfo();//list从MyApplication全局变量中取出司机信息
		adapter=new MyAdapter(mContext, list);
		my_listview.setAdapter(adapter);
		// Sets the ListView height to the sum of its rows so every row is laid out at full size.
		setListViewHeightBasedOnChildren(my_listview);//通过方法设置ListView的高度。
	}
	/*
	 *添加监听事件
	 */
	private void initListener() {
		backTv.setOnClickListener(this);
		ok.setOnClickListener(this);
		carPhoneNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				/**
				 * 文本内容变化时发送消息进行联想
				 */
				try {
					// afterTextChanged runs on the UI thread, so this sleep pauses the UI for 200
					// ms on every edit before the filter message is posted.
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String string = s.toString();
				// what 0 is the only case handleMessage acts on; obj carries the current input
				// text to compareResult.
				Message message = new Message();
				message.what = 0;
				message.obj = string;
				handler.sendMessage(message);//发送消息，参数为输入框中的字符串,再调用handlerMessage（）。
			}
		});
		my_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reset before joining so repeated clicks do not append to the previous string;
				// the last item gets no trailing comma.
				nu="";
				for (int i = 0; i < orderList.size(); i++) {
					if(i<orderList.size()-1){
						nu+=orderList.get(i)+",";
					}else{
						nu+=orderList.get(i);
					}
				}
				// Chooses which list the clicked position refers to: tempList once filtering has
				// produced rows, otherwise the full list.
				if(tempList.size()==0){
					String pnoneNum = list.get(position).getUser();//pnoneNum为司机的手机号码
					mingzi = list.get(position).getUsername();
					if(account.equals(pnoneNum)){
						Toast.makeText(DiaoDuActivity.this, "不能将订单转运给自己！", Toast.LENGTH_LONG).show();;
					}else{
						DownLoa downLoa=new DownLoa();
						// Argument order must match doInBackground: account, key, flag "2", new
						// driver phone, driver name, joined order numbers.
						downLoa.execute(account,skey,"2",pnoneNum,mingzi,nu);
					}
				}else{
					String pnoneNum = tempList.get(position).getUser();//pnoneNum为司机的手机号码
					mingzi = tempList.get(position).getUsername();
					if(account.equals(pnoneNum)){
						Toast.makeText(DiaoDuActivity.this, "不能将订单转运给自己！", Toast.LENGTH_LONG).show();;
					}else{
						DownLoa downLoa=new DownLoa();
						downLoa.execute(account,skey,"2",pnoneNum,mingzi,nu);
					}
				}
			}
		});
		
	}
	//对点击事件进行管理
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.backTv:
			closeWindowKeyBoard();
			finish();
			break;
			case R.id.ok:
			closeWindowKeyBoard();
			//指定司机的手机号码
			shouji=carPhoneNum.getText().toString().trim();//shouji为输入的手机号码
			// A typed number has no known driver name, so an empty name is sent.
			mingzi="";//输入的号码没有姓名
			// Only length and self-transfer are checked; the text is not checked for digits.
			if(shouji.length()==11&&!account.equals(shouji)){
				nu="";
				for (int i = 0; i < orderList.size(); i++) {
					if(i<orderList.size()-1){
						nu+=orderList.get(i)+",";
					}else{
						nu+=orderList.get(i);
					}
				}
				DownLoa downLoa=new DownLoa();
				downLoa.execute(account,skey,"2",shouji,mingzi,nu);
			}else if(shouji.length()!=11||account.equals(shouji)){
				if(shouji.length()!=11){
					Toast.makeText(this, "您输入的手机号不正确，请重新输入！", Toast.LENGTH_LONG).show();
				}
				if(account.equals(shouji)){
					Toast.makeText(this, "不能将订单转运给自己！", Toast.LENGTH_LONG).show();;
				}
				
			}
			break;
		}
		
	}
	/*
	 * 联想输入时tempList的赋值
	 */
	private void compareResult(String start) {
		// Cleared in place rather than replaced, so the click handler keeps reading the same
		// tempList object.
		if (tempList != null && tempList.size() > 0) {
			tempList.clear();
		}
		// Empty input copies every driver into tempList, restoring the full list.
		if ("".equals(start) || start == null) {
			tempList.addAll(list);
		} else {
			Iterator<UsersInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				UsersInfo usersInfo = iterator.next();
				// Prefix match on the phone number: "138" matches "13812345678" but not
				// "21380000000".
				if ((usersInfo.getUser()).startsWith(start)) {  //startWith 方法是匹配左边的完全匹配。
					tempList.add(usersInfo);
				}
			}
		}
		// A new adapter is built on each text change, and the height is recomputed because the row
		// count changed.
		adapter = new MyAdapter(mContext, tempList);
		my_listview.setAdapter(adapter);
		setListViewHeightBasedOnChildren(my_listview);
	}
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		  ListAdapter listAdapter = listView.getAdapter(); 
		  if (listAdapter == null) {  // listAdapter如果为空，就直接返回。
				return;
			}
			int totalHeight = 0;
			// Each row is inflated fresh (null convertView) and measured unconstrained to get its
			// natural height.
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回Adapter中的数量。
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);  // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度
				}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds the dividers between rows. For example, 3 rows of 60 px with a 1 px divider
			// give 180 + 1 × 2 = 182 px.
			params.height = totalHeight
			  + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			//listView.getDividerHeight()获取子项间分隔符占用的高度 params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	//关闭软键盘
	private void closeWindowKeyBoard() {
		View view = getWindow().getDecorView();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard using the decor view's window token, whichever field has focus.
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}
	/*
	 * 自定义Adapter
	 */
	private class MyAdapter extends BaseAdapter{
		private Context mContext;
			private List<UsersInfo>list;
			/**
			 * Stores the given list by reference, so the rows shown follow that list's current
			 * contents.
			 */
			public MyAdapter(Context context,List<UsersInfo>list) {
				mContext=context;
				this.list=list;
			}
			@Override
			public int getCount() {
				return list.size();
			}
			@Override
			public Object getItem(int position) {
				return list.get(position);
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				HoldItem holdItem;
				// ViewHolder pattern: the TextViews are looked up once per inflated row and reused
				// via the tag when a row is recycled.
				if(convertView==null){
					convertView=LayoutInflater.from(mContext).inflate(R.layout.phone_item, null);
					holdItem=new HoldItem();
					holdItem.nameTv=(TextView) convertView.findViewById(R.id.nameTv);
					holdItem.phoneTv=(TextView) convertView.findViewById(R.id.phoneTv);
					
					//为view设置标签
					convertView.setTag(holdItem);
				}else{
					//取出标签
					holdItem=(HoldItem) convertView.getTag();
				}
				
					holdItem.nameTv.setText(list.get(position).getUsername());
					holdItem.phoneTv.setText(list.get(position).getUser());
				
				
				return convertView;
			}
			//缓存子项中的控件
			private class HoldItem{
				private TextView nameTv;//司机的姓名
				private TextView phoneTv;//司机的手机号码
				
			}
	}
	/*
	 * 根据用户输入内容，联想输入
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Object obj = msg.obj;
				// obj is the String set in afterTextChanged.
				compareResult(obj.toString());
				break;
			default:
				break;
			}
		}

	};
	/*
	 * 异步提交订单转运请求
	 */
	public class DownLoa extends AsyncTask<String,String ,String>{
		private AlertDialog builder;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示进度条
			if(builder==null){
				View view=LayoutInflater.from(mContext).inflate(R.layout.progress_circle, null);
				builder=new AlertDialog.Builder(mContext).create();
				builder.show();
				WindowManager.LayoutParams params=builder.getWindow().getAttributes();
				params.width=200;
				params.height=200;
				builder.getWindow().setAttributes(params);
				builder.getWindow().setContentView(view);
			}
		}
		@Override
		protected String doInBackground(String... args) {
			String tel=args[0];
			String key=args[1];
			String isnew=args[2];
			String newcarer=args[3];
			String newcarername=args[4];
			String ordercod=args[5];
			String responseString=null;
			// logic builds the form fields for the transfer request from the six task arguments.
			List<NameValuePair>params=logic.zhuanyun(tel, key, isnew, newcarer, newcarername, ordercod);
			HttpClient client=MyHttpClient.getHttpClient();
			HttpPost post=new HttpPost("https://www.freight-app.example/webservice/orderservice.asmx/GoodsT");
			try {
				// The form body is URL-encoded as UTF-8.
				post.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
				try {
					//用于接收完成对数据的传送。
					HttpResponse response=client.execute(post);
					HttpEntity entity=response.getEntity();
					//EntityUtils是一个用于处理返回实体的实用类
					responseString=EntityUtils.toString(entity);
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				}
				catch (ConnectTimeoutException e) {
					Log.d("ConnectTimeoutException", "连接超时");
					e.printStackTrace();
					
				}catch (RejectedExecutionException e) {
					e.printStackTrace();
				}catch (SocketTimeoutException e) {
					Log.d("ConnectTimeoutException", "请求超时");
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return responseString;
		}
		// 将doInBackground返回的数据传到onPostExecute 中去
		protected void onPostExecute(String result) {
			super.onPostExecute(result);	
			// Dismissed before the result is handled, so the spinner disappears on both success
			// and failure.
			if (builder!=null) {
				builder.dismiss();
				builder=null;
			}
			if (result == null) {
				Toast.makeText(DiaoDuActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
				return;
			}
			try{
				JSONObject fir=new JSONObject(result);
				String msg=fir.getString("rtmsg");
				// rt 0 means success. Otherwise only an rtmsg starting with "权限错误" gets a response
				// (a dialog); other nonzero codes are not acted on.
				int rt=fir.getInt("rt");
				if(rt==0){
					Toast.makeText(DiaoDuActivity.this, "转交成功，等待对方接受", Toast.LENGTH_LONG).show();
					Intent intent=new Intent();
					intent.setClass(mContext, Activity_changeorder.class);
					// The same order numbers are passed on under the key "list".
					intent.putStringArrayListExtra("list", orderList);
					startActivity(intent);
				}else if (msg.startsWith("权限错误")) {
						DialogUtil.showDialog(mContext);
				}
			}catch (JSONException e) {
				e.printStackTrace();
				// A reply that is not the expected JSON is shown raw to the user.
				Toast.makeText(DiaoDuActivity.this,  result, Toast.LENGTH_LONG).show();
			}
		}
	}
}
