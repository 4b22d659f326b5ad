/*
 * Shows the details of one transport order. The order code and a data-source number arrive in the
 * launching Intent; onCreate binds views and click handlers, then starts TransOrderTask, which
 * posts them with the session values to an order web service off the main thread. onPostExecute
 * parses the JSON reply into a TransOrderInfo and hands it to setNumberCode. That method fills the
 * texts, step colours, images and contact numbers, and also stores the object in MyApplication.
 * The phone numbers and carrier name used by the click handlers stay null until setNumberCode has
 * run, and the photo thumbnail only becomes clickable at that point.
 */
package com.example.zaitusiji.searchorder;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.TransOrderInfo;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.MyApplication;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.yundan.DiaoDuActivity;
import com.example.zaitusiji.yundan.JiaoHuoActivity;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click itself: onClick switches on the view id, so a new button needs both a
 * listener in initListener and a case there.
 */
public class TransportActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView order_number, weight_name, num, price, begin_src, end_src, expects_mileage, photo_num,
			mark, beginTimeTv; // 时间
	private ImageView tatile_info_photo;
	/**
	 * Order code from the "result" extra; sent as the "search" parameter and forwarded to the
	 * dispatch and delivery screens.
	 */
	private String ordercode;
	// 添加的物流模块
	private View  stepOneLeft, stepOneRight, stepTwoLeft, stepTwoRight,
		   stepThreeLeft, stepThreeRight, stepFourLeft, stepFourRight;
	/**
	 * Day-precision format used both to parse and to reformat the order dates; parse ignores text
	 * after the day part, so any time of day is dropped from the shown value.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private TextView stepOne,stepTwo,  stepThree, stepFour, 
		fahuorenqueren,daisijiqueren,kaishiyunshu;		
	private TextView endyunshu,endTimeTv;
	private TextView carTypeNumTv, lostCarLong;
	 private  ImageView fahuoren_iv,fahuoren_phone;
	 private  ImageView shouhuoren_iv,shouhuoren_phone;
	private TextView fahuoren_tv,fahuoren_renzhang,fahuoren_company;
	private TextView shouhuoren_tv,shouhuoren_renzhang,shouhuoren_company;;
	private TextView changeTransBtn,applyTranBtn;
	private LinearLayout trans_info;
	/**
	 * From the "result2" extra, 0 when the extra is absent; sent as the "ds" parameter in decimal
	 * text.
	 */
	private int datasource;
	/**
	 * Picture names split from the comma-separated list in setNumberCode; only the first is loaded
	 * as the thumbnail.
	 */
	private String[] photos;
	//司机
	private String carerphonename;
	private String carerphone;
	//发货人
	private String fahuorenPhone;
	//收货人
	private String shouhuorenPhone;
	
	/**
	 * Extras are read before initDate because the request parameters come from them, and initView
	 * runs before initListener so the listeners attach to found views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport);
		Intent intent=getIntent();
		ordercode = intent.getStringExtra("result");
		datasource=intent.getIntExtra("result2", 0);
		initView();
		initListener();
		initDate();
	}

	private void initView() {
		back = (LinearLayout) findViewById(R.id.back);
		order_number = (TextView) findViewById(R.id.order_number);
		tatile_info_photo = (ImageView) findViewById(R.id.tatile_info_photo);
		photo_num = (TextView) findViewById(R.id.photo_num);
		weight_name = (TextView) findViewById(R.id.weight_name);
		num = (TextView) findViewById(R.id.num);
		price = (TextView) findViewById(R.id.price);
		begin_src = (TextView) findViewById(R.id.begin_src);
		end_src = (TextView) findViewById(R.id.end_src);
		expects_mileage = (TextView) findViewById(R.id.expects_mileage);
		mark = (TextView) findViewById(R.id.mark);
		stepOneLeft = findViewById(R.id.stepOneLeft);
		stepOne = (TextView) findViewById(R.id.stepOne);
		stepOneRight = findViewById(R.id.stepOneRight);
		stepTwoLeft = findViewById(R.id.stepTwoLeft);
		stepTwo = (TextView) findViewById(R.id.stepTwo);
		stepTwoRight = findViewById(R.id.stepTwoRight);
		stepThreeLeft = findViewById(R.id.stepThreeLeft);
		stepThree = (TextView) findViewById(R.id.stepThree);
		stepThreeRight = findViewById(R.id.stepThreeRight);
		stepFourLeft = findViewById(R.id.stepFourLeft);
		stepFour = (TextView) findViewById(R.id.stepFour);
		stepFourRight = findViewById(R.id.stepFourRight);
		fahuorenqueren=(TextView) findViewById(R.id.fahuorenqueren);		//发货人确认
		daisijiqueren=(TextView) findViewById(R.id.daisijiqueren); 	//待司机确认
		kaishiyunshu=(TextView) findViewById(R.id.kaishiyunshu);		//开始运输
		endyunshu=(TextView) findViewById(R.id.endyunshu);
		beginTimeTv=(TextView) findViewById(R.id.beginTimeTv);
		endTimeTv=(TextView) findViewById(R.id.endTimeTv);
		carTypeNumTv=(TextView) findViewById(R.id.carTypeNumTv);
		lostCarLong=(TextView) findViewById(R.id.lostCarLong);
		
		fahuoren_iv=(ImageView) findViewById(R.id.fahuoren_iv);
		fahuoren_phone=(ImageView) findViewById(R.id.fahuoren_phone);
		shouhuoren_iv=(ImageView) findViewById(R.id.shouhuoren_iv);
		shouhuoren_phone=(ImageView) findViewById(R.id.shouhuoren_phone);
		fahuoren_tv=(TextView) findViewById(R.id.fahuoren_tv);
		fahuoren_renzhang=(TextView) findViewById(R.id.fahuoren_renzhang);
		fahuoren_company=(TextView) findViewById(R.id.fahuoren_company);
		shouhuoren_tv=(TextView) findViewById(R.id.shouhuoren_tv);
		shouhuoren_renzhang=(TextView) findViewById(R.id.shouhuoren_renzhang);
		shouhuoren_company=(TextView) findViewById(R.id.shouhuoren_company);
		trans_info=(LinearLayout) findViewById(R.id.trans_info);
		changeTransBtn=(TextView) findViewById(R.id.changeTransBtn);
		applyTranBtn=(TextView) findViewById(R.id.applyTranBtn);
	}

	/**
	 * The thumbnail listener is not set here; setNumberCode registers it once the order has been
	 * stored.
	 */
	private void initListener() {
		back.setOnClickListener(this);
		fahuoren_phone.setOnClickListener(this);
		shouhuoren_phone.setOnClickListener(this);
		changeTransBtn.setOnClickListener(this);
		applyTranBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Opens the dispatch screen with the single order code wrapped as a one-element string
		// list under the "bianhao" key.
		case R.id.changeTransBtn:
			List<String> lists=new ArrayList<String>();
			lists.add(ordercode);
			Intent intent=new Intent();
			intent.setClass(TransportActivity.this, DiaoDuActivity.class);
			intent.putStringArrayListExtra("bianhao", (ArrayList<String>) lists);
			startActivity(intent);
			break;
		case R.id.applyTranBtn:					//申请接货
			List<String> list=new ArrayList<String>();
			list.add(ordercode);
			// The goods name is read back from the on-screen text, so it reflects whatever
			// setNumberCode last wrote there.
			Intent applyTranBtnintent=new Intent(TransportActivity.this, JiaoHuoActivity.class);
			applyTranBtnintent.putExtra("ordercode", ordercode);
			applyTranBtnintent.putExtra("goodsName", weight_name.getText().toString().trim());
			applyTranBtnintent.putExtra("orderCarName", carerphonename+"("+carerphone+")");
			startActivity(applyTranBtnintent);
			break;
		// No extras are passed; setNumberCode has already stored the order in MyApplication before
		// this click can be registered.
		case R.id.tatile_info_photo:	//查看运单图片
			startActivity(new Intent(this, PhotoImageActivity.class));
			break;
		case R.id.fahuoren_phone:	//调用发货人
			callPhone(fahuorenPhone);
			break;
		case R.id.shouhuoren_phone:
			callPhone(shouhuorenPhone);			//调用收货人
			break;
		}
	}
	//调用电话方法
			private void callPhone(String phoneNum){
				Intent intent = new Intent(Intent.ACTION_DIAL);
		        Uri data = Uri.parse("tel:" + phoneNum);
		        intent.setData(data);
		        startActivity(intent);
			}
	/**
	 * Argument order must match the indexes in doInBackground: account, skey, order code, role
	 * "2", data source. account and skey are not declared in this class, so they come from
	 * BaseActivity's hierarchy.
	 */
	private void initDate() {
		//在异步线程请求数据
		new TransOrderTask().execute(account,skey,ordercode,"2",datasource+"");
	}

	/**
	 * Runs on the main thread from onPostExecute. A zero money or distance skips that setText, so
	 * the field keeps its layout text.
	 */
	public void setNumberCode(TransOrderInfo transOrderInfo) {
		MyApplication.getInstance().setTransOrderInfo(transOrderInfo);
		tatile_info_photo.setOnClickListener(this);
		order_number.setText(transOrderInfo.getOrdercode());
		weight_name.setText(transOrderInfo.getGoodsname());
		num.setText(transOrderInfo.getWeightsizecount());
		if(transOrderInfo.getMoney()!=0){
			price.setText(transOrderInfo.getMoney()+"元");
		}
		String tupian=transOrderInfo.getYushupicturs();
		// The count is the number of comma-separated names, for example "a.jpg,b.jpg" gives 2
		// pictures with a.jpg as thumbnail.
		if(!"".equals(tupian)){
			photos=tupian.split(",");
			photo_num.setText("共"+photos.length+"张图片");
			if(photos.length>0){
				MyApplication.getInstance().getImageLoader().displayImage("https://www.cargo-platform.example/UploadFile/ImageFile/"+photos[0], tatile_info_photo, MyApplication.getInstance().getOptions(), MyApplication.getInstance().getImageLoadingListenerImpl());
			}
		}else{
			photo_num.setText("共0张图片");
		}
		begin_src.setText(transOrderInfo.getFayundi());
		end_src.setText(transOrderInfo.getFahuomudidi());
		if(transOrderInfo.getDistancekm()!=0){
			expects_mileage.setText(transOrderInfo.getDistancekm()+"公里");
		}
		mark.setText(transOrderInfo.getDatadesc());
		// The step bar is drawn the same way for every order: steps one to three in the main
		// colour, step four in the grey time-line colour, whatever the status field holds.
		stepOneLeft.setBackgroundColor(getResources().getColor(R.color.main_bg));
		stepOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.org_bg_cricle_bg));
		stepOneRight.setBackgroundColor(getResources().getColor(R.color.main_bg));
		
		stepTwoLeft.setBackgroundColor(getResources().getColor(R.color.main_bg));
		stepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.org_bg_cricle_bg));
		stepTwoRight.setBackgroundColor(getResources().getColor(R.color.main_bg));
		
		stepThreeLeft.setBackgroundColor(getResources().getColor(R.color.main_bg));
		stepThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.org_bg_cricle_bg));
		stepThreeRight.setBackgroundColor(getResources().getColor(R.color.main_bg));
		
		stepFourLeft.setBackgroundColor(getResources().getColor(R.color.time_line));
		stepFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
		stepFourRight.setBackgroundColor(getResources().getColor(R.color.time_line));
		
		fahuorenqueren.setTextColor(getResources().getColor(R.color.main_bg));
		daisijiqueren.setTextColor(getResources().getColor(R.color.main_bg));
		kaishiyunshu.setTextColor(getResources().getColor(R.color.main_bg));
		// Slashes become hyphens so the "yyyy-MM-dd" pattern can parse them; if the start date
		// fails neither line is set, if only the end date fails the start line is already shown.
		try {
			beginTimeTv.setText("始: "+sdf.format(sdf.parse(transOrderInfo.getFahuotime().replace("/", "-").toString())));
			endTimeTv.setText("-预: "+sdf.format(sdf.parse(transOrderInfo.getYudaori().replace("/", "-").toString())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Each non-zero distance is appended with a leading slash, so both set gives
		// "/<run>公里/<now>公里" and both zero leaves the text empty.
		String carLong="";
		if(transOrderInfo.getRundistance()!=0){
			carLong=carLong+"/"+transOrderInfo.getRundistance()+"公里";
		}
		if(transOrderInfo.getNowdistance()!=0){
			carLong=carLong+"/"+transOrderInfo.getNowdistance()+"公里";
		}
		lostCarLong.setText(carLong);
		// Car type then "/<length>米"; type "X" with length 9.6 gives "X/9.6米", and an empty type
		// gives "/9.6米".
		String carInfo="";
		if(!"".equals(transOrderInfo.getCartype())&&transOrderInfo.getCartype()!=null){
			carInfo=carInfo+transOrderInfo.getCartype();
		}
		if(transOrderInfo.getCarlength()!=0){
			carInfo=carInfo+"/"+transOrderInfo.getCarlength()+"米";
		}
		carTypeNumTv.setText(carInfo);
		fahuoren_tv.setText(transOrderInfo.getFhrname());
		// Kept for the dial buttons, which read these fields at click time.
		fahuorenPhone=transOrderInfo.getFhr();
		fahuoren_company.setText(transOrderInfo.getFhrcompany());
		// Avatars are loaded by appending the picture name from the reply to the image folder
		// address, with the shared options and listener from MyApplication.
		MyApplication.getInstance().getImageLoader().displayImage("https://www.cargo-platform.example/UploadFile/ImageFile/"+transOrderInfo.getFhrpic(), fahuoren_iv, MyApplication.getInstance().getOptions(), MyApplication.getInstance().getImageLoadingListenerImpl());
		shouhuoren_tv.setText(transOrderInfo.getShrname());
		shouhuorenPhone=transOrderInfo.getShr();
		shouhuoren_company.setText(transOrderInfo.getShrcompany());
		MyApplication.getInstance().getImageLoader().displayImage("https://www.cargo-platform.example/UploadFile/ImageFile/"+transOrderInfo.getShrpic(), shouhuoren_iv, MyApplication.getInstance().getOptions(), MyApplication.getInstance().getImageLoadingListenerImpl());
		// Used by the applyTranBtn handler to build the "name(phone)" extra.
		carerphonename=transOrderInfo.getCarer();
		carerphone=transOrderInfo.getCarerphone();
	}
	
	private void initDate1() {
		for (int i = 0; i < 5; i++) {// 5条
			View view = LayoutInflater.from(this).inflate(R.layout.tran_info_item, null);
			trans_info.addView(view, i);
		}
	}
	/**
	 * doInBackground does the blocking POST on a worker thread and returns the body text or null;
	 * onPostExecute then runs on the main thread, where touching views is allowed.
	 */
	public class TransOrderTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String telephone=params[0];
			String skey=params[1];
			String search=params[2];
			String role=params[3];
			String ds=params[4];
			String result=null;
			// Shared client obtained from MyHttpClient, so connection and timeout settings come
			// from there.
			HttpClient client=MyHttpClient.getHttpClient();
			HttpPost post=new HttpPost("https://www.cargo-platform.example/webservice/orderservice.asmx/GoodsInfo2");
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("telephone", telephone));
			list.add(new BasicNameValuePair("skey", skey));
			list.add(new BasicNameValuePair("search", search));
			list.add(new BasicNameValuePair("role", role));
			list.add(new BasicNameValuePair("ds", ds));
			try {
				// Sends the five values as a UTF-8 form-encoded body.
				post.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
				HttpResponse response=client.execute(post);
				// Any status other than 200 leaves result null, which onPostExecute reports with
				// the load-failure toast.
				if(response.getStatusLine().getStatusCode()==200){
					HttpEntity entity=response.getEntity();
					result=EntityUtils.toString(entity);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException cte) {
				cte.printStackTrace();
				Log.d("ConnectTimeoutException", "连接超时");
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				Log.d("ConnectTimeoutException", "请求超时");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty body means the request failed or returned nothing, and shows the
			// load-failure toast.
			if(result!=null&&!"".equals(result)){
				try {
					JSONObject jsonObject=new JSONObject(result);
					String rt=jsonObject.getString("rt");
					// "0" marks success; any other rt value leaves the screen unfilled and shows
					// no message.
					if("0".equals(rt)){
						// The orders value is taken as text and parsed again into a JSONArray.
						String orders=jsonObject.getString("orders");
						JSONArray array= new JSONArray(orders);
						TransOrderInfo transOrderInfo = new TransOrderInfo();
						for(int i=0;i<array.length();i++){
							JSONObject jsonObject2=(JSONObject) array.get(0);
							// Each getString, getDouble or getInt throws JSONException if its key
							// is missing or has the wrong type, which aborts the whole fill and
							// shows the toast; getDouble also accepts numeric strings.
							transOrderInfo.setMocode((jsonObject2.getString("mocode")));		//订单号
							transOrderInfo.setGoodsname(jsonObject2.getString("goodsname"));
							transOrderInfo.setNowaddress(jsonObject2.getString("nowaddress"));
							transOrderInfo.setNowdistance(jsonObject2.getDouble("nowdistance"));
							transOrderInfo.setRundistance(jsonObject2.getDouble("rundistance"));
							transOrderInfo.setGoodstype(jsonObject2.getString("goodstype"));
							transOrderInfo.setCartype(jsonObject2.getString("cartype"));
							transOrderInfo.setCarlength(jsonObject2.getDouble("carlength"));
							transOrderInfo.setMoney(jsonObject2.getDouble("money"));
							transOrderInfo.setWeightsizecount(jsonObject2.getString("weightsizecount"));
							transOrderInfo.setDistancekm(jsonObject2.getDouble("distancekm"));
							transOrderInfo.setDatadesc(jsonObject2.getString("datadesc"));
							transOrderInfo.setYushupicturs(jsonObject2.getString("yushupicturs"));
							transOrderInfo.setFahuotime(jsonObject2.getString("fahuotime"));
							transOrderInfo.setYudaori(jsonObject2.getString("yudaori"));
							transOrderInfo.setFayunshang(jsonObject2.getString("fayunshang"));
							transOrderInfo.setFayundi(jsonObject2.getString("fayundi"));
							transOrderInfo.setCarerphone(jsonObject2.getString("carerphone"));
							transOrderInfo.setCarer(jsonObject2.getString("carer"));// 承运人
							transOrderInfo.setLastyunshuren(jsonObject2.getString("lastyunshuren"));
							transOrderInfo.setLastname(jsonObject2.getString("lastname"));
							transOrderInfo.setIszhuanyun(jsonObject2.getInt("iszhuanyun"));
							transOrderInfo.setFahuomudidi(jsonObject2.getString("fahuomudidi"));
							transOrderInfo.setShr(jsonObject2.getString("shr"));
							transOrderInfo.setShrname(jsonObject2.getString("shrname"));
							transOrderInfo.setShrpic(jsonObject2.getString("shrpic"));
							transOrderInfo.setShrcompany(jsonObject2.getString("shrcompany"));
							transOrderInfo.setFhr(jsonObject2.getString("fhr"));
							transOrderInfo.setFhrname(jsonObject2.getString("fhrname"));
							transOrderInfo.setFhrpictrues(jsonObject2.getString("fhrpictrues"));
							transOrderInfo.setFhrpic(jsonObject2.getString("fhrpic"));
							transOrderInfo.setFhrcompany(jsonObject2.getString("fhrcompany"));
							transOrderInfo.setStatus(jsonObject2.getInt("status"));		//状态
							transOrderInfo.setOrdercode(jsonObject2.getString("ordercode"));
							transOrderInfo.setSuccDate(jsonObject2.getString("succDate"));
							transOrderInfo.setNousual(jsonObject2.getString("nousual"));
							transOrderInfo.setShixiao(jsonObject2.getInt("shixiao"));
							transOrderInfo.setFuwu(jsonObject2.getInt("fuwu"));
							transOrderInfo.setZhisun(jsonObject2.getInt("zhisun"));
						}
						// Only reached when every field above parsed, so the screen is never
						// partly filled from a broken reply.
						setNumberCode(transOrderInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Same message as a failed request, so a malformed reply and a network error
					// look alike to the user.
					Toast.makeText(TransportActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(TransportActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	}
