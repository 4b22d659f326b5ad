/*
 * Builds the form parameter lists for the app's server calls. Each request method pairs its
 * arguments with fixed field names and hands them to params, which turns alternating name/value
 * strings into BasicNameValuePair entries in the given order. Apart from that, it packs picture
 * records into a JSON array string, converts Bitmaps to and from Base64 PNG, crops a Bitmap to a
 * circle, and reads the app version name through the held Context.
 */
package com.example.zaitusiji.toosl;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数封装,图片与字符串互转
 */
public class Logic {

	/**
	 * Read only by getVerName; the request builders do not use it.
	 */
	private Context context;

	public Logic(Context context) {
		this.context = context;
	}

	// 当前版本名称
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// When the package manager cannot find this package, the version name is reported as
			// "0".
			return "0";
		}
	}

	public String getVerName() {
		return getAppVersionName(context);
	}

	/**
	 * Arguments alternate name, value, name, value. An odd count makes namesAndValues[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private List<NameValuePair> params(String... namesAndValues) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// For example, params("telephone", "t", "skey", "k") yields two pairs, telephone=t then
		// skey=k.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			list.add(new BasicNameValuePair(namesAndValues[i],
					namesAndValues[i + 1]));
		}
		return list;
	}

	// 获取验证码
	public List<NameValuePair> yanzhengma(String telephone, String skey,
			String role) {
		return params("telephone", telephone, "skey", skey, "role", role);
	}

	// 获取交货验证码
	public List<NameValuePair> yanzhengma(String telephone, String skey,
			String role, String ordercode) {
		// Same fields as the three-argument form plus ordercode, so the argument count decides
		// whether ordercode is sent.
		return params("telephone", telephone, "skey", skey, "role", role,
				"ordercode", ordercode);
	}

	// 查询司机是否存在
	public List<NameValuePair> chaxunsiji(String telephone, String skey,
			String sijiphone) {
		return params("telephone", telephone, "skey", skey, "sijiphone",
				sijiphone);
	}

	// 意见反馈
	public List<NameValuePair> addOpin(String telephone, String skey,
			String opinion) {
		return params("telephone", telephone, "skey", skey, "opinion", opinion);
	}

	// 上传图片
	public List<NameValuePair> shangchuangtupian(String telephone,
			String skey, String fBytes, String fileName) {
		return params("telephone", telephone, "skey", skey, "fBytes", fBytes,
				"fileName", fileName);
	}

	// 修改个人信息
	public List<NameValuePair> updateInfo(String telephone, String skey,
			String type, String values) {
		return params("telephone", telephone, "skey", skey, "type", type,
				"values", values);
	}

	// 完善用户资料
	public List<NameValuePair> yonghusiliao(String telephone, String skey,
			String phone, String username, String company, String userid,
			String address, String pictures, String carid, String license,
			String carrunid, String caridpic, String licensepic,
			String carrunidpic) {
		return params("telephone", telephone, "skey", skey, "phone", phone,
				"username", username, "company", company, "userid", userid,
				"address", address, "pictures", pictures, "carid", carid,
				"license", license, "carrunid", carrunid, "caridpic",
				caridpic, "licensepic", licensepic, "carrunidpic", carrunidpic);
	}

	// 上传个推clientid
	public List<NameValuePair> getuei(String telephone, String skey,
			String cid, String role, String sysinfo) {
		return params("telephone", telephone, "skey", skey, "cid", cid,
				"role", role, "sysinfo", sysinfo);
	}

	// 运单列表
	public List<NameValuePair> zaitu(String telephone, String skey,
			String search, String role, String point, String orderby,
			String sort, String pageindex, String pagesize) {
		return params("telephone", telephone, "skey", skey, "search", search,
				"role", role, "point", point, "orderby", orderby, "sort", sort,
				"pageindex", pageindex, "pagesize", pagesize);
	}

	// 货源列表
	public List<NameValuePair> cargoInfoList(String pageindex, String from,
			String to, String goodstype, String telephone, String skey) {
		// Field order differs from argument order: telephone and skey come first in the form
		// although they are the last two arguments.
		return params("telephone", telephone, "skey", skey, "pageindex",
				pageindex, "from", from, "to", to, "goodstype", goodstype);
	}

	// 上传位置
	public List<NameValuePair> GPS(String telephone, String skey,
			String latlng) {
		return params("telephone", telephone, "skey", skey, "latlng", latlng);
	}

	// 转运
	public List<NameValuePair> zhuanyun(String telephone, String skey,
			String isnew, String newcarer, String newcarername,
			String ordercode) {
		return params("telephone", telephone, "skey", skey, "isnew", isnew,
				"newcarer", newcarer, "newcarername", newcarername,
				"ordercode", ordercode);
	}

	// 运单与图片序列号
	public String fengzhuang(List<TuPian> lists) {
		JSONArray array = new JSONArray();
		try {
			// Each TuPian becomes an object with ordercode, pictures and count. An empty list
			// gives "[]". If a put throws, the loop stops and the objects already added are still
			// returned.
			for (TuPian tuPian : lists) {
				JSONObject object = new JSONObject();
				object.put("ordercode", tuPian.getDingdanhaoma());
				object.put("pictures", tuPian.getXuleihao());
				object.put("count", tuPian.getShu());
				array.put(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array.toString();
	}

	// 运单添加图片
	public List<NameValuePair> tianjiatupian(String telephone, String skey,
			String pictures) {
		return params("telephone", telephone, "skey", skey, "pictures",
				pictures);
	}

	public List<NameValuePair> tianjiatupian(String telephone, String skey,
			String role, String ordercode, String xuleihao) {
		// The serial number is sent under the pictures field, alongside role and ordercode.
		return params("telephone", telephone, "skey", skey, "role", role,
				"ordercode", ordercode, "pictures", xuleihao);
	}

	// 完成运单
	public List<NameValuePair> wancheng(String telephone, String skey,
			String key, String ordercode) {
		return params("telephone", telephone, "skey", skey, "key", key,
				"ordercode", ordercode);
	}

	public String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so quality 100 has no effect. Base64.DEFAULT wraps the output with line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	public Bitmap stringtoBitmap(String string) {
		byte[] bytes = Base64.decode(string, Base64.DEFAULT);
		// Malformed Base64 throws IllegalArgumentException; bytes that are not an image make
		// decodeByteArray return null.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	// 圆形头像
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		// The square side is the shorter edge, so a 200x120 bitmap gives a 120x120 output.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the disc was drawn, so everything outside the
		// circle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Centres the bitmap. For 200x120 the left offset is (120 - 200) / 2 = -40 and the top is
		// 0, trimming 40 px from each side.
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f,
				(size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
