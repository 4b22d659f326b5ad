/*
 * Runs a sticky foreground service that receives periodic location fixes from the Baidu location
 * SDK, decides which fixes to keep, stores them in a local database, and uploads the rows the
 * database returns whenever a network is available. Each fix goes from MyLocationListener into
 * updateView. updateView logs it, filters it by distance and elapsed time against the last stored
 * fix (latLn1, shijian) unless the static dataStatus forces storage, inserts it through MySQL, and
 * hands the queried rows to MyTASK. MyTASK posts them on a background thread, deletes them on a
 * zero "rt" reply, and otherwise marks them "false". onStartCommand needs lm from onCreate and
 * also arms a five-second repeating alarm broadcast.
 */
package com.example.zaitusiji.gps;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.SjJiShouYeActivity;
import com.example.zaitusiji.toosl.DataUtil;
import com.example.zaitusiji.toosl.GPSXin;
import com.example.zaitusiji.toosl.Logic;
import com.example.zaitusiji.toosl.MyHttpClient;
import com.example.zaitusiji.toosl.MySQL;
import com.example.zaitusiji.toosl.SaveFileService;
import com.example.zaitusiji.toosl.Toosl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Gps extends Service {
	/**
	 * Shared with GpsActivity. It is set from the "guanjian" extra in onStartCommand, set to 2 by
	 * isShangchuan or panduan, and reset to 0 after each stored fix. Statuses 1 and 4 force the
	 * next fix to be stored, and 4 is saved as 0.
	 */
	static int dataStatus = 0;// 上传数据的类型
	public class LocalBinder extends Binder {
		/**
		 * Lets a component bound in this process reach the running service directly.
		 */
		Gps getService() {
			return Gps.this;// 读取service对象
		}
	}

	public class MyLocationListener implements BDLocationListener {//百度地图定位监听

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix asks the client for another fix at once instead of waiting for the next
			// ten-second scan.
			if (location == null) {
				locationClient.requestLocation();//没有获取成功，再次获取
			} else {
				updateView(location);//处理定位结果
			}
		}
	}
	/** 百度地图：定位方法*/
	public MyLocationListener mMyLocationListener = new MyLocationListener();
	/**
	 * Account and key sent with each upload. They are refreshed from DataUtil before each insert.
	 */
	String skey;//从DataUtil获取的接口参数
	String accut;//从DataUtil获取的接口参数
	MySQL mySQL;
	/**
	 * Heading and speed of the last stored fix, written in updateView alongside latLn1.
	 */
	float fangxiang = 0;// 原来的方向值
	float see = 0;// 原来的速度值
	/**
	 * Position and epoch milliseconds of the last stored fix. Because these start at (0,0) and 0,
	 * the first fix's elapsed time is the whole epoch time, so with dataStatus 0 that fix passes
	 * isShangchuan.
	 */
	LatLng latLn1 = new LatLng(0, 0);// 原来的位置
	LatLng latln2 = new LatLng(0, 0);// 现在的位置
	long shijian = 0;// 原来的时间
	DataUtil dataUtil;
	Logic logic;
	/** 百度地图：定位服务*/
	private LocationClient locationClient;

	private LocationClientOption option;

	SaveFileService fileService;
	/**
	 * Angle threshold in radians, converted in onCreate from a degree value held by DataUtil and
	 * used by panduan.
	 */
	protected double longAngel;
	Date date;// 时间
	/* 上传时获取系统时间 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private IBinder binder = new LocalBinder();

	/**
	 * Any message delivered here creates and starts the location client if it doesn't exist yet.
	 * The message content is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (locationClient == null) {
				InitLocation();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("Gps service", "onCreate()");
		logic = new Logic(this);
		dataUtil = new DataUtil(getApplicationContext());
		accut = dataUtil.getAccount();
		skey = dataUtil.getSkey();
		// parseDouble throws if the stored degree string isn't numeric, which stops service
		// creation. For example, "30" gives about 0.5236 radians.
		double jiaodu = Double.parseDouble(dataUtil.getgpsspeedjiaodu());
		longAngel = Math.toRadians(jiaodu);// 设置角度值
		mySQL = new MySQL(this);
		fileService = new SaveFileService(this);
		// lm must be set before InitLocation runs, because InitLocation reads it when
		// high-accuracy mode is chosen.
		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);// 获取系统位置服务
	}

	/**
	 * 实时更新定位`参数`信息
	 */
	private void updateView(final BDLocation location) {
		try {
			if (location != null) {
				boolean shang = false;
				Double latiude = location.getLatitude();
				Double lon = location.getLongitude();
				// A zero latitude or longitude counts as no fix: nothing is stored, and the upload
				// below is skipped as well.
				if (latiude == 0 || lon == 0) return;
				date = new Date();
				long time = date.getTime();
				float speed = location.getSpeed();
				float bear = location.getDirection();
				// This local variable, not the field of the same name, carries the new position
				// from here on.
				LatLng latln2 = new LatLng(latiude, lon);
				double ju = juli(latLn1, latln2);
				// Elapsed milliseconds since the last stored fix, e.g. 20000 after 20 s.
				long shi = tim(shijian, time);
				// Every non-zero fix is appended to this log, whether or not it gets stored.
				WriteLog2File("记录时间:" + shijian() + "每次两点距离:" + ju + "经度:"
						+ latiude + " 纬度:" + lon + " 详细地址:"
						+ location.getAddrStr() + " \n\t");
				// Only status 0 runs the distance and speed filter. With any other status the
				// filter is skipped, and only 1 or 4 lead to storage.
				if (dataStatus == 0)
					shang = isShangchuan(ju, shi);/* 计算距离、时间、速度 */
				if (shang || dataStatus == 1 || dataStatus == 4) {// 满足条件存入内部数据库中
					// Status 4 forces this one fix into the database but saves it as an ordinary 0
					// point; status 1 is saved as 1.
					if (dataStatus == 4) dataStatus = 0;
					accut = dataUtil.getAccount();
					skey = dataUtil.getSkey();
					// The formatted second from shijian() becomes the row's time, and MyTASK later
					// uses it as the key for delete and updata.
					mySQL.insert(latln2.latitude, latln2.longitude, shijian(), dataStatus,
							"false");
					WriteLog4File("记录时间:" + shijian() + "纬度:" + latln2.latitude
							+ "经度:" + latln2.longitude + "\n\t");
					// The stored fix becomes the new reference for distance and time. dataStatus
					// returns to 0 so later fixes are filtered again.
					fangxiang = bear;
					see = speed;
					latLn1 = latln2;
					shijian = time;
					dataStatus = 0;
				}
			}
			// The upload runs after every usable fix while a network is up, even when nothing new
			// was stored, so rows still returned by query are sent again on each fix.
			if (isNetworkConnected(this)) {
				ArrayList<GPSXin> list = mySQL.query();
				if (list != null && list.size() > 0) {
					int j = list.size();
					// Each row becomes "lat|lon|time|status", and rows are joined by commas, e.g.
					// two rows give "30.1|120.2|t1|0,30.2|120.3|t2|2".
					String arr = "";
					for (int i = 0; i < j; i++) {
						arr = arr + list.get(i).getLat() + "|"
								+ list.get(i).getLon() + "|"
								+ list.get(i).getTime() + "|"
								+ list.get(i).getDatastatus();
						if (i < j - 1) arr = arr + ",";
					}
					// The row list is passed along so MyTASK can delete or flag exactly the rows
					// that were sent.
					new MyTASK().execute(accut, skey, arr, list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one fix summary to a new file in gpscrash1 on external storage, named from the
	 * formatted time plus epoch milliseconds. The name is returned even when storage isn't mounted
	 * and nothing is written; null is returned only on an exception.
	 */
	private String saveCrashInfo2File(BDLocation location) {

		StringBuffer sb = new StringBuffer();
		sb.append("code:" + location.getLocType() + "=精度:"
				+ location.getLatitude() + "=纬度:" + location.getLongitude()
				+ "=时间:" + location.getTime() + "=详细地址:"
				+ location.getAddrStr());

		try {
			long timestamp = System.currentTimeMillis();

			String time = sdf.format(new Date());
			String fileName = "Crash-" + time + "-" + timestamp + ".log";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						+ "/gpscrash1/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Uses the same file scheme as saveCrashInfo2File, recording a request and its result under
	 * gpsdata. Exceptions are swallowed and give null.
	 */
	private String saveCrashInfo2File2(String location, String eesult) {

		StringBuffer sb = new StringBuffer();
		sb.append("请求信息：" + location + "返回结构result===" + eesult);

		try {
			long timestamp = System.currentTimeMillis();
			String time = sdf.format(new Date());
			String fileName = "Crash-" + time + "-" + timestamp + ".log";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						+ "/gpsdata/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same as saveCrashInfo2File2, but writes under netdata1.
	 */
	private String saveCrashInfo2File3(String location, String eesult) {

		StringBuffer sb = new StringBuffer();
		sb.append("请求信息：" + location + "返回结构result===" + eesult);

		try {
			long timestamp = System.currentTimeMillis();
			String time = sdf.format(new Date());
			String fileName = "Crash-" + time + "-" + timestamp + ".log";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory()
						+ "/netdata1/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
			return fileName;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * The WriteLog*File helpers differ only in file name and in which SaveFileService method they
	 * call. Each entry ends with ";;;" as a separator, and write errors are only printed.
	 */
	public void WriteLogDelGPSFile(String string) {
		try {
			fileService.saveToSdCard(
					"logdelgps.txt",
					string + ";;;");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void WriteLog5File(String arra) {
		try {
			fileService.saveToSdCard(
					"logupdate5.txt",
					arra + ";;;");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 记录存入数据库的点 */
	public void WriteLog4File(String arra) {
		try {
			fileService.saveFilezhui(
					"logupdate4.txt",
					arra + ";;;");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void WriteLogFile(String arra) {
		try {
			fileService.saveToSdCard(
					"log.txt",
					arra + ";;;");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * updateView calls this for every non-zero fix, before filtering.
	 */
	public void WriteLog2File(String arra) {
		try {
			fileService.saveFilezhui(
					"logupdate2.txt",
					arra + ";;;");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void WriteLog1File(String arra) {
		try {
			fileService.saveToSdCard0(
					"log1.txt",
					arra + ";;;");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void WriteLog3File(String arra) {
		try {
			fileService.saveToSdCard(
					"log3.txt",
					arra + ";;;");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The client is created and registered only once, but fresh options are built and start() is
	 * called on every call, so each onStartCommand re-applies the mode chosen below.
	 */
	private void InitLocation() {
		try {
			if (locationClient == null) {
				locationClient = new LocationClient(this);
				locationClient.registerLocationListener(mMyLocationListener);
			}
			option = new LocationClientOption();
			// Level 1 with a network wants GPS. If the GPS provider is off, the system location
			// settings screen is opened from this service, which needs FLAG_ACTIVITY_NEW_TASK
			// because a service has no task.
			if (Toosl.gpslevel == 1 && isNetworkConnected(getBaseContext())) {
				if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					/* GPS没有打开 */
					// 打开系统的位置设置页面
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				option.setOpenGps(true);// 打开gps
				option.setLocationMode(LocationMode.Hight_Accuracy); // 设置高精度模式
			} else {
				// Without level 1, an available network allows battery-saving mode. With no
				// network, GPS is the only source, so high accuracy is forced.
				if (isNetworkConnected(getBaseContext())) {
					option.setLocationMode(LocationMode.Battery_Saving); // 省电模式
				} else {
					/* 没有网络 */
					option.setOpenGps(true);// 打开gps
					option.setLocationMode(LocationMode.Hight_Accuracy); // 设置高精度模式
				}
			}
			option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
			option.setScanSpan(10000); // 每10秒定位一次
			option.setAddrType("all");// 返回的定位结果包含地址信息
			locationClient.setLocOption(option);
			locationClient.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true and sets dataStatus to 2 when two things hold. First, the move since the last
	 * stored point reached 500 m or more than an hour passed. Second, juli/time in meters per
	 * millisecond is below 0.039 (about 140 km/h). Example: 600 m over 20000 ms gives 0.03 and
	 * passes, while 400 m over 20000 ms fails the first test.
	 */
	private boolean isShangchuan(double juli, double time) {
		double speed = juli / time;
		boolean shangchan = false;
		if (juli >= 500 || time > 3600000) {
			if (speed < 0.039) {
				shangchan = true;
				dataStatus = 2;
			}
		}
		return shangchan;
	}

	/**
	 * Returns true when a distance or time threshold is met, and also sets dataStatus to 2 when
	 * the turn angle jiao exceeds the matching limit. Example: juli 600 with jiao above longAngel
	 * plus 20 degrees gives true with status 2.
	 */
	private boolean panduan(double ju, double jiao, long shi, float speed,
			double juli) {
		boolean shangchan = true;
		if (juli >= 500 || shi > 3600000L) {

			if (jiao > longAngel + Math.toRadians(20)) dataStatus = 2;
		} else if (shi > 1800000L || ju >= 3000) {
			if (jiao > longAngel) dataStatus = 2;
		} else if (shi > 1800000L || ju >= 5000) {
			if (jiao > longAngel) dataStatus = 2;
		} else shangchan = false;

		return shangchan;
	}

	/**
	 * Plain difference time2 - time1 in milliseconds. When time1 is 0, the result is the whole
	 * epoch time.
	 */
	private long tim(long time1, long time2) {
		long time3 = time2 - time1;
		return time3;
	}

	/**
	 * Straight-line distance in meters from the map SDK.
	 */
	private double juli(LatLng latLng1, LatLng latLng2) {
		double mi = DistanceUtil.getDistance(latLng1, latLng2);
		return mi;
	}

	/**
	 * Raw heading difference with no wrap-around, e.g. 350 to 10 gives -340.
	 */
	public float angle(float p1, float p2) {
		float p3 = p2 - p1;
		return p3;
	}

	/**
	 * Turn at p2 in radians, from the arctangent of each segment's latitude/longitude slope. Equal
	 * longitudes divide by zero and give ±pi/2, or NaN when both differences are zero.
	 */
	private double angle(LatLng p1, LatLng p2, LatLng p3) {
		double ang1 = Math.atan((p2.latitude - p1.latitude)
				/ (p2.longitude - p1.longitude));
		double ang2 = Math.atan((p3.latitude - p2.latitude)
				/ (p3.longitude - p2.longitude));
		return Math.abs(ang1 - ang2);
	}

	/**
	 * Converts a raw GPS coordinate into the map SDK's coordinate system through
	 * CoordinateConverter.
	 */
	private LatLng mapi(double lat, double lng) {
		LatLng latLng = new LatLng(lat, lng);// 需要被转换的坐标
		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordType.GPS);
		converter.coord(latLng);
		LatLng a = converter.convert();
		return a;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	/**
	 * Leaves the foreground state and notifies GpsBrocastReciver before stopping the named
	 * service.
	 */
	@Override
	public boolean stopService(Intent name) {
		stopForeground(true);
		Intent intentAlarm = new Intent(this, GpsBrocastReciver.class);
		intentAlarm
				.setAction("com.example.zaitusiji.gps.GpsBrocastReciver");
		sendBroadcast(intentAlarm);
		Intent intentAlarm1 = new Intent(this, GpsBrocastReciver.class);
		intentAlarm1
				.setAction("com.example.zaitusiji.gps.GpsBrocastReciver");
		sendBroadcast(intentAlarm1);
		return super.stopService(name);
	}

	/**
	 * Entries here end with ";;;", then a newline, then the literal characters "/n".
	 */
	public void WriteLog8File(String arra) {
		try {
			fileService.saveToSdCard(
				"log_usebaiducomeback.txt",
				arra + ";;;\n/n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void WriteLog9File(String arra) {
		try {
			fileService.saveToSdCard(
					"log_usebaidubegin.txt",
					arra + ";;;\n/n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void WriteLog10File(String arra) {
		try {
			fileService.saveToSdCard(
					"log_usebaiduend.txt",
					arra + ";;;\n/n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false for a null context or when there is no active network. Otherwise it returns
	 * the active network's isAvailable() result.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on every start command, including the restart the system makes for START_STICKY
		// with a null intent. A null intent keeps the current dataStatus.
		InitLocation();
		if (intent != null) {
			dataStatus = intent.getIntExtra("guanjian", 0);
		}
		// The service runs in the foreground under notification id 1. Tapping the notification
		// opens SjJiShouYeActivity and reuses an instance already at the top of the stack.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				/* 要传递的Context */this);
		builder.setWhen(System.currentTimeMillis());// 对应notification的时间
		builder.setSmallIcon(R.drawable.push);// 对应notification的图标
		builder.setTicker("123456");// 这个属性只在通知刚创建的时候显示
		builder.setContentTitle("123456");// 设置notification的标题
		builder.setContentText("1234567890");// 设置notification的内容
		Intent intent2 = new Intent(this, SjJiShouYeActivity.class);
		/* 防止创建两个实例 */
		intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pi);
		Notification notification = builder.getNotification();
		startForeground(1, notification);
		Intent intent1 = new Intent(this, GpsBrocastReciver.class);
		intent1.setAction("com.example.zaitusiji.gps.GpsBrocastReciver");
		// GpsBrocastReciver is notified once now, then by the alarm every 5 s from the current
		// elapsed time, waking the device. The same request code and intent yield the same
		// PendingIntent, so a later call replaces the alarm instead of adding another.
		sendBroadcast(intent1);
		PendingIntent p = PendingIntent.getBroadcast(this, 0, intent1, 0);
		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		long triggerAtTime = SystemClock.elapsedRealtime();
		// 广播触发，定时开启GPS
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime/* 毫秒 */
				, 1000L * 5/* 每五秒执行一次 */, p);// 唤醒手机
		return START_STICKY;
	}

	/**
	 * Current time as "yyyy-MM-dd HH:mm:ss" in the default locale, precise only to the second.
	 */
	@SuppressLint("SimpleDateFormat")
	String shijian() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	public void onDestroy() {
		// Unregisters the listener and stops the client, then notifies GpsBrocastReciver.
		// locationClient must already have been created by onStartCommand or the handler.
		stopForeground(true);
		Log.i("Gps service", "onDestroy()");
		locationClient.unRegisterLocationListener(mMyLocationListener);
		closeLocationTask();
		Intent intentAlarm = new Intent(this, GpsBrocastReciver.class);
		intentAlarm.setAction("com.example.zaitusiji.gps.GpsBrocastReciver");
		sendBroadcast(intentAlarm);
		super.onDestroy();
	}

	/**
	 * Decodes Base64 into a String using the platform default charset; a null input returns null.
	 */
	protected String getFromBASE64(String s) {
		if (s == null) return null;
		byte[] b = Base64.decode(s, Base64.DEFAULT);
		return new String(b);
	}

	/**
	 * Stops location updates. Exceptions, including a null client, are caught and printed.
	 */
	private void closeLocation() {
		try {
			// 释放所有资源
			locationClient.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void closeLocationTask() {
		try {
			closeLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parameters are the account, skey, the joined point string and the row list. It posts the
	 * points and then settles those rows, with all its network and database calls running off the
	 * main thread.
	 */
	class MyTASK extends AsyncTask<Object, Void, String> // 后台上传定位数据
	{
		@SuppressLint("SimpleDateFormat")
		protected String doInBackground(Object... params) {
			String telephone = (String) params[0];
			String skey = (String) params[1];
			String latlng = (String) params[2];
			ArrayList<GPSXin> lists = (ArrayList<GPSXin>) params[3];
			String result = null;
			// Form parameters come from Logic.GPS, with the account passed as the telephone
			// argument.
			List<NameValuePair> List = logic.GPS(telephone, skey, latlng);//获取请求webservice参数
			HttpClient client = MyHttpClient.getHttpClient();
			HttpPost post = new HttpPost("https://www.tracking-service.example/webservice/sjservice.asmx/GPSLog");
			try {
				post.setEntity(new UrlEncodedFormEntity(List, "UTF-8"));
				try {
					HttpResponse response = client.execute(post);// 引用HttpResponse类
					// Only a 200 response yields a body. Any other status or an I/O error leaves
					// result null, and the rows are then flagged "false" below.
					if (response.getStatusLine().getStatusCode() == 200) { // 如果状态码为200
						HttpEntity entity = response.getEntity();// 获取消息体
						result = EntityUtils.toString(entity);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (result != null) {
				try {
					JSONObject result0 = new JSONObject(result);
					int rt = result0.getInt("rt");
					// rt 0 means the points were accepted, so each sent row is deleted by its time
					// string; any other rt flags the rows "false" again. A reply that isn't JSON
					// or lacks rt leaves the rows unchanged.
					if (rt == 0) {
						for (int i = 0; i < lists.size(); i++) {
							mySQL.delete(lists.get(i).getTime());
						}
					} else {
						for (int i = 0; i < lists.size(); i++) {
							mySQL.updata(lists.get(i).getTime(), "false");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// 没有回应:重新排队
				for (int i = 0; i < lists.size(); i++) {
					mySQL.updata(lists.get(i).getTime(), "false");
				}
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

	private LocationManager lm;

	/**
	 * True when the top activity of the front task is the system location settings screen.
	 * getRunningTasks(1) is read at index 0, so an empty list throws.
	 */
	public boolean Activit() {
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		RunningTaskInfo i = am.getRunningTasks(1).get(0);
		String shortname = i.topActivity.getClassName();
		if (shortname.equals("com.android.settings.Settings$LocationSettingsActivity")) return true;
		else return false;
	}
}
