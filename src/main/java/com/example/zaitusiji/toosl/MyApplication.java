/*
 * Application object that initializes the map SDK and a shared image loader at startup. It also
 * holds state that screens share through the static instance: a string list, a user list, an order
 * and an image list. onCreate stores the instance, configures the loader and its three display
 * option sets, then starts a background request for up to 120 users of the stored account. The
 * reply replaces the contents of usersInfos on the main thread, so getUserInfo returns an empty or
 * stale list until that request finishes.
 */
package com.example.zaitusiji.toosl;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.baidu.mapapi.SDKInitializer;
import com.example.zaitusiji.R;
import com.example.zaitusiji.caozuo.bean.TransOrderInfo;
import com.example.zaitusiji.caozuo.bean.UsersInfo;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application object has been created.
	 */
	private static MyApplication instance;
	private DisplayImageOptions mDisplayImageOptions;
	private DisplayImageOptions mDisplayTwoImageOptions;
	private DisplayImageOptions mDisplayThreeImageOptions;
	private ImageLoader mImageLoader;
	/**
	 * Created in initTwoOptions, so it stays null until initImageLoader has run.
	 */
	public ImageLoadingListenerImpl mImageLoadingListenerImpl;
	public TransOrderInfo transOrderInfo;
	public List<String> listStr = new ArrayList<String>();
	public List<UsersInfo> usersInfos = new ArrayList<UsersInfo>();
	/**
	 * Null until setTupian is called; getTupian returns the same list reference that was set.
	 */
	List<String> tupian;
	@Override
	public void onCreate() {
		super.onCreate();
		/***
		 * 使用SDK前一定要先初始化参数
		 */
		SDKInitializer.initialize(this);
		instance = this;
		mImageLoader = ImageLoader.getInstance();
		// mImageLoader is the same singleton that this call initializes, so it is ready to display
		// once the call returns.
		initImageLoader(this);

		DataUtil dataUtil = new DataUtil(getApplicationContext());
		String skey = dataUtil.getSkey();
		String account = dataUtil.getAccount();
		// Arguments are positional: account, skey, page size 120 and page index 1 map to params[0]
		// through params[3] in doInBackground. No check is made here that account or skey are
		// present.
		new queryMyCricleTask().execute(account, skey, "120",
				String.valueOf(1));

	}

	public static MyApplication getInstance() {
		return instance;
	}

	public List<String> getListStr() {
		return listStr;
	}

	public void addList(String listStr) {
		this.listStr.add(listStr);
	}

	/**
	 * Clears in place, so any caller holding the list from getListStr sees it emptied too.
	 */
	public void clearStr() {
		if (listStr != null && listStr.size() > 0) {
			listStr.clear();
		}
	}

	/**
	 * The memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes, and images kept in memory
	 * are capped at 480 by 800. The disc cache is limited to 50 MB and 100 files named by hash
	 * code. init must come before any display call, which is why the option builders run after it.
	 */
	public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.enableLogging()
				.build();

		ImageLoader.getInstance().init(config);

		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		initOptions();
		initThreeOptions();
		initTwoOptions();

	}

	/**
	 * One drawable serves as stub, empty-URI image and failure image, and bitmaps are drawn
	 * through a rounded displayer with radius 360. RGB_565 stores two bytes per pixel instead of
	 * four.
	 */
	public void initOptions() {
		int resId = R.drawable.icon_st;

		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory().cacheOnDisc()
				.resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(360)) // 设置成圆角图片
				.build();
	}

	public void initTwoOptions() {
		int resIds = R.drawable.icon_st;

		mDisplayTwoImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(resIds).showImageForEmptyUri(resIds)
				.showImageOnFail(resIds).cacheInMemory().cacheOnDisc()
				.resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
	}

	/**
	 * Has no placeholder images, so the view is reset before loading and stays empty if the load
	 * fails.
	 */
	public void initThreeOptions() {
		mDisplayThreeImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().resetViewBeforeLoading()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public DisplayImageOptions getOptions() {
		return mDisplayImageOptions;
	}

	public DisplayImageOptions getTwoOptions() {
		return mDisplayTwoImageOptions;
	}

	public DisplayImageOptions getThreeOptions() {
		return mDisplayThreeImageOptions;
	}

	public ImageLoadingListenerImpl getImageLoadingListenerImpl() {
		return mImageLoadingListenerImpl;
	}

	public TransOrderInfo getTransOrderInfo() {
		return transOrderInfo;
	}

	public void setTransOrderInfo(TransOrderInfo transOrderInfo) {
		this.transOrderInfo = transOrderInfo;
	}

	public List<String> getTupian() {
		return tupian;
	}

	public void setTupian(List<String> tupian) {
		this.tupian = tupian;
	}

	public List<UsersInfo> getUserInfo() {
		return usersInfos;
	}

	/**
	 * Appends rather than replaces; null or empty input leaves the list unchanged.
	 */
	public void addUserInfo(List<UsersInfo> infos) {
		if (infos != null && infos.size() > 0) {
			usersInfos.addAll(infos);
		}
	}

	public void clrarUserInfo() {
		if (usersInfos != null && usersInfos.size() > 0) {
			usersInfos.clear();
		}
	}

	/**
	 * Posts the paging parameters as a UTF-8 form off the main thread, then parses the JSON reply
	 * into UsersInfo objects on the main thread.
	 */
	private class queryMyCricleTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			String user = params[0];
			String skey = params[1];
			String pagesize = params[2];
			String pageindex = params[3];
			HttpClient httpClient = MyHttpClient.getHttpClient();
			String uri = "https://www.freight.example/webservice/FreightService.asmx/SelCommonUser";
			HttpPost mHttpPost = new HttpPost(uri);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user", user));
			nameValuePairs.add(new BasicNameValuePair("skey", skey));
			nameValuePairs.add(new BasicNameValuePair("pagesize", pagesize));
			nameValuePairs.add(new BasicNameValuePair("pageindex", pageindex));
			try {
				mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse httpResponse = httpClient.execute(mHttpPost);
				// Only a 200 response yields a body. Any other status, or any exception caught
				// below, leaves result null.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = httpResponse.getEntity();
					result = EntityUtils.toString(httpEntity);
				} else {
					result = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The list is cleared before the result is checked, so a failed or empty reply also
			// leaves it empty.
			if (usersInfos != null && usersInfos.size() > 0) {
				usersInfos.clear();
			}
			if (result != null && !"".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String rt = jsonObject.getString("rt");
					// An rt of "0" marks success. users is read as text and parsed again as an
					// array whose elements must be JSON objects.
					if ("0".equals(rt)) {
						List<UsersInfo> infos = new ArrayList<UsersInfo>();
						String phoneInfo = jsonObject.getString("users");
						JSONArray phoneInfoJS = new JSONArray(phoneInfo);
						// Each element needs all five keys. A missing key throws JSONException,
						// which skips addUserInfo, so nothing from this reply is added. For
						// example, with three users where the second lacks pic, the list stays
						// empty.
						for (int i = 0; i < phoneInfoJS.length(); i++) {
							JSONObject object = (JSONObject) phoneInfoJS.get(i);
							UsersInfo info = new UsersInfo();
							info.setMocode(object.getString("mocode"));
							info.setUser(object.getString("user"));
							info.setUsername(object.getString("username"));
							info.setCompany(object.getString("company"));
							info.setPic(object.getString("pic"));
							infos.add(info);
						}
						addUserInfo(infos);
					} else {
						// A reply without rtmsg throws and is caught below; otherwise the value is
						// read and dropped.
						jsonObject.getString("rtmsg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

}
