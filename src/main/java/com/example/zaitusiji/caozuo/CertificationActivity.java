/*
 * Certification screen for three documents: an ID card, a driving licence and a vehicle licence.
 * init fills the labels and stored images from DataUtil and hides the camera button of each
 * document already certified. Tapping a camera button stores a slot in jishu (0, 1 or 2) and
 * offers the camera or the gallery. The chosen bitmap goes through two chained tasks: MyDown
 * uploads the image and gets back a file id in rtmsg, then UpLoadImageInfo records that id under
 * type 15, 16 or 17. On success the image is shown and saved as a string in the "userInfo"
 * preferences.
 */
package com.example.zaitusiji.caozuo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zaitusiji.R;
import com.example.zaitusiji.toosl.BaseActivity;
import com.example.zaitusiji.toosl.MyHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类描述：认证界面
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Only backTv and the three camera buttons get click listeners.
	 */
	private LinearLayout backTv;// 返回
	private TextView phoneNumTv;// 手机号码

	private ImageView idCardIv;// 证件照片
	private ImageView cliencesIv;// 证件照片
	private ImageView vehicesIv;// 证件照片
	private ImageView idCardTakeCareIv;// 拍照按钮
	private ImageView cliencesTakePhotoIv;// 拍照按钮
	private ImageView vehicesTakePhotoIv;// 拍照按钮
	private TextView idCardTv;
	private TextView cliencesTv;
	private TextView fadongjiCardTv;
	private TextView carNumberTv;
	private TextView idcardIsCerTv;// 身份是否认证
	private TextView cliencesIsCerTv;
	private TextView fadongjiIsCerTv;
	private TextView carNumberIsCerTv;
	private TextView carNumTv;// 车辆类型

	/**
	 * The editor is created once and reused by every UpLoadImageInfo, which commits after each
	 * put.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	// 获取当前时间
	Calendar c = Calendar.getInstance();
	int yea = c.get(Calendar.YEAR);
	/**
	 * Calendar months start at zero, so adding one gives 1 to 12.
	 */
	int month = c.get(Calendar.MONTH)+1;
	int day = c.get(Calendar.DAY_OF_MONTH);
	int hour = c.get(Calendar.HOUR_OF_DAY);
	int minutet = c.get(Calendar.MINUTE);
	int sec = c.get(Calendar.SECOND);
	/**
	 * Selects the document slot: 0 is the ID card, 1 the driving licence and 2 the vehicle
	 * licence. onClick sets it before each picture is chosen.
	 */
	int jishu = 1;
	/**
	 * These three fields hold the last picture chosen for each slot. UpLoadImageInfo reads them
	 * when its reply arrives.
	 */
	private Bitmap bitmap,bitmap2,bitmap3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = sp.edit();
		init();
		initListener();
	}
	private void init() {
		backTv = (LinearLayout) findViewById(R.id.backTv);
		idCardIv = (ImageView) findViewById(R.id.idCardIv);
		idCardTakeCareIv = (ImageView) findViewById(R.id.idCardTakeCareIv);
		cliencesIv = (ImageView) findViewById(R.id.cliencesIv);
		cliencesTakePhotoIv = (ImageView) findViewById(R.id.cliencesTakePhotoIv);
		vehicesIv = (ImageView) findViewById(R.id.vehicesIv);
		vehicesTakePhotoIv = (ImageView) findViewById(R.id.vehicesTakePhotoIv);
		phoneNumTv = (TextView) findViewById(R.id.phoneNumTv);
		idcardIsCerTv = (TextView) findViewById(R.id.idcardIsCerTv);
		idCardTv = (TextView) findViewById(R.id.idCardTv);
		cliencesIsCerTv = (TextView) findViewById(R.id.cliencesIsCerTv);
		cliencesTv = (TextView) findViewById(R.id.cliencesTv);
		carNumTv = (TextView) findViewById(R.id.carNumTv);
		fadongjiIsCerTv = (TextView) findViewById(R.id.fadongjiIsCerTv);
		fadongjiCardTv = (TextView) findViewById(R.id.fadongjiCardTv);
		carNumberIsCerTv = (TextView) findViewById(R.id.carNumberIsCerTv);
		carNumberTv = (TextView) findViewById(R.id.carNumberTv);
		
		phoneNumTv.setText(dataUtil.getAccount());
		carNumTv.setText(dataUtil.getusercarid());
		
		// A flag of 1 marks the document as certified and hides its camera button, so only
		// uncertified documents can be photographed again.
		if (dataUtil.getIscertify_id() == 1) {
			idcardIsCerTv.setText("已认证");
			idCardTakeCareIv.setVisibility(View.GONE);
		} else {
			idcardIsCerTv.setText("尚未认证");
			idCardTakeCareIv.setVisibility(View.VISIBLE);
		}
		if (dataUtil.getIscertify_license() == 1) {
			cliencesIsCerTv.setText("已认证");
			cliencesTakePhotoIv.setVisibility(View.GONE);
		} else {
			cliencesIsCerTv.setText("尚未认证");
			cliencesTakePhotoIv.setVisibility(View.VISIBLE);
		}
		// The vehicle flag drives both the engine-number label and the plate label, because the
		// two share one document.
		if (dataUtil.getIscertify_carrunid() == 1) {
			fadongjiIsCerTv.setText("已认证");
			carNumberIsCerTv.setText("已认证");
			vehicesTakePhotoIv.setVisibility(View.GONE);
		} else {
			fadongjiIsCerTv.setText("尚未认证");
			carNumberIsCerTv.setText("尚未认证");
			vehicesTakePhotoIv.setVisibility(View.VISIBLE);
		}
		idCardTv.setText(dataUtil.getUser_id());
		cliencesTv.setText(dataUtil.getuserlicense());
		fadongjiCardTv.setText(dataUtil.getusercarrunid());
		carNumberTv.setText(dataUtil.getCarjnum());
		// Each stored picture string is turned back into a bitmap through logic.stringtoBitmap for
		// display.
		idCardIv.setImageBitmap(logic.stringtoBitmap(dataUtil.getUserIdPic()));
		cliencesIv.setImageBitmap(logic.stringtoBitmap(dataUtil.getuserlicensepic()));
		vehicesIv.setImageBitmap(logic.stringtoBitmap(dataUtil.getusercarrunidpic()));
	}
	private void initListener() {
		backTv.setOnClickListener(this);
		idCardTakeCareIv.setOnClickListener(this);
		cliencesTakePhotoIv.setOnClickListener(this);
		vehicesTakePhotoIv.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backTv:
			finish();
			break;
		case R.id.idCardTakeCareIv:
			jishu = 0;
			addtupian();
			break;
		case R.id.cliencesTakePhotoIv:
			jishu = 1;
			addtupian();
			break;
		case R.id.vehicesTakePhotoIv:
			jishu = 2;
			addtupian();
		break;
		default:
			break;
		}
	}
	/**
	 * 添加图片的功能
	 */
	public void addtupian() {
		new AlertDialog.Builder(this).setTitle("请选择").setItems(new String[]{"拍照", "从相册中获取"}, 
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 opens the camera and item 1 opens a gallery picker that asks for a square
				// 80-by-80 crop returned inline. Both use request code 0.
				switch (which) {
				case 0:
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(openCameraIntent, 0);
					break;
				case 1:
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					intent.setType("image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 80);
					intent.putExtra("outputY", 80);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 0);
					break;
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored. Both sources share request code 0, so the code tells them
		// apart by what the result carries.
		if (resultCode == RESULT_OK) {
			Bundle extra = data.getExtras();
			// A bitmap under the "data" extra is used directly. Otherwise the image is decoded
			// from the returned Uri, and if reading fails the method returns without uploading.
			Bitmap picked = extra == null ? null : (Bitmap) extra.get("data");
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
			// jishu picks which bitmap field keeps the picture. Every slot uploads to the same
			// file-service path.
			if (jishu ==0) {
				bitmap = picked;
				shang(bitmap,"/webservice/fileservice.asmx/UploadFile");
			}
			if (jishu == 1) {
				bitmap2 = picked;
				shang(bitmap2,"/webservice/fileservice.asmx/UploadFile");
			}
			if (jishu == 2) {
				bitmap3 = picked;
				shang(bitmap3,"/webservice/fileservice.asmx/UploadFile");
			}
		}
	}

	/**
	 * 上传图片
	 * @param bitmap 图片
	 * @param link 地址
	 */
	void shang(Bitmap bitmap, String link) {
		String pictures = logic.bitmaptoString(bitmap);
		// The name joins the account and the time fields with no separators or padding, then adds
		// ".png".
		String name = account+yea+month+day+hour+minutet+sec+".png";
		// 上传
		new MyDown(name).execute(account,skey,pictures,name,link);
	}
	/**
	 * <p>
	 * 类描述：上传图片
	 * <p>
	 */
	class MyDown extends AsyncTask<String, Void, String> {
		public MyDown(String name) {
			this.photoName = name;
		}

		private String photoName;
		/**
		 * Copied when the task is constructed, so the reply goes to the slot that was active at
		 * upload time even if the user taps another document meanwhile.
		 */
		private int jishu = CertificationActivity.this.jishu;// 上传期间可能又点了别的证件

		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String ske = params[1];
			String fBytes = params[2];
			String name = params[3];
			String link = params[4];
			String result = "";
			List<NameValuePair> pair = logic.shangchuangtupian(telephone, ske, fBytes, name);
			// 把集合变成entity
			HttpClient client = MyHttpClient.getHttpClient();
			// The relative path from shang is appended to the host.
			HttpPost post = new HttpPost("https://www.freight-app.example"+link);
			try {
				HttpEntity en = new UrlEncodedFormEntity(pair, "UTF-8");
				post.setEntity(en);
				try {
					HttpResponse response = client.execute(post);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// An empty result means the request failed or never ran.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// An empty or non-JSON body throws JSONException here, and the catch block toasts
				// the raw body.
				JSONObject jsonObject = new JSONObject(result);
				// 取出code的信息进行判断
				int code = jsonObject.getInt("rt");
				if (code == 0) {
					// The slot maps to a type code: 0 to 15, 1 to 16 and 2 to 17. UpLoadImageInfo
					// maps that code back to the matching image and preference key.
					if (jishu == 0) {//身份证
						String touxiangid = jsonObject.getString("rtmsg");
						new UpLoadImageInfo().execute(account,skey,"15",touxiangid);	
					}
					if (jishu == 1) {//驾驶证
						String touxiangid = jsonObject.getString("rtmsg");
						new UpLoadImageInfo().execute(account,skey,"16",touxiangid);	
					}
					if (jishu == 2) {//行驶证
						String touxiangid = jsonObject.getString("rtmsg");
						new UpLoadImageInfo().execute(account,skey,"17",touxiangid);	
					}
				} else if (code == -1){
					Toast.makeText(CertificationActivity.this, "上传失败，请重新上传", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(CertificationActivity.this, jsonObject.getString("rtmsg"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Toast.makeText(CertificationActivity.this, result, Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * 认证更新数据库信息
	 *
	 */
	class UpLoadImageInfo extends AsyncTask<String, String , String>{
		/**
		 * Kept from doInBackground so onPostExecute knows which document the reply is for.
		 */
		String type;
		@Override
		protected String doInBackground(String... params) {
			String telephone = params[0];
			String ske = params[1];
			type = params[2];
			String values = params[3];
			String result = "";
			List<NameValuePair> pair = logic.updateInfo(telephone,ske,type,values);
			// 把集合变成entity
			HttpClient client = MyHttpClient.getHttpClient();
			HttpPost post = new HttpPost("https://www.freight-app.example/webservice/ZaiTuService.asmx/SetPersonInfo");
			try {
				HttpEntity en = new UrlEncodedFormEntity(pair, "UTF-8");
				post.setEntity(en);
				try {
					HttpResponse response = client.execute(post);
					HttpEntity entity = response.getEntity();
					result = EntityUtils.toString(entity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (RejectedExecutionException e) {
					e.printStackTrace();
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
			// An empty result means the request failed, and it is dropped without any message.
			if (!"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String rt = jsonObject.getString("rt");
					String msg = jsonObject.getString("rtmsg");
					if ("0".equals(rt)) {
						if ("15".equals(type)) {
							// Uses the current bitmap field rather than a copy taken when the task
							// began.
							idCardIv.setImageBitmap(bitmap);
							String idCardIvStr = logic.bitmaptoString(bitmap);
							// The key matches the picture that init reloads through DataUtil on
							// the next visit.
							editor.putString("user_idpic", idCardIvStr);
							editor.commit();
						}
						if ("16".equals(type)) {
							cliencesIv.setImageBitmap(bitmap2);
							String cliencesIvStr = logic.bitmaptoString(bitmap2);
							editor.putString("userlicensepic", cliencesIvStr);
							editor.commit();
						}
						if ("17".equals(type)) {
							vehicesIv.setImageBitmap(bitmap3);
							String vehicesIvStr = logic.bitmaptoString(bitmap3);
							editor.putString("usercarrunidpic", vehicesIvStr);
							editor.commit();
						}
					} else {
						Toast.makeText(CertificationActivity.this, msg, Toast.LENGTH_SHORT).show();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

}
