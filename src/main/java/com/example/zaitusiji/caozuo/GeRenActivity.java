/*
 * Shows the user's stored profile, read through DataUtil: text fields, an avatar and a vehicle
 * photo. It lets each row be edited. Text rows open an editor activity for a result.
 * onActivityResult then maps the returned value to a numeric field code and posts it with the
 * account and skey in UpLoadImageInfo, whose success branch updates the view and the "userInfo"
 * preferences. Image rows open a camera or gallery picker, shang uploads the picture in MyDown,
 * and a successful upload chains an UpLoadImageInfo carrying the returned file id. The jishu field
 * and the shared result field carry state from a click to the returned activity result and on into
 * the asynchronous tasks.
 */
package com.example.zaitusiji.caozuo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.searchorder.ActivityCarType;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.DialogUtil;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料类
 */
public class GeRenActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backTv;
	// 个人资料UI
	private TextView nameTv, companyTv, carTypeTv, idCardTv, carSizeTv,
			carNumTv, slicenseTv, engineTv, jashizhengTv, phoneNumTv,
			certificationTv;
	/**
	 * Tappable rows registered in initListener. The row-to-field pairing in onClick follows the
	 * paired TextView, not the row name: addressRelativeLayout edits the weight/length text,
	 * cardIdRelativeLayout edits slicenseTv, and currentRelativeLayout edits engineTv.
	 */
	private RelativeLayout nameRelativeLayout, companyRelativeLayout,
			carTypeRelativeLayout,IdCardRelativeLayout,addressRelativeLayout,
			cardIdRelativeLayout,currentRelativeLayout,licenseRelativeLayout,carNumRelativeLayout;
	/**
	 * "userInfo" preferences written on success. UpLoadImageInfo puts into the one shared editor
	 * and commits once at the end of each successful response; DownLoadTask uses its own editor.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	String user_company1 = "", user_id1 = "", user_address1 = "", namec1 = "",
			user_carid = "", user_license = "", user_carrunid = "";
	/**
	 * Server file ids of uploaded images. MyDown sets touxiangid and chepaiid from the upload
	 * response's rtmsg, and DownLoadTask writes all four to preferences.
	 */
	String touxiangid = "", chepaiid = "", jiazhaoid = "", xingshiid = "";
	
	private ImageView mainCarInfo,mainPhotoIv;
	/**
	 * bitmap is the avatar and bitmap2 the vehicle photo filled in onActivityResult. bitmap5 is
	 * only shown by init, while a type "14" success shows bitmap2 in that same view.
	 */
	Bitmap bitmap, bitmap2, bitmap3, bitmap4,bitmap5;
	Logic logic;
	/**
	 * These clock fields are read once, when the activity object is built, not per upload, so
	 * every photo name from one instance carries the same time. Calendar.MONTH is zero-based,
	 * hence the +1.
	 */
	Calendar c = Calendar.getInstance();
	int yea = c.get(Calendar.YEAR);
	int month = c.get(Calendar.MONTH) + 1;
	int day = c.get(Calendar.DAY_OF_MONTH);
	int hour = c.get(Calendar.HOUR_OF_DAY);
	int minutet = c.get(Calendar.MINUTE);
	int sec = c.get(Calendar.SECOND);
	MyDown myDown;
	/**
	 * Launch extra. The value "y" makes a successful DownLoadTask open DengLu before finishing.
	 */
	String biao = "";
	/**
	 * Picture slot the next picked image fills: 1 for the avatar, 2 for the vehicle photo. onClick
	 * sets it before addtupian.
	 */
	int jishu = 1;
	String userid = "", skey,account;
	String geshu = "",usercari="",username="",address="",
			company="",carType=" ",carSize="";

	private DataUtil dataUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before initListener, which dereferences every view that init looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_persion_info);
		init();
		initListener();
	}
	@Override
	public void onResume() {
	    super.onResume();
	    // Paired with the onPause call to bracket the Umeng analytics session while this screen is
	    // visible.
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	/**
	 * Loads the account, skey and all cached profile values from DataUtil. It decodes the stored
	 * image strings into bitmaps and fills the views; nothing is fetched from the network here.
	 */
	private void init() {
		dataUtil = new DataUtil(getApplicationContext());
		account = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		biao = getIntent().getStringExtra("biao");
		logic = new Logic(this);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = sp.edit();
		backTv = (LinearLayout) findViewById(R.id.backTv);

		mainPhotoIv = (ImageView) findViewById(R.id.mainPhotoIv);
		nameTv = (TextView) findViewById(R.id.nameTv);
		companyTv = (TextView) findViewById(R.id.companyTv);
		carTypeTv = (TextView) findViewById(R.id.carTypeTv);
		idCardTv = (TextView) findViewById(R.id.idCardTv);
		carSizeTv = (TextView) findViewById(R.id.carSizeTv);
		carNumTv = (TextView) findViewById(R.id.carNumTv);
		slicenseTv = (TextView) findViewById(R.id.slicenseTv);
		engineTv = (TextView) findViewById(R.id.engineTv);
		phoneNumTv = (TextView) findViewById(R.id.phoneNumTv);
		nameRelativeLayout = (RelativeLayout) findViewById(R.id.nameRelativeLayout);
		companyRelativeLayout = (RelativeLayout) findViewById(R.id.companyRelativeLayout);
		carTypeRelativeLayout = (RelativeLayout) findViewById(R.id.carTypeRelativeLayout);
		IdCardRelativeLayout = (RelativeLayout) findViewById(R.id.IdCardRelativeLayout);
		addressRelativeLayout = (RelativeLayout) findViewById(R.id.addressRelativeLayout);
		cardIdRelativeLayout = (RelativeLayout) findViewById(R.id.cardIdRelativeLayout);
		currentRelativeLayout = (RelativeLayout) findViewById(R.id.currentRelativeLayout);
		licenseRelativeLayout = (RelativeLayout) findViewById(R.id.licenseRelativeLayout);
		carNumRelativeLayout = (RelativeLayout) findViewById(R.id.carNumRelativeLayout);

		jashizhengTv = (TextView) findViewById(R.id.jashizhengTv);
		certificationTv = (TextView) findViewById(R.id.certificationTv);
		phoneNumTv = (TextView) findViewById(R.id.phoneNumTv);
		carNumTv = (TextView) findViewById(R.id.carNumTv);

		mainCarInfo = (ImageView) findViewById(R.id.mainCarInfo);
		namec1 = dataUtil.getname();
		user_company1 = dataUtil.getCompany();
		user_id1 = dataUtil.getUser_id();
		user_address1 = dataUtil.getAddress();
		user_carid = dataUtil.getusercarid();
		user_license = dataUtil.getuserlicense();
		user_carrunid = dataUtil.getusercarrunid();
		String bitmapString = dataUtil.getbitmap();
		String bitmapString2 = dataUtil.getusercaridpic();
		String bitmapString3 = dataUtil.getuserlicensepic();
		String bitmapString4 = dataUtil.getusercarrunidpic();
		String carString  = dataUtil.getCarBit();
		chepaiid = dataUtil.getchepaiid();
		jiazhaoid = dataUtil.getjiazhaoid();
		xingshiid = dataUtil.getxingshiid();
		// carType starts as a single space and is replaced only by a non-empty stored type. A
		// length that is neither "" nor "0.0" is appended with the metre unit, so type "X" with
		// length "4.2" gives "X/4.2米", and an empty type with that length gives " /4.2米".
		if(!"".equals(dataUtil.getCarType())){
			carType = dataUtil.getCarType();
		}
		if(!"".equals(dataUtil.getCarLength())&&!"0.0".equals(dataUtil.getCarLength())){
			carType=carType+"/"+dataUtil.getCarLength()+"米";
		}
		// Weight and size use the same skip rule for "" and "0.0". Weight "10" with size "9.6"
		// gives "10/9.6米", weight "0.0" with size "9.6" gives "/9.6米", and size "0.0" leaves just
		// the weight.
		if(!"".equals(dataUtil.getCarWeight())&&!"0.0".equals(dataUtil.getCarWeight())){
			carSize = dataUtil.getCarWeight();
		}
		if(!"".equals(dataUtil.getCarSize())&&!"0.0".equals(dataUtil.getCarSize())){
			carSize=carSize+"/"+dataUtil.getCarSize()+"米";
		}else{
			carSize=carSize+"";
		}
		 // Each cached image string is turned back into a Bitmap by Logic. Only bitmap and bitmap5
		 // are put on screen.
		 bitmap = logic.stringtoBitmap(bitmapString);
		 bitmap2 = logic.stringtoBitmap(bitmapString2);
		 bitmap3 = logic.stringtoBitmap(bitmapString3);
		 bitmap4 = logic.stringtoBitmap(bitmapString4);
		 bitmap5 = logic.stringtoBitmap(carString);
		 
		nameTv.setText(namec1);
		companyTv.setText(user_company1);
		phoneNumTv.setText(account);
		idCardTv.setText(user_id1);
		carSizeTv.setText(carSize);
		carNumTv.setText(user_carid);
		slicenseTv.setText(user_carrunid);
		engineTv.setText(dataUtil.getCarjnum());
		mainPhotoIv.setImageBitmap(bitmap);
		mainCarInfo.setImageBitmap(bitmap5);
		jashizhengTv.setText(user_license);
		carTypeTv.setText(carType);
	}

	private void initListener() {
		backTv.setOnClickListener(this);
		carNumRelativeLayout.setOnClickListener(this);
		mainPhotoIv.setOnClickListener(this);
		mainCarInfo.setOnClickListener(this);
		certificationTv.setOnClickListener(this);
		nameRelativeLayout.setOnClickListener(this);
		companyRelativeLayout.setOnClickListener(this);
		carTypeRelativeLayout.setOnClickListener(this);
		IdCardRelativeLayout.setOnClickListener(this);
		addressRelativeLayout.setOnClickListener(this);
		cardIdRelativeLayout.setOnClickListener(this);
		currentRelativeLayout.setOnClickListener(this);
		licenseRelativeLayout.setOnClickListener(this);
	}

	/**
	 * Each text row launches its editor with the trimmed current text as "result" and a request
	 * code of 1 to 10 that matches the action string, so onActivityResult can tell which field
	 * came back. The two image views set jishu and then open the picker.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.backTv:
			finish();
			break;
		case R.id.certificationTv:// 车主认证
			Intent intent0 = new Intent();
			intent0.setClass(GeRenActivity.this, CertificationActivity.class);
			startActivity(intent0);
			break;
		case R.id.nameRelativeLayout:// 姓名		
			Intent intent1 = new Intent();
			intent1.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent1.setAction("1");
			intent1.putExtra("result", nameTv.getText().toString().trim());
			startActivityForResult(intent1, 1);
			break;
		case R.id.companyRelativeLayout:// 所属公司
			Intent intent2 = new Intent();
			intent2.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent2.setAction("2");
			intent2.putExtra("result", companyTv.getText().toString().trim());
			startActivityForResult(intent2, 2);
			break;
		case R.id.phoneNumTv: // 手机号
			Intent intent3 = new Intent();
			intent3.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent3.setAction("3");
			intent3.putExtra("result", phoneNumTv.getText().toString().trim());
			startActivityForResult(intent3, 3);
			break;	
			
		case R.id.IdCardRelativeLayout: // 身份证号
			Intent intent4 = new Intent();
			intent4.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent4.setAction("4");
			intent4.putExtra("result", idCardTv.getText().toString().trim());
			startActivityForResult(intent4, 4);
			break;	
			
		case R.id.carTypeRelativeLayout: // 车型
			Intent intent5 = new Intent();
			intent5.setClass(GeRenActivity.this, ActivityCarType.class);
			// The car-type row goes to ActivityCarType instead of UpdateInfoActivity, adding a
			// boolean "name" extra. Its reply must follow the "type/length+unit" form that case 5
			// below splits.
			intent5.putExtra("name", true);
			intent5.setAction("5");
			intent5.putExtra("result", carTypeTv.getText().toString().trim());
			startActivityForResult(intent5, 5);
			break;
			
		case R.id.carNumRelativeLayout: // 车牌号
			Intent intent6 = new Intent();
			intent6.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent6.setAction("6");
			intent6.putExtra("result", carNumTv.getText().toString().trim());
			startActivityForResult(intent6, 6);
			break;
			
		case R.id.addressRelativeLayout: // 车重/车长
			Intent intent7 = new Intent();
			intent7.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent7.setAction("7");
			intent7.putExtra("result", carSizeTv.getText().toString().trim());
			startActivityForResult(intent7, 7);
			break;
			
		case R.id.cardIdRelativeLayout: // 行驶证
			Intent intent8 = new Intent();
			intent8.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent8.setAction("8");
			intent8.putExtra("result", slicenseTv.getText().toString().trim());
			startActivityForResult(intent8, 8);
			break;
			
		case R.id.currentRelativeLayout: // 发动机号码
			Intent intent9 = new Intent();
			intent9.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent9.setAction("9");
			intent9.putExtra("result", engineTv.getText().toString().trim());
			startActivityForResult(intent9, 9);
			break;
			
		case R.id.licenseRelativeLayout: // 驾驶证
			Intent intent10 = new Intent();
			intent10.setClass(GeRenActivity.this, UpdateInfoActivity.class);
			intent10.setAction("10");
			intent10.putExtra("result", jashizhengTv.getText().toString().trim());
			startActivityForResult(intent10, 10);
			break;
			
		case R.id.mainPhotoIv: // 头像
			jishu = 1;
			addtupian();
			break;
		
		case R.id.mainCarInfo: // 车辆图片
			jishu = 2;
			addtupian();
			break;

		default:
			break;
		}
	}
	String result;
	// 身份证15位、18位正则验证码
	public boolean personIdValidation(String text) {
        String regx = "[0-9]{17}x";
        String reg1 = "[0-9]{15}";
        String regex = "[0-9]{18}";
        return text.matches(regx)||text.matches(reg1)||text.matches(regex);
    }
	// 车牌号码
	public boolean chepaihaoma(String text){
		String ar="^[一-龥]{1}[A-Z_a-z_0-9]{6}$";
		boolean s=text.matches(ar);
		return s;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 头像相关
		if (resultCode == RESULT_OK) {
			// The camera intent returns a thumbnail in the "data" extra. A gallery pick may return
			// only a Uri, so the stream is decoded instead; on an IO failure the method returns
			// without uploading.
			Bundle extras = data.getExtras();
			Bitmap picked = extras == null ? null : (Bitmap) extras.get("data");
			if (picked == null) {// 相册只返回图片的Uri
				try {
					InputStream in = getContentResolver().openInputStream(data.getData());
					picked = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
			// jishu decides which field receives the picture and, through MyDown, which file-id
			// code is reported after the upload.
			if (jishu == 1) {
				bitmap = picked;
				shang(bitmap, "/webservice/fileservice.asmx/UploadFile");
			}
			if (jishu == 2) {
				bitmap2 = picked;
				shang(bitmap2, "/webservice/fileservice.asmx/UploadFile");
			}
		}
		if (resultCode == 100) {
			// "updateInfo" holds the edited text and is stored in the shared result field, which
			// UpLoadImageInfo later reads for display and storage. The phone case only changes the
			// view and sends nothing.
			result = data.getStringExtra("updateInfo");
			switch (requestCode) {
			case 1://姓名
				new UpLoadImageInfo().execute(account, skey, "1",result);
				break;
			case 2://公司
				new UpLoadImageInfo().execute(account, skey, "2",result);
				break;
			case 3://手机
				phoneNumTv.setText(result);
				break;
			case 4://身份证
				new UpLoadImageInfo().execute(account, skey, "4",result);
				break;
			case 5://车型
				// Case 5 expects "type/length" ending in a one-character unit. For "X/4.2米", type
				// 10 is sent "X" and type 11 is sent "4.2"; a reply without "/" throws here.
				new UpLoadImageInfo().execute(account, skey, "10",result.split("/")[0]);
				new UpLoadImageInfo().execute(account, skey, "11",result.split("/")[1].substring(0, result.split("/")[1].length()-1));
				// After this cut, result is "X/4.2", which type 11's success branch splits into
				// cartype and carlength and shows with the unit added back.
				result = result.substring(0, result.length() - 1);// 车长不带"米",显示时再加
				break;
			case 6://车牌号
				new UpLoadImageInfo().execute(account, skey, "6",result);
				break;
			case 7://车长/车重
				// Weight goes as code 12 and length as code 13. For "10/9.6" the codes get "10"
				// and "9.6"; for "10/" or "10/" plus the fixed placeholder text, code 13 gets "0".
				new UpLoadImageInfo().execute(account, skey, "12",result.split("/")[0]);
				String chang="0";
				// The -1 limit keeps a trailing empty part, so "10/" splits into ["10", ""]
				// instead of a one-element array.
				if(!"未知方".equals(result.split("/", -1)[1])&&!"".equals(result.split("/", -1)[1])){
					chang=result.split("/", -1)[1];
				}
				new UpLoadImageInfo().execute(account, skey, "13",chang);
				break;
			case 8://行驶证
				new UpLoadImageInfo().execute(account, skey, "8",result);
				break;
			case 9://发动机号码
				new UpLoadImageInfo().execute(account, skey, "18",result);
				break;
			case 10://驾驶证
				new UpLoadImageInfo().execute(account, skey, "7",result);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Converts the bitmap to a string with Logic and starts an upload task. The task is kept in
	 * myDown so onStop can cancel it.
	 */
	void shang(Bitmap bm, String link) {
		// 文件名：账号 + 当前时间 + .png
		String fBytes = logic.bitmaptoString(bm);
		// Month, day and time parts are not zero-padded. As a result, month 1 with day 12 and
		// month 11 with day 2 both produce "112" in the name.
		String photoName = account + yea + month + day + hour + minutet + sec
				+ ".png";
		myDown = (MyDown) new MyDown(photoName).execute(account, skey, fBytes,
				photoName, link);
	}

	/**
	 * Posts one encoded image to the given service path and, when the server reports rt "0",
	 * registers the returned file id as the avatar or the vehicle photo.
	 */
	class MyDown extends AsyncTask<String, Void, String> {
		private String photoName;
		/**
		 * Copied when the task is built on the UI thread, so a later tap on the other picture
		 * cannot change which slot this upload reports.
		 */
		private int jishu = GeRenActivity.this.jishu;// 上传期间可能又点了另一张图片

		public MyDown(String photoname) {
			this.photoName = photoname;
		}

		@Override
		protected String doInBackground(String... params) {
			String account = params[0];
			String skey = params[1];
			String fBytes = params[2];
			String photoName = params[3];

			String link = params[4];
			String result = "";

			List<NameValuePair> parameters = logic.shangchuangtupian(account,
					skey, fBytes, photoName);

			HttpClient httpClient = MyHttpClient.getHttpClient();

			HttpPost httpPost = new HttpPost("https://www.driver-app.example" + link);

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity enyity = httpResponse.getEntity();
					result = EntityUtils.toString(enyity);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
					
				} catch (IOException e2) {
					 e2.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// A failed request yields "", which fails to parse and shows an empty toast. A
				// non-JSON reply is shown raw.
				JSONObject json = new JSONObject(result);
				String data = json.getString("rt");
				// On success rtmsg carries the server file id, which is passed on as field 0
				// (avatar) or 14 (vehicle photo) via UpLoadImageInfo. rt "-1" goes to DialogUtil,
				// and any other code shows rtmsg.
				if ("0".equals(data)) {
					if(jishu == 1){
						touxiangid = json.getString("rtmsg");
						new UpLoadImageInfo().execute(account, skey, "0",touxiangid);
					}
					if(jishu == 2){
						chepaiid = json.getString("rtmsg");
						new UpLoadImageInfo().execute(account, skey, "14",chepaiid);
					}
										
				}else if("-1".equals(data)){
					DialogUtil.showDialog(GeRenActivity.this);
				} else {
					Toast.makeText(GeRenActivity.this, json.getString("rtmsg"), Toast.LENGTH_LONG)
							.show();
				}
			} catch (JSONException e) {
				Toast.makeText(GeRenActivity.this, result, Toast.LENGTH_LONG).show();
			}
		}
	}
	// 更新个人信息
	class UpLoadImageInfo extends AsyncTask<String, String, String> {
		/**
		 * Set in doInBackground and read in onPostExecute. AsyncTask makes writes made in the
		 * background step visible to the UI-thread callback.
		 */
		String type;
		@Override
		protected String doInBackground(String... params) {
			String account = params[0];
			String skey = params[1];
		     type = params[2];//0：头像1.姓名2.公司3.通讯电话4.身份证5.省份证有效日期6.车牌号7.驾驶证8.行驶证9.行驶证有效期10.车牌类型11.车牌长度12.车牌重量13.车身长度14.车辆图片
			String content = params[3];
			String result = "";
			List<NameValuePair> parameters = logic.updateInfo(account, skey,
					type, content);
			HttpClient httpClient = MyHttpClient.getHttpClient();
			HttpPost httpPost = null;
			httpPost = new HttpPost("https://www.driver-app.example/webservice/ZaiTuService.asmx/SetPersonInfo");

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity enyity = httpResponse.getEntity();
					result = EntityUtils.toString(enyity);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				
				}  catch (IOException e2) {
					 e2.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result1) {
			if(!"".equals(result1)){
				try {
					JSONObject jsonObject=new JSONObject(result1);
					String rt=jsonObject.getString("rt");
					// Its value is unused, but org.json's getString throws when rtmsg is missing,
					// which sends the response to the catch.
					jsonObject.getString("rtmsg");
					
					if("0".equals(rt))
					{
						if("0".equals(type)){
							mainPhotoIv.setImageBitmap(bitmap);
							String bt = logic.bitmaptoString(bitmap);
							editor.putString("bitmap", bt);
						}
						if("1".equals(type)){
							// Inside this task, result is the activity's shared field, not the
							// content this task sent. Text and stored values therefore reflect the
							// most recent edit reply at the time the response arrives.
							nameTv.setText(result);
							editor.putString("name", GeRenActivity.this.result);
						}

						if("2".equals(type)){
							companyTv.setText(result);
							editor.putString("company", GeRenActivity.this.result);
						}

						if("4".equals(type)){
							idCardTv.setText(result);
							editor.putString("user_id", GeRenActivity.this.result);
						}
						
						// Type 11 is the second of the two car-type requests. It shows "X/4.2"
						// plus the unit and stores both halves, while the response for type 10 has
						// no branch of its own.
						if("11".equals(type)){
							carTypeTv.setText(result+"米");
							String[] st=GeRenActivity.this.result.split("/");
							editor.putString("cartype", st[0]);
							editor.putString("carlength", st[1]);
						}
						
						if("6".equals(type)){
							carNumTv.setText(result);
							editor.putString("usercarid",GeRenActivity.this.result);
						}
						if("13".equals(type)){
							carSizeTv.setText(result);
							// The -1 limit again guarantees two elements for a reply like "10/",
							// so st[1] is "" rather than out of range.
							String[] st=GeRenActivity.this.result.split("/", -1);
							editor.putString("carweight", st[0]);
							editor.putString("carsize", st[1]);
						}
						
						if("8".equals(type)){
							slicenseTv.setText(result);
							editor.putString("usercarrunid", GeRenActivity.this.result);
						}
						if("18".equals(type)){
							engineTv.setText(result);
							editor.putString("carjnum", GeRenActivity.this.result);
						}

						if("14".equals(type)){
							mainCarInfo.setImageBitmap(bitmap2);
							String bt = logic.bitmaptoString(bitmap2);
							editor.putString("carpic", bt);
						}

						if("7".equals(type)){
							jashizhengTv.setText(result);
							editor.putString("userlicense", GeRenActivity.this.result);
						}
												
						// Commits every put made above in one write. Types without a branch (10
						// and 12) only commit what is already pending.
						editor.commit();

						
					}else if("-1".equals(rt)){
						DialogUtil.showDialog(GeRenActivity.this);
					}		
				
				}catch (JSONException e) {
					e.printStackTrace();
				}						
			}								 			
		}
	}

	DownLoadTask downLoadTask;
	/**
	 * Offers camera or gallery, both with request code 0, so onActivityResult distinguishes them
	 * only by resultCode RESULT_OK and by whether a "data" bitmap is present.
	 */
	public void addtupian() {
		new AlertDialog.Builder(this).setTitle("请选择")
		.setItems(new String[] { "拍照", "从相册中获取" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						switch (which) {
						case 0:
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent, 0);
							break;
						case 1:
							Intent intent1 = new Intent(
									Intent.ACTION_GET_CONTENT);
							intent1.addCategory(Intent.CATEGORY_OPENABLE);
							intent1.setType("image/*");
							// Asks the picker for a 1:1 crop of 80 by 80 returned inline. A picker
							// that ignores these extras returns a Uri, which onActivityResult
							// decodes instead.
							intent1.putExtra("crop", "true");
							intent1.putExtra("aspectX", 1);
							intent1.putExtra("aspectY", 1);
							intent1.putExtra("outputX", 80);
							intent1.putExtra("outputY", 80);
							intent1.putExtra("return-data", true);
							startActivityForResult(intent1, 0);
							break;
						default:
							break;
						}
					}
				}).show();
	}
	

	@Override
	protected void onStop() {
		// Cancels only downLoadTask and the last MyDown held in myDown; UpLoadImageInfo tasks are
		// not tracked. A cancelled AsyncTask calls onCancelled instead of onPostExecute, so no
		// chained update starts.
		if (downLoadTask != null
				&& downLoadTask.getStatus() != AsyncTask.Status.FINISHED) {
			downLoadTask.cancel(true);
		}
		if (myDown != null
				&& myDown.getStatus() != AsyncTask.Status.FINISHED) {
			myDown.cancel(true);
		}

		super.onStop();
	}

	/**
	 * Posts the whole profile, including image strings, to EnterUserInfo. On success it caches the
	 * profile and picture strings in "userInfo" and leaves the screen.
	 */
	public class DownLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The 14 parameters must be passed in this order, as they are forwarded positionally
			// to logic.yonghusiliao. On any failure result stays null.
			String account = params[0];
			String skey = params[1];

			String telephone = params[2];
			String username = params[3];
			String company = params[4];
			String userid = params[5];

			String address = params[6];
			String pictures = params[7];
			String user_carid = params[8];
			String user_license = params[9];
			String user_carrunid = params[10];
			String imgStr2 = params[11];
			String user_license_pic = params[12];
			String user_carrunid_pic = params[13];

			String result = null;

			List<NameValuePair> parameters = logic.yonghusiliao(account, skey,
					telephone, username, company, userid, address, pictures,
					user_carid, user_license, user_carrunid, imgStr2,
					user_license_pic, user_carrunid_pic);
			HttpClient httpClient = MyHttpClient.getHttpClient();
			HttpPost httpPost = null;
			httpPost = new HttpPost("https://www.driver-app.example/webservice/ZaiTuService.asmx/EnterUserInfo");

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(parameters,
						"UTF-8"));
				try {
					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity enyity = httpResponse.getEntity();
					result = EntityUtils.toString(enyity);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (RejectedExecutionException e) {
					 e.printStackTrace();
				} catch (ConnectTimeoutException cte) {
					Log.d("ConnectTimeoutException", "连接超时");
					cte.printStackTrace();
				} catch (SocketTimeoutException ste) {
					Log.d("ConnectTimeoutException", "请求超时");
					ste.printStackTrace();
				} catch (IOException e2) {
					 e2.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The "".equals check passes for null, so the null check still has to follow. Both
			// null and "" show the load_data_pass message.
			if (!"".equals(result) && result != null) {
				try {
					JSONObject fir = new JSONObject(result);
					// After a successful parse, result is replaced with the arra string. A JSON
					// error from getInt or getString therefore shows that string, while an
					// unparseable reply still shows the raw text.
					result = getResources().getString(R.string.arra);
					if (fir.getInt("rt") == 0) {//保存在本地
						String bt = logic.bitmaptoString(bitmap);
						// 身份证
						String bt2 = logic.bitmaptoString(bitmap2);
						// 驾驶证
						String bt3 = logic.bitmaptoString(bitmap3);
						// 行驶证
						String bt4 = logic.bitmaptoString(bitmap4);

						// These values come from the activity's fields, not from the parameters
						// the background step received.
						SharedPreferences.Editor editor2 = sp.edit();
						editor2.putString("name", username);
						editor2.putString("company", company);
						editor2.putString("user_id", userid);
						editor2.putString("address", address);
						editor2.putString("usercarid", usercari);
						editor2.putString("userlicense", user_license);
						editor2.putString("user_carrunid", user_carrunid);
						editor2.putString("touxiangid", touxiangid);
						editor2.putString("bitmap", bt);
						editor2.putString("usercaridpic", bt2);
						editor2.putString("chepaiid", chepaiid);
						editor2.putString("userlicensepic", bt3);
						editor2.putString("jiazhaoid", jiazhaoid);
						editor2.putString("usercarrunidpic", bt4);
						editor2.putString("xingshiid", xingshiid);
						editor2.commit();
						Toast.makeText(GeRenActivity.this, "保存成功", Toast.LENGTH_LONG).show();
						// With biao "y", DengLu is started before finish. The second finish call
						// after it has no further effect.
						if (biao != null && biao.equals("y")) {
							Intent intent = new Intent(GeRenActivity.this, DengLu.class);
							startActivity(intent);
							finish();
						}
						finish();
					} else {
						Toast.makeText(GeRenActivity.this, fir.getString("rtmsg"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					Toast.makeText(GeRenActivity.this, result, Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			} else {
				Toast.makeText(GeRenActivity.this, R.string.load_data_pass, Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}

		return super.onKeyDown(keyCode, event);
	}
}
