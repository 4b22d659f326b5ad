/*
 * Shows one transport order's details with its fahuoren and shouhuoren contacts, and lets the user
 * accept or refuse the trade. onCreate reads the order code and a data-source flag from the
 * launching Intent, binds the views, wires the listeners, then starts TransOrderTask. That task
 * POSTs the inherited account and skey with the order code, role "2" and the data source, and
 * hands the raw JSON back on the main thread. There it is parsed into a TransOrderInfo and passed
 * to setNumberCode, which stores it in MyApplication, fills the views and keeps both phone numbers
 * for the dial buttons.
 */
package com.example.zaitusiji.searchorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.TransOrderInfo;
import com.example.zaitusiji.task.GoodsTransStatusTask;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.MyApplication;
import com.example.zaitusiji.toosl.MyHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人
 */
public class ContactActivity extends BaseActivity implements OnClickListener {
	private LinearLayout back;
	private TextView order_number, weight_name, num, price,
			begin_src, end_src, expects_mileage, mark;
	private TextView endTimeTv, beginTimeTv;
	/**
	 * Filled in setNumberCode by splitting the comma-separated image names, and only its first
	 * entry is loaded into tatile_info_photo.
	 */
	private String[] photos;
	private ImageView tatile_info_photo;
	private TextView photo_num, kaishiyunshu, endyunshu, carTypeNumTv;
	private View stepOneLeft, stepTwoLeft, stepThreeLeft, stepFourLeft;
	private TextView stepOne, stepTwo, stepThree, stepFour;
	private View stepOneRight, stepTwoRight, stepThreeRight, stepFourRight;
	private TextView fahuorenqueren, daisijiqueren;

	private TextView confirmTransBtn, refuseTransBtn;
	private String ordercode; // 订单号
	/**
	 * Defaults to 0 when the launching Intent has no "result2" extra, and is sent as a string to
	 * both TransOrderTask and GoodsTransStatusTask.
	 */
	private int datasource;
	// 发货人 收货人
	private ImageView fahuoren_iv, fahuoren_phone, shouhuoren_iv, shouhuoren_phone;
	private TextView fahuoren_tv, fahuoren_renzhang, fahuoren_company,
			shouhuoren_tv, shouhuoren_renzhang, shouhuoren_company;

	/**
	 * Used both to parse the server's dates and to format them again, so the displayed value is
	 * always in yyyy-MM-dd form.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
	private String carerphone; // 交易订单信息中的carerphone

	/**
	 * Both phone fields stay null until setNumberCode runs, so the dial buttons only carry a real
	 * number after the order has loaded.
	 */
	private String fahuorenPhone;// 发货人电话
	private String shouhuorenPhone;// 收货人电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_view);
		Intent intent = getIntent();
		// The order code and data source arrive under the extra keys "result" and "result2".
		ordercode = intent.getStringExtra("result");
		datasource = intent.getIntExtra("result2", 0);
		// 控件初始化
		initView();
		// 添加事件监听
		initListener();
		// 加载数据
		initDate();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back = (LinearLayout) this.findViewById(R.id.back);
		order_number = (TextView) this.findViewById(R.id.order_number);
		tatile_info_photo = (ImageView) this.findViewById(R.id.tatile_info_photo);
		photo_num = (TextView) this.findViewById(R.id.photo_num);
		weight_name = (TextView) this.findViewById(R.id.weight_name);
		num = (TextView) this.findViewById(R.id.num);
		price = (TextView) this.findViewById(R.id.price);
		begin_src = (TextView) this.findViewById(R.id.begin_src);
		end_src = (TextView) this.findViewById(R.id.end_src);
		expects_mileage = (TextView) this.findViewById(R.id.expects_mileage);
		mark = (TextView) this.findViewById(R.id.mark);
		stepOneLeft = findViewById(R.id.stepOneLeft);
		stepOne = (TextView) this.findViewById(R.id.stepOne);
		stepOneRight = findViewById(R.id.stepOneRight);
		stepTwoLeft = findViewById(R.id.stepTwoLeft);
		stepTwo = (TextView) this.findViewById(R.id.stepTwo);
		stepTwoRight = findViewById(R.id.stepTwoRight);
		stepThreeLeft = findViewById(R.id.stepThreeLeft);
		stepThree = (TextView) this.findViewById(R.id.stepThree);
		stepThreeRight = findViewById(R.id.stepThreeRight);
		stepFourLeft = findViewById(R.id.stepFourLeft);
		stepFour = (TextView) this.findViewById(R.id.stepFour);
		stepFourRight = findViewById(R.id.stepFourRight);
		fahuorenqueren = (TextView) this.findViewById(R.id.fahuorenqueren);
		daisijiqueren = (TextView) this.findViewById(R.id.daisijiqueren);
		kaishiyunshu = (TextView) this.findViewById(R.id.kaishiyunshu);
		endyunshu = (TextView) this.findViewById(R.id.endyunshu);
		beginTimeTv = (TextView) this.findViewById(R.id.beginTimeTv);
		endTimeTv = (TextView) this.findViewById(R.id.endTimeTv);
		carTypeNumTv = (TextView) this.findViewById(R.id.carTypeNumTv);


		// 发货人 收货人
		fahuoren_iv = (ImageView) this.findViewById(R.id.fahuoren_iv);
		fahuoren_phone = (ImageView) this.findViewById(R.id.fahuoren_phone);
		shouhuoren_iv = (ImageView) this.findViewById(R.id.shouhuoren_iv);
		shouhuoren_phone = (ImageView) this.findViewById(R.id.shouhuoren_phone);
		fahuoren_tv = (TextView) this.findViewById(R.id.fahuoren_tv);
		fahuoren_renzhang = (TextView) this.findViewById(R.id.fahuoren_renzhang);
		fahuoren_company = (TextView) this.findViewById(R.id.fahuoren_company);
		shouhuoren_tv = (TextView) this.findViewById(R.id.shouhuoren_tv);
		shouhuoren_renzhang = (TextView) this.findViewById(R.id.shouhuoren_renzhang);
		shouhuoren_company = (TextView) this.findViewById(R.id.shouhuoren_company);
		refuseTransBtn = (TextView) this.findViewById(R.id.refuseTransBtn);
		confirmTransBtn = (TextView) this.findViewById(R.id.confirmTransBtn);
	}

	/**
	 * 添加事件监听
	 */
	private void initListener() {
		back.setOnClickListener(this);
		fahuoren_phone.setOnClickListener(this);
		shouhuoren_phone.setOnClickListener(this);
		refuseTransBtn.setOnClickListener(this);
		confirmTransBtn.setOnClickListener(this);
	}

	/**
	 * Shows the order code from the Intent at once, and setNumberCode later overwrites it with the
	 * code the server returns. The five arguments are read by position in
	 * TransOrderTask.doInBackground, so their order must match there.
	 */
	private void initDate() {
		// 显示订单号
		order_number.setText(ordercode);
		// 根据订单号请求联系人信息
		new TransOrderTask().execute(account, skey, ordercode, "2", String.valueOf(datasource));
	}

	// 按钮 点击监听
	@Override
	public void onClick(View v) {
		// The tatile_info_photo case can only fire after setNumberCode has registered that
		// listener, which means the order has already been stored in MyApplication.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.refuseTransBtn:
			// 交易状态 用户确认交易。1：同意，2：拒绝，3：未确定
			// 将解除与货主的交易关系
			new GoodsTransStatusTask(this).execute(account,skey,ordercode,"2",String.valueOf(datasource));
			break;
		case R.id.confirmTransBtn:
			// 交易状态 用户确认交易。1：同意，2：拒绝，3：未确定
			// 将生成与货主的交易关系
			new GoodsTransStatusTask(this).execute(account,skey,ordercode,"1",String.valueOf(datasource));
			break;
		case R.id.tatile_info_photo: // 查看运单图片
			// Starts the viewer with no extras; any order data it needs has already been put in
			// MyApplication by setNumberCode.
			startActivity(new Intent(this, PhotoImageActivity.class));
			break;
		case R.id.fahuoren_phone: // 拨打发货人电话
			callPhone(fahuorenPhone);
			break;
		case R.id.shouhuoren_phone:  //拨打收货人电话
			callPhone(shouhuorenPhone);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 拨打电话
	 * @param phoneNum
	 */
	private void callPhone(String phoneNum) {
		// ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
		// so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNum);
		intent.setData(data);
		startActivity(intent);
	}

	// 显示联系人信息
	public void setNumberCode(TransOrderInfo transOrderInfo) {
		// Runs on the UI thread, because its only caller shown is TransOrderTask.onPostExecute.
		MyApplication.getInstance().setTransOrderInfo(transOrderInfo);
		tatile_info_photo.setOnClickListener(this);
		order_number.setText(transOrderInfo.getOrdercode());
		weight_name.setText(transOrderInfo.getGoodsname());
		num.setText(transOrderInfo.getWeightsizecount());
		// A money value of 0 leaves the price view with its layout text instead of showing "0.0元";
		// the distance check below does the same.
		if (transOrderInfo.getMoney() != 0) {
			price.setText(transOrderInfo.getMoney() + "元");
		}
		String tupian = transOrderInfo.getYushupicturs();
		// For "a.jpg,b.jpg" the split gives 2 names, the label reads 共2张图片 and a.jpg is loaded.
		// For "," the split gives 0 names, because trailing empty strings are dropped, so the
		// length check prevents loading photos[0].
		if (!"".equals(tupian)) {
			photos = tupian.split(",");
			photo_num.setText("共" + photos.length + "张图片");
			if (photos.length > 0) {
				MyApplication.getInstance().getImageLoader().displayImage(
						"https://www.freight-app.example/UploadFile/ImageFile/" + photos[0], tatile_info_photo,
						MyApplication.getInstance().getOptions(),
						MyApplication.getInstance().getImageLoadingListenerImpl());
			}
		} else {
			photo_num.setText("共0张图片");
			// tatile_info_photo不显示图片
		}
		begin_src.setText(transOrderInfo.getFayundi());
		end_src.setText(transOrderInfo.getFahuomudidi());
		if (transOrderInfo.getDistancekm() != 0) {
			expects_mileage.setText(transOrderInfo.getDistancekm()+ "公里");
		}
		mark.setText(transOrderInfo.getDatadesc());
		// The step bar is set the same way for every order: the first two steps are highlighted
		// with main_bg and the last two are greyed with time_line, whatever the order's status.
		stepOneLeft.setBackgroundColor(getResources().getColor(R.color.main_bg));
		stepOne.setBackgroundDrawable(getResources().getDrawable(R.drawable.org_bg_cricle_bg));
		stepOneRight.setBackgroundColor(getResources().getColor(R.color.main_bg));
		stepTwoLeft.setBackgroundColor(getResources().getColor(R.color.main_bg));
		stepTwo.setBackgroundDrawable(getResources().getDrawable(R.drawable.org_bg_cricle_bg));
		stepTwoRight.setBackgroundColor(getResources().getColor(R.color.main_bg));
		stepThreeLeft.setBackgroundColor(getResources().getColor(R.color.time_line));
		stepThree.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
		stepThreeRight.setBackgroundColor(getResources().getColor(R.color.time_line));
		stepFourLeft.setBackgroundColor(getResources().getColor(R.color.time_line));
		stepFour.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_circle));
		stepFourRight.setBackgroundColor(getResources().getColor(R.color.time_line));
		fahuorenqueren.setTextColor(getResources().getColor(R.color.main_bg));
		daisijiqueren.setTextColor(getResources().getColor(R.color.main_bg));
		// 填入日期
		try {
			// Slashes are turned into dashes so the yyyy-MM-dd pattern can parse a slash-separated
			// date, and formatting then pads month and day to two digits. If the start date fails
			// to parse, the end date line is skipped as well, because both lines share one try
			// block.
			beginTimeTv.setText("始: "+ sdf.format(sdf.parse(transOrderInfo.getFahuotime().replace("/","-").toString())));
			endTimeTv.setText("-预: "+ sdf.format(sdf.parse(transOrderInfo.getYudaori().replace("/", "-").toString())));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 车型/车长
		String carInfo = "";
		// Type "X" with length 9.6 gives "X/9.6米"; an empty or null type with the same length
		// gives "/9.6米"; length 0 with no type leaves the view empty.
		if (!"".equals(transOrderInfo.getCartype()) && null != transOrderInfo.getCartype()) {
			carInfo = carInfo + transOrderInfo.getCartype();
		}
		if (transOrderInfo.getCarlength() != 0) {
			carInfo = carInfo + "/" + transOrderInfo.getCarlength() + "米";
		}
		carTypeNumTv.setText(carInfo);

		// 发货人
		fahuoren_tv.setText(transOrderInfo.getFhrname());
		// Kept so the fahuoren_phone button can dial it later; the shouhuoren number is stored the
		// same way below.
		fahuorenPhone = transOrderInfo.getFhr();
		fahuoren_company.setText(transOrderInfo.getFhrcompany()); // 公司
		// 头像
		MyApplication.getInstance().getImageLoader().displayImage("https://www.freight-app.example/UploadFile/ImageFile/" + transOrderInfo.getFhrpic(),
				fahuoren_iv, MyApplication.getInstance().getOptions(),MyApplication.getInstance().getImageLoadingListenerImpl());
		// 收货人
		shouhuoren_tv.setText(transOrderInfo.getShrname());
		shouhuorenPhone = transOrderInfo.getShr();
		shouhuoren_company.setText(transOrderInfo.getShrcompany());
		MyApplication.getInstance().getImageLoader()
				.displayImage("https://www.freight-app.example/UploadFile/ImageFile/" + transOrderInfo.getShrpic(),
						shouhuoren_iv, MyApplication.getInstance().getOptions(),
						MyApplication.getInstance().getImageLoadingListenerImpl());
	}
	
	/**
	 * 异步获取image
	 */
	public class Downtexd extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Selects the target view in onPostExecute: "0" means tatile_info_photo, "1" means
		 * fahuoren_iv, and any other value means shouhuoren_iv.
		 */
		String pointNum;

		@Override
		protected Bitmap doInBackground(String... params) {
			// params[0] is the view selector and params[1] is the image file name appended to the
			// upload path.
			pointNum = params[0];
			String pic = params[1];
			Bitmap result = null;
			HttpClient hc = MyHttpClient.getHttpClient();
			HttpGet req = new HttpGet("https://www.freight-app.example/UploadFile/ImageFile/" + pic);
			HttpResponse resp;
			try {
				resp = hc.execute(req);
				HttpEntity entity = resp.getEntity();
				InputStream is = entity.getContent();
				// Any IOException or ClientProtocolException leaves result null, and so does data
				// that cannot be decoded; onPostExecute then leaves every view untouched.
				result = BitmapFactory.decodeStream(is);
				is.close();
			} catch (ClientProtocolException e) {
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			} catch (IOException e) {
			}

			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("0".equals(pointNum)) {
					tatile_info_photo.setImageBitmap(result);
				} else {
					// Contact pictures go through logic's string conversion and back before being
					// rounded, while the waybill photo is shown unchanged.
					String tu = logic.bitmaptoString(result);
					Bitmap shouhuorenBitmap = logic.toRoundBitmap(logic.stringtoBitmap(tu));
					if ("1".equals(pointNum)) {
						fahuoren_iv.setImageBitmap(shouhuorenBitmap);
					} else {
						shouhuoren_iv.setImageBitmap(shouhuorenBitmap);
					}
				}
			}
		}

	}

	// 根据订单号搜索交易信息（查找联系人）
	public class TransOrderTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Reads the parameters by position, so the order must match the execute call in
			// initDate.
			String telephone = params[0]; // 电话
			String skey = params[1];// 唯一标志
			String search = params[2]; // 订单编号
			String role = params[3];// 角色:0:无用 1 货主 2 车主 3 物流公司
			String data = params[4];// 数据来源:1 服务器,在途订单 0:本地，历史订单
			String jsonString = null;
			HttpClient httpClient = MyHttpClient.getHttpClient();
			HttpPost httpPost = new HttpPost(
					"https://www.freight-app.example/webservice/orderservice.asmx/GoodsInfo2");// 请求地址
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();// 请求参数
			pairs.add(new BasicNameValuePair("telephone", telephone));
			pairs.add(new BasicNameValuePair("skey", skey));
			pairs.add(new BasicNameValuePair("search", search));
			pairs.add(new BasicNameValuePair("role", role));
			pairs.add(new BasicNameValuePair("ds", data));
			try {
				// Sends the five fields as a UTF-8 form body.
				httpPost.setEntity(new UrlEncodedFormEntity(pairs,HTTP.UTF_8));
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// Any status other than 200 leaves jsonString null, which onPostExecute reports
				// with a toast.
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = httpResponse.getEntity();
					jsonString = EntityUtils.toString(entity);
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
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null or empty body, from a network error or a non-200 reply, shows the
			// load_data_pass toast.
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String rt = jsonObject.getString("rt");
					// An rt other than "0" is dropped without a toast, so the screen keeps only
					// the order code from the Intent.
					if ("0".equals(rt)) {
						String orders = jsonObject.getString("orders");
						// The orders field is read as a string and parsed again as a JSON array.
						JSONArray array = new JSONArray(orders);
						// 交易订单信息类
						TransOrderInfo transOrderInfo = new TransOrderInfo();
						// 填入订单信息
						for (int i = 0; i < array.length(); i++) {
							// Every pass reads element 0, so the fields always come from the first
							// order. With an empty array the loop body never runs, and
							// setNumberCode still gets a TransOrderInfo with no fields set.
							JSONObject jsonObject2 = (JSONObject) array.get(0);
							transOrderInfo.setMocode(jsonObject2.getString("mocode"));     // 订单唯一标志
							transOrderInfo.setGoodsname(jsonObject2.getString("goodsname"));// 物品名称
							transOrderInfo.setNowaddress(jsonObject2.getString("nowaddress"));// 当前地址
							transOrderInfo.setNowdistance(jsonObject2.getDouble("nowdistance"));// 当前地址与目的地的距离
							transOrderInfo.setRundistance(jsonObject2.getDouble("rundistance"));// 已走路程
							transOrderInfo.setGoodstype(jsonObject2.getString("goodstype"));// 物品类型
							transOrderInfo.setCartype(jsonObject2.getString("cartype"));// 车辆类型
							transOrderInfo.setCarlength(jsonObject2.getDouble("carlength"));// 车长
							transOrderInfo.setMoney(jsonObject2.getDouble("money"));// 参考运费
							transOrderInfo.setWeightsizecount(jsonObject2.getString("weightsizecount"));// 件数
							transOrderInfo.setDistancekm(jsonObject2.getDouble("distancekm"));// 距离公里数
							transOrderInfo.setDatadesc(jsonObject2.getString("datadesc"));// 数据描述
							transOrderInfo.setYushupicturs(jsonObject2.getString("yushupicturs"));// 运输图片名称，可以多张
							transOrderInfo.setFahuotime(jsonObject2.getString("fahuotime"));// 发货日期
							transOrderInfo.setYudaori(jsonObject2.getString("yudaori"));// 预到日期
							transOrderInfo.setFayunshang(jsonObject2.getString("fayunshang"));// 车开始位置
							transOrderInfo.setFayundi(jsonObject2.getString("fayundi"));// 发运地点
							transOrderInfo.setCarerphone(jsonObject2.getString("carerphone"));// 承运人电话
							transOrderInfo.setCarer(jsonObject2.getString("carer"));// 承运人
							transOrderInfo.setLastyunshuren(jsonObject2.getString("lastyunshuren"));// 最终责任承运人
							transOrderInfo.setLastname(jsonObject2.getString("lastname"));// 最终责任承运人名称
							transOrderInfo.setIszhuanyun(jsonObject2.getInt("iszhuanyun"));// 是否转运，0，否，1是
							transOrderInfo.setFahuomudidi(jsonObject2.getString("fahuomudidi"));// 收货地
							transOrderInfo.setShr(jsonObject2.getString("shr"));  // 收货人号码
							transOrderInfo.setShrname(jsonObject2.getString("shrname"));// 收货人名字
							transOrderInfo.setShrpic(jsonObject2.getString("shrpic"));// 收货人头像
							transOrderInfo.setShrcompany(jsonObject2.getString("shrcompany"));// 收获人公司
							transOrderInfo.setFhr(jsonObject2.getString("fhr"));// 发货人号码
							transOrderInfo.setFhrname(jsonObject2.getString("fhrname"));// 发货人名字
							transOrderInfo.setFhrpictrues(jsonObject2.getString("fhrpictrues"));
							transOrderInfo.setFhrpic(jsonObject2.getString("fhrpic"));// 发货人头像
							transOrderInfo.setFhrcompany(jsonObject2.getString("fhrcompany"));// 发货人公司
							transOrderInfo.setStatus(jsonObject2.getInt("status"));// 状态
							transOrderInfo.setOrdercode(jsonObject2.getString("ordercode"));// 订单号
							transOrderInfo.setSuccDate(jsonObject2.getString("succDate"));
							transOrderInfo.setNousual(jsonObject2.getString("nousual"));
							transOrderInfo.setShixiao(jsonObject2.getInt("shixiao"));
							transOrderInfo.setFuwu(jsonObject2.getInt("fuwu"));
							transOrderInfo.setZhisun(jsonObject2.getInt("zhisun"));
						}
						// 显示联系人详情
						setNumberCode(transOrderInfo);
					}
				} catch (JSONException e) {
					// getString, getDouble and getInt throw on a missing or mistyped key, so one
					// absent field skips setNumberCode entirely and shows the failure toast.
					e.printStackTrace();
					Toast.makeText(ContactActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(ContactActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
