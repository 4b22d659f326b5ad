/*
 * Reads the user's profile, counters and login flags from the private "userInfo" SharedPreferences
 * file, with a single generic writer, putString, that commits synchronously. Missing strings
 * default to empty, ints to 0 and booleans to false. Picture getters are the exception: they fall
 * back to a bundled drawable encoded to a string by Logic.bitmaptoString. getgpsspeedjiaodu also
 * differs, defaulting to "10". The constructor decodes three drawables so these fallbacks are
 * ready, and each new instance decodes them again.
 */
package com.example.zaitusiji.toosl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.zaitusiji.R;

/**
 * 用户的信息
 * 
 * 
 */
public class DataUtil {

	private SharedPreferences sp;
	/**
	 * bitmap is the avatar fallback; bitmap1 is the fallback for the licence, driving-permit and
	 * ID pictures; bitmap2 is the fallback for the plate and car pictures.
	 */
	Bitmap bitmap,bitmap1,bitmap2;
	/**
	 * Used only to turn the fallback bitmaps into strings.
	 */
	Logic logic;
	
	public DataUtil(Context mContext) {
		this.sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		bitmap=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.touxiang);
		bitmap1=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.tiantian);
		bitmap2=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.home_02);
		logic = new Logic(mContext);
	}

	// 储存数据
	public boolean putString(String key, String v) {
		// commit writes synchronously and returns false if the write fails; the key must match the
		// literal keys the getters below read, for example "account" or "skey".
		return sp.edit().putString(key, v).commit();
	}

	// 获取账号
	public String getAccount() {
		return sp.getString("account", "");
	}

	// 获取密码
	public String getPw() {
		return sp.getString("et_password", "");
	}

	// 获取skey
	public String getSkey() {
		return sp.getString("skey", "");
	}

	// 获取城市
	public String getCity() {
		return sp.getString("City", "");

	}

	// 获取座右铭
	public String getTuei() {
		return sp.getString("Tuei", "");
	}
	
	// 获取姓名
		public String getname() {
			return sp.getString("name", "");
		}
	
	// 获取签单级别
	public int getqdnum(){
		return sp.getInt("qdnum",0);
		
	}
	
	// 获取今日签单级别
	public int gettodayqdnum(){
		return sp.getInt("todayqdnum", 0);
	}
	//获取运输订单 
		public int getysnum(){
			
			return sp.getInt("ysnum", 0);
			
		}
		//获取待运输订单 
		public int getwysnum(){
			
			return sp.getInt("wysnum", 0);
			
		}
		//获取在运输订单 
		public int getzysnum(){
			
			return sp.getInt("zysnum", 0);
			
		}
		//设置在运输订单 
				public void setzysnum(int count){
					 // The boolean from commit is discarded, so callers cannot tell whether the
					 // write succeeded.
					 sp.edit().putInt("zysnum", count).commit();
					
				}
		//获取完成的订单 
		public int getwcnum(){
			
			return sp.getInt("wcnum", 0);
			
		}
		
	
	

	// 获取头像
	public String getbitmap() {
		// Java evaluates the default argument on every call, so the avatar is encoded even when
		// the key is stored.
		return sp.getString("bitmap", logic.bitmaptoString(bitmap));
		 
	}

	// 获取车牌(String类型)
		public String getusercarid(){
			return sp.getString("usercarid", "");
		}

	// 获取驾照(String类型)
	public String getuserlicense() {
		return sp.getString("userlicense", "");
	}

	// 获取行驶证(String类型)
	public String getusercarrunid() {
		return sp.getString("usercarrunid", "");

	}

	// 获取公司名称
	public String getCompany() {

		return sp.getString("company", "");
	}

	// 获取id
	public String getUser_id() {
		return sp.getString("user_id", "");
	}
	// 获取地址
		public String getAddress(){
			return sp.getString("address", "");
		}
	//获取GPS定位时间 角度
		public String getgpsspeedjiaodu(){
			// Stored as a string, not a number; it reads "10" until some code writes the key.
			return sp.getString("gpsspeedjiaodu", "10");
			
		}
	// 获取cid
	public String getCid() {

		return sp.getString("cid", "");
	}
	
	// 获取车牌bitmap
	public String getusercaridpic() {

		return sp.getString("usercaridpic", logic.bitmaptoString(bitmap2));
	}

	// 获取驾照bitmap
	public String getuserlicensepic() {

		return sp.getString("userlicensepic", logic.bitmaptoString(bitmap1));
	}

	// 获取行驶证bitmap
	public String getusercarrunidpic() {

		return sp.getString("usercarrunidpic", logic.bitmaptoString(bitmap1));
	}

	// 获取查询单条数据的touxiangid
	public String gettouxiagid() {

		return sp.getString("touxiangid", "");
	}

	// 获取查询单条数据的chepaiid
	public String getchepaiid() {

		return sp.getString("chepaiid", "");
	}

	// 获取查询单条数据的jiazhaoid
	public String getjiazhaoid() {

		return sp.getString("jiazhaoid", "");
	}

	// 获取查询单条数据的xingshiid
	public String getxingshiid() {

		return sp.getString("xingshiid", "");
	}

	// 获取是否认证
	public int getIscertify() {
		// 0 means no certification status has been stored yet.
		return sp.getInt("iscertify", 0);
	}
	
	// 获取车辆类型
	public String getCarType(){
		return sp.getString("cartype", "");
	}
	// 获取车辆长度
	public String getCarLength(){
		return sp.getString("carlength", "");
	}
	// 获取车辆载重
	public String getCarWeight(){
		return sp.getString("carweight", "");
	}
	// 获取车辆尺寸
	public String getCarSize(){
		return sp.getString("carsize", "");	
	
	}
	//获取车辆图片
			public String getCarBit() {
				return sp.getString("carpic", logic.bitmaptoString(bitmap2));
			}
			
	// 货物状态
		public int getNum1() {
			return sp.getInt("num1", 0);
		}
		// 竞价状态
		public int getNum2() {
			return sp.getInt("num2", 0);

		}
		// 报价状态
		public int getNum3() {
			return sp.getInt("num3", 0);
		}
	
	
	// 身份证认证
	public int getIscertify_id() {
		return sp.getInt("iscertify_id", 0);
	}
	
	//驾照认证
	public int getIscertify_license() {
		return sp.getInt("iscertify_license", 0);
	}
	
	//行驶证认证
	public int getIscertify_carrunid() {
		return sp.getInt("iscertify_carrunid", 0);
	}
	
	//车辆维修次数
		public String getCarjnum() {
			return sp.getString("carjnum", "");
		}
		//身份证图片
		public String getUserIdPic() {
			return sp.getString("user_idpic", logic.bitmaptoString(bitmap1));
		}
		
		//专线车辆
		public String getcarspecialline(){
			
			return sp.getString("carspecialline", "");
		}
	
// 判断是否第一次登陆app
	public boolean isFirstLog() {
		// Reads the key spelled "isfrist"; it is false until code stores true under that exact
		// key.
		return sp.getBoolean("isfrist", false);
	}

	// 判断是否登录系统
	public boolean isLogin() {
		return sp.getBoolean("login", false);
	}

	

}
